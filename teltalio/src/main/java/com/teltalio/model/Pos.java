package com.teltalio.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The merchant's POS as the login reply gives it: {Model, PosSerial, Sn, PosType}.
 */
public class Pos implements Serializable {
	private String model;// 设备型号
	private String posSerial;// 设备序列号
	private String sn;
	private String posType;

	public Pos(JSONObject json) {
		model = json.optString("Model");
		posSerial = json.optString("PosSerial");
		sn = json.optString("Sn");
		posType = json.optString("PosType");
	}

	public String getModel() {
		return model;
	}

	public String getPosSerial() {
		return posSerial;
	}

	public String getSn() {
		return sn;
	}

	public String getPosType() {
		return posType;
	}
}
