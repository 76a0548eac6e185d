package com.velrotro.hssy.listener;

/**
 * 萤石摄像头请求结果, carried by EZHandler to the main thread.
 */
public class EZResponse<T> {
	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "EZResponse{result=" + result + "}";
	}
}
