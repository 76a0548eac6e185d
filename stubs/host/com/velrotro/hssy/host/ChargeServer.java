package com.velrotro.hssy.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the charge operator's web server, the back end WebAPIManager talks to. It serves
 * on 127.0.0.1 only, from a data folder of JSON files that a run or test writes, and applies the
 * app's writes to those files.
 *
 * <h3>Requests and answers</h3>
 * Every call is an HTTP POST to {@code <base url>/<method>} with its arguments as form fields
 * (application/x-www-form-urlencoded; query string fields are read too) and the access token in
 * the header {@code token}; files come as multipart/form-data ({@link #parseParts}), are kept in uploads/ and
 * served back under {@code GET /uploads/<name>}. The answer is the envelope
 * {@code {"code": "0", "message": "...", "result": <json>}}; code "0" is success, any other code a
 * failure (its result still carries data for the callers that read it). A token that no user in
 * users/ holds is answered with "20007" (token expired). Verification codes are always "1234"
 * (nothing is sent); a wrong one is answered with "30005".
 *
 * <h3>Data folder rule</h3>
 * <ul>
 * <li>List calls read {@code <method>.json}, a JSON array, and page it: {@code start} (row offset)
 * with {@code size} (rows, default all), or {@code page} (0-based) with {@code size} (default 10).
 * Missing file: an empty list.</li>
 * <li>Calls asking for one thing by id read {@code <method>/<id>.json} (e.g.
 * getPilePeriod/P1.json). Missing file: failure "1".</li>
 * <li>Three record kinds are shared by many calls and kept one file per id: {@code piles/<pileId>.json}
 * (Pile; may add "status", the pile's state for the charge flow, default 2 = gun in, idle),
 * {@code users/<userid>.json} (User; may add "bindType") and {@code orders/<orderId>.json}
 * (ChargeOrder, written by addOrder, charging, uploaded charge records and the lock).</li>
 * <li>Lists kept per user ({@link #userList}): each record names its user in a field, the bean's own
 * user field where it has one, else {@code "forUser"}; a call answers the asking user's records only.</li>
 * <li>The social data: getAllFollowList.json holds each follow ({@code "forUser"} follows {@code "userid"}),
 * both the follow and the fan lists read it; getCircleUserList/&lt;circleId&gt;.json a circle's members (joined,
 * counts); getTopicInfo/&lt;articleId&gt;.json the topics ({@code "circleId"} for a circle's); getCircleMessageList.json
 * and getMessageList.json (trading "type" 2, system 1) the messages of each {@code "forUser"}, unread until
 * {@code "read"}. Profiles, circles and counts are answered as the asking user sees them.</li>
 * <li>News articles are pages {@code news/<infoid>.html}, served on GET /charge/news/view?infoid=... (the
 * app's news link; the system property hssy.news_url points it here).</li>
 * <li>Cameras are the records of {@code getPileCameraList.json} (pileId, cameraId, cameraName, deviceSerial,
 * channelNo, cameraPrice, and for the camera SDK stand-in "online" and "picUrl", a snapshot such as
 * {@code cameras/snapshot.png} of the data folder, served on GET as it is).</li>
 * <li>Writes append, remove or change a record of the list of the matching list call (e.g.
 * deleteBindCar removes from getBindCarList.json) or change the shared record.</li>
 * </ul>
 *
 * <h3>Calls: parameter names (in order) and data</h3>
 * The table in {@link #register()} lists each call with its parameter names, in the order of the
 * app's arguments; {@code login(phone, code)} serves the login screen.
 *
 * <h3>State of the polling flows</h3>
 * control -> getCtrlRes -> getPileNowStatus; lockControl -> getPileLockerContrlResult ->
 * getPileLockStatus; scanInfo and checkIfCharging answer from that state. A pending charge command is
 * carried out at its first result query, a lock command at once (its result query then reports it done).
 * Physical events (a gun put in or pulled out) come from {@link #setPileStatus}. {@link #setNextAnswer} sets the whole answer of a call's next request.
 * A timed start (setPileTimer) starts the charge at the first status query after it falls due. A user
 * with an unpaid order (a fee, no payTime) is refused bookings (304021) and starts (304015), and a
 * booking still in its time refuses a second one (304006); each answer carries that orderId.
 */
public class ChargeServer {

	public static final String OK = "0";
	static final String VERIFY_CODE = "1234";
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final File dir;
	private HttpServer server;
	private final Map<String, Call> calls = new LinkedHashMap<>();
	private final Map<String, JsonObject> nextAnswers = new HashMap<>();
	/** Charge state by pileCode. */
	private final Map<String, PileState> states = new HashMap<>();

	public ChargeServer(File dataDir) {
		this.dir = dataDir;
		register();
	}

	/**
	 * args: port (0 = any free port) and the data folder. The app's writes go into that folder, so
	 * give it a copy of the sample (stubs/host/data) when the sample should stay as it is.
	 */
	public static void main(String[] args) throws IOException {
		ChargeServer s = new ChargeServer(new File(args.length > 1 ? args[1] : "stubs/host/data"));
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.getBaseUrl());
	}

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.createContext("/charge/news/view", this::article);
		server.createContext("/cameras/", ex -> file(ex, new File(dir, ex.getRequestURI().getPath()), "image/png"));
		server.start();
	}

	/** The HTTP server stops outside the monitor, so a request in flight (waiting in answer) can end. */
	public void stop() {
		HttpServer s;
		synchronized (this) {
			s = server;
			server = null;
		}
		if (s != null) s.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The next request of this call gets this answer instead (e.g. a failure code). */
	public synchronized void setNextAnswer(String method, String code, String message, String resultJson) {
		nextAnswers.put(method, envelope(code, message,
				resultJson == null ? JsonNull.INSTANCE : JsonParser.parseString(resultJson)));
	}

	/** What the pile's sensors report (1 no gun, 2 gun in, 3 charging, 8 charge complete, 0 offline...). */
	public synchronized void setPileStatus(String pileCode, int status) {
		state(pileCode).status = status;
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().startsWith("/uploads/")) {
			serveUpload(ex);
			return;
		}
		JsonObject answer;
		try {
			String method = ex.getRequestURI().getPath().substring(1);
			Map<String, String> form = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				parseParts(ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9), form);
			} else {
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
			}
			answer = answer(method, form, ex.getRequestHeaders().getFirst("token"));
		} catch (RuntimeException e) {
			answer = envelope("-1", String.valueOf(e), JsonNull.INSTANCE);
		}
		byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A news article, the page news/&lt;infoid&gt;.html of the data folder (GET /charge/news/view?infoid=...). */
	private void article(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), query);
		file(ex, new File(dir, "news/" + query.get("infoid") + ".html"), "text/html; charset=utf-8");
	}

	/** A file of the data folder as it is, or 404. */
	private static void file(HttpExchange ex, File f, String type) throws IOException {
		byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/**
	 * A multipart body: text parts as fields; each file is kept as uploads/&lt;id&gt;&lt;its extension&gt; and its field
	 * gets the JSON array of the URLs the kept files are served under.
	 */
	private void parseParts(byte[] body, String boundary, Map<String, String> into) {
		Map<String, JsonArray> files = new HashMap<>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) continue;
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (!file.find()) {
				into.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				continue;
			}
			String kept = newId("F") + file.group(1).replaceAll("^[^.]*", "");
			try {
				new File(dir, "uploads").mkdirs();
				Files.write(new File(dir, "uploads/" + kept).toPath(), content);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			files.computeIfAbsent(name.group(1), k -> new JsonArray()).add(getBaseUrl() + "/uploads/" + kept);
		}
		files.forEach((k, v) -> into.put(k, v.toString()));
	}

	/** GET /uploads/&lt;name&gt;: a kept file. */
	private void serveUpload(HttpExchange ex) throws IOException {
		File f = new File(dir, ex.getRequestURI().getPath().substring(1));
		byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
		ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized JsonObject answer(String method, Map<String, String> form, String token) {
		JsonObject next = nextAnswers.remove(method);
		if (next != null) return next;
		Call call = calls.get(method);
		if (call == null) return fail("404", "no such call: " + method);
		if (token != null && !token.isEmpty() && userByField("token", token) == null) {
			return fail("20007", "用户身份令牌失效");
		}
		return call.fn.apply(new Req(call, form, token));
	}

	private static JsonObject envelope(String code, String message, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.add("result", result);
		return o;
	}

	static JsonObject ok(JsonElement result) {
		return envelope(OK, "成功", result == null ? new JsonObject() : result);
	}

	static JsonObject fail(String code, String message) {
		return envelope(code, message, new JsonObject());
	}

	static JsonObject fail(String code, String message, JsonElement result) {
		return envelope(code, message, result);
	}

	/** One record or a failure when the file is missing. */
	static JsonObject one(JsonElement e) {
		return e == null ? fail("1", "没有数据") : ok(e);
	}

	/** A request: its fields, read under the names the call declares. */
	static final class Req {
		final Call call;
		final Map<String, String> form;
		/** The access token the request came with (who asks), or null. */
		final String token;

		Req(Call call, Map<String, String> form, String token) {
			this.call = call;
			this.form = form;
			this.token = token;
		}

		String get(String name) {
			if (!call.params.contains(name)) throw new IllegalArgumentException(call.name + " has no " + name);
			return form.get(name);
		}

		int getInt(String name, int def) {
			String v = get(name);
			try {
				return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long getLong(String name) {
			String v = get(name);
			return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
		}
	}

	static final class Call {
		final String name;
		final List<String> params;
		final Function<Req, JsonObject> fn;

		Call(String name, String params, Function<Req, JsonObject> fn) {
			this.name = name;
			this.params = params.isEmpty() ? List.of() : Arrays.asList(params.split(" "));
			this.fn = fn;
		}
	}

	private void on(String name, String params, Function<Req, JsonObject> fn) {
		calls.put(name, new Call(name, params, fn));
	}

	/** A list call: {@code <method>.json} paged. */
	private void list(String name, String params) {
		on(name, params, r -> ok(page(readList(name), r)));
	}

	/** A list of each user's own records: those of {@code <method>.json} whose field holds the asked userId. */
	private void userList(String name, String params, String field) {
		on(name, params, r -> ok(page(mine(readList(name), field, r.get("userId")), r)));
	}

	/** A call for one thing: {@code <method>/<id>.json}, id being the named parameter. */
	private void byId(String name, String params, String idParam) {
		on(name, params, r -> one(read(name + "/" + r.get(idParam))));
	}

	// ------------------------------------------------------------------ the calls

	private void register() {
		// ---- lists: <method>.json, paged by start/size or page/size
		list("getActiveNewList", "page");
		// a follow is {"forUser": fan, "userid": followed} in getAllFollowList.json; rows as the asking userId sees them
		on("getAllFansList", "userId start size targetId",
				r -> ok(page(people("userid", r.get("targetId"), "forUser", r.get("userId")), r)));
		on("getAllFollowList", "userId start size targetId",
				r -> ok(page(people("forUser", r.get("targetId"), "userid", r.get("userId")), r)));
		userList("getBindCarList", "userId", "forUser");
		list("getCarBrandList", "");
		list("getCarList", "start");
		userList("getCarOrderList", "userId start size", "forUser");
		userList("getExchangeRecordList", "userId start size", "forUser");
		on("getExpertsCircleList", "isExpert userId start size",
				r -> ok(page(circles("getExpertsCircleList", false, null, r.get("userId")), r)));
		userList("getFavoritesPiles", "userId start size", "forUser");
		userList("getGrowthRecordList", "userId start size", "forUser");
		list("getHelpQuestions", "");
		userList("getICardList", "userId start size", "userId");
		userList("getIntegraionRecordList", "userId start size", "forUser");
		on("getKey", "phone type imei", r -> ok(mine(readList("getKey"), "userId", str(userByField("phone", r.get("phone")), "userid"))));
		userList("getLockerList", "userId start size", "ownerId");
		list("getOperatorDiscountList", "userId");
		userList("getPunctuationRecords", "userId start size", "forUser");
		on("getPersonList", "userId start size keyword", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject p : objects(filter(readList("getPersonList"), "name", r.get("keyword"), true))) {
				out.add(withFollows(p.deepCopy(), r.get("userId")));
			}
			return ok(page(out, r));
		});
		on("getCircleList", "isExpert userId currentUserId start size", r -> ok(page(
				circles("getCircleList", "true".equals(r.get("isExpert")), r.get("userId"), r.get("currentUserId")), r)));
		on("getJoinedCircleList", "userId currentUserId start size",
				r -> ok(page(circles("getCircleList", false, r.get("userId"), r.get("currentUserId")), r)));
		on("getCircleMessageList", "userId start size typeIds", r -> {
			JsonArray out = new JsonArray();
			List<String> types = notEmpty(r.get("typeIds")) ? Arrays.asList(r.get("typeIds").split(",")) : null;
			for (JsonObject m : objects(newestFirst(mine(readList("getCircleMessageList"), "forUser", r.get("userId"))))) {
				// "type" is the message kind asked for; "typeId" is what it points at (article or user)
				if (types == null || types.contains(str(m, "type"))) out.add(m);
			}
			return ok(page(out, r));
		});
		// ---- lists by id: <method>/<id>.json
		on("getCarModelList", "brandId", r -> ok(orEmpty(read("getCarModelList/" + r.get("brandId")))));
		on("getCircleUserList", "circleId", r -> ok(orEmpty(read("getCircleUserList/" + r.get("circleId")))));
		// ---- one thing: <method>.json or <method>/<id>.json
		on("getAllUnreadMessageNum", "userId", r -> {
			JsonArray messages = mine(readList("getMessageList"), "forUser", r.get("userId"));
			JsonObject counts = new JsonObject();
			counts.addProperty("circle", unread(mine(readList("getCircleMessageList"), "forUser", r.get("userId"))));
			counts.addProperty("trading", unread(filter(messages, "type", "2", false)));
			counts.addProperty("system", unread(filter(messages, "type", "1", false)));
			return ok(counts);
		});
		on("getDictionary", "", r -> one(read("getDictionary")));
		// the mall (getWesmartSign.json: its appId and baseUrl) signs each user: an MD5 of the app id and the user
		on("getWesmartSign", "userId", r -> {
			JsonObject mall = obj(read("getWesmartSign"));
			if (mall == null) return fail("1", "没有数据");
			mall.addProperty("sign", md5(str(mall, "appId") + r.get("userId")));
			return ok(mall);
		});
		on("getInstallRecordList", "phone", r -> {
			JsonObject records = new JsonObject();
			records.add("installRecordList", mine(readList("getInstallRecordList"), "phone", r.get("phone")));
			return ok(records);
		});
		byId("getInstallProgressList", "workOrderId", "workOrderId");
		on("getPileADList", "pileId status page", r -> ok(adLists(r)));
		byId("getPileADStatistics", "id start size", "id");
		byId("getPilePeriod", "pileId", "pileId");
		on("getPileStatistics", "pileId type group startTime endTime", r -> ok(OrderStatistics.of(
				objects(filter(folder("orders"), "pileId", r.get("pileId"), false)), r.getInt("type", 1), r.getInt("group", 1),
				r.getLong("startTime"), r.getLong("endTime"))));
		byId("getTopicInfo", "articleId", "articleId");
		on("getUserInfo", "userId targetId", r -> one(person(r.get("targetId"), r.get("userId"))));
		// ---- piles/
		on("getPileById", "pileId", r -> one(read("piles/" + r.get("pileId"))));
		on("getOwnPile", "userId", r -> ok(filter(piles(), "userid", r.get("userId"), false)));
		on("getPrivatePiles", "userId currentUserId longitude latitude",
				r -> ok(nearestFirst(filter(piles(), "userid", r.get("userId"), false), r)));
		on("getOperationCodes", "operationCode", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject p : objects(piles())) {
				if (str(p, "pileCode").startsWith(String.valueOf(r.get("operationCode")))) out.add(p);
			}
			return ok(out);
		});
		on("getFavorById", "userId pileId", r -> ok(new JsonPrimitive(
				find(mine(readList("getFavoritesPiles"), "forUser", r.get("userId")), "pileId", r.get("pileId")) != null)));
		// favourites are the user's copies of the piles, named by "forUser"
		on("collectPile", "userId pileId favor", r -> {
			JsonArray all = readList("getFavoritesPiles");
			JsonObject had = find(mine(all, "forUser", r.get("userId")), "pileId", r.get("pileId"));
			if (r.getInt("favor", 0) == 1 && had == null) {
				JsonObject pile = obj(read("piles/" + r.get("pileId")));
				if (pile == null) return fail("30101", "未找到该充电桩");
				pile.addProperty("favor", 1);
				pile.addProperty("forUser", r.get("userId"));
				all.add(pile);
			} else if (r.getInt("favor", 0) == 0 && had != null) {
				all.remove(had);
			}
			write("getFavoritesPiles", all);
			return ok(null);
		});
		// by lockId the user's own lock of getLockerList.json (its settings screen), else the pile's lock
		on("getLockInfo", "userId pileCode lockId", r -> {
			if (notEmpty(r.get("lockId"))) {
				return one(find(mine(readList("getLockerList"), "ownerId", r.get("userId")), "id", r.get("lockId")));
			}
			JsonObject p = pileByCode(r.get("pileCode"));
			return p == null || !p.has("pileLocker") ? fail("1", "没有地锁") : ok(p.get("pileLocker"));
		});
		on("uploadPileWarring", "pileId alarm", r -> {
			JsonObject s = new JsonObject();
			s.addProperty("alarmByte", r.getInt("alarm", 0));
			return ok(s);
		});
		on("setADOpenAction", "pileId open", r -> changePile(r.get("pileId"), "adOpen", new JsonPrimitive(r.getInt("open", 0))));
		// the pictures come as files (multipart) under "intros": handle() keeps them in uploads/ and passes their URLs
		on("updateImagesInServer", "userId pileId intros", r -> {
			JsonObject p = obj(read("piles/" + r.get("pileId")));
			if (p == null) return fail("30101", "未找到该充电桩");
			JsonArray intros = p.has("intros") ? p.getAsJsonArray("intros") : new JsonArray();
			intros.addAll(JsonParser.parseString(notEmpty(r.get("intros")) ? r.get("intros") : "[]").getAsJsonArray());
			return changePile(r.get("pileId"), "intros", intros);
		});
		on("pielRepair", "gzlx bxzh khdh khmc bxwt sblx azdz", r -> {
			JsonObject rec = uploaded(r);
			rec.addProperty("id", newId("R"));
			rec.addProperty("createTime", System.currentTimeMillis());
			return append("pielRepair", rec);
		});
		// the pile's evaluation tags: a list kept on piles/<pileId>.json, as the detail and AddEvaluateTagsPopNew hand it over
		on("updateEvaluateTags", "userId pileId tags",
				r -> changePile(r.get("pileId"), "evaluateTags", JsonParser.parseString(r.get("tags")).getAsJsonArray()));
		list("getOperatorList", "");
		// ---- users/
		on("login", "phone code", r -> {
			if (!VERIFY_CODE.equals(r.get("code"))) return fail("30005", "验证码错误");
			JsonObject u = userByField("phone", r.get("phone"));
			return u == null ? fail("30002", "用户不存在") : ok(u);
		});
		on("getValidationCode", "phone", r -> ok(null));
		on("getVerifyCode", "phone type", r -> ok(null));
		on("getUserAvatarInfo", "userId", r -> one(publicUser(user(r.get("userId")))));
		on("getHXUserInfoByUserId", "userId", r -> one(publicUser(chatAccount(user(r.get("userId"))))));
		on("getHXUserInfoByHxUserName", "hxUserName",
				r -> one(publicUser(userByField("huanxinUserName", r.get("hxUserName")))));
		on("findUserByKeywordOnApp", "keyword start size", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject u : objects(folder("users"))) {
				if (str(u, "name").contains(String.valueOf(r.get("keyword"))) || str(u, "phone").equals(r.get("keyword"))) {
					out.add(publicUser(chatAccount(u)));
				}
			}
			return ok(page(out, r));
		});
		on("getBindType", "userId", r -> {
			JsonObject u = user(r.get("userId"));
			return u == null ? fail("1", "用户不存在") : ok(new JsonPrimitive(u.has("bindType") ? u.get("bindType").getAsInt() : 0));
		});
		on("bindThirdAcc", "thirdId token userType userId",
				r -> changeUser(r.get("userId"), "bindType", new JsonPrimitive(r.getInt("userType", 0))));
		on("unbindThirdAcc", "type userId", r -> changeUser(r.get("userId"), "bindType", new JsonPrimitive(0)));
		on("requestHasBaifubaoContract", "userId", r -> {
			JsonObject u = user(r.get("userId"));
			return u == null ? fail("1", "用户不存在") : ok(new JsonPrimitive(bool(u, "contractFlag")));
		});
		on("cancelBaifubaoContract", "userId", r -> {
			JsonObject a = changeUser(r.get("userId"), "contractFlag", new JsonPrimitive(false));
			return OK.equals(str(a, "code")) ? ok(new JsonPrimitive(false)) : a;
		});
		on("modifyUserInfoForalipay", "userId alipayAccount alipayName alipayRealName", r -> {
			JsonObject u = user(r.get("userId"));
			if (u == null) return fail("1", "用户不存在");
			u.addProperty("alipayAccount", r.get("alipayAccount"));
			u.addProperty("alipayName", r.get("alipayName"));
			u.addProperty("alipay", r.get("alipayRealName"));
			write("users/" + r.get("userId"), u);
			return ok(u);
		});
		on("registerHxUser", "userId", r -> {
			JsonObject u = user(r.get("userId"));
			if (u == null) return fail("1", "用户不存在");
			chatAccount(u);
			JsonObject e = new JsonObject();
			e.add("huanxinUserName", u.get("huanxinUserName"));
			e.add("huanxinPassword", u.get("huanxinPassword"));
			e.add("huanxinNickName", u.get("name"));
			return ok(e);
		});
		on("modifyHuanxinPassword", "hxUserName hxPassword", r -> {
			JsonObject u = userByField("huanxinUserName", r.get("hxUserName"));
			if (u == null) return fail("1", "用户不存在");
			return changeUser(str(u, "userid"), "huanxinPassword", new JsonPrimitive(r.get("hxPassword")));
		});
		on("loginForIntegral", "userId", r -> ok(null));
		on("getUserLevel", "userId", r -> ok(userLevel(r.get("userId"))));
		// ---- writes to lists
		// fansId is the person followed, currentUserId the fan
		on("addUserFollow", "fansId currentUserId", r -> {
			JsonArray follows = readList("getAllFollowList");
			if (user(r.get("fansId")) == null) return fail("1", "用户不存在");
			if (follow(follows, r.get("currentUserId"), r.get("fansId")) == null) {
				JsonObject f = new JsonObject();
				f.addProperty("forUser", r.get("currentUserId"));
				f.addProperty("userid", r.get("fansId"));
				follows.add(f);
				write("getAllFollowList", follows);
			}
			JsonObject res = new JsonObject();
			res.addProperty("followEach", follow(follows, r.get("fansId"), r.get("currentUserId")) != null);
			return ok(res);
		});
		on("removeUserFollow", "fansId currentUserId", r -> {
			JsonArray follows = readList("getAllFollowList");
			JsonObject f = follow(follows, r.get("currentUserId"), r.get("fansId"));
			if (f == null) return fail("1", "没有数据");
			follows.remove(f);
			write("getAllFollowList", follows);
			return ok(null);
		});
		// a circle's members are getCircleUserList/<circleId>.json
		on("joinCircle", "userId circleId join", r -> {
			String id = r.get("circleId");
			if (find(readList("getCircleList"), "id", id) == null && find(readList("getExpertsCircleList"), "id", id) == null) {
				return fail("1", "圈子不存在");
			}
			JsonArray members = readList("getCircleUserList/" + id);
			JsonObject me = find(members, "userid", r.get("userId"));
			if (r.getInt("join", 0) == 1 && me == null) {
				JsonObject u = member(r.get("userId"));
				if (u == null) return fail("1", "用户不存在");
				members.add(u);
			} else if (r.getInt("join", 0) != 1 && me != null) {
				members.remove(me);
			}
			write("getCircleUserList/" + id, members);
			return ok(null);
		});
		on("deleteBindCar", "id", r -> remove("getBindCarList", "id", r.get("id")));
		on("addBindCar", "userId vin modelId", r -> {
			JsonObject model = carModel(r.get("modelId"));
			if (model == null) return fail("1", "车型不存在");
			JsonObject c = new JsonObject();
			c.addProperty("id", newId("BC"));
			c.addProperty("model", str(model, "model"));
			c.addProperty("vin", r.get("vin"));
			c.addProperty("forUser", r.get("userId"));
			return append("getBindCarList", c);
		});
		on("modifyBindCar", "userId id vin modelId", r -> {
			JsonArray cars = readList("getBindCarList");
			JsonObject c = find(mine(cars, "forUser", r.get("userId")), "id", r.get("id"));
			JsonObject model = notEmpty(r.get("modelId")) ? carModel(r.get("modelId")) : null;
			if (c == null || notEmpty(r.get("modelId")) && model == null) return fail("1", "没有数据");
			if (model != null) c.addProperty("model", str(model, "model"));
			c.addProperty("vin", r.get("vin"));
			write("getBindCarList", cars);
			return ok(c);
		});
		// shared cars: the orders of getCarOrderList.json (carId, forUser) move on as their keys are taken and returned
		on("getCarOrderKey", "carOrderId", r -> {
			JsonArray orders = readList("getCarOrderList");
			JsonObject o = find(orders, "id", r.get("carOrderId"));
			JsonObject key = o == null ? null : carKey(str(o, "carId"));
			if (key == null) return fail("1", "没有数据");
			if (o.get("status").getAsInt() == 0) {
				o.addProperty("status", 1);
				o.addProperty("startTime", System.currentTimeMillis());
				write("getCarOrderList", orders);
			}
			return ok(key);
		});
		// a drive is its order (id, car, times) with the car's plate
		on("getDriveInfo", "carOrderId", r -> {
			JsonObject o = find(readList("getCarOrderList"), "id", r.get("carOrderId"));
			JsonObject car = o == null ? null : find(readList("getCarList"), "id", str(o, "carId"));
			if (car == null) return fail("1", "没有数据");
			JsonObject drive = o.deepCopy();
			drive.addProperty("carNo", str(car, "carNo"));
			return ok(drive);
		});
		on("getCarKey", "carId userId endTime type", r -> {
			JsonArray orders = readList("getCarOrderList");
			JsonObject o = null;
			for (JsonObject c : objects(mine(orders, "forUser", r.get("userId")))) {
				if (str(c, "carId").equals(r.get("carId")) && c.get("status").getAsInt() == 1) o = c;
			}
			JsonObject key = carKey(r.get("carId"));
			if (o == null || key == null) return fail("1", "没有用车中的订单");
			if (r.getInt("type", 0) == 1) {
				o.addProperty("status", 2);
				o.addProperty("endTime", r.getLong("endTime"));
				write("getCarOrderList", orders);
			}
			return ok(key);
		});
		on("addICard", "userId cardNo phone code", r -> {
			if (!VERIFY_CODE.equals(r.get("code"))) return fail("30005", "请先获取验证码");
			return append("getICardList", card(r, 1));
		});
		on("applyRechargeCard", "userId cardNo phone unit", r -> {
			JsonObject c = card(r, 0);
			c.addProperty("unit", r.get("unit"));
			return append("getICardList", c);
		});
		on("delICard", "userId cardNo code", r -> {
			if (!VERIFY_CODE.equals(r.get("code"))) return fail("30005", "验证码错误");
			if (find(readList("getICardList"), "cardNo", r.get("cardNo")) == null) return fail("93002", "卡不存在");
			return remove("getICardList", "cardNo", r.get("cardNo"));
		});
		// 1 reports the card lost (it stays, marked); 2 unbinds it (it leaves the user's cards)
		on("setRechargeCardUseStatus", "id status", r -> r.getInt("status", 0) == 2 ? remove("getICardList", "id", r.get("id"))
				: change("getICardList", "id", r.get("id"), "useStatus", new JsonPrimitive(r.getInt("status", 0))));
		// ---- locks of getLockerList.json: a lock without an owner waits for bindLocker; the others are their owner's
		on("bindLocker", "userId lockerCode mac", r -> {
			JsonArray locks = readList("getLockerList");
			JsonObject lock = find(locks, "lockerCode", r.get("lockerCode"));
			if (lock == null) return fail("1", "地锁不存在");
			if (notEmpty(str(lock, "ownerId"))) return fail("2", "该地锁已被绑定");
			lock.addProperty("ownerId", r.get("userId"));
			lock.addProperty("mac", r.get("mac"));
			write("getLockerList", locks);
			return ok(lock);
		});
		on("unbindLocker", "userId lockId", r -> pileLock(changeOwnLock(r, l -> {
			l.addProperty("ownerId", "");
			l.addProperty("pileId", "");
		})));
		on("lockerBindPile", "userId lockId pileId action",
				r -> pileLock(changeOwnLock(r, l -> l.addProperty("pileId", r.getInt("action", 0) == 0 ? r.get("pileId") : ""))));
		on("setLockerPriceAndTimeToPay", "userId lockId price timeToPay", r -> changeOwnLock(r, l -> {
			l.addProperty("price", Float.parseFloat(r.get("price")));
			l.addProperty("timeToPay", r.getInt("timeToPay", 0));
		}));
		// the parking orders of the user's lock (lockOrder): others' parking is 3, the owner's own 0
		on("getParkingRecordList", "userId lockId start size", r -> {
			JsonObject lock = find(mine(readList("getLockerList"), "ownerId", r.get("userId")), "id", r.get("lockId"));
			if (lock == null) return fail("1", "没有数据");
			JsonArray out = new JsonArray();
			for (JsonObject o : objects(folder("orders"))) {
				if (!str(o, "lockId").equals(r.get("lockId"))) continue;
				long start = o.get("startTime").getAsLong();
				JsonObject rec = new JsonObject();
				rec.add("orderId", o.get("orderId"));
				rec.addProperty("sequence", out.size() + 1);
				rec.addProperty("startTime", start);
				rec.add("endTime", o.get("endTime"));
				rec.addProperty("duration", ((o.has("endTime") ? o.get("endTime").getAsLong() : System.currentTimeMillis()) - start) / 1000);
				rec.add("price", o.get("servicePay"));
				rec.addProperty("relationship", str(o, "userid").equals(r.get("userId")) ? 0 : 3);
				rec.addProperty("action", o.has("action") ? o.get("action").getAsInt() : 4);
				rec.addProperty("priceAlterable", rec.get("relationship").getAsInt() == 3 && rec.get("action").getAsInt() == 4);
				out.add(rec);
			}
			return ok(page(out, r));
		});
		on("setKeyExpire", "orderId imei", r -> remove("getKey", "orderId", r.get("orderId")));
		// 100 points a coin, taken from the user's level
		on("integrationExchangeCoin", "userId coin type", r -> {
			JsonObject level = userLevel(r.get("userId"));
			int used = r.getInt("coin", 0) * 100;
			if (used > level.get("integration").getAsInt()) return fail("1", "积分不足");
			level.addProperty("integration", level.get("integration").getAsInt() - used);
			write("getUserLevel/" + r.get("userId"), level);
			JsonObject e = new JsonObject();
			e.addProperty("exchangeTime", System.currentTimeMillis());
			e.addProperty("exchangeNumber", r.getInt("coin", 0));
			e.addProperty("usedIntegral", used);
			e.addProperty("type", r.getInt("type", 0));
			e.addProperty("forUser", r.get("userId"));
			return append("getExchangeRecordList", e);
		});
		// a report waits for approval (0) among the user's punctuation records: a station (1) when a site is described;
		// its pileType is the code the records read (0 fast, 1 slow)
		on("addPileOrSite", "userId productName operator pileType pileDes siteDes other", r -> {
			JsonObject p = uploaded(r);
			p.remove("userId");
			p.addProperty("pileType", r.getInt("pileType", 0));
			p.addProperty("forUser", r.get("userId"));
			p.addProperty("reportName", r.get("productName"));
			p.addProperty("reportType", notEmpty(r.get("siteDes")) ? 1 : 0);
			p.addProperty("address", notEmpty(r.get("siteDes")) ? r.get("siteDes") : r.get("pileDes"));
			p.addProperty("approvalStatus", 0);
			p.addProperty("reportTime", System.currentTimeMillis());
			p.add("imgs", new JsonArray());
			return append("getPunctuationRecords", p);
		});
		// an application is kept with what was applied; its date and status go out as the record list shows them,
		// and its progress starts with the application as the first step
		on("installPile", "phone code address name", r -> {
			if (!VERIFY_CODE.equals(r.get("code"))) return fail("30005", "验证码错误");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
			JsonObject rec = new JsonObject();
			rec.addProperty("workOrderId", newId("W"));
			rec.addProperty("gdbh", rec.get("workOrderId").getAsString());
			rec.addProperty("kssj", now);
			rec.addProperty("status", "待审核");
			for (String field : new String[] { "phone", "name", "address" }) rec.addProperty(field, r.get(field));
			JsonObject step = new JsonObject();
			step.addProperty("jdmc", "提交报装申请");
			step.addProperty("clr", r.get("name"));
			step.addProperty("kssj", now);
			step.addProperty("isPassed", "1");
			JsonObject progress = new JsonObject();
			progress.addProperty("hsFinished", "0");
			progress.addProperty("currentPos", "1");
			progress.add("histroyList", new JsonArray());
			progress.getAsJsonArray("histroyList").add(step);
			write("getInstallProgressList/" + str(rec, "workOrderId"), progress);
			return append("getInstallRecordList", rec);
		});
		on("addSuggestion", "userId content", r -> {
			JsonObject s = uploaded(r);
			s.addProperty("createTime", System.currentTimeMillis());
			return append("addSuggestion", s);
		});
		// cameras: getPileCameraList.json, each with its pileId (none asked: all, as the camera SDK stand-in asks)
		on("getPileCameraList", "pileId", r -> ok(filter(readList("getPileCameraList"), "pileId", r.get("pileId"), false)));
		on("addCameraOrder", "userId cameraId type", r -> {
			JsonObject camera = find(readList("getPileCameraList"), "cameraId", r.get("cameraId"));
			if (camera == null) return fail("1", "摄像头不存在");
			JsonObject price = obj(camera.get("cameraPrice"));
			boolean photo = r.getInt("type", 0) == 1;
			JsonObject order = uploaded(r);
			order.addProperty("orderId", newId("V"));
			order.addProperty("fee", price == null ? 0 : price.get(photo ? "photoPrice" : "videoPrice").getAsFloat());
			order.addProperty("createTime", System.currentTimeMillis());
			append("addCameraOrder", order);
			return ok(new JsonPrimitive("out_trade_no=\"" + str(order, "orderId") + "\"&subject=\"" + str(camera, "cameraName")
					+ (photo ? "拍照" : "视频") + "\"&total_fee=\"" + String.format(Locale.ROOT, "%.2f", order.get("fee").getAsFloat()) + "\""));
		});
		on("markUnreadCircleMsg", "userId type", r -> {
			// type 2: the user's circle messages (the message centre's circle row) are read
			if (r.getInt("type", 0) == 2) markRead("getCircleMessageList", r.get("userId"), null);
			return ok(new JsonPrimitive(r.getInt("type", 0)));
		});
		// ---- topics, new circles, trading (type 2) and system (type 1) messages
		on("addTopic", "userId content", r -> {
			JsonObject u = user(r.get("userId"));
			if (u == null) return fail("1", "用户不存在");
			JsonObject a = new JsonObject();
			a.addProperty("id", newId("A"));
			a.addProperty("userid", r.get("userId"));
			a.add("userName", u.get("name"));
			a.add("avatarUrl", u.get("avatarUrl"));
			a.addProperty("content", r.get("content"));
			a.addProperty("createTime", System.currentTimeMillis());
			a.add("likes", new JsonArray());
			write("getTopicInfo/" + str(a, "id"), a);
			// a dynamic (type 13, typeId the poster) for the poster, read, and for each fan
			JsonArray messages = readList("getCircleMessageList");
			List<String> readers = new ArrayList<>();
			readers.add(r.get("userId"));
			for (JsonObject f : objects(mine(readList("getAllFollowList"), "userid", r.get("userId")))) {
				readers.add(str(f, "forUser"));
			}
			for (String reader : readers) {
				JsonObject m = new JsonObject();
				m.addProperty("forUser", reader);
				m.addProperty("type", 13);
				m.addProperty("typeId", r.get("userId"));
				for (String k : new String[] { "userid", "userName", "avatarUrl", "content", "createTime" }) m.add(k, a.get(k));
				m.addProperty("read", reader.equals(r.get("userId")));
				messages.add(m);
			}
			write("getCircleMessageList", messages);
			return ok(a);
		});
		on("addCircle", "userId circleName description", r -> {
			JsonObject owner = member(r.get("userId"));
			if (owner == null) return fail("1", "用户不存在");
			JsonObject c = new JsonObject();
			c.addProperty("id", newId("C"));
			c.addProperty("circleName", r.get("circleName"));
			c.addProperty("description", r.get("description"));
			c.addProperty("cover", "");
			c.addProperty("top", false);
			c.addProperty("isExpert", false);
			c.addProperty("ownerId", r.get("userId"));
			c.add("ownerName", owner.get("name"));
			JsonArray members = new JsonArray();
			members.add(owner);
			write("getCircleUserList/" + str(c, "id"), members);
			append("getCircleList", c);
			return ok(circle(c, r.get("userId")));
		});
		on("getCircleTopicList", "circleId start size", r -> ok(page(topics(r.get("circleId")), r)));
		on("getMessageList", "userId type start size", r -> ok(page(
				filter(mine(readList("getMessageList"), "forUser", r.get("userId")), "type", r.get("type"), false), r)));
		on("markUnreadMsg", "userId type", r -> {
			markRead("getMessageList", r.get("userId"), r.get("type"));
			return ok(null);
		});
		// ---- ads: records of the lists in getPileADList/<pileId>.json
		on("agreeApplyAD", "id userId status", r -> changeAd(r.get("id"), "status", new JsonPrimitive(r.getInt("status", 0))));
		// put on again: the new dates as the lists show them, and back to review (1)
		on("relaunchPileAD", "id startTime endTime", r -> {
			changeAd(r.get("id"), "startDate", new JsonPrimitive(day(r.getLong("startTime"))));
			changeAd(r.get("id"), "endDate", new JsonPrimitive(day(r.getLong("endTime"))));
			return changeAd(r.get("id"), "status", new JsonPrimitive(1));
		});
		// ---- orders/
		on("addEvaluateTag", "userId tagName pileId", r -> {
			JsonObject pile = obj(read("piles/" + r.get("pileId")));
			if (pile == null) return fail("30101", "未找到该充电桩");
			JsonObject tag = new JsonObject();
			tag.addProperty("id", newId("T"));
			tag.addProperty("text", r.get("tagName"));
			// it joins the pile's choices unpicked: only updateEvaluateTags (the pop's 确定) picks it
			tag.addProperty("addTag", false);
			tag.addProperty("selected", false);
			JsonArray tags = pile.has("evaluateTags") ? pile.getAsJsonArray("evaluateTags") : new JsonArray();
			tags.add(tag);
			changePile(r.get("pileId"), "evaluateTags", tags);
			return ok(tag);
		});
		on("addOrder", "pileId userId time imei", r -> {
			JsonObject pile = obj(read("piles/" + r.get("pileId")));
			if (pile == null) return fail("1", "充电桩不存在");
			JsonObject unpaid = unpaidOrder(r.get("userId"));
			if (unpaid != null) return fail("304021", "您有尚未支付的订单", idOf(unpaid));
			JsonObject booked = activeBooking(r.get("userId"));
			if (booked != null) return fail("304006", "您已有未结束的预约", idOf(booked));
			JsonObject o = newOrder(pile, r.get("userId"));
			o.addProperty("orderTime", r.getLong("time"));
			o.addProperty("orderType", 1);
			write("orders/" + str(o, "orderId"), o);
			return ok(o);
		});
		on("getOrderByOrderId", "userId orderId", r -> one(read("orders/" + r.get("orderId"))));
		// type: 1 booking, 2 parking, 0 charge (orders without a type); the newest first
		on("getChargeOrderList", "userId type start size", r -> {
			List<JsonObject> mine = objects(mine(folder("orders"), "userid", r.get("userId")));
			mine.removeIf(o -> num(o, "orderType") != r.getInt("type", 0));
			mine.sort((a, b) -> Double.compare(num(b, "createTime"), num(a, "createTime")));
			JsonArray out = new JsonArray();
			mine.forEach(out::add);
			return ok(page(out, r));
		});
		on("updateParkingFee", "userId orderId price", r -> {
			JsonObject o = obj(read("orders/" + r.get("orderId")));
			if (o == null) return fail("1", "订单不存在");
			o.addProperty("servicePay", Float.parseFloat(r.get("price")));
			write("orders/" + r.get("orderId"), o);
			return ok(null);
		});
		registerChargeFlow();
	}

	// ------------------------------------------------------------------ charge and lock flows

	/** The charge state of a pile, by pileCode. */
	static final class PileState {
		int status;
		String orderId;
		String tenantId;
		long startTime;
		long timer;
		String timerUser;
		/** The control command waiting for its result query: 1 start, 2 stop, 0 none. */
		int pendingAction;
		String pendingUser;
		/** The lock command waiting for its result query: 1 drop, 0 rise, -1 none. */
		int pendingLock = -1;
	}

	private PileState state(String pileCode) {
		PileState s = states.get(pileCode);
		if (s == null) {
			s = new PileState();
			JsonObject p = pileByCode(pileCode);
			s.status = p != null && p.has("status") ? p.get("status").getAsInt() : 2;
			states.put(pileCode, s);
		}
		return s;
	}

	private void registerChargeFlow() {
		on("scanInfo", "userId qrcode", r -> {
			String user = r.get("userId");
			JsonObject pile = null;
			for (JsonObject p : objects(piles())) {
				String code = str(p, "pileCode");
				if (!code.isEmpty() && String.valueOf(r.get("qrcode")).endsWith(code)) pile = p;
			}
			if (pile == null) return fail("30101", "未找到该充电桩");
			String pileCode = str(pile, "pileCode");
			String elsewhere = chargingPileOf(user);
			if (elsewhere != null && !elsewhere.equals(pileCode)) return fail("303006", "您已经在为其他电动车充电");
			PileState s = state(pileCode);
			if (s.pendingAction != 0) return fail("303005", "充电桩等待充电结果，请稍后重试", chargeInfo(pile, s));
			if (s.status == 3 && user.equals(s.tenantId)) return fail("303004", "正在充电", chargeInfo(pile, s));
			JsonObject unpaid = unpaidOrder(user);
			if (unpaid != null) return fail("304015", "您有尚未支付的订单", idOf(unpaid));
			JsonObject lock = obj(pile.get("pileLocker"));
			JsonObject parking = lock == null ? null : obj(read("orders/" + str(lock, "orderId")));
			if (lock != null && lock.has("status") && lock.get("status").getAsInt() == 1 && user.equals(str(parking, "userid"))) {
				return fail("66011", "地锁已降下，请插枪充电", auth(pile, s));
			}
			return ok(auth(pile, s));
		});
		on("checkIfCharging", "userId", r -> {
			String user = r.get("userId");
			for (Map.Entry<String, PileState> e : states.entrySet()) {
				PileState s = e.getValue();
				JsonObject pile = pileByCode(e.getKey());
				if (s.pendingAction != 0 && user.equals(s.pendingUser)) {
					return fail(PILEWAITINGFORRESULT, "充电桩等待充电结果，请稍后重试", chargeInfo(pile, s));
				}
				if (s.status == 3 && user.equals(s.tenantId)) {
					JsonObject info = chargeInfo(pile, s);
					info.addProperty("startByGprs", true);
					return fail("303004", "正在充电", info);
				}
			}
			return ok(null);
		});
		on("control", "userId deviceId pileCode action", r -> {
			if (pileByCode(r.get("pileCode")) == null) return fail("30101", "未找到该充电桩");
			JsonObject unpaid = r.getInt("action", 0) == 1 ? unpaidOrder(r.get("userId")) : null;
			if (unpaid != null) return fail("304015", "您有尚未支付的订单", idOf(unpaid));
			PileState s = state(r.get("pileCode"));
			s.pendingAction = r.getInt("action", 0);
			s.pendingUser = r.get("userId");
			return ok(null);
		});
		on("getCtrlRes", "pileCode userId retryCount", r -> {
			JsonObject pile = pileByCode(r.get("pileCode"));
			if (pile == null) return fail("30101", "未找到该充电桩");
			PileState s = state(r.get("pileCode"));
			if (s.pendingAction == 0) return fail("1", "没有待处理的操作");
			JsonObject res = new JsonObject();
			res.addProperty("action", s.pendingAction);
			res.addProperty("errcode", s.pendingAction == 1 ? start(pile, s) : stop(s));
			res.addProperty("orderId", s.orderId);
			s.pendingAction = 0;
			return ok(res);
		});
		on("getPileNowStatus", "userId pileCode", r -> {
			JsonObject pile = pileByCode(r.get("pileCode"));
			if (pile == null) return fail("30101", "未找到该充电桩");
			PileState s = state(r.get("pileCode"));
			startIfDue(pile, s);
			return ok(realTime(pile, s, notEmpty(r.get("userId")) ? r.get("userId") : asker(r)));
		});
		on("setPileTimer", "userId pileId startTime", r -> {
			JsonObject pile = obj(read("piles/" + r.get("pileId")));
			if (pile == null) return fail("30101", "未找到该充电桩");
			PileState s = state(str(pile, "pileCode"));
			s.timer = r.getLong("startTime");
			s.timerUser = r.get("userId");
			return ok(realTime(pile, s, r.get("userId")));
		});
		// PileStatusActivity sends its pile's code as the lock's pileId: either is taken, as by updateLockStatus
		on("lockControl", "userId pileId orderId action", r -> {
			JsonObject pile = pileByIdOrCode(r.get("pileId"));
			if (pile == null || !pile.has("pileLocker")) return fail("1", "没有地锁");
			PileState s = state(str(pile, "pileCode"));
			s.pendingLock = r.getInt("action", 0) == 1 ? 1 : 0;
			JsonObject order = s.pendingLock == 1 ? lockOrder(pile, r.get("userId")) : obj(read("orders/" + str(lockOf(pile), "orderId")));
			// the lock moves whether or not the app asks for the result (智能锁管理's rows do not)
			setLock(pile, s.pendingLock, r.get("userId"));
			return ok(order);
		});
		on("getPileLockerContrlResult", "userId pileId orderId retryCount", r -> {
			JsonObject pile = pileByIdOrCode(r.get("pileId"));
			if (pile == null || !pile.has("pileLocker")) return fail("1", "没有地锁");
			PileState s = state(str(pile, "pileCode"));
			JsonObject res = new JsonObject();
			if (s.pendingLock < 0) {
				res.addProperty("controlResult", 1);
				return ok(res);
			}
			s.pendingLock = -1;
			res.addProperty("controlResult", 2);
			return ok(res);
		});
		on("updateLockStatus", "userId pileCode orderId operType", r -> {
			JsonObject pile = pileByCode(r.get("pileCode"));
			if (pile == null) pile = obj(read("piles/" + r.get("pileCode")));
			if (pile == null || !pile.has("pileLocker")) return fail("1", "没有地锁");
			setLock(pile, r.getInt("operType", 0), r.get("userId"));
			return ok(null);
		});
		on("getPileLockStatus", "userId pileCode retryCount", r -> {
			JsonObject pile = pileByCode(r.get("pileCode"));
			if (pile == null) return fail("30101", "未找到该充电桩");
			PileState s = state(r.get("pileCode"));
			JsonObject lock = obj(pile.get("pileLocker"));
			JsonObject res = new JsonObject();
			res.addProperty("pileStatus", s.status);
			res.addProperty("orderId", s.status == 3 ? s.orderId : lock == null ? null : str(lock, "orderId"));
			// 3: the asking user parks at someone else's lock
			boolean tenant = lock != null && !str(lock, "ownerId").equals(r.get("userId"));
			res.addProperty("relationship", tenant ? 3 : lock != null && lock.has("relationShip") ? lock.get("relationShip").getAsInt() : 0);
			res.addProperty("needRetry", s.status == 1 || s.status == 2 || s.status == 8);
			// a start already sent reaches the pile by itself; otherwise the user must start it
			res.addProperty("manualStart", s.pendingAction != 1);
			// the lock has been down for its beforeChargeTimeout (seconds) without a charge: parking is charged
			JsonObject parking = lock == null || num(lock, "status") != 1 ? null : obj(read("orders/" + str(lock, "orderId")));
			res.addProperty("timeout", parking != null && s.status != 3 && lock.has("beforeChargeTimeout")
					&& System.currentTimeMillis() - num(parking, "startTime") > num(lock, "beforeChargeTimeout") * 1000);
			return ok(res);
		});
		on("uploadLockerEventRecords", "lockerCode records", r -> append("uploadLockerEventRecords", uploaded(r)));
		on("uploadChargeRecords", "userId records", r -> {
			JsonObject upload = uploaded(r);
			for (JsonObject record : objects(upload.getAsJsonArray("records"))) applyRecord(record);
			return append("uploadChargeRecords", upload);
		});
	}

	static final String PILEWAITINGFORRESULT = "303005";

	/** Carries out a start; answers the errcode of getCtrlRes. */
	private int start(JsonObject pile, PileState s) {
		if (s.status == 3) return 4501;
		if (s.status == 1) return 4503;
		if (s.status != 2 && s.status != 8) return 4502;
		JsonObject o = newOrder(pile, s.pendingUser);
		o.addProperty("chargeStartTime", System.currentTimeMillis());
		write("orders/" + str(o, "orderId"), o);
		s.status = 3;
		s.orderId = str(o, "orderId");
		s.tenantId = s.pendingUser;
		s.startTime = System.currentTimeMillis();
		return 4800;
	}

	/** Carries out a stop: the order gets its end, energy and price. */
	private int stop(PileState s) {
		if (s.status != 3) return 4505;
		JsonObject o = obj(read("orders/" + s.orderId));
		if (o != null) {
			long now = System.currentTimeMillis();
			float kwh = energy(s);
			o.addProperty("chargeEndTime", now);
			o.addProperty("chargeEnergy", kwh);
			o.addProperty("chargePrice", kwh * (o.has("price") ? o.get("price").getAsFloat() : 0));
			write("orders/" + s.orderId, o);
		}
		s.status = 8;
		return 4800;
	}

	/**
	 * An uploaded charge record (a Bluetooth charge as the pile kept it) goes on the order it belongs to: its
	 * user's newest order of that pile made before the charge began gets the charge's times, energy and price.
	 */
	private void applyRecord(JsonObject record) {
		JsonObject order = null;
		for (JsonObject o : objects(mine(folder("orders"), "userid", str(record, "userId")))) {
			if (str(o, "pileId").equalsIgnoreCase(str(record, "pileId")) && num(o, "createTime") <= num(record, "startTime")
					&& (order == null || num(o, "createTime") > num(order, "createTime"))) order = o;
		}
		if (order == null) return;
		float kwh = (float) num(record, "chargeEnergy");
		order.add("chargeStartTime", record.get("startTime"));
		order.add("chargeEndTime", record.get("endTime"));
		order.addProperty("chargeEnergy", kwh);
		order.addProperty("chargePrice", kwh * (order.has("price") ? order.get("price").getAsFloat() : 0));
		write("orders/" + str(order, "orderId"), order);
	}

	private static final double POWER_KW = 7.0;

	private static float energy(PileState s) {
		return (float) (POWER_KW * (System.currentTimeMillis() - s.startTime) / 3600000.0);
	}

	/** A timed start that has fallen due starts the charge for the user who set it. */
	private void startIfDue(JsonObject pile, PileState s) {
		if (s.timer > 0 && s.timer <= System.currentTimeMillis()) {
			s.timer = 0;
			s.pendingUser = s.timerUser;
			start(pile, s);
		}
	}

	/** The live status as the asking user sees it: tenantId names the user charging when that is someone else. */
	private JsonObject realTime(JsonObject pile, PileState s, String asker) {
		JsonObject t = new JsonObject();
		boolean charging = s.status == 3;
		long now = System.currentTimeMillis();
		t.addProperty("status", s.status);
		t.addProperty("orderId", s.orderId);
		t.addProperty("tenantId", charging && !String.valueOf(s.tenantId).equals(asker) ? s.tenantId : null);
		t.addProperty("startTime", s.startTime);
		t.addProperty("chargeTime", charging ? System.currentTimeMillis() - s.startTime : 0);
		t.addProperty("curElect", charging ? energy(s) : 0);
		t.addProperty("power", charging ? POWER_KW * 1000 : 0);
		t.addProperty("voltage", charging ? 220.0 : 0);
		t.addProperty("current", charging ? POWER_KW * 1000 / 220 : 0);
		t.addProperty("soc", 0);
		// Pile.type is 1 DC, 2 AC; interType is 1 AC, 2 DC
		t.addProperty("interType", pile.has("type") && pile.get("type").getAsInt() == 1 ? 2 : 1);
		t.addProperty("timer", s.timer > now ? new SimpleDateFormat("HH:mm").format(new Date(s.timer)) : "");
		t.addProperty("disStartTime", s.timer > now ? s.timer - now : 0);
		return t;
	}

	/** The body of checkIfCharging / scanInfo failures that tell of a session. */
	private static JsonObject chargeInfo(JsonObject pile, PileState s) {
		JsonObject o = new JsonObject();
		o.addProperty("pileCode", str(pile, "pileCode"));
		if (s.orderId != null) o.addProperty("orderId", s.orderId);
		o.addProperty("ownerId", str(pile, "userid"));
		return o;
	}

	/** The PileAuthentication of a scanned pile. */
	private JsonObject auth(JsonObject pile, PileState s) {
		JsonObject a = new JsonObject();
		JsonObject owner = user(str(pile, "userid"));
		a.addProperty("deviceId", pile.has("id") ? str(pile, "id") : str(pile, "pileId"));
		a.addProperty("moduleType", pile.has("gprsType") ? pile.get("gprsType").getAsInt() : 0);
		a.addProperty("ownerId", str(pile, "userid"));
		a.addProperty("ownerName", owner == null ? "" : str(owner, "name"));
		a.addProperty("pileCode", str(pile, "pileCode"));
		a.add("pileLocker", pile.get("pileLocker"));
		a.addProperty("pileName", str(pile, "pileName"));
		a.addProperty("pileType", pile.has("type") ? pile.get("type").getAsInt() : 1);
		a.addProperty("price", pile.has("price") ? pile.get("price").getAsFloat() : 0);
		a.addProperty("status", s.status);
		return a;
	}

	private String chargingPileOf(String user) {
		for (Map.Entry<String, PileState> e : states.entrySet()) {
			if (e.getValue().status == 3 && user != null && user.equals(e.getValue().tenantId)) return e.getKey();
		}
		return null;
	}

	/** The user's order with a fee and no pay time, or null. */
	private JsonObject unpaidOrder(String userId) {
		for (JsonObject o : objects(mine(folder("orders"), "userid", userId))) {
			if (num(o, "chargePrice") + num(o, "servicePay") > 0 && str(o, "payTime").isEmpty()) return o;
		}
		return null;
	}

	/** The user's booking whose time (orderTime minutes from its creation) has not run out, or null. */
	private JsonObject activeBooking(String userId) {
		for (JsonObject o : objects(mine(folder("orders"), "userid", userId))) {
			if (num(o, "orderType") == 1 && !o.has("endTime")
					&& num(o, "createTime") + num(o, "orderTime") * 60000 > System.currentTimeMillis()) return o;
		}
		return null;
	}

	private static JsonObject idOf(JsonObject order) {
		JsonObject o = new JsonObject();
		o.add("orderId", order.get("orderId"));
		return o;
	}

	private static JsonObject lockOf(JsonObject pile) {
		return pile.getAsJsonObject("pileLocker");
	}

	/** The parking order the lock is tied to; a new one for the user when there is none. */
	private JsonObject lockOrder(JsonObject pile, String userId) {
		JsonObject lock = lockOf(pile);
		JsonObject o = obj(read("orders/" + str(lock, "orderId")));
		if (o == null) {
			o = newOrder(pile, userId);
			o.addProperty("orderType", 2);
			o.addProperty("lockId", str(lock, "id"));
			o.addProperty("startTime", System.currentTimeMillis());
			write("orders/" + str(o, "orderId"), o);
			lock.addProperty("orderId", str(o, "orderId"));
			write("piles/" + str(pile, "pileId"), pile);
		}
		return o;
	}

	/** Lock status 1 down, 0 up: a drop ties the lock to the user's parking order, a rise ends it. */
	private void setLock(JsonObject pile, int status, String userId) {
		if (status == 1) {
			lockOrder(pile, userId);
		} else {
			JsonObject o = obj(read("orders/" + str(lockOf(pile), "orderId")));
			if (o != null) {
				o.addProperty("endTime", System.currentTimeMillis());
				write("orders/" + str(o, "orderId"), o);
			}
			lockOf(pile).remove("orderId");
		}
		lockOf(pile).addProperty("status", status);
		write("piles/" + str(pile, "pileId"), pile);
	}

	private JsonObject newOrder(JsonObject pile, String userId) {
		JsonObject o = new JsonObject();
		o.addProperty("orderId", newId("O"));
		o.addProperty("pileId", str(pile, "pileId"));
		o.addProperty("pileName", str(pile, "pileName"));
		o.addProperty("ownerId", str(pile, "userid"));
		o.addProperty("userid", userId);
		o.addProperty("createTime", System.currentTimeMillis());
		if (pile.has("price")) o.add("price", pile.get("price"));
		return o;
	}

	// ------------------------------------------------------------------ data folder

	/** The text's MD5 in hex. */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String newId(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	JsonElement read(String path) {
		File f = new File(dir, path + ".json");
		if (!f.isFile()) return null;
		try {
			return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	void write(String path, JsonElement e) {
		File f = new File(dir, path + ".json");
		f.getParentFile().mkdirs();
		try {
			Files.writeString(f.toPath(), GSON.toJson(e), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private JsonArray readList(String name) {
		JsonElement e = read(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonElement orEmpty(JsonElement e) {
		return e == null ? new JsonArray() : e;
	}

	/** All records of a folder (piles, users), in file name order. */
	private JsonArray folder(String name) {
		JsonArray out = new JsonArray();
		File[] files = new File(dir, name).listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) return out;
		Arrays.sort(files);
		for (File f : files) {
			out.add(read(name + "/" + f.getName().replaceAll("\\.json$", "")));
		}
		return out;
	}

	private JsonArray piles() {
		return folder("piles");
	}

	private JsonObject pileByIdOrCode(String pileIdOrCode) {
		JsonObject p = obj(read("piles/" + pileIdOrCode));
		return p != null ? p : pileByCode(pileIdOrCode);
	}

	private JsonObject pileByCode(String pileCode) {
		return pileCode == null ? null : find(piles(), "pileCode", pileCode);
	}

	private JsonObject user(String userId) {
		return userId == null ? null : obj(read("users/" + userId));
	}

	/** The id of the user whose token the request carries, or null. */
	private String asker(Req r) {
		JsonObject u = r.token == null || r.token.isEmpty() ? null : userByField("token", r.token);
		return u == null ? null : str(u, "userid");
	}

	private JsonObject userByField(String field, String value) {
		return find(folder("users"), field, value);
	}

	// ---- per-user social data

	/** The follow record of fan -> followed in getAllFollowList.json, or null. */
	private static JsonObject follow(JsonArray follows, String fan, String followed) {
		for (JsonObject f : objects(follows)) {
			if (str(f, "forUser").equals(fan) && str(f, "userid").equals(followed)) return f;
		}
		return null;
	}

	/** The people on one side of the follows whose other side is owner, as the viewer sees them. */
	private JsonArray people(String ownerField, String owner, String personField, String viewer) {
		JsonArray out = new JsonArray();
		for (JsonObject f : objects(mine(readList("getAllFollowList"), ownerField, owner))) {
			JsonObject p = person(str(f, personField), viewer);
			if (p != null) out.add(p);
		}
		return out;
	}

	/** A profile (getUserInfo/<id>.json, else the user's name and avatar) with its counts, as the viewer sees it. */
	private JsonObject person(String userId, String viewer) {
		JsonObject p = obj(read("getUserInfo/" + userId));
		if (p == null) p = member(userId);
		return p == null ? null : withFollows(p, viewer);
	}

	/** Sets a person's follow, fan and circle counts and followEach for the viewer (0 not followed, 1 each other, 2 followed). */
	private JsonObject withFollows(JsonObject p, String viewer) {
		String id = str(p, "userid");
		JsonArray follows = readList("getAllFollowList");
		int circles = 0;
		for (JsonObject c : objects(readList("getCircleList"))) {
			if (inCircle(c, id)) circles++;
		}
		p.addProperty("followNum", mine(follows, "forUser", id).size());
		p.addProperty("fansNum", mine(follows, "userid", id).size());
		p.addProperty("circleNum", circles);
		p.addProperty("followEach", follow(follows, viewer, id) == null ? 0 : follow(follows, id, viewer) != null ? 1 : 2);
		return p;
	}

	/** A user as a circle member: id, name and avatar; null for no such user. */
	private JsonObject member(String userId) {
		JsonObject u = user(userId);
		if (u == null) return null;
		JsonObject m = new JsonObject();
		m.addProperty("userid", userId);
		m.add("name", u.get("name"));
		m.add("avatarUrl", u.get("avatarUrl"));
		return m;
	}

	/** Whether the user owns the circle or is among its members. */
	private boolean inCircle(JsonObject c, String userId) {
		return notEmpty(userId) && (userId.equals(str(c, "ownerId"))
				|| find(readList("getCircleUserList/" + str(c, "id")), "userid", userId) != null);
	}

	/** A circle as the viewer sees it: joined or not, with its member and topic counts. */
	private JsonObject circle(JsonObject c, String viewer) {
		JsonObject o = c.deepCopy();
		o.addProperty("joined", inCircle(c, viewer));
		o.addProperty("userCount", readList("getCircleUserList/" + str(c, "id")).size());
		o.addProperty("articleCount", topics(str(c, "id")).size());
		return o;
	}

	/** The circles of a list file (expert circles only, those of a member only), as the viewer sees them. */
	private JsonArray circles(String list, boolean expertOnly, String member, String viewer) {
		JsonArray out = new JsonArray();
		for (JsonObject c : objects(readList(list))) {
			if (expertOnly && !bool(c, "isExpert")) continue;
			if (notEmpty(member) && !inCircle(c, member)) continue;
			out.add(circle(c, viewer));
		}
		return out;
	}

	/** A circle's topics (getTopicInfo/<articleId>.json naming it), newest first. */
	private JsonArray topics(String circleId) {
		return newestFirst(filter(folder("getTopicInfo"), "circleId", circleId, false));
	}

	/** Records by their "createTime", newest first. */
	private static JsonArray newestFirst(JsonArray all) {
		List<JsonObject> list = objects(all);
		list.sort((a, b) -> Long.compare(b.has("createTime") ? b.get("createTime").getAsLong() : 0,
				a.has("createTime") ? a.get("createTime").getAsLong() : 0));
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	private static int unread(JsonArray messages) {
		int n = 0;
		for (JsonObject m : objects(messages)) {
			if (!bool(m, "read")) n++;
		}
		return n;
	}

	/** Marks the user's messages of a list read (those of one type, or all for a null type). */
	private void markRead(String list, String userId, String type) {
		JsonArray a = readList(list);
		for (JsonObject m : objects(filter(mine(a, "forUser", userId), "type", type, false))) {
			m.addProperty("read", true);
		}
		write(list, a);
	}

	/** The user, given a chat account ("hx" + userid for name and password) when they have none. */
	private JsonObject chatAccount(JsonObject u) {
		if (u != null && !notEmpty(str(u, "huanxinUserName"))) {
			u.addProperty("huanxinUserName", "hx" + str(u, "userid"));
			u.addProperty("huanxinPassword", "hx" + str(u, "userid"));
			write("users/" + str(u, "userid"), u);
		}
		return u;
	}

	/** A user as others see them: without the tokens. */
	private static JsonObject publicUser(JsonObject u) {
		if (u == null) return null;
		JsonObject c = u.deepCopy();
		c.remove("token");
		c.remove("refreshToken");
		c.remove("huanxinPassword");
		return c;
	}

	private JsonObject changeUser(String userId, String field, JsonElement value) {
		JsonObject u = user(userId);
		if (u == null) return fail("1", "用户不存在");
		u.add(field, value);
		write("users/" + userId, u);
		return ok(null);
	}

	private JsonObject changePile(String pileId, String field, JsonElement value) {
		JsonObject p = obj(read("piles/" + pileId));
		if (p == null) return fail("30101", "未找到该充电桩");
		p.add(field, value);
		write("piles/" + pileId, p);
		return ok(null);
	}

	/** getUserLevel/&lt;userId&gt;.json: integration, credit {score} and vip; no points for a user without one. */
	private JsonObject userLevel(String userId) {
		JsonObject level = obj(read("getUserLevel/" + userId));
		if (level == null) level = new JsonObject();
		if (!level.has("integration")) level.addProperty("integration", 0);
		return level;
	}

	/** Piles sorted by their distance from the request's longitude and latitude. */
	private static JsonArray nearestFirst(JsonArray piles, Req r) {
		if (!notEmpty(r.get("longitude")) || !notEmpty(r.get("latitude"))) return piles;
		double lon = Double.parseDouble(r.get("longitude")), lat = Double.parseDouble(r.get("latitude"));
		List<JsonObject> list = objects(piles);
		list.sort(Comparator.comparingDouble(p -> {
			double dx = (num(p, "longitude") - lon) * Math.cos(Math.toRadians(lat)), dy = num(p, "latitude") - lat;
			return dx * dx + dy * dy;
		}));
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	private JsonObject card(Req r, int type) {
		JsonObject c = new JsonObject();
		c.addProperty("id", newId("C"));
		c.addProperty("cardNo", r.get("cardNo"));
		c.addProperty("type", type);
		c.addProperty("bindTime", System.currentTimeMillis());
		c.addProperty("cardPhone", r.get("phone"));
		c.addProperty("userId", r.get("userId"));
		c.addProperty("useStatus", 0);
		return c;
	}

	/** An upload as it came: its plain fields, and its records as JSON. */
	private static JsonObject uploaded(Req r) {
		JsonObject o = new JsonObject();
		for (String name : r.call.params) {
			String v = r.get(name);
			if ("records".equals(name)) o.add(name, v == null ? JsonNull.INSTANCE : JsonParser.parseString(v));
			else o.addProperty(name, v);
		}
		return o;
	}

	private JsonObject append(String list, JsonObject record) {
		JsonArray a = readList(list);
		a.add(record);
		write(list, a);
		return ok(record);
	}

	private JsonObject remove(String list, String field, String value) {
		JsonArray a = readList(list);
		JsonObject o = find(a, field, value);
		if (o == null) return fail("1", "没有数据");
		a.remove(o);
		write(list, a);
		return ok(null);
	}

	/** Sets a field of the record of a list; answers the changed record. */
	private JsonObject change(String list, String field, String value, String setField, JsonElement setValue) {
		JsonArray a = readList(list);
		JsonObject o = find(a, field, value);
		if (o == null) return fail("1", "没有数据");
		o.add(setField, setValue);
		write(list, a);
		return ok(o);
	}

	/** A car model of any brand's getCarModelList/<brandId>.json. */
	private JsonObject carModel(String id) {
		File[] files = new File(dir, "getCarModelList").listFiles((d, n) -> n.endsWith(".json"));
		for (File f : files == null ? new File[0] : files) {
			JsonObject m = find(readList("getCarModelList/" + f.getName().replaceAll("\\.json$", "")), "id", id);
			if (m != null) return m;
		}
		return null;
	}

	/** The key to a car of getCarList.json: its key box and plate; null for no such car. */
	private JsonObject carKey(String carId) {
		JsonObject car = find(readList("getCarList"), "id", carId);
		if (car == null) return null;
		JsonObject k = new JsonObject();
		k.addProperty("id", newId("K"));
		k.addProperty("carId", carId);
		k.addProperty("carNo", str(car, "carNo"));
		k.addProperty("keyBoxNo", str(car, "keyBoxNo"));
		return k;
	}

	/** Changes the asking user's own lock (lockId) of getLockerList.json; answers it. */
	private JsonObject changeOwnLock(Req r, Consumer<JsonObject> change) {
		JsonArray locks = readList("getLockerList");
		JsonObject lock = find(mine(locks, "ownerId", r.get("userId")), "id", r.get("lockId"));
		if (lock == null) return fail("1", "没有数据");
		change.accept(lock);
		write("getLockerList", locks);
		return ok(lock);
	}

	/**
	 * A lock that changed (the answer of changeOwnLock) is the pileLocker of the pile it names, where the pile's
	 * detail, status and charge read it (keeping the state the lock flows set there), and of no other pile.
	 */
	private JsonObject pileLock(JsonObject answer) {
		JsonObject lock = obj(answer.get("result"));
		if (!OK.equals(str(answer, "code"))) return answer;
		for (JsonObject p : objects(piles())) {
			JsonObject had = obj(p.get("pileLocker"));
			boolean same = had != null && str(had, "id").equals(str(lock, "id"));
			if (str(p, "pileId").equals(str(lock, "pileId")) && (had == null || same)) {
				JsonObject l = same ? had : new JsonObject();
				lock.keySet().forEach(k -> { if (!same || !k.equals("status") && !k.equals("orderId")) l.add(k, lock.get(k)); });
				p.add("pileLocker", l);
			} else if (same) {
				p.remove("pileLocker");
			} else {
				continue;
			}
			write("piles/" + str(p, "pileId"), p);
		}
		return answer;
	}

	/** Ads live in the lists of getPileADList/<pileId>.json, each in the list of its status (see shelve). */
	private JsonObject changeAd(String id, String field, JsonElement value) {
		File[] files = new File(dir, "getPileADList").listFiles((d, n) -> n.endsWith(".json"));
		for (File f : files == null ? new File[0] : files) {
			String path = "getPileADList/" + f.getName().replaceAll("\\.json$", "");
			JsonObject result = obj(read(path));
			for (String key : result.keySet()) {
				if (!result.get(key).isJsonArray()) continue;
				JsonObject ad = find(result.getAsJsonArray(key), "id", id);
				if (ad != null) {
					ad.add(field, value);
					shelve(result, key, ad);
					write(path, result);
					return ok(ad);
				}
			}
		}
		return fail("1", "广告不存在");
	}

	private static final String[] SHELVES = { "beforeshelf", "onshelf", "offshelf" };

	/** A pile's ads: "before" the ones not yet on air, "off" those taken off (with the one on air), else on air; paged. */
	private JsonObject adLists(Req r) {
		String path = "getPileADList/" + r.get("pileId");
		JsonObject lists = obj(read(path));
		JsonObject out = new JsonObject();
		boolean moved = false;
		for (String key : SHELVES) {
			if (lists != null && lists.has(key)) {
				for (JsonObject ad : objects(lists.getAsJsonArray(key))) moved |= shelve(lists, key, ad);
			}
		}
		if (moved) write(path, lists);
		String asked = "before".equals(r.get("status")) ? SHELVES[0] : "off".equals(r.get("status")) ? SHELVES[2] : SHELVES[1];
		for (String key : SHELVES) {
			JsonArray ads = lists != null && lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
			out.add(key, key.equals(asked) ? page(ads, r) : key.equals(SHELVES[1]) && asked.equals(SHELVES[2]) ? ads : new JsonArray());
		}
		return out;
	}

	/**
	 * Moves an ad found in list "from" to the front of the list of its status: 4 on air, 5 taken off, 6 deleted (none),
	 * else before. An agreed ad (7) goes on air from its start date, an ad on air is taken off after its end date.
	 * Answers whether it moved.
	 */
	private static boolean shelve(JsonObject lists, String from, JsonObject ad) {
		int status = ad.has("status") ? ad.get("status").getAsInt() : 0;
		String today = day(System.currentTimeMillis());
		if (status == 7 && str(ad, "startDate").compareTo(today) <= 0) status = 4;
		if (status == 4 && notEmpty(str(ad, "endDate")) && str(ad, "endDate").compareTo(today) < 0) status = 5;
		ad.addProperty("status", status);
		String to = status == 4 ? SHELVES[1] : status == 5 ? SHELVES[2] : status == 6 ? null : SHELVES[0];
		if (from.equals(to)) return false;
		lists.getAsJsonArray(from).remove(ad);
		if (to == null) return true;
		JsonArray moved = new JsonArray();
		moved.add(ad);
		if (lists.has(to)) moved.addAll(lists.getAsJsonArray(to));
		lists.add(to, moved);
		return true;
	}

	/** A day as the screens show it, e.g. 2017-01-01. */
	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** Pages a list by start/size or page/size. */
	static JsonArray page(JsonArray all, Req r) {
		int from;
		int size;
		if (r.call.params.contains("start")) {
			from = r.getInt("start", 0);
			size = r.call.params.contains("size") ? r.getInt("size", Integer.MAX_VALUE) : Integer.MAX_VALUE;
		} else if (r.call.params.contains("page")) {
			size = r.call.params.contains("size") ? r.getInt("size", 10) : 10;
			from = r.getInt("page", 0) * size;
		} else {
			return all;
		}
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, from); i < all.size() && out.size() < size; i++) out.add(all.get(i));
		return out;
	}

	private static JsonArray filter(JsonArray all, String field, String value, boolean contains) {
		if (value == null || value.isEmpty()) return all;
		JsonArray out = new JsonArray();
		for (JsonObject o : objects(all)) {
			String v = str(o, field);
			if (contains ? v.contains(value) : v.equals(value)) out.add(o);
		}
		return out;
	}

	/** The records whose field holds this user's id; none for no user. */
	private static JsonArray mine(JsonArray all, String field, String userId) {
		JsonArray out = new JsonArray();
		for (JsonObject o : objects(all)) {
			if (notEmpty(userId) && userId.equals(str(o, field))) out.add(o);
		}
		return out;
	}

	private static JsonObject find(JsonArray all, String field, String value) {
		for (JsonObject o : objects(all)) {
			if (value != null && value.equals(str(o, field))) return o;
		}
		return null;
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) {
			if (e != null && e.isJsonObject()) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject obj(JsonElement e) {
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static double num(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	private static boolean bool(JsonObject o, String field) {
		return "true".equals(str(o, field));
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
