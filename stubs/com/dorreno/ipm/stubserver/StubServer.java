/*
 * Stand-in for the app's own server (the scripts of com.dorreno.ipm.config.ServerUrls), which
 * can't be had. A small HTTP server on 127.0.0.1 that answers each script with one JSON object,
 * errno 0 on success, from what it was sent and what it keeps in memory; message types, messages,
 * notices, config values, VIP prices, promotions, the sale activity and the newest version come
 * from data.json beside this file. Sign-in is a plain stand-in that accepts the users registered
 * with it. Billing answers unpaid: no order is ever paid and nobody becomes VIP through it; only
 * makeVip, a test's own call, does that. The sale figures count the users that a user brought and
 * their orders; with no order paid, no commission is earned.
 */
package com.dorreno.ipm.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	/** The port of the app's setting (res/values/server.xml). */
	public static final int PORT = 18080;
	public static final String DATA_FILE = "stubs/com/dorreno/ipm/stubserver/data.json";

	static final int ERR_PARAM = -1000, ERR_FORMAT = -1001, ERR_TOKEN = -1002,
			ERR_NO_USER = -2000, ERR_EXISTS = -2001, ERR_PASSWORD = -9002;

	static class Account {
		String name = "", country = "", mobile = "", pass, recommender;
		int utype;
		long expire, uptime;
		String payAccount = "";
		boolean payApply;
		int orders;
		final Map<String, String> backups = new HashMap<>();
		long backupTime;
	}

	private final HttpServer server;
	private final JSONObject data;
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, Integer> orders = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private int orderCount;

	private StubServer(int port, JSONObject data) throws IOException {
		this.data = data;
		server = bind(port);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The port is the app's setting: while another run on this machine holds it, wait for it (up to five minutes). */
	private static HttpServer bind(int port) throws IOException {
		for (int tries = 0; ; tries++) {
			try {
				return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (BindException e) {
				if (tries >= 1500) throw e;
				try {
					Thread.sleep(200);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
	}

	public static StubServer start(int port) throws IOException, JSONException {
		String text = new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
				StandardCharsets.UTF_8);
		return new StubServer(port, new JSONObject(text));
	}

	public void stop() {
		server.stop(0);
	}

	/** Only a test's own call makes a user VIP. */
	public synchronized void makeVip(String mobile, long expireSeconds) {
		for (Account a : accounts) {
			if (a.mobile.equals(mobile)) {
				a.utype = 1;
				a.expire = expireSeconds;
			}
		}
	}

	/** Each order's number with its status (1: paid). */
	public synchronized Map<String, Integer> getOrders() {
		return new HashMap<>(orders);
	}

	public synchronized List<String> getFeedback() {
		return new ArrayList<>(feedback);
	}

	/** The backup that the user of that mobile stored under the table's name, null when none. */
	public synchronized String getBackup(String mobile, String tbname) {
		Account a = find(null, null, mobile);
		return a == null ? null : a.backups.get(tbname);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = new HashMap<>();
		JSONObject reply = new JSONObject();
		int code = 200;
		try (InputStream in = exchange.getRequestBody()) {
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
			synchronized (this) {
				reply.put("errno", answer(script, params, reply));
			}
		} catch (IllegalArgumentException e) {
			code = 404;
		} catch (JSONException | RuntimeException e) {
			code = 500;
		}
		byte[] body = (code == 200 ? reply.toString() : "").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Fills the reply and returns its errno. */
	private int answer(String script, Map<String, String> p, JSONObject r) throws JSONException {
		Account user = tokens.get(p.get("token"));
		switch (script) {
			case "reg.php": {
				String mobile = p.get("mobile"), pass = p.get("pass");
				if (empty(mobile) || empty(pass)) return ERR_PARAM;
				if (!mobile.matches("[0-9]{5,15}")) return ERR_FORMAT;
				if (find(null, p.get("country"), mobile) != null) return ERR_EXISTS;
				Account a = new Account();
				a.country = nz(p.get("country"));
				a.mobile = mobile;
				a.pass = pass;
				a.recommender = p.get("recommender");
				a.uptime = now();
				accounts.add(a);
				return signIn(a, r);
			}
			case "userlogin.php":
			case "auth.php": {
				Account a = find(p.get("user"), p.get("country"), p.get("mobile"));
				if (a == null) return ERR_NO_USER;
				String stamp = nz(p.get("time_stamp"));
				// auth.php with neither a password nor a safe code only asks whether the account exists
				boolean ok = p.containsKey("pass") ? salted(a.pass, stamp).equals(p.get("pass"))
						: p.containsKey("safecode") ? salted(md5(a.mobile), stamp).equals(p.get("safecode"))
						: script.equals("auth.php");
				if (!ok) return ERR_PASSWORD;
				return script.equals("auth.php") ? 0 : signIn(a, r);
			}
			case "pass.php": {
				Account a = find(p.get("user"), p.get("country"), p.get("mobile"));
				if (a == null) return ERR_NO_USER;
				if (!salted(a.pass, nz(p.get("time_stamp"))).equals(p.get("oldpass"))) return ERR_PASSWORD;
				if (empty(p.get("newpass"))) return ERR_PARAM;
				a.pass = p.get("newpass");
				return 0;
			}
			case "passreset.php": {
				Account a = find(null, p.get("country"), p.get("mobile"));
				if (a == null) return ERR_NO_USER;
				if (empty(p.get("newpass"))) return ERR_PARAM;
				a.pass = p.get("newpass");
				return 0;
			}
			case "userinfo.php":
				if (user == null) return ERR_TOKEN;
				describe(user, r);
				r.put("saler", 0).put("autorenew", 0);
				// the promotion running now: the first of data.json's activities
				JSONArray acts = data.getJSONArray("activities");
				if (acts.length() > 0) {
					r.put("act", new JSONObject().put("id", acts.getJSONObject(0).getLong("id"))
							.put("title", acts.getJSONObject(0).getString("title")));
				}
				// the sale activity: the one of data.json's activities that "saleact" names
				JSONObject sale = activity(data.getLong("saleact"));
				r.put("saleact", new JSONObject().put("id", sale.getLong("id")).put("title", sale.getString("title")));
				return 0;
			case "logout.php":
				tokens.remove(p.get("token"));
				return 0;
			case "mobilebind.php": {
				if (user == null) return ERR_TOKEN;
				if (empty(p.get("mobile"))) return ERR_PARAM;
				Account other = find(null, p.get("country"), p.get("mobile"));
				if (other != null && other != user) return ERR_EXISTS;
				user.mobile = p.get("mobile");
				user.country = nz(p.get("country"));
				return 0;
			}
			case "ln_bak.php":
				if (user == null) return ERR_TOKEN;
				if (empty(p.get("tbname")) || empty(p.get("data"))) return ERR_PARAM;
				user.backups.put(p.get("tbname"), p.get("data"));
				user.backupTime = now();
				return 0;
			case "ln_rest.php":
				if (user == null) return ERR_TOKEN;
				r.put("data", nz(user.backups.get(nz(p.get("tbname")))));
				r.put("baktime", user.backupTime);
				return 0;
			case "lastoperate.php":
				if (user == null) return ERR_TOKEN;
				r.put("baktime", user.backupTime);
				return 0;
			case "feedback.php":
				if (empty(p.get("comm"))) return ERR_PARAM;
				feedback.add(p.get("comm"));
				return 0;
			case "getmsgtypes.php":
				r.put("data", data.getJSONArray("msgtypes"));
				return 0;
			case "getmsgs.php":
			case "searchmsg.php": {
				String type = p.get("type"), key = p.get("key");
				JSONArray all = data.getJSONArray("msgs"), found = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					JSONObject m = all.getJSONObject(i);
					if (script.equals("getmsgs.php") ? String.valueOf(m.getInt("type")).equals(type)
							: !empty(key) && m.getString("msg").contains(key)) {
						found.put(new JSONObject().put("id", m.getString("id")).put("msg", m.getString("msg")));
					}
				}
				page(found, p, r);
				return 0;
			}
			case "getnotify.php": {
				long since = number(p.get("time"));
				JSONArray all = data.getJSONArray("notices"), found = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					if (all.getJSONObject(i).getLong("time") > since) found.put(all.getJSONObject(i));
				}
				r.put("data", found);
				return 0;
			}
			case "checknewversion.php": {
				JSONObject version = data.getJSONObject("version");
				boolean newer = version.getLong("versioncode") > number(p.get("versioncode"));
				r.put("type", newer ? 1 : 0);
				if (newer) {
					copy(version, r);
				}
				return 0;
			}
			case "getconfig.php": {
				JSONObject config = data.getJSONObject("config");
				String key = p.get("key");
				if (!empty(key)) {
					r.put(key, config.optString(key));
				} else {
					copy(config, r);
				}
				return 0;
			}
			case "vipprice.php":
				r.put("data", data.getJSONArray("vipprices"));
				return 0;
			case "payapply.php": {
				if (user == null) return ERR_TOKEN;
				if (price(number(p.get("pid"))) == null) return ERR_PARAM;
				String orderNo = "stub" + (++orderCount);
				orders.put(orderNo, 0);
				user.orders++;
				r.put("order_no", orderNo);
				if ("2".equals(p.get("type"))) {
					r.put("order", new JSONObject().put("appid", "").put("noncestr", orderNo).put("package", "")
							.put("partnerid", "").put("prepayid", orderNo).put("timestamp", now()).put("sign", ""));
				} else {
					r.put("order", "out_trade_no=" + orderNo);
				}
				return 0;
			}
			case "checkorder.php":
			case "buy.php": {
				Integer status = orders.get(p.get("order_no"));
				if (script.equals("checkorder.php") && status == null) return ERR_PARAM;
				r.put("status", 0);
				return 0;
			}
			case "activityinfo.php":
			case "saleinfo.php": {
				if (user == null) return ERR_TOKEN;
				JSONObject act = activity(number(p.get("actid")));
				if (act == null) return ERR_PARAM;
				copy(act, r);
				if (script.equals("saleinfo.php")) {
					// a coupon for each user brought; the orders of those users and of the users
					// they brought; no order is ever paid, so no commission is earned
					int used = 0, level2 = 0;
					List<Account> brought = brought(user);
					for (Account a : brought) {
						used += a.orders;
						for (Account b : brought(a)) level2 += b.orders;
					}
					r.put("num_coupon", brought.size()).put("num_used", used).put("num_l2", level2)
							.put("commision_l1", 0).put("commision_l2", 0).put("unchanrge_l1", 0).put("unchanrge_l2", 0)
							.put("payaccount", user.payAccount).put("payapply", user.payApply);
				}
				return 0;
			}
			case "withdraw.php":
				if (user == null) return ERR_TOKEN;
				if (empty(p.get("account"))) return ERR_PARAM;
				user.payAccount = p.get("account");
				user.payApply = true;
				return 0;
			case "recommendinfo.php":
			case "recommendlist.php": {
				if (user == null) return ERR_TOKEN;
				JSONArray found = new JSONArray();
				int vips = 0;
				for (Account a : brought(user)) {
					if (a.utype == 1 && a.expire > now()) vips++;
					found.put(new JSONObject().put("user", a.mobile).put("utype", a.utype)
							.put("expiredate", a.expire).put("uptime", a.uptime));
				}
				if (script.equals("recommendinfo.php")) {
					r.put("all_num", found.length()).put("vip_num", vips);
				} else {
					page(found, p, r);
				}
				return 0;
			}
			default:
				throw new IllegalArgumentException(script);
		}
	}

	private int signIn(Account a, JSONObject r) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		r.put("token", token);
		describe(a, r);
		return 0;
	}

	private static void describe(Account a, JSONObject r) throws JSONException {
		r.put("utype", a.utype).put("expire", a.expire).put("user", a.name)
				.put("country", a.country).put("mobile", a.mobile);
	}

	private static void copy(JSONObject from, JSONObject to) throws JSONException {
		for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
			String k = keys.next();
			to.put(k, from.get(k));
		}
	}

	/** pn counts from 1; rn is the page size. */
	private static void page(JSONArray found, Map<String, String> p, JSONObject r) throws JSONException {
		int rn = (int) Math.max(1, number(p.get("rn"))), pn = (int) Math.max(1, number(p.get("pn")));
		JSONArray rows = new JSONArray();
		for (int i = (pn - 1) * rn; i < Math.min(found.length(), pn * rn); i++) rows.put(found.get(i));
		r.put("total", found.length()).put("data", rows);
	}

	/** By user name or mobile when a user is named, otherwise by country and mobile. */
	private Account find(String name, String country, String mobile) {
		for (Account a : accounts) {
			if (!empty(name) ? name.equals(a.name) || name.equals(a.mobile)
					: !empty(mobile) && mobile.equals(a.mobile) && (empty(country) || country.equals(a.country))) {
				return a;
			}
		}
		return null;
	}

	/** The users registered with the user's mobile or name as their recommender. */
	private List<Account> brought(Account user) {
		List<Account> found = new ArrayList<>();
		for (Account a : accounts) {
			if (!empty(a.recommender) && (a.recommender.equals(user.mobile) || a.recommender.equals(user.name))) found.add(a);
		}
		return found;
	}

	private JSONObject price(long id) throws JSONException {
		return byId(data.getJSONArray("vipprices"), id);
	}

	private JSONObject activity(long id) throws JSONException {
		return byId(data.getJSONArray("activities"), id);
	}

	private static JSONObject byId(JSONArray array, long id) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getLong("id") == id) return array.getJSONObject(i);
		}
		return null;
	}

	/** The app's salted form: md5(md5(password) + reversed salt), from the stored md5(password). */
	static String salted(String md5, String salt) {
		return md5(md5 + new StringBuilder(salt).reverse());
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
	}
}
