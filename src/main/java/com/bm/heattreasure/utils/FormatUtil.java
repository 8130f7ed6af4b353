/*
 * Converts byte counts to two-decimal "M" or "KB" text and parses such text back to bytes, using
 * 1024-based units.
 */
package com.bm.heattreasure.utils;

public class FormatUtil {
	public static double pers = (double) 1024 * 1024;

	public static String sizeFormatNum2String(long sizeNum) {
		String sizeStr = "";
		// Strictly greater, so exactly 1,048,576 bytes shows as "1024.00KB".
		if (sizeNum > 1024 * 1024) {
			sizeStr = String.format("%.2f", (double) sizeNum / pers) + "M";
		} else {
			sizeStr = String.format("%.2f", (double) sizeNum / 1024) + "KB";
		}
		return sizeStr;
	}

	public static long sizeFormatString2Num(String sizeStr) {
		long sizeNum = 0;
		if (sizeStr == null) {
			return sizeNum;
		}
		// "1.50M" gives 1,572,864; text with neither suffix gives 0.
		if (sizeStr.endsWith("KB")) {
			sizeNum = (long) (Double.parseDouble(sizeStr.substring(0,
					sizeStr.length() - 2)) * 1024);
		} else if (sizeStr.endsWith("M")) {
			sizeNum = (long) (Double.parseDouble(sizeStr.substring(0,
					sizeStr.length() - 1)) * pers);
		}
		return sizeNum;
	}
}
