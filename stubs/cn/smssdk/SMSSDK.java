// Stand-in for SMSSDK (cn.smssdk, a service that can't be had here): the code is made and checked by the app's
// server (its sms/send and sms/verify endpoints, at the ugc.base_url system property); the calls run on a
// background thread and every registered EventHandler hears the outcome on the Android main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike the real SMSSDK, which sends and checks codes through its own service, both calls post a
 * form to the app's server, and its meta.code decides success. Here handlers hear results on the
 * main thread; the real SMSSDK calls afterEvent on a background thread.
 */
public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static OkHttpClient client;

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (HANDLERS) {
            HANDLERS.clear();
        }
    }

    /** Asks the server to make and send a code to the phone. */
    public static void getVerificationCode(String country, String phone) {
        FormBody form = new FormBody.Builder()
                .add("country", nonNull(country))
                .add("phone", nonNull(phone))
                .build();
        send("sms/send", form, EVENT_GET_VERIFICATION_CODE, phone, country);
    }

    /** Asks the server whether the code is the one it sent to the phone. */
    public static void submitVerificationCode(String country, String phone, String code) {
        FormBody form = new FormBody.Builder()
                .add("country", nonNull(country))
                .add("phone", nonNull(phone))
                .add("code", nonNull(code))
                .build();
        send("sms/verify", form, EVENT_SUBMIT_VERIFICATION_CODE, phone, country);
    }

    private static void send(final String path, FormBody form, final int event, final String phone, final String country) {
        String url = System.getProperty("ugc.base_url", "http://a.service.example/") + path;
        Request request = new Request.Builder().url(url).post(form).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, path + " failed", e);
                deliver(event, RESULT_ERROR, error(-1, "网络异常: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                Log.i(TAG, path + " phone=" + phone + " -> " + body);
                try {
                    JSONObject meta = new JSONObject(body).getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code != 200) {
                        deliver(event, RESULT_ERROR, error(code, meta.optString("message")));
                    } else if (event == EVENT_GET_VERIFICATION_CODE) {
                        // The stub always gives Boolean.FALSE. In the real SMSSDK this value is
                        // true when the number was verified without sending an SMS, which never
                        // happens here.
                        deliver(event, RESULT_COMPLETE, Boolean.FALSE);
                    } else {
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("phone", phone);
                        data.put("country", country);
                        deliver(event, RESULT_COMPLETE, data);
                    }
                } catch (JSONException e) {
                    deliver(event, RESULT_ERROR, error(response.code(), "服务器返回异常"));
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static Throwable error(int status, String detail) {
        try {
            return new Throwable(new JSONObject().put("status", status).put("detail", detail).toString());
        } catch (JSONException e) {
            return new Throwable(detail);
        }
    }

    private static void deliver(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> handlers;
                synchronized (HANDLERS) {
                    handlers = new ArrayList<>(HANDLERS);
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
