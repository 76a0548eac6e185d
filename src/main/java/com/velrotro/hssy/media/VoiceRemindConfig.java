/*
 * Stores the voice reminder on/off flag in the "config" SPFile. Reading defaults to on when
 * nothing is saved, a null context reads as off, and a write with a null context is skipped.
 */
package com.velrotro.hssy.media;

import android.content.Context;

import com.easy.util.SPFile;
import com.velrotro.hssy.constant.KEY;

/**
 * 声音提醒设置
 */
public class VoiceRemindConfig {

	/**
	 * 是否播放声音提醒
	 */
	public static boolean isPlayVoiceRemind(Context context) {
		if (context == null) {
			return false;
		}
		
		SPFile spFile = new SPFile(context, "config");
		return spFile.getBoolean(KEY.CONFIG.KEY_VOICE_REMIND, true);
	}

	/**
	 * 设置声音提醒功能
	 */
	public static void setPlayVoiceRemind(Context context, boolean isPlayVoiceRemind) {
		if (context != null) {
			SPFile spFile = new SPFile(context, "config");
			spFile.put(KEY.CONFIG.KEY_VOICE_REMIND, isPlayVoiceRemind);
		}
	}

}
