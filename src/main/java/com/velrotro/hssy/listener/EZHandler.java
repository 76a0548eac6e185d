/*
 * Moves success and error results onto an Android Handler, so a subclass gets onSuccess or onError
 * from handleMessage rather than on the thread that called sendSuccess or sendError. The message's
 * what code picks the callback and msg.obj is cast back to the response or Throwable. While the
 * abandon flag is true, delivered messages are dropped.
 */
package com.velrotro.hssy.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 功能：自定义处理包装类
 */
public abstract class EZHandler<T> {

	public EZHandler() {
		super();
	}

	public EZHandler(Context context) {
		super();
		tag = context.getClass().getSimpleName();
	}

	public EZHandler(String tag) {
		super();
		this.tag = tag;
	}

	/**
	 * Field initializers run before constructor bodies, so the Context and String constructors
	 * replace this default log tag.
	 */
	public String tag = "EZHandler";

	protected static final int MSG_SUCCESS = 1;
	protected static final int MSG_ERROR = 2;
	private boolean abandon;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates this
	 * object, so callbacks run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		EZResponse<T> response = null;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (!abandon) {
				switch (msg.what) {
					case MSG_SUCCESS:
						onSuccess((EZResponse<T>) msg.obj);
						break;
					case MSG_ERROR:
						onError((Throwable) msg.obj);
						break;
				}
			}
		}
	};
	/**
	 * 发送错误消息
	 * @param throwable
	 */
	public void sendError(Throwable throwable) {
		Message msg = Message.obtain();
		msg.what = MSG_ERROR;
		msg.obj = throwable;
		handler.sendMessage(msg);
	}
	/**
	 * 错误回调
	 * @param e
	 */
	public void onError(Throwable e) {
		Log.v(tag, "onError:" + e.getMessage());
	}
	/**
	 * 发送成功消息
	 * @param response
	 */
	public void sendSuccess(EZResponse<T> response) {
		Message msg = Message.obtain();
		msg.what = MSG_SUCCESS;
		msg.obj = response;
		handler.sendMessage(msg);
	}

	/**
	 * 成功回调
	 */
	public void onSuccess(EZResponse<T> response) {
		Log.v(tag, "onSuccess:" + response);
	}

}
