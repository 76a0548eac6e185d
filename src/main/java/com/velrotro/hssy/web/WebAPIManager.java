/*
 * Sends each server call as an HTTP POST to baseUrl()/method on a background thread pool and
 * reports the outcome on the main thread through the caller's WebResponseHandler. post pairs the
 * space-separated field names with the values and form-encodes them. When any value is a File[],
 * the body becomes multipart instead and the other fields go into the query string. The reply is
 * JSON with code, message and result: a code equal to WebResponse.SUCCESS_CODE runs handler.parse
 * on the worker and then onSuccess, another code gives onFailure, and an exception gives onError.
 * onStart comes before these and onFinish after. The endpoint methods name a server method and its
 * fields, and a few first set a parser on the handler.
 */
package com.velrotro.hssy.web;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrotro.car2share.bean.Car;
import com.velrotro.car2share.bean.CarOrder;
import com.velrotro.car2share.bean.DriveInfo;
import com.velrotro.car2share.bean.Key;
import com.velrotro.hssy.bean.ADStatstics;
import com.velrotro.hssy.bean.AdvertisementResult;
import com.velrotro.hssy.bean.Article;
import com.velrotro.hssy.bean.BindCar;
import com.velrotro.hssy.bean.BtLockData;
import com.velrotro.hssy.bean.CameraDevice;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.bean.CarBrand;
import com.velrotro.hssy.bean.CarModel;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.bean.CtrlRes;
import com.velrotro.hssy.bean.DynamicInfo;
import com.velrotro.hssy.bean.EaseUserInfo;
import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssy.bean.ExchangeRecord;
import com.velrotro.hssy.bean.ExpertCircle;
import com.velrotro.hssy.bean.GrowthRecord;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssy.bean.ICard;
import com.velrotro.hssy.bean.InstallProgressList;
import com.velrotro.hssy.bean.InstallRecordList;
import com.velrotro.hssy.bean.IntegrationRecord;
import com.velrotro.hssy.bean.LockerCtrlRes;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.bean.MessageCount;
import com.velrotro.hssy.bean.ParkingRecord;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.bean.PileAuthentication;
import com.velrotro.hssy.bean.PileLockerStatus;
import com.velrotro.hssy.bean.PilePeriod;
import com.velrotro.hssy.bean.PileStatistics;
import com.velrotro.hssy.bean.Punctuation;
import com.velrotro.hssy.bean.RealTimeStatus;
import com.velrotro.hssy.bean.UserLevel;
import com.velrotro.hssy.bean.Wesmart;
import com.velrotro.hssy.bean.searchconditon.Operator;
import com.velrotro.hssy.bean.searchconditon.OperatorFilter;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.ChargeRecordCache;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.db.pojo.PileStatus;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.parser.PilePeriodParser;
import com.velrotro.hssy.web.parser.PileStatisticsParser;
import com.velrotro.hssy.web.parser.PunctuationArrayParser;
import com.velrotro.hssy.web.parser.UserLevelParser;
import com.velrotro.hssy.web.parser.WesmartParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器接口。每个调用以 POST 发往 BASE_URL/方法名，参数为表单字段，令牌放在 "token" 请求头；
 * 请求在后台线程执行，结果在主线程回调 WebResponseHandler：onStart，onSuccess / onFailure / onError，onFinish。
 */
public class WebAPIManager {

	/**
	 * Created on the first getInstance call. That method is synchronized, so two threads can't
	 * each create one.
	 */
	private static WebAPIManager instance;

	/**
	 * A cached pool runs each call on a new or reused daemon thread, with no cap on how many calls
	 * run at once.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "WebAPIManager");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread posted
	 * it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Copied per call in post. A null or empty token sends no token header.
	 */
	private String accessToken;

	private WebAPIManager() {
	}

	public static synchronized WebAPIManager getInstance() {
		if (instance == null) {
			instance = new WebAPIManager();
		}
		return instance;
	}

	/**
	 * Affects only calls posted after this one; calls already posted keep the token they copied.
	 */
	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	/** 服务器地址：系统属性 hssy.base_url 随时可改指（运行与测试指向本机的服务），否则 WebAPI.BASE_URL */
	private static String baseUrl() {
		// The property wins. The fallback is WebAPI.BASE_URL's current value, so assigning that
		// field also redirects calls.
		return System.getProperty("hssy.base_url", WebAPI.BASE_URL);
	}

	/**
	 * 发送一个调用。names 为以空格分隔的表单字段名，与 values 一一对应；值为 null 的字段不发送。
	 * 值为 File[] 的字段以文件上传 (multipart)，其余字段此时放在地址的查询串里。
	 */
	private <T> void post(final String method, final WebResponseHandler<T> handler, String names, Object... values) {
		// An empty names string means no fields, because splitting "" would give one empty key.
		// values needs at least as many entries as keys, or the loop throws
		// ArrayIndexOutOfBoundsException on the caller's thread before anything is posted.
		final String[] keys = names.isEmpty() ? new String[0] : names.split(" ");
		final StringBuilder form = new StringBuilder();
		final List<Object[]> files = new ArrayList<>();
		try {
			for (int i = 0; i < keys.length; i++) {
				// A null value leaves its field out, so the server sees the field as absent rather
				// than empty.
				if (values[i] == null) {
					continue;
				}
				// Each file in the array becomes its own part under the same field name. An empty
				// array adds no part and no form field.
				if (values[i] instanceof File[]) {
					for (File file : (File[]) values[i]) {
						files.add(new Object[] { keys[i], file });
					}
					continue;
				}
				// Name and value are both URL-encoded as UTF-8, with '&' only between pairs.
				// Example: key content with value "a b&c" gives content=a+b%26c.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(keys[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(formValue(values[i]), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so this wraps a checked exception that cannot occur.
			throw new IllegalStateException(e);
		}
		// Copied now, so the worker sends the token that was current when the call was made.
		final String token = accessToken;
		// With files, the body holds only the multipart parts, so the form goes into the query
		// string. Without files, the form is the body and the URL has no query.
		final String url = baseUrl() + "/" + method + (files.isEmpty() ? "" : "?" + form);
		// onStart is posted before the work is queued. The main looper runs posts in order, so it
		// always precedes the outcome callbacks.
		deliver(handler, handler::onStart);
		executor.execute(() -> {
			Runnable result;
			try {
				// Any network, JSON or missing-field failure, such as a reply with no code member,
				// ends in the catch below as onError.
				JsonObject json = JsonParser.parseString(request(url, token, form.toString(), files)).getAsJsonObject();
				JsonElement res = json.get("result");
				// message and result are optional. result is kept as raw JSON text for
				// handler.parse to turn into T.
				final WebResponse<T> response = new WebResponse<>(json.get("code").getAsString(),
						json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : null,
						res == null || res.isJsonNull() ? null : res.toString());
				if (WebResponse.SUCCESS_CODE.equals(response.getCode())) {
					// parse runs on the worker thread, which keeps JSON conversion off the UI
					// thread. If it throws, the call ends in onError rather than onSuccess.
					handler.parse(response);
					result = () -> handler.onSuccess(response);
				} else {
					result = () -> handler.onFailure(response);
				}
			} catch (final Exception e) {
				result = () -> handler.onError(e);
			}
			// The outcome and onFinish are posted in that order, so onFinish runs after onSuccess,
			// onFailure or onError.
			deliver(handler, result);
			deliver(handler, handler::onFinish);
		});
	}

	/** 在主线程执行回调；已 abandon() 的 handler 不再回调 */
	private void deliver(final WebResponseHandler<?> handler, final Runnable callback) {
		// Abandonment is checked when the callback runs, not when it is posted, so abandoning a
		// handler also stops callbacks that are already queued.
		mainHandler.post(() -> {
			if (!handler.isAbandoned()) {
				callback.run();
			}
		});
	}

	/**
	 * Example: an int[] {1, 2, 3} gives "1,2,3", and an empty int[] gives "", which sends the
	 * field empty rather than leaving it out. A List or Map becomes JSON through GsonUtil's Gson.
	 * Anything else goes through String.valueOf, so Boolean.TRUE gives "true" and 1.5 gives "1.5".
	 */
	private static String formValue(Object value) {
		if (value instanceof int[]) {
			StringBuilder sb = new StringBuilder();
			for (int v : (int[]) value) {
				sb.append(sb.length() == 0 ? "" : ",").append(v);
			}
			return sb.toString();
		}
		if (value instanceof List || value instanceof Map) {
			return GsonUtil.createSecurityGson().toJson(value);
		}
		return String.valueOf(value);
	}

	/**
	 * Makes one blocking round trip on the worker thread, with 15 s to connect and 30 s to read.
	 */
	private static String request(String url, String token, String form, List<Object[]> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A new boundary per request, taken from the clock.
		String boundary = "hssy" + System.nanoTime();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
					: "multipart/form-data; boundary=" + boundary);
			if (token != null && !token.isEmpty()) {
				conn.setRequestProperty("token", token);
			}
			// Closing the stream completes the body before the response code is read.
			try (OutputStream out = conn.getOutputStream()) {
				if (files.isEmpty()) {
					out.write(form.getBytes("UTF-8"));
				}
				for (Object[] part : files) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"; filename=\""
							+ ((File) part[1]).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					try (InputStream in = new FileInputStream((File) part[1])) {
						byte[] buf = new byte[4096];
						// Copies the file in 4 KB chunks, so a large image is never held whole in
						// memory. A missing file throws here and ends as onError.
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
					}
					// The CRLF ends each part's data before the next boundary line.
					out.write("\r\n".getBytes("UTF-8"));
				}
				if (!files.isEmpty()) {
					// The trailing "--" marks the end of the multipart body.
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				}
			}
			// Only status 200 counts; any other status, including other 2xx codes, throws an
			// IOException that carries the status and URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
				// The body is decoded as UTF-8 whatever charset the server declares.
				return body.toString("UTF-8");
			}
		} finally {
			// Runs on success and on failure.
			conn.disconnect();
		}
	}

	// ---------------------------------------------------------------- 用户

	public void login(String phone, String code, WebResponseHandler<User> handler) {
		post("login", handler, "phone code", phone, code);
	}

	public void getValidationCode(String phone, WebResponseHandler<Object> handler) {
		post("getValidationCode", handler, "phone", phone);
	}

	public void getVerifyCode(String phone, int type, WebResponseHandler<Object> handler) {
		// The int type is boxed and sent as decimal text, for example 2 gives type=2.
		post("getVerifyCode", handler, "phone type", phone, type);
	}

	public void getUserAvatarInfo(String userId, WebResponseHandler<User> handler) {
		post("getUserAvatarInfo", handler, "userId", userId);
	}

	public void getUserInfo(String userId, String targetId, WebResponseHandler<Person> handler) {
		post("getUserInfo", handler, "userId targetId", userId, targetId);
	}

	public void registerHxUser(String userId, WebResponseHandler<EaseUserInfo> handler) {
		post("registerHxUser", handler, "userId", userId);
	}

	public void modifyHuanxinPassword(String hxUserName, String hxPassword, WebResponseHandler<Object> handler) {
		post("modifyHuanxinPassword", handler, "hxUserName hxPassword", hxUserName, hxPassword);
	}

	public void getHXUserInfoByUserId(String userId, WebResponseHandler<ChatUserInfo> handler) {
		post("getHXUserInfoByUserId", handler, "userId", userId);
	}

	public void getHXUserInfoByHxUserName(String hxUserName, WebResponseHandler<ChatUserInfo> handler) {
		post("getHXUserInfoByHxUserName", handler, "hxUserName", hxUserName);
	}

	public void findUserByKeywordOnApp(String keyword, int start, int size, WebResponseHandler<List<ChatUserInfo>> handler) {
		// start and size page the results. A null keyword is left out of the form.
		post("findUserByKeywordOnApp", handler, "keyword start size", keyword, start, size);
	}

	public void getBindType(String userId, WebResponseHandler<String> handler) {
		post("getBindType", handler, "userId", userId);
	}

	public void bindThirdAcc(String thirdId, String token, int userType, String userId, WebResponseHandler<Object> handler) {
		// This token is a form field of the call, separate from the token header set through
		// setAccessToken.
		post("bindThirdAcc", handler, "thirdId token userType userId", thirdId, token, userType, userId);
	}

	public void unbindThirdAcc(int type, String userId, WebResponseHandler<Object> handler) {
		post("unbindThirdAcc", handler, "type userId", type, userId);
	}

	public void requestHasBaifubaoContract(String userId, WebResponseHandler<String> handler) {
		post("requestHasBaifubaoContract", handler, "userId", userId);
	}

	public void cancelBaifubaoContract(String userId, WebResponseHandler<String> handler) {
		post("cancelBaifubaoContract", handler, "userId", userId);
	}

	public void modifyUserInfoForalipay(String userId, String alipayAccount, String alipayName, String alipayRealName,
			WebResponseHandler<User> handler) {
		post("modifyUserInfoForalipay", handler, "userId alipayAccount alipayName alipayRealName", userId, alipayAccount,
				alipayName, alipayRealName);
	}

	public void loginForIntegral(String userId, WebResponseHandler<Object> handler) {
		post("loginForIntegral", handler, "userId", userId);
	}

	/** 字典: {"expertType": {key: 名称}, "pileStationType": {key: 名称}} (MyApplication.loadExpertType) */
	public void getDictionary(WebResponseHandler<Map<String, Map<Integer, String>>> handler) {
		// With no names the form body is empty, so the call carries only the token header.
		post("getDictionary", handler, "");
	}

	public void getKey(String phone, int type, String imei, WebResponseHandler<List<com.velrotro.hssy.db.pojo.Key>> handler) {
		// The result uses the Key type from db.pojo, not the Key type that getCarKey returns.
		post("getKey", handler, "phone type imei", phone, type, imei);
	}

	public void setKeyExpire(String orderId, String imei, WebResponseHandler<Object> handler) {
		post("setKeyExpire", handler, "orderId imei", orderId, imei);
	}

	// ---------------------------------------------------------------- 积分、成长、卡

	public void integrationExchangeCoin(String userId, int coin, int type, WebResponseHandler<Object> handler) {
		post("integrationExchangeCoin", handler, "userId coin type", userId, coin, type);
	}

	public void getExchangeRecordList(String userId, int start, int size, WebResponseHandler<List<ExchangeRecord>> handler) {
		post("getExchangeRecordList", handler, "userId start size", userId, start, size);
	}

	/** 用户等级: 积分、信用分与成长值 (Vip) */
	public void getUserLevel(String userId, WebResponseHandler<UserLevel> handler) {
		// The parser is set before post, so it is already on the handler when the worker calls
		// parse.
		handler.setParser(new UserLevelParser());
		post("getUserLevel", handler, "userId", userId);
	}

	public void getIntegraionRecordList(String userId, int start, int size, WebResponseHandler<List<IntegrationRecord>> handler) {
		post("getIntegraionRecordList", handler, "userId start size", userId, start, size);
	}

	public void getGrowthRecordList(String userId, int start, int size, WebResponseHandler<List<GrowthRecord>> handler) {
		post("getGrowthRecordList", handler, "userId start size", userId, start, size);
	}

	public void getPunctuationRecords(String userId, int start, int size, WebResponseHandler<List<Punctuation>> handler) {
		// The parser is set before post, as in getUserLevel.
		handler.setParser(new PunctuationArrayParser());
		post("getPunctuationRecords", handler, "userId start size", userId, start, size);
	}

	/** 上报电桩或站点 (添加电桩或站点), 上报的在标注记录中 */
	public void addPileOrSite(String userId, String productName, String operator, String pileType, String pileDes,
			String siteDes, String other, WebResponseHandler<Object> handler) {
		post("addPileOrSite", handler, "userId productName operator pileType pileDes siteDes other", userId, productName,
				operator, pileType, pileDes, siteDes, other);
	}

	public void getWesmartSign(String userId, WebResponseHandler<Wesmart> handler) {
		// The parser is set before post, so parse on the worker thread uses it.
		handler.setParser(new WesmartParser());
		post("getWesmartSign", handler, "userId", userId);
	}

	public void getICardList(String userId, int start, int size, WebResponseHandler<List<ICard>> handler) {
		post("getICardList", handler, "userId start size", userId, start, size);
	}

	public void addICard(String userId, String cardNo, String phone, String code, WebResponseHandler<Object> handler) {
		post("addICard", handler, "userId cardNo phone code", userId, cardNo, phone, code);
	}

	public void applyRechargeCard(String userId, String cardNo, String phone, String unit, WebResponseHandler<Object> handler) {
		post("applyRechargeCard", handler, "userId cardNo phone unit", userId, cardNo, phone, unit);
	}

	public void delICard(String userId, String cardNo, String code, WebResponseHandler<Object> handler) {
		post("delICard", handler, "userId cardNo code", userId, cardNo, code);
	}

	public void setRechargeCardUseStatus(String id, int status, WebResponseHandler<Object> handler) {
		post("setRechargeCardUseStatus", handler, "id status", id, status);
	}

	public void getOperatorDiscountList(String userId, WebResponseHandler<List<Operator>> handler) {
		post("getOperatorDiscountList", handler, "userId", userId);
	}

	// ---------------------------------------------------------------- 圈子、好友、消息

	public void getActiveNewList(int page, WebResponseHandler<List<DynamicInfo>> handler) {
		// Pages by page number, not by start and size.
		post("getActiveNewList", handler, "page", page);
	}

	public void getCircleList(Boolean isExpert, String userId, String currentUserId, int start, int size,
			WebResponseHandler<List<Circle>> handler) {
		// isExpert is a Boolean: null leaves the field out, otherwise it is sent as true or false.
		post("getCircleList", handler, "isExpert userId currentUserId start size", isExpert, userId, currentUserId, start, size);
	}

	public void getExpertsCircleList(Boolean isExpert, String userId, int start, int size,
			WebResponseHandler<List<ExpertCircle>> handler) {
		post("getExpertsCircleList", handler, "isExpert userId start size", isExpert, userId, start, size);
	}

	public void getJoinedCircleList(String userId, String currentUserId, int start, int size, WebResponseHandler<List<Circle>> handler) {
		post("getJoinedCircleList", handler, "userId currentUserId start size", userId, currentUserId, start, size);
	}

	public void joinCircle(String userId, String circleId, int join, WebResponseHandler<Object> handler) {
		post("joinCircle", handler, "userId circleId join", userId, circleId, join);
	}

	public void getCircleUserList(String circleId, WebResponseHandler<List<Person>> handler) {
		post("getCircleUserList", handler, "circleId", circleId);
	}

	public void getCircleMessageList(String userId, int start, int size, int[] typeIds, WebResponseHandler<List<Message>> handler) {
		// typeIds is sent as one comma-joined field, for example {1, 3} gives typeIds=1%2C3. Null
		// leaves it out, and an empty array sends it empty.
		post("getCircleMessageList", handler, "userId start size typeIds", userId, start, size, typeIds);
	}

	public void getTopicInfo(String articleId, WebResponseHandler<Article> handler) {
		post("getTopicInfo", handler, "articleId", articleId);
	}

	public void getPersonList(String userId, int start, int size, String keyword, WebResponseHandler<List<Person>> handler) {
		post("getPersonList", handler, "userId start size keyword", userId, start, size, keyword);
	}

	public void getAllFansList(String userId, int start, int size, String targetId, WebResponseHandler<List<Person>> handler) {
		post("getAllFansList", handler, "userId start size targetId", userId, start, size, targetId);
	}

	public void getAllFollowList(String userId, int start, int size, String targetId, WebResponseHandler<List<Person>> handler) {
		post("getAllFollowList", handler, "userId start size targetId", userId, start, size, targetId);
	}

	public void addUserFollow(String fansId, String currentUserId, WebResponseHandler<Object> handler) {
		post("addUserFollow", handler, "fansId currentUserId", fansId, currentUserId);
	}

	public void removeUserFollow(String fansId, String currentUserId, WebResponseHandler<Object> handler) {
		post("removeUserFollow", handler, "fansId currentUserId", fansId, currentUserId);
	}

	public void getAllUnreadMessageNum(String userId, WebResponseHandler<MessageCount> handler) {
		post("getAllUnreadMessageNum", handler, "userId", userId);
	}

	public void markUnreadCircleMsg(String userId, int type, WebResponseHandler<String> handler) {
		post("markUnreadCircleMsg", handler, "userId type", userId, type);
	}

	public void getHelpQuestions(WebResponseHandler<List<HelpQuestion>> handler) {
		// No fields, so the form body is empty.
		post("getHelpQuestions", handler, "");
	}

	/** 发表话题 */
	public void addTopic(String userId, String content, WebResponseHandler<Article> handler) {
		post("addTopic", handler, "userId content", userId, content);
	}

	/** 创建圈子，创建者为圈主 */
	public void addCircle(String userId, String circleName, String description, WebResponseHandler<Circle> handler) {
		post("addCircle", handler, "userId circleName description", userId, circleName, description);
	}

	/** 圈子的话题，新的在前 */
	public void getCircleTopicList(String circleId, int start, int size, WebResponseHandler<List<Article>> handler) {
		post("getCircleTopicList", handler, "circleId start size", circleId, start, size);
	}

	/** 交易通知（type 2）或系统通知（type 1） */
	public void getMessageList(String userId, int type, int start, int size, WebResponseHandler<List<Message>> handler) {
		post("getMessageList", handler, "userId type start size", userId, type, start, size);
	}

	/** 把交易通知（type 2）或系统通知（type 1）标为已读 */
	public void markUnreadMsg(String userId, int type, WebResponseHandler<Object> handler) {
		post("markUnreadMsg", handler, "userId type", userId, type);
	}

	/** 意见反馈 */
	public void addSuggestion(String userId, String content, WebResponseHandler<Object> handler) {
		post("addSuggestion", handler, "userId content", userId, content);
	}

	// ---------------------------------------------------------------- 租车

	public void getCarList(int start, WebResponseHandler<List<Car>> handler) {
		// Sends only start; the page size is left to the server.
		post("getCarList", handler, "start", start);
	}

	public void getCarBrandList(WebResponseHandler<List<CarBrand>> handler) {
		// No fields, so the form body is empty.
		post("getCarBrandList", handler, "");
	}

	public void getCarModelList(String brandId, WebResponseHandler<List<CarModel>> handler) {
		post("getCarModelList", handler, "brandId", brandId);
	}

	public void getBindCarList(String userId, WebResponseHandler<List<BindCar>> handler) {
		post("getBindCarList", handler, "userId", userId);
	}

	public void deleteBindCar(String id, WebResponseHandler<Object> handler) {
		post("deleteBindCar", handler, "id", id);
	}

	public void addBindCar(String userId, String vin, String modelId, WebResponseHandler<Object> handler) {
		post("addBindCar", handler, "userId vin modelId", userId, vin, modelId);
	}

	public void modifyBindCar(String userId, String id, String vin, String modelId, WebResponseHandler<Object> handler) {
		post("modifyBindCar", handler, "userId id vin modelId", userId, id, vin, modelId);
	}

	public void getCarOrderList(String userId, int start, int size, WebResponseHandler<List<CarOrder>> handler) {
		post("getCarOrderList", handler, "userId start size", userId, start, size);
	}

	public void getDriveInfo(String carOrderId, WebResponseHandler<DriveInfo> handler) {
		post("getDriveInfo", handler, "carOrderId", carOrderId);
	}

	public void getCarKey(String carId, String userId, long endTime, int type, WebResponseHandler<Key> handler) {
		// endTime is a long sent as its decimal text.
		post("getCarKey", handler, "carId userId endTime type", carId, userId, endTime, type);
	}

	public void getCarOrderKey(String carOrderId, WebResponseHandler<Key> handler) {
		post("getCarOrderKey", handler, "carOrderId", carOrderId);
	}

	// ---------------------------------------------------------------- 充电桩

	public void getPileById(String pileId, WebResponseHandler<Pile> handler) {
		post("getPileById", handler, "pileId", pileId);
	}

	public void getOwnPile(String userId, WebResponseHandler<List<Pile>> handler) {
		post("getOwnPile", handler, "userId", userId);
	}

	public void getPrivatePiles(String userId, String currentUserId, double longitude, double latitude,
			WebResponseHandler<List<Pile>> handler) {
		// The coordinates go through String.valueOf, for example 121.5 gives "121.5".
		post("getPrivatePiles", handler, "userId currentUserId longitude latitude", userId, currentUserId, longitude, latitude);
	}

	public void getFavoritesPiles(String userId, int start, int size, WebResponseHandler<List<Pile>> handler) {
		post("getFavoritesPiles", handler, "userId start size", userId, start, size);
	}

	public void getFavorById(String userId, String pileId, WebResponseHandler<Boolean> handler) {
		post("getFavorById", handler, "userId pileId", userId, pileId);
	}

	/** 收藏 (favor 1) 或取消收藏 (favor 0) 电桩 */
	public void collectPile(String userId, String pileId, int favor, WebResponseHandler<Object> handler) {
		post("collectPile", handler, "userId pileId favor", userId, pileId, favor);
	}

	public void getOperationCodes(String operationCode, WebResponseHandler<List<Pile>> handler) {
		post("getOperationCodes", handler, "operationCode", operationCode);
	}

	public void getPilePeriod(String pileId, WebResponseHandler<PilePeriod> handler) {
		// The parser is set before post, so it is in place when the worker parses the result.
		handler.setParser(new PilePeriodParser());
		post("getPilePeriod", handler, "pileId", pileId);
	}

	public void getPileStatistics(String pileId, int type, int group, long startTime, long endTime,
			WebResponseHandler<PileStatistics> handler) {
		// The parser is set first. The longs startTime and endTime are sent as decimal text.
		handler.setParser(new PileStatisticsParser());
		post("getPileStatistics", handler, "pileId type group startTime endTime", pileId, type, group, startTime, endTime);
	}

	public void addEvaluateTag(String userId, String tagName, String pileId, WebResponseHandler<EvaluateTag> handler) {
		post("addEvaluateTag", handler, "userId tagName pileId", userId, tagName, pileId);
	}

	public void addOrder(String pileId, String userId, int time, String imei, WebResponseHandler<ChargeOrder> handler) {
		post("addOrder", handler, "pileId userId time imei", pileId, userId, time, imei);
	}

	public void getOrderByOrderId(String userId, String orderId, WebResponseHandler<ChargeOrder> handler) {
		post("getOrderByOrderId", handler, "userId orderId", userId, orderId);
	}

	/** The user's orders of one kind (type 1 booking, 2 parking, 0 charge), newest first, size from start. */
	public void getChargeOrderList(String userId, int type, int start, int size, WebResponseHandler<List<ChargeOrder>> handler) {
		post("getChargeOrderList", handler, "userId type start size", userId, type, start, size);
	}

	public void updateParkingFee(String userId, String orderId, double price, WebResponseHandler<Object> handler) {
		// price is a double sent through String.valueOf.
		post("updateParkingFee", handler, "userId orderId price", userId, orderId, price);
	}

	public void uploadPileWarring(String pileId, byte alarm, WebResponseHandler<PileStatus> handler) {
		// The byte is boxed and sent as signed decimal, so values above 127 arrive negative, for
		// example (byte) 200 gives -56.
		post("uploadPileWarring", handler, "pileId alarm", pileId, alarm);
	}

	/** files: 字段名 -> 图片文件路径的列表，各字段的文件以 multipart 上传 */
	public void updateImagesInServer(String userId, String pileId, Map<String, Object> files, WebResponseHandler<Object> handler) {
		// Names and values are built in step: the two fixed fields first, then one file field per
		// map entry in the map's iteration order.
		StringBuilder names = new StringBuilder("userId pileId");
		List<Object> values = new ArrayList<Object>(Arrays.asList(userId, pileId));
		for (Map.Entry<String, Object> entry : files.entrySet()) {
			List<File> list = new ArrayList<>();
			// Each map value must be a List; anything else throws ClassCastException here, on the
			// caller's thread, before any request is made.
			for (Object path : (List<?>) entry.getValue()) {
				// Each path becomes a File through String.valueOf. A missing file fails later, on
				// the worker, as onError.
				list.add(new File(String.valueOf(path)));
			}
			names.append(' ').append(entry.getKey());
			// Stored as a File[] so that post sends it as multipart. Example: {img: [a.jpg,
			// b.jpg]} gives two parts named img, with userId and pileId in the query string.
			values.add(list.toArray(new File[0]));
		}
		// toArray spreads the collected values into post's varargs.
		post("updateImagesInServer", handler, names.toString(), values.toArray());
	}

	/** 电桩的评价标签 (AddEvaluateTagsPopNew 确认后的全部标签) 存于服务器 */
	public void updateEvaluateTags(String userId, String pileId, List<EvaluateTag> tags, WebResponseHandler<Object> handler) {
		// tags is a List, so it is sent as one JSON array field.
		post("updateEvaluateTags", handler, "userId pileId tags", userId, pileId, tags);
	}

	/** 筛选用的运营商 (OperatorScreeningAdapter) */
	public void getOperatorList(WebResponseHandler<List<OperatorFilter>> handler) {
		// No fields, so the form body is empty.
		post("getOperatorList", handler, "");
	}

	public void pielRepair(String gzlx, String bxzh, String khdh, String khmc, String bxwt, String sblx, String azdz,
			WebResponseHandler<Object> handler) {
		// Seven string fields, each left out when null.
		post("pielRepair", handler, "gzlx bxzh khdh khmc bxwt sblx azdz", gzlx, bxzh, khdh, khmc, bxwt, sblx, azdz);
	}

	public void getInstallRecordList(String phone, WebResponseHandler<InstallRecordList> handler) {
		post("getInstallRecordList", handler, "phone", phone);
	}

	public void getInstallProgressList(String workOrderId, WebResponseHandler<InstallProgressList> handler) {
		post("getInstallProgressList", handler, "workOrderId", workOrderId);
	}

	public void installPile(String phone, String code, String address, String name, WebResponseHandler<Object> handler) {
		post("installPile", handler, "phone code address name", phone, code, address, name);
	}

	/** 电桩的摄像头 */
	public void getPileCameraList(String pileId, WebResponseHandler<List<CameraDevice>> handler) {
		post("getPileCameraList", handler, "pileId", pileId);
	}

	/** 摄像头拍照 (type 1) 或视频 (type 2) 的收费订单: 结果为交给支付宝支付的订单信息 */
	public void addCameraOrder(String userId, String cameraId, int type, WebResponseHandler<String> handler) {
		// The result is the order text as a String.
		post("addCameraOrder", handler, "userId cameraId type", userId, cameraId, type);
	}

	// ---------------------------------------------------------------- 广告

	public void getPileADList(String pileId, String status, int page, WebResponseHandler<AdvertisementResult> handler) {
		// status is sent as given; a null status leaves it out.
		post("getPileADList", handler, "pileId status page", pileId, status, page);
	}

	public void getPileADStatistics(String id, int start, int size, WebResponseHandler<ADStatstics> handler) {
		post("getPileADStatistics", handler, "id start size", id, start, size);
	}

	public void agreeApplyAD(String id, String userId, int status, WebResponseHandler<Object> handler) {
		post("agreeApplyAD", handler, "id userId status", id, userId, status);
	}

	public void relaunchPileAD(String id, long startTime, long endTime, WebResponseHandler<Object> handler) {
		// Both times are longs sent as decimal text.
		post("relaunchPileAD", handler, "id startTime endTime", id, startTime, endTime);
	}

	public void setADOpenAction(String pileId, int open, WebResponseHandler<Object> handler) {
		post("setADOpenAction", handler, "pileId open", pileId, open);
	}

	// ---------------------------------------------------------------- 充电控制

	public void scanInfo(String userId, String qrcode, WebResponseHandler<PileAuthentication> handler) {
		post("scanInfo", handler, "userId qrcode", userId, qrcode);
	}

	public void checkIfCharging(String userId, WebResponseHandler<Object> handler) {
		post("checkIfCharging", handler, "userId", userId);
	}

	public void control(String userId, String deviceId, String pileCode, int action, WebResponseHandler<Object> handler) {
		post("control", handler, "userId deviceId pileCode action", userId, deviceId, pileCode, action);
	}

	public void getCtrlRes(String pileCode, String userId, int retryCount, WebResponseHandler<CtrlRes> handler) {
		// retryCount is only a form field; post itself never retries.
		post("getCtrlRes", handler, "pileCode userId retryCount", pileCode, userId, retryCount);
	}

	public void getPileNowStatus(String userId, String pileCode, WebResponseHandler<RealTimeStatus> handler) {
		post("getPileNowStatus", handler, "userId pileCode", userId, pileCode);
	}

	public void setPileTimer(String userId, String pileId, long startTime, WebResponseHandler<RealTimeStatus> handler) {
		post("setPileTimer", handler, "userId pileId startTime", userId, pileId, startTime);
	}

	// ---------------------------------------------------------------- 地锁

	public void getLockInfo(String userId, String pileCode, String lockId, WebResponseHandler<Lock> handler) {
		post("getLockInfo", handler, "userId pileCode lockId", userId, pileCode, lockId);
	}

	public void getLockerList(String userId, int start, int size, WebResponseHandler<List<Lock>> handler) {
		post("getLockerList", handler, "userId start size", userId, start, size);
	}

	public void lockControl(String userId, String pileId, String orderId, int action, WebResponseHandler<ChargeOrder> handler) {
		// The result is a ChargeOrder, parsed from result by the handler.
		post("lockControl", handler, "userId pileId orderId action", userId, pileId, orderId, action);
	}

	public void getPileLockerContrlResult(String userId, String pileId, String orderId, int retryCount,
			WebResponseHandler<LockerCtrlRes> handler) {
		post("getPileLockerContrlResult", handler, "userId pileId orderId retryCount", userId, pileId, orderId, retryCount);
	}

	public void getPileLockStatus(String userId, String pileCode, int retryCount, WebResponseHandler<PileLockerStatus> handler) {
		// As with getCtrlRes, repeating the call is up to the caller.
		post("getPileLockStatus", handler, "userId pileCode retryCount", userId, pileCode, retryCount);
	}

	public void updateLockStatus(String userId, String pileCode, String orderId, int operType, WebResponseHandler<Object> handler) {
		post("updateLockStatus", handler, "userId pileCode orderId operType", userId, pileCode, orderId, operType);
	}

	public void lockerBindPile(String userId, String lockId, String pileId, int action, WebResponseHandler<Object> handler) {
		post("lockerBindPile", handler, "userId lockId pileId action", userId, lockId, pileId, action);
	}

	public void unbindLocker(String userId, String lockId, WebResponseHandler<Object> handler) {
		post("unbindLocker", handler, "userId lockId", userId, lockId);
	}

	/** 添加新锁: binds the lock of this code (and its MAC) to the user */
	public void bindLocker(String userId, String lockerCode, String mac, WebResponseHandler<Lock> handler) {
		post("bindLocker", handler, "userId lockerCode mac", userId, lockerCode, mac);
	}

	/** 停车记录 of the user's lock */
	public void getParkingRecordList(String userId, String lockId, int start, int size,
			WebResponseHandler<List<ParkingRecord>> handler) {
		post("getParkingRecordList", handler, "userId lockId start size", userId, lockId, start, size);
	}

	public void setLockerPriceAndTimeToPay(String userId, String lockId, Float price, Integer timeToPay,
			WebResponseHandler<Object> handler) {
		// Boxed Float and Integer: a null leaves that field out, so either one can be sent without
		// the other.
		post("setLockerPriceAndTimeToPay", handler, "userId lockId price timeToPay", userId, lockId, price, timeToPay);
	}

	public void uploadLockerEventRecords(String lockerCode, List<BtLockData> records, WebResponseHandler<Object> handler) {
		// records is a List, so it is sent as one JSON array field.
		post("uploadLockerEventRecords", handler, "lockerCode records", lockerCode, records);
	}

	/** 上传蓝牙桩的充电记录 */
	public void uploadChargeRecords(String userId, List<ChargeRecordCache> records, WebResponseHandler<Object> handler) {
		// The records list is sent as one JSON array field, using the same Gson as every List or
		// Map value.
		post("uploadChargeRecords", handler, "userId records", userId, records);
	}
}
