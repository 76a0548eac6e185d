package com.velrotro.hssy.web;

/**
 * One answer of the server: the envelope {code, message, result}. result is kept as its raw JSON text
 * (getResult); the handler's parser, or Gson for the handler's type, turns it into getResultObj.
 */
public class WebResponse<T> {
	/** The code of a successful call; any other code is a failure */
	public static final String SUCCESS_CODE = "0";

	private String code;
	private String message;
	private String result;
	private T resultObj;

	public WebResponse(String code, String message, String result) {
		this.code = code;
		this.message = message;
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/** The result as the server sent it, in JSON; null when there was none */
	public String getResult() {
		return result;
	}

	public T getResultObj() {
		return resultObj;
	}

	public void setResultObj(T resultObj) {
		this.resultObj = resultObj;
	}

	@Override
	public String toString() {
		return "WebResponse{code=" + code + ", message=" + message + ", result=" + result + "}";
	}
}
