/*
 * Parses the saved login JSON into the logged-in user's fields, keeping the raw text in
 * responseDate so callers can edit and re-save it, as MallNewRegistActivity does. Fields read by
 * optString default to empty strings; the Pos is built only when a Pos object is present, so
 * getmPos may return null. Balance, IDs and the Customer are not read from the JSON and stay null
 * until their setters run.
 */
package com.teltalio.customer.login;

import com.teltalio.customer.enty.Customer;
import com.teltalio.model.Pos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, built from the login reply that BaseApplication saved.
 */
public class ResponseLogin {

	/** the saved login JSON */
	public String responseDate;

	private String CustomerID;
	private String CustomerName;
	private String MobilePhone;
	private String Status;
	private String ActiveStatus;
	private String DeviceModel;
	private String SNID;
	private String CanBindWx;
	private boolean OpenMall;
	private String P2PAccountID;
	private String balance;
	private String ids;
	private Pos mPos;
	private Customer customer;

	public ResponseLogin(String json) throws JSONException {
		responseDate = json;
		// Throws JSONException when the text is not a JSON object; responseDate is already set
		// then, but no other field is.
		JSONObject o = new JSONObject(json);
		CustomerID = o.optString("CustomerID");
		CustomerName = o.optString("CustomerName");
		MobilePhone = o.optString("MobilePhone");
		// CustomerInfoActivity stores an activation under "status"
		Status = o.optString("status", o.optString("Status"));
		ActiveStatus = o.optString("ActiveStatus");
		DeviceModel = o.optString("DeviceModel");
		SNID = o.optString("SNID");
		CanBindWx = o.optString("CanBindWX");
		// Only the exact string "1" means the mall is open; a missing key or any other value gives
		// false.
		OpenMall = "1".equals(o.optString("IsOpenMall"));
		P2PAccountID = o.optString("P2PAccountID");
		JSONObject pos = o.optJSONObject("Pos");
		if (pos != null) {
			mPos = new Pos(pos);
		}
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getActiveStatus() {
		return ActiveStatus;
	}

	public String getDeviceModel() {
		return DeviceModel;
	}

	public String getSNID() {
		return SNID;
	}

	public String getCanBindWx() {
		return CanBindWx;
	}

	public boolean isOpenMall() {
		return OpenMall;
	}

	public String getP2PAccountID() {
		return P2PAccountID;
	}

	/**
	 * Changes this object only; the saved login JSON keeps its old value unless re-saved.
	 */
	public void setP2PAccountID(String p2pAccountID) {
		P2PAccountID = p2pAccountID;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public Pos getmPos() {
		return mPos;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
