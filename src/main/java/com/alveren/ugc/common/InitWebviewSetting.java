/*
 * Configures a WebView for in-app pages: JavaScript and DOM storage on, zoom support, wide
 * viewport fitting, and a user agent tagged with the app version.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 晒记活动页、营养搭配页等网页的 WebView 设置
 */
public class InitWebviewSetting {
    public static void initWebviewSetting(Context context, WebView web_details) {
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //为UserAgent添加一个特殊名字
        String ua = webSettings.getUserAgentString();
        // A version name of 2.1.0 yields the old agent followed by ;appclient/2.1.0. If the
        // package info cannot be read, the suffix ends at appclient/.
        webSettings.setUserAgentString(ua + ";appclient/" + GetVersionUtil.getVersionName(context));
    }
}
