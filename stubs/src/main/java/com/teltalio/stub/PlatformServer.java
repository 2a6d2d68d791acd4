/*
 * Stand-in for the merchant platform's server (customer.ashx, device.ashx and the plugin and
 * version downloads), which can't be had here. A small HTTP server on loopback that loads its
 * data from stubs/data/ (each instance a fresh copy) and computes every answer from that data and
 * from what earlier requests changed. Order and message times are days relative to the day the
 * server starts.
 */
package com.teltalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {

	private static final String DATA_DIR = System.getProperty("platform.data", "stubs/data");
	private static final String[] SESSION_KEYS = { "MAC", "PIN", "TRACK", "DATA", "PAY", "M1Key" };

	private final File data = new File(DATA_DIR);
	private final LocalDate startDay = LocalDate.now();
	private final SecureRandom random = new SecureRandom();
	private final JsonArray customers, orders, messages, products, plugins;
	private final JsonObject systemConfig, version, ic;
	// did -> the dataType whose IC download is running
	private final Map<String, String> icDownloads = new HashMap<String, String>();
	private int orderSeq;
	private HttpServer server;

	private PlatformServer() throws IOException {
		customers = load("customers.json").getAsJsonArray();
		orders = load("orders.json").getAsJsonArray();
		messages = load("messages.json").getAsJsonArray();
		products = load("products.json").getAsJsonArray();
		plugins = load("plugins.json").getAsJsonArray();
		systemConfig = load("systemconfig.json").getAsJsonObject();
		version = load("version.json").getAsJsonObject();
		ic = load("ic.json").getAsJsonObject();
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("OrderTime", dayTime(o));
		}
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			m.addProperty("CreateTime", dayTime(m));
		}
	}

	/**
	 * Starts a server with fresh data on 127.0.0.1; port 0 takes a free port.
	 */
	public static PlatformServer start(int port) throws IOException {
		final PlatformServer ps = new PlatformServer();
		ps.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ps.server.createContext("/", ex -> ps.handle(ex));
		ps.server.start();
		return ps;
	}

	/** http://127.0.0.1:PORT/ */
	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Starts the server on the port of the app's server_ip (res/values/strings.xml).
	 */
	public static void main(String[] args) throws Exception {
		String xml = new String(Files.readAllBytes(new File("teltalio/src/main/res/values/strings.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"server_ip\">([^<]+)<").matcher(xml);
		if (!m.find())
			throw new IllegalStateException("no server_ip in strings.xml");
		PlatformServer ps = start(URI.create(m.group(1).trim()).getPort());
		System.out.println("Platform stand-in at " + ps.root() + " (data " + ps.data.getAbsolutePath() + ")");
	}

	private JsonElement load(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()),
				StandardCharsets.UTF_8));
	}

	private String dayTime(JsonObject o) {
		return startDay.plusDays(o.get("Day").getAsInt()) + " " + o.get("Time").getAsString();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body = new byte[0];
		try {
			if (path.equals("/customer.ashx")) {
				body = customer(form(ex)).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/device.ashx")) {
				body = device(form(ex)).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.matches("/(plugins|version)/[^/]+")) {
				// a plugin's files, or the update package, zipped on the fly
				String[] parts = path.substring(1).split("/");
				File dir = parts[0].equals("plugins") ? new File(data, "plugins/" + parts[1]) : new File(data, "version");
				if (dir.isDirectory()) {
					body = zip(dir);
					type = "application/zip";
				} else {
					code = 404;
				}
			} else {
				code = 404;
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (q != null)
			s = q + "&" + s;
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isFile()) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- customer.ashx

	private static JsonObject reply(int flag, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("flag", flag);
		r.addProperty("errorCode", flag == 0 && !msg.isEmpty() ? "E0" : "");
		r.addProperty("errorMsg", msg);
		r.add("data", data);
		return r;
	}

	private static JsonObject obj(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.add(k, from.get(k));
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int num(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (Exception e) {
			return def;
		}
	}

	private JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** the customer's orders, newest first, of a type ("1" in, "0" out; null all) */
	private List<JsonObject> ordersOf(String cid, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "CustomerID").equals(cid) && (type == null || str(o, "Type").equals(type)))
				list.add(o);
		}
		list.sort((a, b) -> str(b, "OrderTime").compareTo(str(a, "OrderTime")));
		return list;
	}

	private synchronized JsonObject customer(Map<String, String> p) throws Exception {
		String action = String.valueOf(p.get("action"));
		switch (action) {
		case "login": {
			JsonObject c = find(customers, "Account", String.valueOf(p.get("Account")));
			if (c == null || !str(c, "Password").equals(p.get("Password")))
				return reply(0, "用户名或密码错误", null);
			return reply(1, "", obj(c, "CustomerID", "CustomerName", "MobilePhone", "Status", "ActiveStatus",
					"DeviceModel", "SNID", "CanBindWX", "IsOpenMall", "IsPromotion", "P2PAccountID", "Pos"));
		}
		case "getsystemconfig":
			return reply(1, "", systemConfig.deepCopy());
		case "checkversion": {
			JsonObject v = new JsonObject();
			v.addProperty("Version", str(version, "Version"));
			v.addProperty("Url", root() + "version/" + str(version, "File"));
			return reply(1, "", v);
		}
		case "getplugins": {
			String model = String.valueOf(p.get("Model"));
			JsonArray list = new JsonArray();
			for (JsonElement e : plugins) {
				JsonObject pl = e.getAsJsonObject();
				if (str(pl, "Key").equals(model) || (pl.has("Common") && pl.get("Common").getAsBoolean())) {
					JsonObject o = obj(pl, "Key", "Name", "Lanuch", "Version", "Type");
					o.addProperty("Url", root() + "plugins/" + str(pl, "Key"));
					list.add(o);
				}
			}
			return reply(1, "", list);
		}
		}

		String cid = String.valueOf(p.get("CustomerID"));
		JsonObject c = find(customers, "CustomerID", cid);
		if (c == null) {
			// this one reports success with flag 0, so its failure is flag 1
			return reply(action.equals("getmerchantaccountinformation") ? 1 : 0, "商户不存在", null);
		}
		BigDecimal balance = new BigDecimal(str(c, "Balance"));
		String card = str(c, "BankCardNumber");
		switch (action) {
		case "getcreditinfo": {
			JsonObject o = obj(c, "CustomerName", "IDs", "Status");
			o.addProperty("BalanceMoney", money(balance));
			JsonArray a = new JsonArray();
			a.add(o);
			return reply(1, "", a);
		}
		case "getaccountbalance": {
			JsonObject o = new JsonObject();
			o.addProperty("balance", money(balance));
			o.addProperty("BusinessAreaMoney", str(c, "BusinessAreaMoney"));
			return reply(1, "", o);
		}
		case "activecustomer":
			c.addProperty("Status", "3");
			return reply(1, "激活成功", null);
		case "openp2paccount":
			if (!str(c, "P2PAccountID").isEmpty())
				return reply(0, "已开通理财账户", null);
			c.addProperty("P2PAccountID", "P" + cid);
			return reply(1, "", c.get("P2PAccountID"));
		case "openmall":
			c.addProperty("IsOpenMall", "1");
			return reply(1, "开通成功", null);
		case "getmerchantaccountinformation": {
			JsonObject o = obj(c, "SNID", "Type", "DeviceModel", "AccountID", "IsPromotion", "CanBindWX", "PromotionID",
					"IsOpenMall", "BusinessAreaID", "ResginTime", "BusinessAreaMoney", "YuEBaoAccountID", "Email", "Subs");
			o.addProperty("userNum", str(c, "Account"));
			o.addProperty("userName", str(c, "CustomerName"));
			o.addProperty("userId", cid);
			o.addProperty("userStatus", str(c, "Status"));
			o.addProperty("ActiveStatu", str(c, "ActiveStatus"));
			o.addProperty("money", money(balance));
			o.addProperty("PosType", str(c.getAsJsonObject("Pos"), "PosType"));
			return reply(0, "", o);
		}
		case "getproducts": {
			List<String> codes = Arrays.asList(String.valueOf(p.get("Codes")).split(","));
			JsonArray a = new JsonArray();
			for (JsonElement e : products) {
				if (codes.contains(str(e.getAsJsonObject(), "ClassificationID")))
					a.add(obj(e.getAsJsonObject(), "PID", "PName", "ClassificationID"));
			}
			return reply(1, "", a);
		}
		case "getcardinfo": {
			JsonObject pro = find(products, "PID", String.valueOf(p.get("PID")));
			if (pro == null)
				return reply(0, "产品不存在", new JsonObject());
			String settle = startDay.plusDays(pro.has("SettleDays") ? pro.get("SettleDays").getAsInt() : 0).toString();
			JsonObject o = new JsonObject();
			if (card.isEmpty()) {
				o.addProperty("AccountBanlance", money(balance));
				o.addProperty("BankCardNumber", "");
				o.addProperty("DepositAbleMoney", money(BigDecimal.ZERO));
				o.addProperty("SettleTime", settle);
				o.addProperty("failInfo", "未绑定提现银行卡");
				return reply(0, "未绑定提现银行卡", o);
			}
			o.addProperty("accountBanlance", money(balance));
			o.addProperty("bankCardNumber", card);
			o.addProperty("depositAbleMoney", money(balance));
			o.addProperty("settleTime", settle);
			return reply(1, "", o);
		}
		case "getdepositbankcard":
			if (card.isEmpty())
				return reply(0, "未绑定提现银行卡", null);
			return reply(1, "", new JsonPrimitive(card));
		case "deposit":
			return deposit(c, p, balance, card);
		case "getorderdetail": {
			JsonObject o = find(orders, "OrderID", String.valueOf(p.get("OrderID")));
			if (o == null || !str(o, "CustomerID").equals(cid))
				return reply(0, "订单不存在", null);
			JsonObject d = new JsonObject();
			d.addProperty("orderId", str(o, "OrderID"));
			d.addProperty("orderName", str(o, "OrderName"));
			d.addProperty("money", str(o, "Money"));
			d.addProperty("fee", str(o, "Fee"));
			d.addProperty("status", str(o, "Status"));
			d.addProperty("statusName", str(o, "StatusName"));
			d.addProperty("orderTime", str(o, "OrderTime"));
			d.addProperty("credit", str(o, "Credit"));
			d.addProperty("orderType", str(o, "OrderType"));
			return reply(1, "", d);
		}
		case "getaccountflowlist": {
			String type = String.valueOf(p.get("Type"));
			List<JsonObject> list = ordersOf(cid, type.equals("1") ? "1" : type.equals("2") ? "0" : null);
			int size = Math.max(1, num(p, "PageSize", 10));
			int index = Math.max(1, num(p, "PageIndex", 1));
			JsonArray a = new JsonArray();
			for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
				JsonObject o = list.get(i);
				JsonObject d = obj(o, "OrderName", "Type", "Money", "OrderTime");
				d.addProperty("OrderNum", str(o, "OrderID"));
				a.add(d);
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", (list.size() + size - 1) / size);
			d.add("list", a);
			return reply(1, "", d);
		}
		case "getsettledetail": {
			String day = String.valueOf(p.get("Date"));
			JsonArray a = new JsonArray();
			for (JsonObject o : ordersOf(cid, "1")) {
				if (str(o, "OrderTime").startsWith(day + " ")) {
					JsonObject d = obj(o, "Money", "ReceiveableMoney");
					d.addProperty("OName", str(o, "OrderName"));
					d.addProperty("EntryTime", str(o, "OrderTime"));
					a.add(d);
				}
			}
			JsonObject d = new JsonObject();
			d.add("list", a);
			return reply(1, "", d);
		}
		case "getmessage": {
			String type = String.valueOf(p.get("Type"));
			String last = p.get("LastTime") == null ? "" : p.get("LastTime");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : messages) {
				JsonObject m = e.getAsJsonObject();
				if (str(m, "Type").equals(type) && str(m, "CreateTime").compareTo(last) > 0)
					list.add(m);
			}
			list.sort((a, b) -> str(b, "CreateTime").compareTo(str(a, "CreateTime")));
			int size = Math.max(1, num(p, "PageSize", 50));
			int index = Math.max(1, num(p, "PageIndex", 1));
			JsonArray a = new JsonArray();
			for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++)
				a.add(obj(list.get(i), "Title", "Content", "CreateTime"));
			JsonObject d = new JsonObject();
			d.add("list", a);
			return reply(1, "", d);
		}
		case "signin":
			return reply(1, "", workingKeys(c));
		}
		return reply(0, "未知的请求:" + action, null);
	}

	private JsonObject deposit(JsonObject c, Map<String, String> p, BigDecimal balance, String card) {
		JsonObject pro = find(products, "PID", String.valueOf(p.get("PID")));
		if (pro == null || !str(pro, "ClassificationID").equals("2"))
			return reply(0, "产品不存在", null);
		if (!str(c, "PayPassword").equals(p.get("PayPassword")))
			return reply(0, "支付密码错误", null);
		if (card.isEmpty())
			return reply(0, "未绑定提现银行卡", null);
		BigDecimal amount;
		try {
			amount = new BigDecimal(String.valueOf(p.get("Money"))).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return reply(0, "提现金额不正确", null);
		}
		if (amount.signum() <= 0)
			return reply(0, "提现金额不正确", null);
		if (amount.compareTo(balance) > 0)
			return reply(0, "可提现余额不足", null);
		String left = money(balance.subtract(amount));
		c.addProperty("Balance", left);

		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonObject o = new JsonObject();
		o.addProperty("OrderID", "D" + now.replaceAll("\\D", "") + (++orderSeq));
		o.addProperty("CustomerID", str(c, "CustomerID"));
		o.addProperty("OrderTime", now);
		o.addProperty("OrderName", str(pro, "PName"));
		o.addProperty("Type", "0");
		o.addProperty("Money", money(amount));
		o.addProperty("Fee", "0.00");
		o.addProperty("ReceiveableMoney", money(amount));
		o.addProperty("OrderType", "0");
		o.addProperty("Status", "0");
		o.addProperty("StatusName", "处理中");
		o.addProperty("Credit", "0");
		orders.add(o);

		JsonObject d = new JsonObject();
		d.addProperty("OrderNum", str(o, "OrderID"));
		d.addProperty("Money", money(amount));
		d.addProperty("BankCardNumber", card);
		d.addProperty("Balance", left);
		return reply(1, "提现申请已提交", d);
	}

	/**
	 * Fresh session keys (16 bytes each) under the customer's fixed main key, with check values
	 * (the first 4 bytes of 3DES over 8 zero bytes).
	 */
	private JsonObject workingKeys(JsonObject c) throws Exception {
		JsonObject k = new JsonObject();
		for (String name : SESSION_KEYS) {
			byte[] b = new byte[16];
			random.nextBytes(b);
			k.addProperty(name, hex(b));
		}
		k.addProperty("MainKey", str(c, "MainKey"));
		k.addProperty("MKCV", checkValue(str(k, "MAC")));
		k.addProperty("PKCV", checkValue(str(k, "PIN")));
		k.addProperty("TKCV", checkValue(str(k, "TRACK")));
		k.addProperty("MainKeyCV", checkValue(str(k, "MainKey")));
		k.addProperty("ProductVersion", str(version, "Version"));
		return k;
	}

	private static String checkValue(String key) throws Exception {
		byte[] k = unhex(key + key.substring(0, 16));
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return hex(cipher.doFinal(new byte[8])).substring(0, 8);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x));
		return sb.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return b;
	}

	// ---------------------------------------------------------------- device.ashx

	private static JsonObject unionReply(boolean ok, String msg, JsonObject data) {
		JsonObject r = new JsonObject();
		r.addProperty("flag", ok ? "1" : "0");
		r.addProperty("errorMessage", msg);
		r.add("data", data);
		return r;
	}

	private static String tlv(String tag, String value) {
		int n = value.length() / 2;
		String len = n < 0x80 ? String.format("%02X", n) : n < 0x100 ? String.format("81%02X", n) : String.format("82%04X", n);
		return tag + len + value;
	}

	private static JsonObject backData(String tlvs) {
		JsonObject d = new JsonObject();
		d.addProperty("backData", tlvs);
		return d;
	}

	private synchronized JsonObject device(Map<String, String> p) throws Exception {
		String did = String.valueOf(p.get("did"));
		JsonObject c = null;
		for (JsonElement e : customers) {
			JsonObject pos = e.getAsJsonObject().getAsJsonObject("Pos");
			if (str(pos, "PosSerial").equals(did) || str(pos, "Sn").equals(did))
				c = e.getAsJsonObject();
		}
		if (c == null)
			return unionReply(false, "设备未登记:" + did, null);
		String action = String.valueOf(p.get("action"));
		switch (action) {
		case "posinitparam": {
			JsonObject d = obj(c.getAsJsonObject("Pos"), "Model", "PosSerial", "Sn", "PosType");
			d.addProperty("MerchantNo", str(c, "CustomerID"));
			d.addProperty("MerchantName", str(c, "CustomerName"));
			return unionReply(true, "", d);
		}
		case "sign":
			return unionReply(true, "", workingKeys(c));
		case "iccarddatadownload":
			return icStep(did, String.valueOf(p.get("requestType")), String.valueOf(p.get("dataType")),
					p.get("content") == null ? "" : p.get("content"));
		}
		return unionReply(false, "未知的请求:" + action, null);
	}

	/**
	 * requestType 0 lists the indexes (CA: 9F06+9F22 pairs, AID: 9F06), 1 gives one entry's TLVs
	 * (content "RID|index" for a CA, the AID for an AID), 2 ends the download; dataType 0 CA, 1 AID.
	 */
	private JsonObject icStep(String did, String requestType, String dataType, String content) {
		if (!dataType.equals("0") && !dataType.equals("1"))
			return unionReply(false, "数据类型错误", null);
		JsonArray list = ic.getAsJsonArray(dataType.equals("0") ? "CA" : "AID");
		switch (requestType) {
		case "0": {
			StringBuilder sb = new StringBuilder();
			for (JsonElement e : list) {
				JsonObject o = e.getAsJsonObject();
				sb.append(tlv("9F06", str(o, "9F06")));
				if (dataType.equals("0"))
					sb.append(tlv("9F22", str(o, "9F22")));
			}
			icDownloads.put(did, dataType);
			return unionReply(true, "", backData(sb.toString()));
		}
		case "1": {
			if (!dataType.equals(icDownloads.get(did)))
				return unionReply(false, "请先下载参数索引", null);
			for (JsonElement e : list) {
				JsonObject o = e.getAsJsonObject();
				String key = dataType.equals("0") ? str(o, "9F06") + "|" + str(o, "9F22") : str(o, "9F06");
				if (key.equals(content)) {
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, JsonElement> t : o.entrySet())
						sb.append(tlv(t.getKey(), t.getValue().getAsString()));
					return unionReply(true, "", backData(sb.toString()));
				}
			}
			return unionReply(false, "没有该参数:" + content, null);
		}
		case "2":
			if (!dataType.equals(icDownloads.remove(did)))
				return unionReply(false, "没有进行中的下载", null);
			return unionReply(true, "下载结束", backData(""));
		}
		return unionReply(false, "请求类型错误", null);
	}

}
