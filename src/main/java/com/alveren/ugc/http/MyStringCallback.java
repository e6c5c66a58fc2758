/*
 * Base request callback: onResponse logs the raw body and passes it to myResponse, onError logs
 * and passes the exception message to myOnError, and onAfter dismisses an optional loading dialog
 * once the request ends. Context and dialog are set through setters before the request; only
 * subclasses and onAfter read them.
 */
package com.alveren.ugc.http;

import android.app.Dialog;
import android.content.Context;

import com.alveren.ugc.common.THLog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 所有请求的回调：响应交给 myResponse（调用方自己判断 meta.code），出错交给 myOnError，结束时关闭加载框
 */
public abstract class MyStringCallback extends StringCallback {

    private Context context;
    private Dialog dialog;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response, int id) {
        THLog.e("response", response);
        myResponse(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        THLog.e("onError", String.valueOf(e));
        // String.valueOf turns a null message into the text "null", so myOnError never receives
        // null.
        myOnError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onAfter(int id) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the page that showed it is gone
            }
        }
    }

    public abstract void myResponse(String response);

    public abstract void myOnError(String response);
}
