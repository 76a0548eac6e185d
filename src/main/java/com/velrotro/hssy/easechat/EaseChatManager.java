/*
 * Logs in to the Hyphenate chat client with the user's stored chat account name and password; the
 * outcome arrives through the given EMCallBack.
 */
package com.velrotro.hssy.easechat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velrotro.hssy.db.pojo.User;

/**
 * 环信聊天登录：用本地用户的环信账号和密码登录聊天服务。
 */
public class EaseChatManager {

	public static void loginEaseChat(User user, EMCallBack callBack) {
		EMClient.getInstance().login(user.getHuanxinUserName(), user.getHuanxinPassword(), callBack);
	}
}
