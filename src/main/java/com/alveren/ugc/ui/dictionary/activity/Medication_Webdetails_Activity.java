/*
 * Shows a drug's detail page in a WebView, loaded from the server path drug.html with the
 * medication_id extra, and lets the user share it. When a page finishes, the page's drug general
 * name is read and replaces general_name, which showShare uses as the share title. On KitKat and
 * later this goes through evaluateJavascript, and on older versions through the JScallBack bridge.
 * Links to the fixed share host or the API host stay in the WebView, while any other link goes to
 * an outside app, and the share button fetches the user's profile first and opens the share sheet
 * only when data comes back.
 */
package com.alveren.ugc.ui.dictionary.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.BaseUtils;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.view.ProgressHUD;
import com.alveren.ugc.view.THToast;

/**
 * 药品详情
 */
public class Medication_Webdetails_Activity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Medication_Webdetails_Activity";
    private WebView web_details;
    private String medication_id;
    private Dialog dialog;
    private String disease;
    /**
     * Starts as the medication_name extra and is overwritten by the name read from the page
     * whenever one is found.
     */
    private String general_name;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_details_activity);
        setTitle(this,"药品详情");
        medication_id = getIntent().getStringExtra("medication_id");
        general_name = getIntent().getStringExtra("medication_name");
        disease = getIntent().getStringExtra("disease");
        from = getIntent().getStringExtra("from");

        initView();
    }

    private void initView() {
        web_details = (WebView) findViewById(R.id.web_details);
        Button bt_share = (Button) findViewById(R.id.bt_share);

        bt_share.setOnClickListener(this);
        WebSettings webSettings = web_details.getSettings();

        //定制webview的user-agent，以供区分
        String ua = web_details.getSettings().getUserAgentString();
        web_details.getSettings().setUserAgentString(ua + ";ruikangyisheng/" + GetVersionUtil.getVersionName(this));

        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setSupportZoom(true); //支持捏合放大缩小
        webSettings.setBuiltInZoomControls(true); //设置显示缩放按钮
        webSettings.setDomStorageEnabled(true); //支持使用H5本地数据库
        webSettings.setUseWideViewPort(true);   //支持缩放到屏幕宽
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //支持内容重新排列
        webSettings.setLoadWithOverviewMode(true);   //缩放至屏幕大小

        web_details.requestFocus();

        // The loading dialog shown here is closed in onPageFinished.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon); //加载页面正在加载的时候响应
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never loads a link by itself: own-host
                // links are loaded here by hand, and others go to ACTION_VIEW, where a link that
                // no app can open is only logged.
                if (isOwnPage(url)) {
                    view.loadUrl(url); //本站网页在本WebView中显示
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); //其他网站交给系统浏览器，不带JScallBack
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true; //说明以及处理过了
            }

            @Override
            public void onPageFinished(final WebView view, String url) { //页面加载完成
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript hands back a JSON-encoded result, so a string arrives
                    // wrapped in quotes, which replaceAll strips; a result that reads null leaves
                    // general_name unchanged.
                    web_details.evaluateJavascript("JavaScript:document.querySelector('.drug_general_name').innerText", new ValueCallback<String>() {
                        //4.4之前的webview无法使用evaluateJavascript，所以添加版本判断
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                            if (value != null && value.contains("\\u")) {
                                // value乱码的时候，调用自定义转码函数
                                value = BaseUtils.convert(value);
                            }
                            String title_name = value.replaceAll("\"", "");
                            if (title_name != null&&!"null".equals(title_name)){
                                general_name=value.replaceAll("\"", "");  //获取h5中的.drug_general_name的值
                            }
                        }
                    });
                } else {
                    // Older versions run the same query through a javascript: URL that passes the
                    // text to the JScallBack bridge registered below.
                    web_details.loadUrl("javascript:JScallBack.getTill(document.querySelector('.drug_general_name').innerText)");

                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


        });
        THLog.e(TAG, HttpRequest.getAbsoluteUrl("drug.html?id=") + medication_id);
        web_details.loadUrl(HttpRequest.getAbsoluteUrl("drug.html?id=") + medication_id);

        web_details.getSettings().setJavaScriptEnabled(true);  //将与js交互允许
        // The name must match the object called in the javascript: URL in onPageFinished; only
        // methods marked @JavascriptInterface, here just getTill, can be called from the page.
        web_details.addJavascriptInterface(new JScallBack(),"JScallBack"); //接口名与页面中调用的名字一致
    }

    /**
     * Compares the host, ignoring case, with the fixed share host and the host of
     * HttpRequest.getUrl(). A link on the share host returns true, while tel:120 has no host and
     * returns false, so it is sent to an outside app.
     */
    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse("http://a.medinfo.example/").getHost())
                || host.equalsIgnoreCase(Uri.parse(HttpRequest.getUrl()).getHost());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_share:
                getUseState_Request("share");
                break;
            default:
                break;
        }
    }

    /**
     * A message with what 9 from the share listener shows a success toast; other values are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    THToast.showText(Medication_Webdetails_Activity.this, "分享成功");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * WebView calls getTill on its own background thread rather than the UI thread, and the method
     * only updates general_name.
     */
    final class JScallBack {
        @JavascriptInterface
        public void getTill(String title) {
            // Same cleanup as the evaluateJavascript path, but no quotes are stripped because the
            // text arrives as a plain string.
            if (title != null && title.contains("\\u")) {
                // value乱码的时候，调用自定义转码函数
                title = BaseUtils.convert(title);
            }
            if (title != null&&!"null".equals(title)){
                general_name=title;
            }
            THLog.e(TAG,title+"============"+general_name);

        }

    }
    /***
     * 请求用户信息
     *
     * @param shareOrApprise
     */
    private void getUseState_Request(final String shareOrApprise) {
        // The share sheet opens only when Success receives non-null data and the argument is
        // "share".
        HttpRequest_BaseInfor httpRequest_baseInfor = new HttpRequest_BaseInfor() {
            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                if (dataEntity != null) {
                    if (dataEntity != null) {
                        if ("share".equals(shareOrApprise)) {
                            showShare();
                        }
                    }
                }
            }
        };
        httpRequest_baseInfor.Personal_Center_Request(this);
    }

    // 分享dialog
    private void showShare() {
        // 对外网页
        final String url = "http://a.medinfo.example/drug.html?id=" + medication_id;
        // The body is the disease extra after a fixed label, and the title is general_name, so a
        // name read from the page is used if it has arrived before the user shares.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize(); //关闭sso授权
        oks.setTitle(general_name); // 标题
        oks.setTitleUrl(url); // 点击跳转的链接

        oks.setText("功能与主治：" + disease); // 正文
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.alveren.ugc/logo.png"); // 分享图片
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // Per-platform overrides: SinaWeibo gets the name, the label, the disease and the page
        // address as one text; Wechat and WechatMoments get a web-page share pointing at the
        // public page, with Moments also titled with general_name.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(general_name + " " + "功能与主治：" + disease + "..." + url); // 分享到微博时是这边在作用

                } else if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    // 微信好友
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitle(general_name);
                    // 微信朋友圈
                }
            }
        });
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, handler);

        oks.setCallback(platformActionListener);
        oks.show(this);
    }

}
