package com.velrotro.hssychargingpole.shareapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.velrotro.hssy.db.pojo.LoginInfo;

/**
 * Stand-in for the third-party sign-in (QQ and WeChat through their SDKs, which are not part of
 * this build). No sign-in service is reachable here, so a login never yields an account: it reports
 * an error on the main thread. isInstallWechat asks the package manager for WeChat's package.
 */
public class ShareApiManager {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/** 第三方登录的回调 */
	public interface ActionListener<T> {
		void onComplete(T data);

		void onError();

		void onCancel();
	}

	public static boolean isInstallWechat(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void qqLogin(Activity activity, ActionListener<LoginInfo> listener) {
		fail(listener);
	}

	public static void wechatLogin(Activity activity, ActionListener<LoginInfo> listener) {
		fail(listener);
	}

	private static void fail(final ActionListener<LoginInfo> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError();
			}
		});
	}
}
