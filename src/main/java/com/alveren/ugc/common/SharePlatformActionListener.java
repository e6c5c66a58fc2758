/*
 * Receives share outcomes from the ShareSDK platform and logs each of them. Only a completed share
 * notifies the caller's Handler and shows a success toast.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alveren.ugc.view.THToast;

import java.util.HashMap;

public class SharePlatformActionListener implements PlatformActionListener {
	private static final String TAG = "SharePlatformActionListener";
	private Context context;
	private Handler handler;

	public SharePlatformActionListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
		THLog.e(TAG, i + "----" + platform.getName() + "-" + "oksonComplete---" + map.toString());

		// Posts an empty message with what = 9 to the Handler given at construction; the caller's
		// handler has to recognise that code.
		handler.sendEmptyMessage(9);
		THToast.showText(context, "分享成功");
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Errors and cancellations are only logged; the handler gets no message for them.
		THLog.e(TAG, i + "--oksonError--" + throwable.toString());
	}

	@Override
	public void onCancel(Platform platform, int i) {
		THLog.e(TAG, i + "--oksonError--" + platform.getName());

	}


}
