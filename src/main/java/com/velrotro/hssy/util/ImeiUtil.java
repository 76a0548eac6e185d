/*
 * Returns the device id that the telephony service reports for this context.
 */
package com.velrotro.hssy.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiUtil {
	public static String getImei(Context context) {
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTm.getDeviceId();
	}
}
