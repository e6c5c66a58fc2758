/*
 * Shows a disease detail or therapy page in a WebView. onCreate reads a URL and an optional "from"
 * value from the launching intent, picks the title, and then calls initView to set up and load the
 * WebView. The header back button and the hardware back key both step back through the WebView
 * history when there is any. For therapy URLs the header button closes the screen instead. The
 * WebView client only logs page starts, URL overrides and page finishes, and keeps the default
 * loading behaviour.
 */
package com.alveren.ugc.ui.dictionary.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.THLog;

/**
 * 疾病字典/辅助疗法 详情
 */
public class Disease_AssistantWebView_Activity extends BaseActivity {

    private WebView web_details;
    private String myUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_assistent_web_view_acitvity);
        myUrl = getIntent().getStringExtra("myUrl");
        String from=getIntent().getStringExtra("from");
        // The title becomes "辅助疗法" only when "from" is exactly that string. A missing value or any
        // other value gives "疾病详情".
        if (null!=from)
        {
            if ("辅助疗法".equals(from))
                setTitle(this,"辅助疗法");
            else
                setTitle(this,"疾病详情");
        }
        else
            setTitle(this,"疾病详情");
        initView();
    }

    @Override
    protected void onPause() {
        // web_details is assigned in initView during onCreate, so it is set by the time the
        // activity pauses.
        web_details.reload();
        super.onPause();
    }

    private void initView() {
        web_details = findViewById(R.id.web_details);
        TextView tv_back = findViewById(R.id.iv_head_pic).findViewById(R.id.back_iv);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL such as ".../therapy.html?id=5" closes the screen directly, even if the
                // WebView has history to go back to.
                if (myUrl.contains("therapy.html?id")){
                    finish();
                }else {
                    if (web_details.canGoBack()){
                        web_details.goBack();
                    }else {
                        finish();
                    }

                }
            }
        });
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        web_details.getSettings().setJavaScriptEnabled(true);
        web_details.getSettings().setDefaultTextEncodingName("utf-8");
        //设置标识
        String ua = web_details.getSettings().getUserAgentString();
        // Pages receive the default user agent with ";ruikangyisheng/" and the app's version name
        // added to the end.
        web_details.getSettings().setUserAgentString(ua+";ruikangyisheng/" + GetVersionUtil.getVersionName(this));
        web_details.loadUrl(myUrl);

        web_details.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                THLog.e("onPageStarted", myUrl + "---" + url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                THLog.e("shouldOverrideUrlLoading", myUrl + "---" + url);
                // The default WebViewClient result is false, so the WebView keeps loading every
                // link itself and this override only adds logging.
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                THLog.e("onPageFinished", myUrl + "---" + url);
                super.onPageFinished(view, url);
            }
        });
    }
    //设置回退: 点击后退按钮,让 WebView 根据内容来决定回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history to go back to. Otherwise the default
        // handling runs and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_details.canGoBack())
        {
            web_details.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);   }
}
