package com.alveren.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server, started once and seeded afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        } else {
            server.reset();
        }
        // the app's own singletons outlive a test: start each one as a new install would
        com.alveren.ugc.common.GlobalData.getInstance().setGlobalData("user_id", "");
        com.alveren.ugc.common.GlobalData.getInstance().setGlobalData("baseInfo", null);
        com.alveren.ugc.http.HttpConstant.DUIBA = "";
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        cn.smssdk.SMSSDK.unregisterAllEventHandler(); // the last test's screens are gone, as their onDestroy would do
        java.lang.reflect.Field lastTap = com.alveren.ugc.common.IsFastDoubleClickUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L); // no tap before this one (the looper's clock starts again each test)
    }

    /** Lets the requests a test started end here, so that no answer lands in the next test. */
    @After
    public void endRequests() {
        okhttp3.Dispatcher requests = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("the requests to end", () -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next request to the endpoint fails as a lost connection would, so the app's onError runs. */
    public static void failNext(String endpoint) {
        answerNext(endpoint, null);
    }

    /** The server refuses the next request to the endpoint: a non-200 code with its message. */
    public static void refuseNext(String endpoint) {
        answerNext(endpoint, "{\"meta\":{\"code\":500,\"message\":\"服务器繁忙\"}}");
    }

    /** The next request to the endpoint gets the reply instead of the server's, or no reply at all where it is null. */
    private static void answerNext(String endpoint, String reply) {
        java.util.concurrent.atomic.AtomicBoolean armed = new java.util.concurrent.atomic.AtomicBoolean(true);
        okhttp3.OkHttpClient client = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient();
        com.zhy.http.okhttp.OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith("/" + endpoint) || !armed.getAndSet(false)) {
                return chain.proceed(chain.request());
            }
            if (reply == null) {
                throw new java.io.IOException("connection lost");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                    .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), reply)).build();
        }).build());
    }

    /** Logs in through the app's own phone + password screen, as a user would; returns the user id. */
    public static String loginAs(String phone, String password) {
        com.alveren.ugc.common.GlobalData.getInstance().setGlobalData("user_id", ""); // wait for this login, not an earlier one
        com.alveren.ugc.common.GlobalData.getInstance().setGlobalData("baseInfo", null);
        android.app.Activity login = Robolectric.buildActivity(com.alveren.ugc.ui.login.LoginPhoneActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.ed_longin_number)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.ed_longin_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the login of " + phone, () -> !"".equals(com.alveren.ugc.common.GlobalData.getInstance().getGlobalData("user_id", ""))
                && com.alveren.ugc.common.GlobalData.getInstance().getGlobalData("baseInfo", null) != null);
        return (String) com.alveren.ugc.common.GlobalData.getInstance().getGlobalData("user_id", "");
    }

    /**
     * Runs the main looper, its clock going at real speed, until the condition holds (10 s at most); then lets
     * the requests still under way land, as a user who looks at the screen a moment later would see it.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        long end = last + 10000;
        boolean held = false;
        okhttp3.Dispatcher requests = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            held = held || condition.getAsBoolean();
            if (held && requests.runningCallsCount() + requests.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (now > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Plays the system's part: starts the activity that the given one asked for, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // a system dialog, e.g. the permission request
        }
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the activity asks for another one, then starts it. */
    public static <T extends Activity> T waitForNext(final Activity from) {
        waitFor(from.getClass().getSimpleName() + " to open another page",
                () -> {
                    Intent intent = shadowOf(from).peekNextStartedActivity();
                    if (intent != null && intent.getComponent() == null) {
                        shadowOf(from).getNextStartedActivity();
                        return false;
                    }
                    return intent != null;
                });
        return next(from);
    }

    /** Reads the code sent to the phone from the SMS stand-in's log, as a user of the start would. */
    public static String smsCode(String phone) throws Exception {
        String prefix = "sms/send phone=" + phone + " -> ";
        waitFor("the SMS code for " + phone, () -> logged("SMSSDK", prefix));
        String line = logLine("SMSSDK", prefix);
        return new JSONObject(line.substring(prefix.length())).getJSONObject("data").getString("code");
    }

    /** The last line logged under the tag that holds the part. */
    public static String logLine(String tag, String part) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found = item.msg.contains(part) ? item.msg : found;
        }
        return found;
    }

    public static boolean logged(String tag, String part) {
        return logLine(tag, part) != null;
    }

    /** The view under root that shows the text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void waitText(View root, int id, String value) {
        waitFor(value, () -> value.equals(text(root, id)));
    }

    public static void waitText(Activity a, int id, String value) {
        waitText(a.getWindow().getDecorView(), id, value);
    }

    public static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The rows a list holds (without its header and footer). */
    public static int rows(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getData().size() : adapter.getItemCount();
    }

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the list's footer to tell of a failed page, then taps it to ask for that page again. */
    public static void tapFailedFooter(RecyclerView rv) {
        int footer = rv.getAdapter().getItemCount() - 1;
        row(rv, footer);
        waitFor("the footer to tell of the failed page", () -> rv.findViewHolderForAdapterPosition(footer) != null
                && findText(rv.findViewHolderForAdapterPosition(footer).itemView, "加载失败，请点我重试") != null);
        rv.findViewHolderForAdapterPosition(footer).itemView.performClick();
    }

    public static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_details);
    }
}
