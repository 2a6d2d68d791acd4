/*
 * Parses one page of the account flow from a JSON string, taking total from "total" and one Detial
 * per element of "list", in order. Any parse error is logged and keeps what was read so far, so an
 * unparsable string gives total 0 and an empty list.
 */
package com.teltalio.customer.account.detial;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the account flow (getaccountflowlist): the page count and the page's rows.
 */
public class ResponseAccountDetial {

	private ArrayList<Detial> mDetialList = new ArrayList<Detial>();
	private int total;

	public ResponseAccountDetial(String json) {
		try {
			JSONObject robj = new JSONObject(json);
			total = robj.optInt("total");
			JSONArray list = robj.optJSONArray("list");
			// A missing list ends the loop at once. A non-object element throws and stops parsing
			// there, keeping the earlier rows.
			for (int i = 0; list != null && i < list.length(); i++) {
				mDetialList.add(new Detial(list.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Detial> getmDetialList() {
		return mDetialList;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * One row: Type "0" is money out, "1" money in; OrderNum is the order's ID.
	 */
	public static class Detial {
		private String OrderName;
		private String Type;
		private String Money;
		private String OrderTime;
		private String OrderNum;

		public Detial(JSONObject robj) {
			// optString gives "" for absent keys, so no field is ever null.
			OrderName = robj.optString("OrderName");
			Type = robj.optString("Type");
			Money = robj.optString("Money");
			OrderTime = robj.optString("OrderTime");
			OrderNum = robj.optString("OrderNum");
		}

		public String getOrderName() {
			return OrderName;
		}

		public String getType() {
			return Type;
		}

		public String getMoney() {
			return Money;
		}

		public String getOrderTime() {
			return OrderTime;
		}

		public String getOrderNum() {
			return OrderNum;
		}
	}
}
