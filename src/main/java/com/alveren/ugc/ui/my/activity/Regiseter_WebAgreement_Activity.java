/*
 * Shows the user agreement page in a WebView, covering it with a progress dialog from the start of
 * loading until the WebView reports a finished page. Links followed inside the page are loaded in
 * the same WebView.
 */
package com.alveren.ugc.ui.my.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.view.ProgressHUD;

public class Regiseter_WebAgreement_Activity extends BaseActivity {
    private static final String TAG = "Regiseter_WebAgreement_Activity";
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        setTitle(this, "用户协议");
        initView();
    }

    private void initView() {
        WebView web_details = (WebView) findViewById(R.id.web_details);
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //alert的内容
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        //覆盖WebView默认通过第三方或者系统浏览器打开网页的行为，使得网页可以在WebView中打开
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including later navigations; Dialog.dismiss on an
                // already dismissed dialog has no effect, so repeated calls do no harm.
                dialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the target in this same WebView before returning the base class's result.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The dialog and the client are both set up before this load starts, so the first
        // onPageFinished can close the dialog.
        web_details.loadUrl("http://www.app.example/useragreement.html");
        THLog.e(TAG, "------http://www.app.example/useragreement.html");
    }
}
