// Stand-in for Umeng analytics (com.umeng.analytics; its served jar needs a common library that is not served):
// events are written to the log instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId + " from " + (context == null ? "null" : context.getClass().getSimpleName()));
    }
}
