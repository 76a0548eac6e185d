/*
 * Checks the running services for one whose class name matches HssyBleService.
 */
package com.velrotro.hssy.blelockapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.dallalio.bel_sdk.HssyBleService;

import java.util.List;

/**
 * 判断蓝牙地锁服务 HssyBleService 是否在运行
 */
public class ServiceWorkUtil {

	public static boolean isServiceWork(Activity context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report; on newer
		// Android versions getRunningServices may return only the caller's own services.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Compares by class name string, so any running service whose class has that name
				// counts as a match.
				if (HssyBleService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
