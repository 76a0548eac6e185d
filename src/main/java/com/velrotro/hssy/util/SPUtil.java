/*
 * Stores and reads one ignored version code in the config preferences file, under the key
 * version_code.
 */
package com.velrotro.hssy.util;

import android.content.Context;

import com.easy.util.SPFile;

public class SPUtil {
	public static void setIgnoreVersionCode(Context context, int versionCode){
		new SPFile(context, "config").put("version_code", versionCode);
	}
	
	public static int getIgnoreVersionCode(Context context){
		// Gives -1 when no value has been stored.
		return new SPFile(context, "config").getInt("version_code", -1);
	}
}
