/*
 * Shows an invite page for the current user's invite code in a WebView and opens a share sheet
 * that spreads a download link carrying the same code. The code comes from the saved instance
 * state or, when present, from the "baseInfo" entry in GlobalData. Both the page URL built in
 * initView and every link built in showShare read it from the inviteCode field. A click on
 * bt_invite calls showShare, whose result listener is handed mhandler, and the handler shows the
 * success toast on a message whose what is 9.
 */
package com.alveren.ugc.ui.my.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.view.THToast;

public class Personal_shareAPPcode_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Personal_shareAPPcode_Activity";
    private WebView web_details;
    private String myUrl;
    private Handler mhandler;
    /**
     * Holds the invite code put into the page URL and into every share link; it is written in
     * onCreate and saved again in onSaveInstanceState.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored code survives only if the GlobalData lookup below finds no baseInfo,
            // because a present baseInfo overwrites it.
            inviteCode = savedInstanceState.getString("inviteCode");
            THLog.e(TAG, "onCreate========: " + inviteCode);
        }
        setContentView(R.layout.activity_personal_share_appcode_);
        setTitle(this, "邀请好友得金币");
        Personal_BaseInfo_JsonBean.DataEntity baseInfo = (Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance()
                .getGlobalData("baseInfo", null);
        if (baseInfo != null) {
            inviteCode = baseInfo.getInviteCode();
            THLog.e(TAG, "getGlobalData========: " + inviteCode);
        }
        // Only messages with what 9 are acted on; any other value falls through the switch and is
        // ignored.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 9:
                        THToast.showText(Personal_shareAPPcode_Activity.this, "分享成功");
                        break;
                }
            }
        };
        initView();
    }

    //调用onSaveInstanceState，进行缓存操作
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back from savedInstanceState.
        outState.putString("inviteCode", inviteCode);
        THLog.e(TAG, "onSaveInstanceState========: " + inviteCode);
    }


    private void initView() {
        TextView tv_invite = (TextView) findViewById(R.id.bt_invite);
        tv_invite.setOnClickListener(this);
        web_details = (WebView) findViewById(R.id.web_details);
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
        //为UserAgent添加一个特殊名字
        String ua = web_details.getSettings().getUserAgentString();
        // Appends ";appclient/" and the app's version name to the WebView's default user agent
        // string, so every request from this page carries that suffix.
        web_details.getSettings().setUserAgentString(ua + ";appclient/" + GetVersionUtil.getVersionName(this));
        // String concatenation turns a null code into the text "null", so when neither source
        // supplied a code the page is requested with inviteCode=null.
        myUrl = "http://www.app.example/invite.html?inviteCode=" + inviteCode;

        web_details.loadUrl(myUrl);
        //覆盖WebView默认通过第三方或者系统浏览器打开网页的行为，使得网页可以在WebView中打开
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                THLog.e(TAG, "shouldOverrideUrlLoading: " + url);
                // The override only logs the URL; the value from the base class decides how the
                // navigation is handled.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                THLog.e(TAG, "onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                THLog.e(TAG, "onPageFinished: " + url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_invite:
                showShare(Personal_shareAPPcode_Activity.this);
                break;
        }
    }

    /**
     * Builds a one-key share with a default title, text, image and download link, then lets the
     * callback adjust the fields for the chosen platform just before sending. Platforms not named
     * in the callback keep the defaults unchanged.
     */
    public void showShare(Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("晒健康");
        oks.setTitleUrl("http://www.app.example/download.html?inviteCode=" + inviteCode);
        oks.setText("健康生活晒出来");
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.ugc/logo.png");//确保SDcard下面存在此张图片
        oks.setSite("晒健康");
        oks.setSiteUrl("http://www.app.example/download.html?inviteCode=" + inviteCode);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For Weibo the download link is appended to the text itself rather than set as a
                // separate URL field.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText("健康生活晒出来...http://www.app.example/download.html?inviteCode=" + inviteCode);
                } else if ("Wechat".equals(platform.getName())) {
                    //微信好友分享
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    // WeChat friends get a web-page share whose link is the download URL carrying
                    // the invite code.
                    paramsToShare.setUrl("http://www.app.example/download.html?inviteCode=" + inviteCode);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite("晒健康");
                    paramsToShare.setSiteUrl("http://www.app.example/download.html?inviteCode=" + inviteCode);
                } else if ("WechatMoments".equals(platform.getName())) {
                    // Moments gets the same web-page share as WeChat friends and also has its
                    // title set.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl("http://www.app.example/download.html?inviteCode=" + inviteCode);
                    paramsToShare.setTitle("晒健康");
                }
            }
        });

        // Share results go to this listener, which receives this activity and mhandler, the
        // handler whose what-9 case shows "分享成功".
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, mhandler);
        oks.setCallback(platformActionListener);

        // 启动分享GUI
        oks.show(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
