/*
 * Shows a web page in a WebView, taking the address from the myUrl intent extra and a caller tag
 * from the from extra. onCreate reads both extras and then calls initView. initView sets up
 * JavaScript, zoom, wide viewport, DOM storage and the user agent, loads the page, and shows a
 * progress dialog that the WebViewClient dismisses in onPageFinished. Links followed inside the
 * page load in the same WebView. When the screen closes, beforeFinish opens MainActivity if from
 * matches one specific tag.
 */
package com.alveren.ugc.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alveren.ugc.MainActivity;
import com.alveren.ugc.R;
import com.alveren.ugc.view.ProgressHUD;

/**
 * intent携带数据：myUrl（要加载的地址），from（来源）
 */
public class CommonWebActivity extends BaseActivity {

    private static final String TAG = "CommonWebActivity";

    private String myUrl;

    private String from;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        setTitle(this, "晒健康");
        // A missing extra leaves myUrl null, and initView passes it straight to loadUrl.
        myUrl = getIntent().getStringExtra("myUrl");
        from = getIntent().getStringExtra("from");

        initView();
    }

    /*重写了父类的方法*/
    @Override
    public void beforeFinish() {
        super.beforeFinish();
        // Only the one literal tag below reopens MainActivity; screens opened from any other
        // source simply close.
        if (from != null) {
            if ("启动广告".equals(from)) {
                Intent intent2 = new Intent(CommonWebActivity.this, MainActivity.class);
                startActivity(intent2);
            }
        }

    }

    private void initView() {
        WebView web_details = findViewById(R.id.web_details);
        WebSettings webSettings = web_details.getSettings();
        webSettings.setSupportZoom(true);
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        web_details.getSettings().setJavaScriptEnabled(true);
        //适配屏幕
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        String ua = web_details.getSettings().getUserAgentString();
        // Appends a marker and the app version name to the stock user agent, which lets the served
        // pages detect the app and its version.
        web_details.getSettings().setUserAgentString(ua + ";ruikangyisheng/" + GetVersionUtil.getVersionName(this));
        //允许JS自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        //设置应用程序缓存
        String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        web_details.setFocusableInTouchMode(true);
        web_details.setFocusable(true);
        web_details.loadUrl(myUrl);
        // The dialog is shown after loading starts and is dismissed only in onPageFinished, so it
        // stays up until a page finishes.
        dialog = ProgressHUD.show(CommonWebActivity.this, "正在加载", true, true, null);
        web_details.setWebChromeClient(new WebChromeClient());
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                THLog.e(TAG, "onPageStarted------" + url);
                super.onPageStarted(view, url, favicon);

            }

            // This overload exists only from API 21; on older devices it is not called and the
            // default handling applies. Returning true after loadUrl keeps each link inside this
            // WebView.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                THLog.e(TAG, "-shouldOverrideUrlLoading-----" + request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                THLog.e(TAG, "-onPageFinished-----" + url);
                // This runs for every finished page, including later link loads; dismissing a
                // dialog that is already dismissed has no effect.
                dialog.dismiss();
            }
        });
        web_details.loadUrl(myUrl);
    }
}
