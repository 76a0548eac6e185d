/*
 * Changes a type-3 Key by moving its start and end times back one day. It then rebuilds the last
 * 16 characters of the key string from the new times, each as seconds in hex with its byte order
 * reversed, and flags the key. A null key or any other key type is left unchanged.
 */
package com.velrotro.hssy.util;

import com.velrotro.hssy.db.pojo.Key;

public class OrderKeyUtil {

	/**
	 * This is one day in milliseconds (24*60*60*1000); the times are divided by 1000 only when
	 * they are encoded.
	 */
	public static final long ONE_DAY_SECOND = 86400000;

	/**
	 * 密钥最后16位是两个4字节的时间，第一个4字节是起始时间，第二个4字节是终止的时间
	 * 
	 * 每个4字节必须是反转的。将起止时间各减去一天，再拼出密钥
	 * 
	 * @param key
	 */
	public static void modityKey(Key key) {
		if (key == null || key.getKeyType() != 3) {
			return;
		}

		String originKey = key.getKey();
		StringBuffer order = new StringBuffer();
		order.append(originKey.substring(0, originKey.length() - 16));

		long startTime = key.getStartTime();
		long endTime = key.getEndTime();

		long m_startTime = startTime - ONE_DAY_SECOND;
		long m_endTime = endTime - ONE_DAY_SECOND;

		key.setStartTime(m_startTime);
		key.setEndTime(m_endTime);

		LogUtils.e("jason", "startTime:" + startTime + ",  endTime:" + endTime
				+ " /n ");

		// For example, 0x5A0B1C2D seconds becomes hex 5a0b1c2d, which reverses to 2d1c0b5a.
		order.append(convertReversal(Long.toHexString(m_startTime / 1000)));
		order.append(convertReversal(Long.toHexString(m_endTime / 1000)));

		key.setKey(order.toString());
		key.setHasExpiredOrderkey(true);

	}

	// 按字节（每两个十六进制字符）反转字符串
	public static String convertReversal(String str) {
		String reversalStr = "";
		// Takes pairs from the end backwards and expects an even length, so abcd gives cdab.
		for (int i = str.length(); i >= 1; i -= 2) {
			reversalStr += str.substring(i - 2, i);
		}
		return reversalStr;
	}

}
