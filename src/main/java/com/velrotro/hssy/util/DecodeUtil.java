/*
 * Pulls a phone number out of a scanned QR code by splitting its text into lines and taking the
 * value of the first line whose key contains phonenumber. It returns null if there is no match.
 */
package com.velrotro.hssy.util;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * 二维码解析
 *
 */
public class DecodeUtil {

	/**
	 * 将扫描之后的结果进行解析，取出手机号
	 * 输入类似于以下内容：
	 *  registedid:12345rn
	 *  name:示例rn
	 *  phonenumber:10000000000rn
	 *  授权码:1234rn
	 * @param result
	 * @return
	 */
	public static String decode(Result result){
		String phoneNumber = null;
		// Empty text or any barcode format other than QR code gives null at once.
		if(TextUtils.isEmpty(result.getText()) || result.getBarcodeFormat() != BarcodeFormat.QR_CODE){
			return phoneNumber;
		}
		String qrcodeResult = result.getText();
		String[] user = qrcodeResult.split("\n");
		for (String temp : user) {
			if(temp == null){
				continue;
			}
			temp = temp.trim();
			// An ASCII colon is tried first. If that yields no value, the full-width colon is
			// tried, so phonenumber：100 still splits into key and value.
			String arr[] = temp.split(":");
			if(arr.length <=1){
				arr = temp.split("：");
			}
			if(arr.length > 1){
				String key = arr[0];
				String value = arr[1];
				if(key != null && value != null && key.contains("phonenumber")){
					phoneNumber = value.trim();
					break;
				}
			}
		}
		
		return phoneNumber;
		
	}
}
