/*
 * Turns hex strings into colon-separated pairs; for locker codes it first drops two leading
 * characters.
 */
package com.velrotro.hssy.util;

public class LockerCodeToMacUtil {
	public static String lockerCode2Mac(String lockerCode){
		String patternStr = "(.{2})";
		// With 01AABBCC, the code drops 01, and AABBCC becomes AA:BB:CC:. The trailing colon is
		// then cut.
		String mac = lockerCode.substring(2).replaceAll(patternStr, "$1:");
		mac = mac.substring(0, mac.length() - 1);
		return mac;
	}
	
	public static String formatMac(String mac){
		String patternStr = "(.{2})";
		mac = mac.replaceAll(patternStr, "$1:");
		mac = mac.substring(0, mac.length() - 1);
		return mac;
	}
}
