// Stand-in for Umeng push (com.umeng.message, a service that can't be had here): keeps the device's aliases
// per alias type in memory and reports success to the callback on the Android main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    /**
     * Aliases are kept only in memory for this process and are never sent to a push server as the
     * real PushAgent does.
     */
    private final Map<String, Set<String>> aliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            Set<String> set = aliases.get(aliasType);
            if (set == null) {
                set = new LinkedHashSet<>();
                aliases.put(aliasType, set);
            }
            set.add(alias);
        }
        report(callBack, "alias " + alias + " added to " + aliasType);
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            Set<String> set = aliases.get(aliasType);
            if (set != null) {
                set.remove(alias);
            }
        }
        report(callBack, "alias " + alias + " removed from " + aliasType);
    }

    private void report(final UTrack.ICallBack callBack, final String message) {
        Log.i(TAG, message);
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Success is always reported, whereas the real PushAgent reports the push server's
                // answer.
                callBack.onMessage(true, message);
            }
        });
    }
}
