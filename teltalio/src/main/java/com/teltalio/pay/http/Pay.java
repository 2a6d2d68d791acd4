package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.customer.BaseApplication;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户接口: every call posts its action and params to baseUrl (the customer.ashx endpoint) and
 * returns the reply as a Response (flag 1 success, 0 failure).
 */
public class Pay {

	private static final String TAG = "Pay";

	/** the full customer endpoint */
	protected String baseUrl;

	protected String userAccount;

	protected Http http = new Http();

	public Pay(Context context, String url) {
		this.baseUrl = url;
	}

	public Pay(Context context, String url, String userAccount) throws PayException {
		this(context, url, userAccount, true);
	}

	public Pay(Context context, String url, String userAccount, boolean signToo) throws PayException {
		this(context, url);
		this.userAccount = userAccount;
		if (signToo) {
			sign(context, userAccount);
		}
	}

	Pay setFlowId(String flowId) {
		return this;
	}

	/**
	 * 签到: BigPosPay holds the real one; here the account is only recorded.
	 */
	void sign(Context context, String userAccount) throws PayException {
		this.userAccount = userAccount;
	}

	/**
	 * Network failures throw PayException.
	 */
	public String doRequest(String url, Map<String, Object> params) throws PayException {
		try {
			LogUtil.log(TAG, "request " + url + " " + params);
			String res = http.post(url, params);
			LogUtil.log(TAG, "response " + res);
			return res;
		} catch (IOException e) {
			LogUtil.log(TAG, "request " + url + " " + e);
			throw new PayException("网络连接失败,请检查网络");
		}
	}

	/**
	 * {"flag":1|0,"errorCode":"","errorMsg":"","data":...}; data stays a JSONObject, JSONArray
	 * or plain value. A reply that is not JSON gives flag 0.
	 */
	public Response parseResponse(String res) {
		Response response = new Response();
		try {
			JSONObject json = new JSONObject(res);
			response.flag = json.optInt("flag", 0);
			response.errorCode = json.optString("errorCode");
			response.errorMsg = json.optString("errorMsg");
			Object data = json.opt("data");
			response.data = data == JSONObject.NULL ? null : data;
		} catch (Exception e) {
			LogUtil.log(TAG, "" + e);
			response.flag = 0;
			response.errorMsg = "服务器返回的数据错误!";
		}
		return response;
	}

	public Response parseSignResponse(String res, String userAccount) {
		LogUtil.log(TAG, "sign " + userAccount + " " + res);
		return parseResponse(res);
	}

	/**
	 * Stores the working key; while no IC config is stored (dealSignInfo answers true) the IC
	 * data is downloaded for the logged-in merchant's POS and stored too.
	 */
	public void saveWorkingKey(Context context, Response response, String userAccount) {
		if (FileServer.getInstance(context).dealSignInfo((JSONObject) response.data, userAccount)) {
			updateICParams(context);
		}
	}

	/**
	 * IC参数更新: downloads the CA keys and AIDs for the login user's POS and stores them; false
	 * when the download fails.
	 */
	public boolean updateICParams(Context context) {
		com.teltalio.model.response.Response ic = new ApiDevice(context, BaseApplication.serverIP)
				.downICData(BaseApplication.getLoginUser().getmPos().getPosSerial());
		if (ic.flag != com.teltalio.model.response.Response.FLAG.SUCCESS) {
			return false;
		}
		JSONObject data = (JSONObject) ic.data;
		FileServer.getInstance(context).saveICPublicCertificates(data.optJSONArray("AID"), data.optJSONArray("CA"));
		return true;
	}

	private Map<String, Object> params(String action, String customerID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", action);
		if (customerID != null) {
			params.put("CustomerID", customerID);
		}
		return params;
	}

	public Response request(Map<String, Object> params) throws PayException {
		return parseResponse(doRequest(baseUrl, params));
	}

	/**
	 * 登录: data is the login user.
	 */
	public Response login(Context context, String account, String pwd) throws PayException {
		Map<String, Object> params = params("login", null);
		params.put("Account", account);
		params.put("Password", pwd);
		return request(params);
	}

	/**
	 * 商户信息: data is a JSONObject[] (one a customer).
	 */
	public Response getCreditInfo(Context context, String customerID) throws PayException {
		Response res = request(params("getcreditinfo", customerID));
		if (res.data instanceof JSONArray) {
			JSONArray array = (JSONArray) res.data;
			JSONObject[] customers = new JSONObject[array.length()];
			for (int i = 0; i < customers.length; i++) {
				customers[i] = array.optJSONObject(i);
			}
			res.data = customers;
		}
		return res;
	}

	/**
	 * 账户余额: {balance, BusinessAreaMoney}
	 */
	public Response getAccountBalance(Context context, String customerID) throws PayException {
		return request(params("getaccountbalance", customerID));
	}

	/**
	 * 激活商户
	 */
	public Response activeCustomer(Context context, String customerID) throws PayException {
		return request(params("activecustomer", customerID));
	}

	/**
	 * 开通理财账户: data is the new P2P account ID.
	 */
	public Response openP2PAccount(Context context, String customerID) throws PayException {
		return request(params("openp2paccount", customerID));
	}

	/**
	 * 开通商城
	 */
	public Response openMall(Context context, String customerID) throws PayException {
		return request(params("openmall", customerID));
	}

	/**
	 * 商户账户信息: this one reports success with flag 0.
	 */
	public Response getMerchant_Account_Information(Context context, String customerID) throws PayException {
		return request(params("getmerchantaccountinformation", customerID));
	}

	/**
	 * 提现卡信息: flag 0 (no bank card) still carries data.
	 */
	public Response getCardInfo(Context context, String customerID, String pid) throws PayException {
		Map<String, Object> params = params("getcardinfo", customerID);
		params.put("PID", pid);
		return request(params);
	}

	/**
	 * 提现银行卡: data is the card number.
	 */
	public Response getDepositBankcard(Context context, String customerID) throws PayException {
		return request(params("getdepositbankcard", customerID));
	}

	/**
	 * 提现
	 */
	public Response deposit(Context context, String customerID, String pid, String payPasswd, String money) throws PayException {
		Map<String, Object> params = params("deposit", customerID);
		params.put("PID", pid);
		params.put("PayPassword", payPasswd);
		params.put("Money", money);
		return request(params);
	}

	/**
	 * 订单详情
	 */
	public Response getOrderDetail(Context context, String customerID, String orderId) throws PayException {
		Map<String, Object> params = params("getorderdetail", customerID);
		params.put("OrderID", orderId);
		return request(params);
	}

	/**
	 * 账户流水: type 0 all / 1 in / 2 out; data {total, list}
	 */
	public Response getAccountFlowList(Context context, String customerID, String type, int pageIndex, int pageSize) throws PayException {
		Map<String, Object> params = params("getaccountflowlist", customerID);
		params.put("Type", type);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", pageSize);
		return request(params);
	}

	/**
	 * 消息: type "1" Q&A / "3" messages, those newer than lastTime; data {list}
	 */
	public Response getMessage(Context context, String customerID, String type, String lastTime, int pageIndex, int pageSize) throws PayException {
		Map<String, Object> params = params("getmessage", customerID);
		params.put("Type", type);
		params.put("LastTime", lastTime);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", pageSize);
		return request(params);
	}

	/**
	 * 产品列表: codes are comma-separated classification IDs; data is a JSONArray.
	 */
	public Response getProducts(Context context, String customerID, String codes) throws PayException {
		Map<String, Object> params = params("getproducts", customerID);
		params.put("Codes", codes);
		return request(params);
	}

	/**
	 * 签到: stores the fresh working key (see sign).
	 */
	public void signIn(Context context, String customerID) throws PayException {
		sign(context, customerID);
	}

}
