/*
 * Holds one set of sign-in key material and converts it to and from JSON. The material is the MAC,
 * PIN, track, pay, data, main and M1 keys, their check values, a sign time, a product version and
 * a used flag. Either constructor fills every field from a JSON object using the shared key
 * constants. The setters change fields in between, and toJsonString writes every field back under
 * the same keys. Nothing is validated, so any string is accepted as a key value.
 */
package com.teltalio.model;

import org.json.JSONObject;

/**
 * 工作秘钥
 */

public class WorkingKey {
	/**
	 * These keys are shared by both constructors and toJsonString. Renaming one breaks reading
	 * back stored JSON.
	 */
	public static final String WORKINGKEY_MAC = "MAC";
	public static final String WORKINGKEY_PIN = "PIN";
	public static final String WORKINGKEY_PAY = "PAY";
	public static final String WORKINGKEY_TRACK = "TRACK";
	public static final String WORKINGKEY_DATA = "DATA";
	public static final String WORKINGKEY_M1 = "M1Key";
	public static final String SIGNTIME = "signtime";
	public static final String WORKINGKEY_MAC_CV = "MKCV";
	public static final String WORKINGKEY_PIN_CV = "PKCV";
	public static final String WORKINGKEY_TRACK_CV = "TKCV";
	public static final String WORKINGKEY_MAIN_CV = "MainKeyCV";
	public static final String WORKINGKEY_USED = "USED";
	public static final String WORKINGKEY_MAIN = "MainKey";
	public static final String WORKINGKEY_PRODUCT_VERSION = "ProductVersion";

	/**
	 * Read with optLong, so a missing or non-numeric signtime gives 0.
	 */
	private long signTime;// 签到时间
	private String mac;// mac密钥
	private String pin;// pin密钥
	private String track;// track密钥
	private String maccv;// mac密钥checkvalue
	private String pincv;// pin密钥checkvalue
	private String trackcv;// track密钥checkvalue
	private String maincv;// main密钥checkvalue
	private String data;// 数据
	private String main;
	private String m1;
	private boolean used = false;
	private String pay;
    /**
     * The field is capitalized, but its accessors are getProductVersion and setProductVersion, and
     * its JSON key is ProductVersion.
     */
    private String ProductVersion;

	/**
	 * Throws if the string is not a JSON object. Missing keys become "" for strings, 0 for
	 * signtime and false for USED, never null.
	 */
	public WorkingKey(String workingkeyJsonString) throws Exception {
		// org.json throws here when the text is not a JSON object, for example a JSON array; this
		// is the only way this constructor fails.
		JSONObject obj = new JSONObject(workingkeyJsonString);
		signTime = obj.optLong(SIGNTIME);
		mac = obj.optString(WORKINGKEY_MAC);
		pin = obj.optString(WORKINGKEY_PIN);
		track = obj.optString(WORKINGKEY_TRACK);
		pay = obj.optString(WORKINGKEY_PAY);
		data = obj.optString(WORKINGKEY_DATA);
		main = obj.optString(WORKINGKEY_MAIN);
		m1 = obj.optString(WORKINGKEY_M1);
		maccv = obj.optString(WORKINGKEY_MAC_CV);
		pincv = obj.optString(WORKINGKEY_PIN_CV);
		trackcv = obj.optString(WORKINGKEY_TRACK_CV);
		maincv = obj.optString(WORKINGKEY_MAIN_CV);
		ProductVersion = obj.optString(WORKINGKEY_PRODUCT_VERSION);
		// optBoolean also accepts the strings "true" and "false", so {"USED":"true"} sets the
		// flag, while any other value gives false.
		used = obj.optBoolean(WORKINGKEY_USED, false);
	}

	/**
	 * Same mapping as the string constructor. Keep the two in step when adding a field.
	 */
	public WorkingKey(JSONObject obj) {
		// Unlike the string constructor, this one has no parse step that can throw; a null obj
		// fails on this first read instead.
		signTime = obj.optLong(SIGNTIME);
		mac = obj.optString(WORKINGKEY_MAC);
		pin = obj.optString(WORKINGKEY_PIN);
		track = obj.optString(WORKINGKEY_TRACK);
		pay = obj.optString(WORKINGKEY_PAY);
		data = obj.optString(WORKINGKEY_DATA);
		main = obj.optString(WORKINGKEY_MAIN);
		m1 = obj.optString(WORKINGKEY_M1);
		maccv = obj.optString(WORKINGKEY_MAC_CV);
		pincv = obj.optString(WORKINGKEY_PIN_CV);
		trackcv = obj.optString(WORKINGKEY_TRACK_CV);
		maincv = obj.optString(WORKINGKEY_MAIN_CV);
		ProductVersion = obj.optString(WORKINGKEY_PRODUCT_VERSION);
		used = obj.optBoolean(WORKINGKEY_USED, false);

	}

	/**
	 * Returns "" if building the JSON throws, so an empty result means failure. Keys match the
	 * constructors' so the output can be parsed back.
	 */
	public String toJsonString() {
		String workKeyJson = "";
		try {
			JSONObject obj = new JSONObject();
			// org.json's put removes a key when the value is null, so a field set to null is left
			// out and reads back as "" through optString.
			obj.put(WORKINGKEY_MAC, mac);
			obj.put(WORKINGKEY_PIN, pin);
			obj.put(WORKINGKEY_TRACK, track);
			obj.put(WORKINGKEY_DATA, data);
			obj.put(WORKINGKEY_PAY, pay);
			obj.put(WORKINGKEY_MAIN, main);
			obj.put(WORKINGKEY_M1, m1);
			obj.put(WORKINGKEY_MAC_CV, maccv);
			obj.put(WORKINGKEY_PIN_CV, pincv);
			obj.put(WORKINGKEY_TRACK_CV, trackcv);
			obj.put(WORKINGKEY_MAIN_CV, maincv);
			// Written as a number so optLong in the constructors reads it back unchanged, e.g.
			// 1700000000000 round-trips exactly.
			obj.put(SIGNTIME, signTime);
			obj.put(WORKINGKEY_PRODUCT_VERSION, ProductVersion);
			obj.put(WORKINGKEY_USED, used);
			workKeyJson = obj.toString();
		} catch (Exception ignored) {
		}

		return workKeyJson;
	}

	/**
	 * The flag is false unless stored JSON or this setter sets it.
	 */
	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isUsed() {
		return used;
	}

	public long getSignTime() {
		return signTime;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * The setters store null without checking it, and toJsonString then drops that key.
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getMaccv() {
		return maccv;
	}

	public void setMaccv(String maccv) {
		this.maccv = maccv;
	}

	public String getPincv() {
		return pincv;
	}

	public void setPincv(String pincv) {
		this.pincv = pincv;
	}

	public String getTrackcv() {
		return trackcv;
	}

	public void setTrackcv(String trackcv) {
		this.trackcv = trackcv;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getProductVersion() {
		return ProductVersion;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public String getMaincv() {
		return maincv;
	}

	public void setMaincv(String maincv) {
		this.maincv = maincv;
	}

	/**
	 * Writes the capitalized field that toJsonString stores under the key ProductVersion.
	 */
	public void setProductVersion(String productVersion) {
		this.ProductVersion = productVersion;
	}

	public String getM1() {
		return m1;
	}

	public void setM1(String m1) {
		this.m1 = m1;
	}

	/**
	 * Leaves out signtime, ProductVersion and used.
	 */
	@Override
	public String toString() {
		// String concatenation prints a null field as the text null, whereas toJsonString leaves
		// that key out.
		return "mac:" + mac + ";" + "pin:" + pin + ";track:" + track + ";data:"
				+ data + ";" + "maccv:" + maccv + ";pincv:" + pincv
				+ ";trackcv:" + trackcv + ";" + "pay:" + pay + ";main:" + main
				+ ";maincv:" + maincv + ";" + "m1Key:" + m1;
	}
}
