package com.velrotro.hssy.util;

import android.content.Context;
import android.widget.Toast;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssychargingpole.R;

/**
 * 网络请求的错误提示: toasts for a request that got no answer or a failure answer. Nothing is shown without
 * a Context.
 */
public class TipsUtil {

	/** 请求没有应答 (network error, timeout, unreadable answer) */
	public static void showTips(Context context, Throwable th) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, R.string.tips_network_error, Toast.LENGTH_SHORT).show();
	}

	/** 服务器返回失败: the server's message, or a general text when it sent none */
	public static void showTips(Context context, WebResponse<?> response) {
		showTips(context, response, false);
	}

	/**
	 * Like {@link #showTips(Context, WebResponse)}; isLong keeps the toast up longer, for messages of the
	 * server that the user has to read.
	 */
	public static void showTips(Context context, WebResponse<?> response, boolean isLong) {
		if (context == null) {
			return;
		}
		String message = response == null ? null : response.getMessage();
		CharSequence text = EmptyUtil.notEmpty(message) ? message : context.getText(R.string.tips_request_failed);
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
