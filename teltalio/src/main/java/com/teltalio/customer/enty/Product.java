package com.teltalio.customer.enty;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One product of the platform (a getproducts entry): its ID, name and classification, which
 * decides the flow that opens for it.
 */
public class Product implements Serializable {

	private String PID;
	private String pName;
	private String ClassificationID;

	public Product(JSONObject robj) {
		PID = robj.optString("PID");
		pName = robj.optString("PName");
		ClassificationID = robj.optString("ClassificationID");
	}

	public String getPID() {
		return PID;
	}

	public String getpName() {
		return pName;
	}

	public String getClassificationID() {
		return ClassificationID;
	}
}
