package com.velrotro.hssy.web;

import android.content.Context;

import com.easy.util.EmptyUtil;
import com.easy.util.LogUtil;
import com.velrotro.hssy.util.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the answer of one WebAPIManager call, on the main thread: onStart, then onSuccess, onFailure
 * (the server's code is not WebResponse.SUCCESS_CODE) or onError (no answer), then onFinish. After
 * abandon() none of them runs any more. T is the type the result is read into: the handler's parser
 * does it when one is set, else Gson for T.
 */
public class WebResponseHandler<T> {
	/** Names the handler in the log */
	private String tag;
	private WebResponseParser<T> parser;
	private volatile boolean abandoned;

	public WebResponseHandler() {
		this.tag = getClass().getName();
	}

	/** For the screen or service the call is made for (which the handler needs not keep). */
	public WebResponseHandler(Context context) {
		this();
	}

	public WebResponseHandler(String tag) {
		this.tag = tag;
	}

	public void onStart() {
	}

	public void onSuccess(WebResponse<T> response) {
	}

	public void onFailure(WebResponse<T> response) {
		LogUtil.w(tag, "failure: " + response);
	}

	public void onError(Throwable th) {
		LogUtil.w(tag, "error: " + th);
	}

	public void onFinish() {
	}

	/** Drops the call: none of the callbacks runs after this. */
	public void abandon() {
		abandoned = true;
	}

	public boolean isAbandoned() {
		return abandoned;
	}

	public void setParser(WebResponseParser<T> parser) {
		this.parser = parser;
	}

	/**
	 * T as the subclass (usually an anonymous class) names it, e.g. List&lt;Pile&gt; for
	 * new WebResponseHandler&lt;List&lt;Pile&gt;&gt;() {...}; Object when the handler is raw.
	 */
	public Type getResultType() {
		Class<?> cls = getClass();
		while (cls != null && cls.getSuperclass() != WebResponseHandler.class) {
			cls = cls.getSuperclass();
		}
		if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
			Type t = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
			if (!(t instanceof java.lang.reflect.TypeVariable)) {
				return t;
			}
		}
		return Object.class;
	}

	/**
	 * Fills response.getResultObj() from its raw result: through the parser when there is one, else with
	 * Gson for getResultType(). An empty result leaves it null. Parse errors are thrown to the caller.
	 */
	public void parse(WebResponse<T> response) {
		if (parser != null) {
			parser.parse(response);
		} else if (EmptyUtil.notEmpty(response.getResult())) {
			T obj = GsonUtil.createSecurityGson().fromJson(response.getResult(), getResultType());
			response.setResultObj(obj);
		}
	}
}
