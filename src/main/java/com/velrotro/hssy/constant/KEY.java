package com.velrotro.hssy.constant;

/**
 * Keys of the stored settings.
 */
public class KEY {

	/**
	 * Keys in the "config" preferences file.
	 */
	public static class CONFIG {
		/** 是否已登录, false until a login succeeds */
		public static final String IS_LOGIN = "is_login";
		/** 是否播放语音提醒, true when never set */
		public static final String KEY_VOICE_REMIND = "key_voice_remind";
	}
}
