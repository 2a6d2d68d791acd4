package com.teltalio.util;

import com.teltalio.model.TLV;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * EMV BER-TLV over a hex string.
 */
public class TLVUtil {

	/**
	 * Keyed by tag in the order of the data; a repeated tag keeps its last value.
	 */
	public static Map<String, TLV> parseTLVdata(String data) {
		Map<String, TLV> map = new LinkedHashMap<String, TLV>();
		for (TLV tlv : parseTLVTLList(data)) {
			map.put(tlv.tag, tlv);
		}
		return map;
	}

	/**
	 * Every TLV in the order of the data, repeated tags kept.
	 */
	public static List<TLV> parseTLVTLList(String data) {
		List<TLV> list = new ArrayList<TLV>();
		int i = 0;
		while (data != null && i < data.length()) {
			TLV tlv = new TLV();
			// 标签: more bytes follow when the low five bits of the first are 1F
			int start = i;
			int b = Integer.parseInt(data.substring(i, i + 2), 16);
			i += 2;
			if ((b & 0x1F) == 0x1F) {
				do {
					b = Integer.parseInt(data.substring(i, i + 2), 16);
					i += 2;
				} while ((b & 0x80) == 0x80);
			}
			tlv.tag = data.substring(start, i);
			// 长度: one byte, or 81xx / 82xxxx
			start = i;
			b = Integer.parseInt(data.substring(i, i + 2), 16);
			i += 2;
			if (b > 0x80) {
				int n = b & 0x7F;
				b = Integer.parseInt(data.substring(i, i + n * 2), 16);
				i += n * 2;
			}
			tlv.lengthString = data.substring(start, i);
			tlv.length = b;
			tlv.value = data.substring(i, i + b * 2);
			i += b * 2;
			tlv.generateData();
			list.add(tlv);
		}
		return list;
	}
}
