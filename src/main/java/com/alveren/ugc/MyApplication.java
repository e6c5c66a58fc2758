/*
 * Sets up the process-wide application object. onCreate stores the instance for getContext and
 * installs an OkHttp client with 10-second timeouts and a persistent cookie jar into OkHttpUtils.
 * A static list records activities passed to addActivity so that clearActivity can finish them all
 * at once. PersistentCookieJar holds cookies per host in memory and mirrors them to the "cookies"
 * SharedPreferences file.
 */
package com.alveren.ugc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    private static final List<Activity> activities = new ArrayList<>();
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // No request carries a token: the server knows the user by the session cookie, kept across starts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieJar(getSharedPreferences("cookies", Context.MODE_PRIVATE)))
                .build();
        OkHttpUtils.initClient(client);
    }

    public static Context getContext() {
        // Returns null until onCreate has run.
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void clearActivity() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Keeps the server's cookies in SharedPreferences, by host. */
    private static class PersistentCookieJar implements CookieJar {
        private final SharedPreferences sp;
        private final Map<String, List<Cookie>> cookies = new HashMap<>();

        PersistentCookieJar(SharedPreferences sp) {
            this.sp = sp;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // Loading first fills the cache from storage; copying the result leaves lists already
            // returned to earlier requests unchanged.
            List<Cookie> kept = new ArrayList<>(loadForRequest(url));
            for (Cookie cookie : list) {
                // Any kept cookie with the same name is dropped before the new one is appended,
                // matching by name only. For example, stored a=1, b=2 plus a response with b=3
                // gives a=1, b=3.
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (kept.get(i).name().equals(cookie.name())) {
                        kept.remove(i);
                    }
                }
                kept.add(cookie);
            }
            cookies.put(url.host(), kept);
            StringBuilder sb = new StringBuilder();
            for (Cookie cookie : kept) {
                sb.append(cookie.toString()).append('\n');
            }
            // Each cookie's toString is a Set-Cookie style line, which Cookie.parse reads back in
            // loadForRequest.
            sp.edit().putString(url.host(), sb.toString()).apply();
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = cookies.get(url.host());
            // On a cache miss the stored text is split into lines and each line is parsed against
            // the request URL. Lines that Cookie.parse rejects are skipped, so a host with nothing
            // stored gets an empty list, and that list is cached too.
            if (list == null) {
                list = new ArrayList<>();
                for (String line : sp.getString(url.host(), "").split("\n")) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        list.add(cookie);
                    }
                }
                cookies.put(url.host(), list);
            }
            return list;
        }
    }
}
