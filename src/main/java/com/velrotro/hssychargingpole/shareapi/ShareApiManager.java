package com.velrotro.hssychargingpole.shareapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.velrotro.hssy.db.pojo.LoginInfo;

/**
 * Stand-in for the third-party sign-in (QQ and WeChat through their SDKs, which are not part of
 * this build). No sign-in service is reachable here: a login signs in the account a run sets with
 * {@link #setAccount} when it is of that platform (user type 4 QQ, 3 WeChat), and otherwise reports an
 * error; none is set by default. Answers come on the main thread. isInstallWechat asks the package
 * manager for WeChat's package.
 */
public class ShareApiManager {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static LoginInfo account;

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

	/** The account the next logins sign in (null: none). */
	public static void setAccount(LoginInfo info) {
		account = info;
	}

	public static void qqLogin(Activity activity, ActionListener<LoginInfo> listener) {
		login(4, listener);
	}

	public static void wechatLogin(Activity activity, ActionListener<LoginInfo> listener) {
		login(3, listener);
	}

	private static void login(int userType, final ActionListener<LoginInfo> listener) {
		final LoginInfo info = account != null && account.getUserType() == userType ? account : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					listener.onComplete(info);
				} else {
					listener.onError();
				}
			}
		});
	}
}
