/*
 * Builds device requests as parameter maps and posts them through the inherited doPost; the parse
 * and failure hooks both produce a UnionResponse. Besides the init-parameter and sign requests,
 * downICData drives a multi-step download. It fetches a TLV list, sends one follow-up request per
 * key found, closes each phase with a requestType "2" call, and packs the collected backData
 * strings into one JSON object.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.TLV;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.util.TLVUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiDevice extends Api {

	/**
	 * Every instance uses the endpoint name device.ashx with the given base URL and its own Http
	 * instance.
	 */
	public ApiDevice(Context context,String url) {
		this.mContext =context;
		baseUrl = url;
		http = new Http();
		ashx = "device.ashx";
	}


	public com.teltalio.model.response.Response getPosDeviceInitParam(String did) {

		Map<String, Object> q = new HashMap<String, Object>();
		q.put("action", "posinitparam");
		q.put("did", did);
		return doPost(dealParams(q));

	}

	/**
	 * Runs two phases, dataType "0" and then "1". Each phase first sends requestType "0" with
	 * empty content to get a TLV list, then sends requestType "1" once per key, and returns a
	 * failing per-key reply at once. A failed list request is returned as it is, and a cast or
	 * JSON error ends in the generic failure at the bottom.
	 */
	public com.teltalio.model.response.Response downICData(String did) {
		final String caRequestType = "0";
		final String aidRequestType = "1";
		final String pbocRequestType = "2";
		final String aidCAKey = "9F06";
		final String aidCAIndex = "9F22";
		String dataType = "0";
		// Holds the last content sent, so each phase's closing requestType "2" call repeats the
		// content of the request made just before it.
		String content = "";
		try {
			//CA公钥列表
			com.teltalio.model.response.Response caIndex = getICConfig(caRequestType, dataType, content, did);
			if (!caIndex.flag.equals(com.teltalio.model.response.Response.FLAG.FAIL)) {
				//重新组装
				String result = ((JSONObject) caIndex.data).optString("backData");
				List<TLV> caIndexList = TLVUtil.parseTLVTLList(result);
				TLV mtlv;
				JSONArray cJsonArray = new JSONArray();
				if (caIndexList != null) {
					int i = 0;
					// Each round finds the next 9F06 entry, then the first 9F22 after it, and
					// sends their values as "key|index". The loop ends when either one is missing.
					// Example: tags 9F06 K1, 9F22 I1, 9F22 I2, 9F06 K2 produce one request,
					// "K1|I1"; I2 is skipped and K2 has no 9F22 after it, so the loop stops.
					while (true) {
						mtlv = null;
						for (; i < caIndexList.size(); i++) {
							TLV item = caIndexList.get(i);
							if (item.tag.equals(aidCAKey)) {
								mtlv = item;
								// The index has to move on before break, because break skips the
								// for-increment; otherwise the next search would match this same
								// entry again.
								i++;
								break;
							}
						}
						if (mtlv != null) {
							TLV iTlv = null;
							for (; i < caIndexList.size(); i++) {
								TLV item = caIndexList.get(i);
								if (item.tag.equals(aidCAIndex)) {
									iTlv = item;
									i++;
									break;
								}
							}
							if (iTlv != null) {
								content = mtlv.value + "|" + iTlv.value;
								com.teltalio.model.response.Response pcaResult = getICConfig
										(aidRequestType, dataType, content, did);
								if (pcaResult.flag.equals(com.teltalio.model.response.Response
										.FLAG.FAIL)) {
									return pcaResult;
								}
								result = ((JSONObject) pcaResult.data).optString("backData");
								cJsonArray.put(result);
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
				// 结束CA下载,结果不检查
				getICConfig(pbocRequestType, dataType, content, did);
				//AID列表
				dataType = "1";
				// The second phase's list request reuses requestType "0", now with dataType "1".
				com.teltalio.model.response.Response caResult = getICConfig(caRequestType,dataType,"",did);
				if (!caResult.flag.equals(com.teltalio.model.response.Response
						.FLAG.FAIL)) {
					result = ((JSONObject) caResult.data).optString("backData");
					//重新组装
					caIndexList = TLVUtil.parseTLVTLList(result);
					TLV itemCATlv;
					JSONArray pjsonArray = new JSONArray();
					if (caIndexList != null) {
						int i = 0;
						// Only 9F06 entries matter here. Each value alone becomes the content,
						// giving one request per entry in list order.
						while (true) {
							itemCATlv = null;
							for (; i < caIndexList.size(); i++) {
								TLV item = caIndexList.get(i);
								if (item.tag.equals(aidCAKey)) {
									itemCATlv = item;
									i++;
									break;
								}
							}
							if (itemCATlv != null) {
								content = itemCATlv.value;
								com.teltalio.model.response.Response paidResult = getICConfig
										(aidRequestType, dataType, content, did);
								if (paidResult.flag.equals(com.teltalio.model.response.Response
										.FLAG.FAIL)) {
									return paidResult;
								}
								result = ((JSONObject) paidResult.data).optString
										("backData");
								pjsonArray.put(result);
							} else {
								break;
							}
						}
					}
					// 结束AID下载,结果不检查
					getICConfig(pbocRequestType, dataType, content, did);
					// getFailResponse serves only to create a UnionResponse; its flag is set to
					// SUCCESS below.
					com.teltalio.model.response.Response vResult = getFailResponse("未知异常");
					//重新生成一定规则格式的数据
					JSONObject json = new JSONObject();

					// The result has the form {"CA": [...], "AID": [...]}, each array holding the
					// backData strings in request order.
					json.put("CA", cJsonArray);
					json.put("AID", pjsonArray);
					vResult.flag = com.teltalio.model.response.Response.FLAG.SUCCESS;
					vResult.data = json;

					return vResult;
				}
				return caResult;
			}
			return caIndex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only through the catch.
		return getFailResponse("IC参数下载异常");

	}

	/**
	 * 签到
	 */
	public com.teltalio.model.response.Response sign(String did) {
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("action", "sign");
		q.put("did", did);
		return doPost(dealParams(q));
	}


	/**
	 * All IC download steps use this one action: requestType and dataType choose the step, and
	 * content carries a key or "key|index".
	 */
	com.teltalio.model.response.Response getICConfig(String requestType, String dataType, String
			content, String  did) {
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("action", "iccarddatadownload");
		q.put("did", did);
		q.put("requestType", requestType);
		q.put("dataType", dataType);
		q.put("content", content);

		return doPost(dealParams(q));

	}

	/**
	 * Returns the map unchanged.
	 */
	private Map<String, Object> dealParams(Map<String, Object> params) {
		return params;
	}

	@Override
	protected com.teltalio.model.response.Response onParseResponse(String res) {
		final com.teltalio.model.response.Response response = new UnionResponse();
		response.onParse(res);
		return response;
	}

	@Override
	protected com.teltalio.model.response.Response getFailResponse(String errormsg) {
		final com.teltalio.model.response.Response r = new UnionResponse();
		r.flag = com.teltalio.model.response.Response.FLAG.FAIL;
		r.errorMessage = errormsg;
		return r;
	}

}
