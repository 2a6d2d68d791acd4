package com.teltalio.customer.account.settlement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order of the day's settlement, as getsettledetail lists it.
 */
public class SettlementOrder {
	private String OName;
	private String EntryTime;
	private double Money;
	private double ReceiveableMoney;

	public SettlementOrder(JSONObject robj) {
		this.OName = robj.optString("OName");
		this.EntryTime = robj.optString("EntryTime");
		this.Money = robj.optDouble("Money", 0);
		this.ReceiveableMoney = robj.optDouble("ReceiveableMoney", 0);
	}

	/**
	 * The orders of the reply's "list", in its order; an empty list when there is none.
	 */
	public static List<SettlementOrder> onParseResponse(JSONObject json) {
		List<SettlementOrder> orders = new ArrayList<SettlementOrder>();
		JSONArray list = json == null ? null : json.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				orders.add(new SettlementOrder(list.optJSONObject(i)));
			}
		}
		return orders;
	}

	public String getOName() {
		return OName;
	}

	public String getEntryTime() {
		return EntryTime;
	}

	public double getMoney() {
		return Money;
	}

	public double getReceiveableMoney() {
		return ReceiveableMoney;
	}
}
