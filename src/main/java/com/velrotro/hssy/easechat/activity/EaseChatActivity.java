/*
 * Opens a chat screen with the peer named by the intent's hxUserId extra, after checking the local
 * login flag and loading the signed-in user from the database. If the user already has chat
 * credentials, it sets the profile provider, starts the chat login, caches the user's own profile
 * and shows the chat fragment, first fetching the peer's profile from the server when the provider
 * lacks it. Without credentials it registers the user on the server, saves the returned
 * credentials and runs the same flow again. Most lookup failures show a toast and finish the
 * activity.
 */
package com.velrotro.hssy.easechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.bean.EaseUserInfo;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.easechat.EaseChatManager;
import com.velrotro.hssy.easechat.UserProfileProvider;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 集成环信聊天页面
 */
public class EaseChatActivity extends BaseActivity {

	private EaseChatFragment chatFragment;
	/**
	 * Peer chat id taken from the intent; getEaseChatFragment reads it, so it must be set before
	 * that is called.
	 */
	String huanxinUserId = "";
	private SPFile sp;
	/**
	 * Set on the first password-change request and never cleared, so the change is requested at
	 * most once per activity instance.
	 */
	private boolean isModify;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the later getIntent call read the new extras instead of the ones the
		// activity was created with.
		setIntent(intent);
		// Runs the same login-and-open flow again, for the new intent's peer, when the activity is brought back.
		startChatConversation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_chat);
		startChatConversation();
	}

	/**
	 * 登录环信聊天
	 *
	 * @param user
	 */
	private void loginEaseChat(final User user) {
		// Login runs asynchronously; the caller goes on to show the chat fragment without waiting
		// for onSuccess.
		EaseChatManager.loginEaseChat(user, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.e("huanxin", "login success");
			}

			@Override
			public void onError(int i, String s) {
				Log.e("huanxin", "fail code: " + i + " failmsg: " + s);
				// Only error code 202 leads to a retry; any other error is just logged.
				if (i == 202) {
					//需要修改密码并登录
					modifyHxPwd(user);
				}
			}

			@Override
			public void onProgress(int i, String s) {
				Log.e("huanxin", "logining");
			}
		});
	}

	private void startChatConversation() {
		sp = new SPFile(this, "config");
		if (sp.getBoolean(KEY.CONFIG.IS_LOGIN, false)) {//已登录
			// Read from the intent on every run, so a run started from onNewIntent picks up the
			// new peer.
			huanxinUserId = getIntent().getStringExtra("hxUserId");
			if (TextUtils.isEmpty(huanxinUserId)) {
				ToastUtil.show(self, R.string.can_not_get_user);
				finish();
				return;
			}
			//查询用户
			User user = DbHelper.getInstance(this).getUserDao().load(sp.getString("user_id", ""));
			if (user == null) {
				ToastUtil.show(self, R.string.user_no_login);
				finish();
				return;
			}
			//用户已注册环信，直接去聊天
			if (!EmptyUtil.isEmpty(user.getHuanxinUserName()) && !EmptyUtil.isEmpty(user.getHuanxinPassword())) {

				// The provider is set on EaseUI before any fragment is shown so the library can
				// look up profiles through getUser.
				EaseUI.getInstance().setUserProfileProvider(UserProfileProvider.getInstance());
				loginEaseChat(user);
				//构建用户信息
				if (UserProfileProvider.getInstance().getUser(user.getHuanxinUserName()) == null) {
					// The own profile is cached only when missing; it is keyed by the chat user
					// name while the EaseUser itself is built from the display name.
					EaseUser easeUser = new EaseUser(user.getName());
					easeUser.setAvatar(user.getAvatarUrl());
					easeUser.setNickname(user.getName());
					easeUser.setNick(user.getName());
					UserProfileProvider.getInstance().putEaseUser(user.getHuanxinUserName(), easeUser);
				}

				//去聊天
				chatFragment = getEaseChatFragment();
				// When the peer's profile is absent the fragment is shown only after the server
				// lookup succeeds; otherwise it is shown at once.
				if (UserProfileProvider.getInstance().getUser(huanxinUserId) == null) {
					//先获取对方的环信用户信息，加载到provider内
					gotoEaseChatAfterLoadSelectUserInfo(huanxinUserId);

				} else {//用户信息已存在
					chatFragment = getEaseChatFragment();
					// commitAllowingStateLoss lets the replace go through even if the activity
					// state has already been saved.
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, chatFragment).commitAllowingStateLoss();
				}
			} else {//用户未注册环信，注册环信
				// Passes the app user id; the success callback reloads the row by this id and
				// reruns startChatConversation.
				registerHxUser(user.getUserid());
			}
		} else {
			ToastUtil.show(self, R.string.user_no_login);
			finish();
		}
	}

	/**
	 * 修改环信密码
	 */
	private void modifyHxPwd(final User user) {
		if (!isModify) {
			isModify = true;
			WebAPIManager.getInstance().modifyHuanxinPassword(user.getHuanxinUserName(), user.getHuanxinPassword(), new WebResponseHandler<Object>() {
				@Override
				public void onSuccess(WebResponse<Object> response) {
					super.onSuccess(response);

					// runOnUiThread makes the retried login start on the main thread whichever
					// thread delivers the web callback.
					EaseChatActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginEaseChat(user);
						}
					});

				}
			});
		}
	}


	@Nullable
	private EaseChatFragment getEaseChatFragment() {
		EaseChatFragment fragment = new EaseChatFragment();
		Bundle bundle = new Bundle();
		// The chat fragment reads the peer id from the userId argument.
		bundle.putString("userId", huanxinUserId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void gotoEaseChatAfterLoadSelectUserInfo(String huanxinUserId) {
		// Rechecks the provider so a profile cached in the meantime skips the request; the caller
		// only calls this when the profile is missing.
		if (UserProfileProvider.getInstance().getUser(huanxinUserId) == null) {

			WebAPIManager.getInstance().getHXUserInfoByHxUserName(huanxinUserId, new WebResponseHandler<ChatUserInfo>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(WebResponse<ChatUserInfo> response) {
					super.onSuccess(response);
					ChatUserInfo vo = response.getResultObj();
					if (vo != null && vo.getHuanxinUserName() != null) {
						// The profile is stored under the user name returned by the server, while
						// the fragment still opens with the requested peer id from the field.
						UserProfileProvider.getInstance().putEaseUser(vo.getHuanxinUserName(), vo.createEaseUser());
						chatFragment = getEaseChatFragment();
						EaseChatActivity.this.getSupportFragmentManager().beginTransaction()
								.replace(R.id.fl_content, chatFragment).commitAllowingStateLoss();
					} else {
						// A response without a result or without a user name is treated as an
						// unknown account.
						ToastUtil.show(EaseChatActivity.this, "对方账户不存在!");
						finish();
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					ToastUtil.show(EaseChatActivity.this, R.string.can_not_get_user);
					finish();
				}

				@Override
				public void onFailure(WebResponse<ChatUserInfo> response) {
					super.onFailure(response);
					ToastUtil.show(EaseChatActivity.this, R.string.can_not_get_user);
					finish();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	/**
	 * 注册用户环信
	 *
	 * @param userId userId
	 */
	private void registerHxUser(final String userId) {
		WebAPIManager.getInstance().registerHxUser(userId, new WebResponseHandler<EaseUserInfo>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				ToastUtil.show(self, R.string.can_not_get_user);
				finish();
			}

			@Override
			public void onFailure(WebResponse<EaseUserInfo> response) {
				super.onFailure(response);
				ToastUtil.show(self, R.string.can_not_get_user);
				finish();
			}

			@Override
			public void onSuccess(WebResponse<EaseUserInfo> response) {
				super.onSuccess(response);
				EaseUserInfo vo = response.getResultObj();
				if (vo != null) {
					// Reloads the row by the app user id and writes the three returned chat fields
					// into it; insertOrReplace overwrites the existing row.
					User user = DbHelper.getInstance(EaseChatActivity.this).getUserDao().load(userId);
					if (user != null) {
						user.setHuanxinPassword(vo.getHuanxinPassword());
						user.setHuanxinUserName(vo.getHuanxinUserName());
						user.setHuanxinNickName(vo.getHuanxinNickName());
						DbHelper.getInstance(EaseChatActivity.this).getUserDao().insertOrReplace(user);
						//缓存到本地，再去聊天
						startChatConversation();
					}
				}
			}
		});
	}
}
