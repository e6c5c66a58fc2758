/*
 * Writes error-level log text in pieces of at most LOG_MAXLENGTH characters so long messages are
 * not cut off by the system log.
 */
package com.alveren.ugc.common;

import android.util.Log;

public class THLog {

	private static final boolean DEBUG = true;
	private static int LOG_MAXLENGTH = 2000;

	/**
	 * Error级别log
	 */
	public static void e(String strTag, String strInfo) {
		if (strInfo != null) {
			int strLength = strInfo.length();
			int start = 0;
			// Example: 4,500 characters log [0,2000) under tag0, [2000,4000) under tag1, then the
			// last 500 under the plain tag; at most 100 pieces are written.
			int end = LOG_MAXLENGTH;
			int maxCount = 100;
			for (int i = 0; i < maxCount; i++) {
				// 剩下的文本还是大于规定长度则继续重复截取并输出
				if (strLength > end) {
					Log.e(strTag + i, strInfo.substring(start, end));
					start = end;
					end = end + LOG_MAXLENGTH;
				} else {
					Log.e(strTag, strInfo.substring(start, strLength));
					break;
				}

			}
		}
	}


}
