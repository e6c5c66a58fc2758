package com.alveren.ugc.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short-duration toast helpers. Each call makes and shows a new Toast.
 */
public class THToast {
	/**
	 * 显示Toast信息，短时
	 * @param context
	 * @param resId
	 */
	public static void showText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示Toast信息，短时
	 * @param context
	 * @param text
	 */
	public static void showText(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
