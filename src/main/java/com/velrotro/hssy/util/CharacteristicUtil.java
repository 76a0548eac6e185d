/*
 * Holds two fixed UUID strings, one named for writes and one for notifications.
 */
package com.velrotro.hssy.util;

public class CharacteristicUtil {
	
	public static final String WRITE_CHARATERISTIC = "49535343-8841-43F4-A8D4-ECBE34729BB3";
	public static final String NOTIFY_CHARATERISTIC = "49535343-1E4D-4BD9-BA61-23C647249616";
	
}
