package com.teltalio.customer.enty;

/**
 * One member the customer has promoted (an entry of "Subs" in the account information).
 */
public class CustomerInfoSubs {

	private String MemberID;
	private String Name;
	private String MobilePhone;

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
}
