/*
 * One static timestamp is shared by every caller, so a click anywhere makes clicks anywhere else
 * within 800 ms report true.
 */
package com.alveren.ugc.common;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class IsFastDoubleClickUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    /**
     * @return 距上次点击不足 INTERVAL 毫秒时返回 true（这次点击应忽略）
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // Rejected clicks do not move the timestamp: clicks at 0, 500 and 900 ms give false, true,
        // false.
        if (lastClickTime != 0 && time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
