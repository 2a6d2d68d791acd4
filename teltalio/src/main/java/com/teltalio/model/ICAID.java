/*
 * Wraps one map of TLV entries per record, so that a record can be read by tag or turned back into
 * one tag-length-value string. Callers build a list of records either from maps they have already
 * parsed or from a JSON array of TLV strings. The string constants are tag keys meant for
 * getValueByTag.
 */
package com.teltalio.model;

import com.teltalio.util.TLVUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ICAID {
	 
	public static final String Key = "9F06";
	
	public static final String RoundValue = "DF15";
	
	public static final String RoundMaxValue = "DF16";
	
	public static final String RoundTargetValue = "DF17";
	
	public static final String MinLimit = "9F1B";
	
	public static final String PBOCMinLimit = "9F7B";
	
	public static final String NOTouchMaxLimit = "DF20";
	
	public static final String NOTouchMinLimit = "DF19";

 
	public static final String AppVersion = "9F09";
	
	public static final String CVM="DF21";
 
	
	public static final String ASI="DF01";
	
	
	
	
	public static final String PINInternet="DF18";
	
	public static final String TACInternet="DF12";
	
	public static final String TACDefault="DF11";
 
	
	public static final String TACRefuse="DF13";
	
	public static final String DDOLDefault="DF14";
	
	public Map<String, TLV> tlvs;
	
	/**
	 * Returns null, not an empty list, when the input is null or empty. Each map is stored as is,
	 * so the ICAID shares it with the caller.
	 */
	public static List<ICAID> ICAID(List<Map<String, TLV>> tlvList) {
		if (tlvList != null && tlvList.size() > 0) {
			List<ICAID> list = new ArrayList<ICAID>();
			for (int i = 0; i < tlvList.size(); i++) {
				Map<String, TLV> aid = tlvList.get(i);
				ICAID itemAid = new ICAID(aid);
				list.add(itemAid);
			}
			return list;
		}
		return null;
	}

	public ICAID(Map<String, TLV> aid) {
		this.tlvs = aid;
	}

	/**
	 * Gives null when the tag is absent, otherwise the value text of that tag's TLV.
	 */
	public String getValueByTag(String tag) {
		return tlvs.containsKey(tag) ? tlvs.get(tag).value : null;
	}

	/**
	 * Expects a JSON array whose elements are TLV strings; each one is parsed by
	 * TLVUtil.parseTLVdata and the maps are then wrapped through the list overload. An empty
	 * array, unparsable JSON or any exception while parsing all yield null.
	 */
	public static List<ICAID> ICAID(String data) {
		try {
			JSONArray response = new JSONArray(data);
			List<Map<String, TLV>> jmapLists = new ArrayList<Map<String, TLV>>();
			if (response != null && response.length() > 0) {
				for (int i = 0; i < response.length(); i++) {
					jmapLists.add(TLVUtil.parseTLVdata(response.optString(i)));
				}
				return ICAID(jmapLists);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Calls generateData on each entry, which overwrites that TLV's data field, and joins the
	 * results in the map's iteration order. A null or empty map gives an empty string.
	 */
	@Override
	public String toString() {
		String returnMsg = "";
		if (tlvs != null && !tlvs.isEmpty()) {
			StringBuffer bf = new StringBuffer();
			for (String key : tlvs.keySet()) {
				TLV value = tlvs.get(key);
				// 拼接标签、长度和值
				value.generateData();
				bf.append(value.data);
			}
			returnMsg = bf.toString();
		}
		return returnMsg;
	}

}
