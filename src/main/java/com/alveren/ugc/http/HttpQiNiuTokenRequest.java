/*
 * Asks the server for an upload token and passes the token and domain to the subclass through
 * Success. If the response carries a non-200 meta code, the server's message is shown as a toast.
 * A parse failure or a request error shows a generic network toast instead.
 */
package com.alveren.ugc.http;

import android.content.Context;

import com.alveren.ugc.view.THToast;

import org.json.JSONObject;

public abstract class HttpQiNiuTokenRequest {
    private static final String TAG = HttpQiNiuTokenRequest.class.getSimpleName();



    public void getTokenRequest(final Context context) {

        // showDialog is true, so post checks connectivity first. With no network it returns before
        // sending, and then neither callback runs and Success is never called.
        HttpRequest.post(context, HttpConstant.OOS_GETUPLOADTOKEN, null, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject meta = object.getJSONObject("meta");
                    String message = meta.getString("message");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        JSONObject data = object.getJSONObject("data");
                        // Success is called inside the try, so any exception thrown by the
                        // subclass's Success is caught below and reported as a network error
                        // toast.
                        Success(data.getString("token"), data.getString("domain"));
                    } else {
                        THToast.showText(context, message);
                    }
                } catch (Exception e) {
                    THToast.showText(context, "网络异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String response) {
                THToast.showText(context, "网络异常");
            }

        });
    }

    /**
     * Called only when meta.code is 200 and data holds both a 'token' and a 'domain' string.
     */
    public abstract void Success(String token, String domain);
}
