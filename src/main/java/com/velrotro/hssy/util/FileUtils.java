package com.velrotro.hssy.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {

	/** A byte count as B, KB, MB or GB with up to two decimals, e.g. 1.5MB. */
	public static String formatFileSize(long size) {
		String[] units = {"B", "KB", "MB", "GB"};
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		BigDecimal shown = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return (shown.signum() == 0 ? "0" : shown.toPlainString()) + units[unit];
	}
}
