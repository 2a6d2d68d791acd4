/*
 * Mirrors ICAID for a second set of tag constants: it wraps one TLV map per record, builds a list
 * from parsed maps or from a JSON array of TLV strings, reads values by tag and re-serialises the
 * entries. Index and CAKey hold the two tags that ApiDevice.downICData pairs up.
 */
package com.teltalio.model;

import com.teltalio.util.TLVUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ICCA {


	public static final String Index = "9F22";

    public static final String CAKey = "9F06";
    
	
	public static final String CAModel = "DF02";
	
	public static final String CACheck = "DF03";
	
	
	public static final String CAInde = "DF04";
	
	public static final String EndDate = "DF05";
	
	public static final String HashTag = "DF06";
	
 	public static final String CAAlgorithm = "DF07";
 	
 	public Map<String, TLV> tlvs;
 	
 	/**
 	 * Null or empty input gives null rather than an empty list, and each map is shared with the
 	 * caller, not copied.
 	 */
 	public static List<ICCA> ICCA(List<Map<String, TLV>> tlvList) {
		if (tlvList != null && tlvList.size() > 0) {
			List<ICCA> list = new ArrayList<ICCA>();
			for (int i = 0; i < tlvList.size(); i++) {
				Map<String, TLV> ca = tlvList.get(i);
				ICCA itemCa = new ICCA(ca);
				list.add(itemCa);
			}
			return list;
		}
		return null;
	}
 	
 	public ICCA(Map<String, TLV> ca) {
		this.tlvs = ca;
	}

	public String getValueByTag(String tag) {
		return tlvs.containsKey(tag) ? tlvs.get(tag).value : null;
	}

	/**
	 * An empty array, bad JSON or any exception thrown inside yields null.
	 */
	public static List<ICCA> ICCA(String data) {
		try {
			JSONArray response = new JSONArray(data);
			List<Map<String, TLV>> jmapLists = new ArrayList<Map<String, TLV>>();
			if (response != null && response.length() > 0) {
				for (int i = 0; i < response.length(); i++) {
					jmapLists.add(TLVUtil.parseTLVdata(response.optString(i)));
				}
				return ICCA(jmapLists);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Overwrites each TLV's data field through generateData and joins the entries in map iteration
	 * order.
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
