/*
 * Sends form POST requests through OkHttpUtils to paths joined onto a base URL read from system
 * properties, and adds a device-derived mac_id parameter to every request. When asked, post first
 * checks connectivity and shows a progress dialog, then gives the context and that dialog to the
 * MyStringCallback before executing. The static dialog field is shared by all calls and holds only
 * the most recently shown dialog.
 */
package com.alveren.ugc.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alveren.ugc.common.NetworkConnected;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.view.ProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class HttpRequest {

    // The settings ugc.base_url and ugc.news_url point the app at another server (the stand-in in stubs/).
    private static final String BASE_URL = System.getProperty("ugc.base_url", "http://a.service.example/");
    /**
     * Both URLs are read once, when the class loads, so changing the property afterwards has no
     * effect.
     */
    private static final String NEWS_URL = System.getProperty("ugc.news_url", "http://info.service.example/");

    private static Dialog dialog;
    private static String TAG = "HttpRequest";
    private Context mContext;

    public HttpRequest() {
    }

    /**
     * A fixed constant that the ugc.base_url property does not override, unlike BASE_URL.
     */
    public final static String BASE_WEB_URL = "http://a.service.example/";
    public final static String UM_ALIAS_TYPE_ON = "SHOWHEALTH";
    public final static String UM_ALIAS_TYPE_OFF = "SHOWHEALTH_NO";


    public static void post(Context context, String uri, Map<String, String> params, boolean showDialog, final MyStringCallback stringCallback) {
        THLog.e("url---", getAbsoluteUrl(uri));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // The "" + concatenation turns a null id into the text "null" rather than throwing, so the
        // UUID below can always be built.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Device identifier built from the device id, SIM serial and Android id
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        // String.hashCode is deterministic, so the same three ids produce the same string on every
        // call.
        String uuid = deviceUuid.toString();

        Map<String, String> mapParams = new LinkedHashMap<>();
        if (params != null) {
            // When params is given, the caller's own map receives mac_id, so the caller sees the
            // added key and any existing mac_id value is overwritten.
            mapParams = params;
            mapParams.put("mac_id", uuid);
        } else {
            mapParams.put("mac_id", uuid);
        }

        if (showDialog) {
            // Connectivity is checked only when a dialog is requested. In that case a missing
            // network makes post return silently, with no callback invoked.
            if (!NetworkConnected.isNetworkConnected(context)) {
                return;
            }
            dialog = ProgressHUD.show(context, "正在加载", true, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        stringCallback.setContext(context);
        // Passing null when no dialog is requested keeps the callback from touching a dialog that
        // an earlier call left in the static field.
        stringCallback.setDialog(showDialog ? dialog : null);
        THLog.e("params", mapParams.toString());
        OkHttpUtils.post()
                .url(getAbsoluteUrl(uri))
                .params(mapParams)
                .build()
                .execute(stringCallback);

    }

    /**
     * Plain concatenation that inserts no separator, so the base URL must end in '/'.
     */
    public static String getAbsoluteUrl(String interfaceUrl) {
         return BASE_URL + interfaceUrl;
    }

    public static String getUrl() {
        return BASE_URL;
    }
    /**
     * post never uses this URL; only BASE_URL is applied to posted paths.
     */
    public static String getNewsUrl() {
        return NEWS_URL;
    }
}
