/*
 * Shows a disease or news page from the backend in a WebView and lets the user collect it or share
 * it. The page id comes from the launching Intent, and the first page loads from
 * HttpRequest.getUrl() plus "disease.html?id=". Each page start takes infor_id from the URL again
 * and asks the server whether that page is already collected, which sets checkMessage and the
 * collect button's background. Link taps are routed by URL substring to other activities, kept in
 * the WebView for the app's own hosts, or handed to the system. Sharing reads the page title (and,
 * for disease pages, its meta description) through JavaScript, fetches the user's profile, and
 * only then opens the share dialog; before KitKat these values come back through the JScallBack
 * bridge instead.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.BaseUtils;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.IsFastDoubleClickUtils;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.search.SearchActivity;
import com.alveren.ugc.ui.news.activity.InformationMoreListActivity;
import com.alveren.ugc.ui.news.activity.information_webActivity;
import com.alveren.ugc.view.ProgressHUD;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Disease_WebDetails_Activity extends BaseActivity implements View.OnClickListener {
    public String TAG = "Disease_WebDetails_Activity";

    private WebView web_details;
    private Button bt_collect;

    /**
     * URL of the page now shown, set on every page start and on in-app navigation. Whether it
     * contains "disease" decides whether collect, check, delete and share treat the page as a
     * disease page or a news item.
     */
    private String myUrl = "";
    /**
     * Filled from the page's meta description, or from the bridge when flag is not "bt"; used only
     * in the share text.
     */
    private String disease_description = "";
    /**
     * Share clicks set "bt", so the next bridge value is taken as the title; getTill then switches
     * it to "ms", so the value after that is taken as the description. onResume clears it.
     */
    private String flag = "";
    private String from = "";
    private Dialog dialog;
    /**
     * Id of the page shown; overwritten from the URL on every page start and when a "moreinfo="
     * link is followed.
     */
    private String infor_id;
    /**
     * When 1, the title callback saves a collection once the title is read. In getTill, 1 takes
     * the id after the last "/" and 2 the id after the last "=". Every save resets it to 0.
     */
    private int flag_collect;
    /**
     * 1 while a share is in progress. The title callback then skips opening search and continues
     * to the share; the related-drug link sets it to 0 so the title opens search instead.
     */
    private int flag_shareOrCollect;
    /**
     * Title used as the share title and as the collection name; starts from the "title_name" extra
     * and is replaced by the page title once read.
     */
    private String general_name;
    private Handler mhandler;
    /**
     * Last collected-state message from the server; onClick compares it to choose between delete
     * and save.
     */
    private String checkMessage = "";
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_webdetails_);

        Intent intent = getIntent();
        general_name = intent.getStringExtra("title_name");
        infor_id = intent.getStringExtra("Condition_id");
        from = intent.getStringExtra("from");

        // For the "inforWeb" and "searcher" sources, the id is read from the "infor_id" extra
        // instead of "Condition_id".
        if (from != null && "inforWeb".equals(from) || "searcher".equals(from)) {
            infor_id = intent.getStringExtra("infor_id");
        }

        // Runs on the main thread; message 9 shows a share-success toast. The handler is passed to
        // SharePlatformActionListener in showShare.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 9:
                        THToast.showText(Disease_WebDetails_Activity.this, "分享成功");
                        break;
                }
            }
        };
        // Must run after from is read, because button visibility depends on it.
        initView();
    }

    //初始化控件
    private void initView() {

        web_details = (WebView) findViewById(R.id.web_details);
        bt_collect = (Button) findViewById(R.id.bt_collect);
        Button bt_share = (Button) findViewById(R.id.bt_share);
        // Pages opened from the collection list hide only the collect button; pages opened from
        // "inforWeb" hide both collect and share.
        if (from != null && "collect".equals(from)) {
            bt_collect.setVisibility(View.GONE);
        }
        if (from != null && "inforWeb".equals(from)) {
            bt_collect.setVisibility(View.GONE);
            bt_share.setVisibility(View.GONE);
        }
        tv_back = (TextView) findViewById(R.id.back_iv);
        bt_collect.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode scales the page to the screen width.
        webSettings.setUseWideViewPort(true);   //将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小


        // 2.获取JS的权限
        web_details.getSettings().setJavaScriptEnabled(true);
        // 3.设置默认编码
        web_details.getSettings().setDefaultTextEncodingName("utf-8");

        // 4.获取UserAgent
        String ua = web_details.getSettings().getUserAgentString();
        // Every request from this WebView carries the default user agent plus the app's version
        // name.
        web_details.getSettings().setUserAgentString(
                ua + ";ruikangyisheng/" + GetVersionUtil.getVersionName(this));
        // 如果已经设置了User-Agent，那么 webview.getSettings().getUserAgentString();返回的就是设置后的 User-Agent

        // 5.获取JavaScript的调用
        web_details.addJavascriptInterface(new JScallBack(), "JScallBack");

        // Shown before loading starts and dismissed in onPageFinished.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);

        web_details.loadUrl(HttpRequest.getUrl() + "disease.html?id=" + infor_id);
        THLog.e(TAG, "------" + HttpRequest.getUrl() + "disease.html?id=" + infor_id);
        web_details.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                myUrl = url;
                // Example: ".../findOne/123" gives id "123", and ".../disease.html?id=45" gives
                // "45". findOne is tested first, so a URL containing both words uses the last "/".
                if (myUrl.contains("findOne")) {
                    infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
                    checkCollect_Request(infor_id);
                } else if (myUrl.contains("disease")) {
                    infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                    checkCollect_Request(infor_id);
                }

                THLog.e(TAG, myUrl + "---onPageStarted----" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // Every branch returns true, so the WebView never navigates on its own; pages of
                // the app's own hosts are loaded explicitly below. The related-drug link reads the
                // page title and then opens search with it.
                if (url.contains("rk_relevant_drug")) {
                    flag_shareOrCollect = 0;
                    getInforName_JS();
                } else if (url.contains("errorFound")) {

                    // Error links are swallowed without navigating.
                    return true;
                } else if (url.contains("therapy")) {
                    Intent intent = new Intent(Disease_WebDetails_Activity.this, Disease_AssistantWebView_Activity.class);
                    intent.putExtra("myUrl", url);
                    intent.putExtra("from", "辅助疗法");
                    startActivity(intent);
                } else if (url.contains("news?id=")) {
                    Intent intent = new Intent(Disease_WebDetails_Activity.this, information_webActivity.class);
                    intent.putExtra("myUrl", url);
                    intent.putExtra("from", "疾病");
                    startActivity(intent);
                } else if (url.contains("moreinfo=")) {
                    Intent intent = new Intent(Disease_WebDetails_Activity.this, InformationMoreListActivity.class);
                    // Takes everything after the first "=", so ".../list?moreinfo=7" gives "7".
                    infor_id = url.substring(url.indexOf("=") + 1);
                    intent.putExtra("infor_id", infor_id);
                    startActivity(intent);
                } else if (isOwnPage(url)) {
                    myUrl = url;
                    view.loadUrl(url);
                } else {
                    // Links to any other host go to the system; if no app can handle them, the
                    // exception is only logged.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                THLog.e(TAG, myUrl + "  ---shouldOverrideUrlLoading----  " + url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Ends the loading dialog shown in initView.
                dialog.dismiss();

                THLog.e(TAG, myUrl + "  ---onPageFinished----  " + url);

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    /**
     * Compares hosts case-insensitively against a fixed host and the host of the API base URL. A
     * URL with no host, such as "tel:" or a relative path, returns false and is sent to the
     * system.
     */
    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse("http://a.example/").getHost())
                || host.equalsIgnoreCase(Uri.parse(String.valueOf(HttpRequest.getUrl())).getHost());
    }

    //获取js方法
    private void getInforName_JS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_details.evaluateJavascript("JavaScript:document.querySelector('title').innerText", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value != null && value.contains("\\u")) {
                        value = BaseUtils.convert(value);
                    }
                    String title_name = value.replaceAll("\"", "");
                    if (title_name != null && !"null".equals(title_name)) {
                        general_name = value.replaceAll("\"", "");
                        // Outside a share, the title opens search: the event carries the term to
                        // an already-running search screen and the extra carries it to the new
                        // one.
                        if (flag_shareOrCollect != 1) {
                            Intent intent = new Intent(Disease_WebDetails_Activity.this, SearchActivity.class);
                            intent.putExtra("general_name", general_name);
                            intent.putExtra("from", "Disease_WebDetails");
                            EventBus.getDefault().post(new SearchContentEvent(general_name, new ViewPager(Disease_WebDetails_Activity.this)));
                            startActivity(intent);
                        }
                    }

                    THLog.e(TAG, value + "---value onReceiveValu获取资讯名e---" + " infor_name===" + general_name);
                    // A pending collect is saved only after the title is known, so the name sent
                    // is the page title.
                    if (flag_collect == 1) {
                        SaveInformation_Request(infor_id, general_name);
                        flag_collect = 0;
                    }
                    // A share continues here: the profile request runs and opens the share dialog.
                    if (flag_shareOrCollect == 1) {
                        getUseState_Request();
                    }

                }
            });
        } else {
            web_details.loadUrl("javascript:JScallBack.getTill(document.title)");
        }


    }

    //获取js方法
    private void getDiseaseTile_JS() {
        // Only refreshes general_name; for disease pages the share itself is started by
        // getDiseaseDesc_JS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_details.evaluateJavascript("JavaScript:document.querySelector('title').innerText", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value != null && value.contains("\\u")) {
                        value = BaseUtils.convert(value);
                    }
                    String title_name = value.replaceAll("\"", "");
                    if (title_name != null && !"null".equals(title_name)) {
                        general_name = value.replaceAll("\"", "");
                    }
                    THLog.e(TAG, value + "---value onReceiveValu获取资讯名e---" + " infor_name===" + general_name);
                }
            });
        } else {
            web_details.loadUrl("javascript:JScallBack.getTill(document.title)");
        }


    }

    //获取js方法
    private void getDiseaseDesc_JS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reads the content of the meta description tag; there is no pre-KitKat branch, so
            // older platforms get no description here.
            web_details.evaluateJavascript("JavaScript:document.querySelector('meta[name=\"description\"]').content", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                    if (value != null && value.contains("\\u")) {
                        value = BaseUtils.convert(value);
                    }
                    // Drops the first character, the opening quote of the JSON-encoded string.
                    disease_description = value.substring(1, value.length());

                    // A non-empty description starts the share through the profile request; an
                    // empty one ends the share here.
                    if (!TextUtils.isEmpty(disease_description)) {
                        getUseState_Request();
                    }

                    THLog.e(TAG, general_name + "---value 疾病秒速" + value);
                }
            });
        }


    }

    //获取js方法
    private void updataCollectWebJS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds one to the collect count shown on the page. "- 0" turns the text into a number
            // so "+ 1" adds instead of concatenating: "12" becomes 13.
            web_details.evaluateJavascript("JavaScript:document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            THLog.e(TAG, general_name + "---updataCollectWebJSe===" + s);
                        }
                    });

        } else {
            web_details.loadUrl("javascript:JScallBack.getTill(document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;)");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // The on-screen back button first steps back through web history and closes the
                // screen only when there is none.
                if (web_details.canGoBack()) {//左上角返回键的点击事件
                    web_details.goBack(); //返回上一个页面
                } else {
                    finish();
                }
                break;
            case R.id.bt_share:  //分享
                // A second tap soon after the first is ignored, so only one share flow starts.
                if (IsFastDoubleClickUtils.isFastDoubleClick())
                    return;
                flag_shareOrCollect = 1;
                // News pages need only the title before sharing; disease pages also need the
                // description, whose callback starts the share.
                if (!myUrl.contains("disease")) {
                    flag = "bt";
                    getInforName_JS();
                } else {
                    flag = "bt";
                    getDiseaseTile_JS();
                    getDiseaseDesc_JS();
                }
                break;
            case R.id.bt_collect:  //收藏
                // Toggles on the state from the last check or change: collected pages are deleted,
                // anything else is saved.
                if (checkMessage.equals("已收藏")) {
                    deleteCollectDisease_Request(infor_id);
                } else {
                    SaveInformation_Request(infor_id, general_name);
                }

                break;
        }
    }


    //收藏资讯方法
    private void SaveInformation_Request(String information_id, String name) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", information_id);
        // Collection type is "4" for news and "2" for disease pages; the check request uses the
        // words "news" and "disease" instead.
        if (!myUrl.contains("disease")) {
            params.put("type", "4");
        } else if (myUrl.contains("disease")) {
            params.put("type", "2");
        }
        params.put("name", name);

        HttpRequest.post(this, "user/collection", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject jsonObject = object.getJSONObject("meta");
                    String msg = jsonObject.getString("message");

                    final int code = jsonObject.getInt("code");
                    // Only code 200 bumps the page counter, marks the page collected and changes
                    // the button; the server message is shown either way.
                    if (code == 200) {
                        updataCollectWebJS();
                        checkMessage = "已收藏";
                        bt_collect.setBackgroundResource(R.drawable.saiji_shouc1);
                    }
                    THToast.showText(Disease_WebDetails_Activity.this, msg);

                } catch (Exception e) {
                    THToast.showText(Disease_WebDetails_Activity.this, "保存出现异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String s) {
            }
        });

    }

    //判断资讯是否已收藏
    private void checkCollect_Request(String information_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", information_id);
        if (!myUrl.contains("disease")) {
            params.put("type", "news");
        } else {
            params.put("type", "disease");
        }
        HttpRequest.post(this, "news/checkCollect", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject jsonObject = object.getJSONObject("meta");
                    String msg = jsonObject.getString("message");

                    String code = jsonObject.getString("code");
                    // State is decided by the message text; any other message leaves checkMessage
                    // and the button unchanged.
                    if ("已收藏".equals(msg)) {
                        checkMessage = "已收藏";
                        bt_collect.setBackgroundResource(R.drawable.shaiji_pinglun_shouc);
                    } else if ("未收藏".equals(msg)) {
                        checkMessage = "未收藏";
                        bt_collect.setBackgroundResource(R.drawable.shaiji_pinglun_unshouc);
                    }

                } catch (Exception e) {
                    THToast.showText(Disease_WebDetails_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String s) {
            }
        });

    }

    //取消收藏疾病或资讯
    private void deleteCollectDisease_Request(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        if (!myUrl.contains("disease")) {
            params.put("type", "4");
        } else {
            params.put("type", "2");
        }
        HttpRequest.post(this, "user/collectionDelete", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject jsonObject = object.getJSONObject("meta");
                    String msg = jsonObject.getString("message");

                    final int code = jsonObject.getInt("code");
                    // Both 200 and 201 count as a successful removal.
                    if (code == 200 || code == 201) {
                        checkMessage = "未收藏";
                        bt_collect.setBackgroundResource(R.drawable.shaiji_shouc);
                        THToast.showText(Disease_WebDetails_Activity.this, "已取消收藏");
                    }

                } catch (Exception e) {
                    THToast.showText(Disease_WebDetails_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String s) {
            }
        });
    }

    //监控返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also walks web history before leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_details.canGoBack()) {
            web_details.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //分享
    private void showShare() {

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(general_name);
        oks.setTitleUrl(myUrl);

        // Only disease pages get a body text; news pages share title and link alone.
        if (myUrl.contains("disease")) {
            oks.setText("疾病简介：" + disease_description);
        }
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.alveren.ugc/logo.png");//确保SDcard下面存在此张图片
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(myUrl);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (!myUrl.contains("disease")) {   //判断如果是资讯章节

                    if ("SinaWeibo".equals(platform.getName())) {   //判断当前分享平台
                        paramsToShare.setText(general_name + "..." + myUrl);
                    } else if ("Wechat".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);//设置分享内容的类型
                        paramsToShare.setUrl(myUrl);
                    } else if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);//设置分享内容的类型
                        paramsToShare.setUrl(myUrl);
                        paramsToShare.setTitle(general_name);
                    }
                } else {
                    if ("SinaWeibo".equals(platform.getName())) {
                        // Weibo text keeps at most 40 description characters: a 55-character
                        // description is cut to its first 40, followed by "..." and the link.
                        if (disease_description.length() > 40) {
                            paramsToShare.setText(general_name + " --疾病简介： " + disease_description.substring(0, 40) + "..." + myUrl);
                        } else {
                            paramsToShare.setText(general_name + " --疾病简介： " + disease_description + "..." + myUrl);
                        }
                    } else if ("Wechat".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);//设置分享内容的类型
                        paramsToShare.setUrl(myUrl);
                    } else if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);//设置分享内容的类型
                        paramsToShare.setUrl(myUrl);
                        paramsToShare.setTitle(general_name);
                    }
                }
            }

        });

        // The listener gets mhandler, whose message 9 shows the success toast.
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, mhandler);
        oks.setCallback(platformActionListener);

        // 启动分享GUI
        oks.show(this);
    }


    //获取到用户信息后再分享
    private void getUseState_Request() {

        // The share dialog opens only when the profile request returns non-null data; otherwise
        // the share ends silently.
        HttpRequest_BaseInfor httpRequest_baseInfor = new HttpRequest_BaseInfor() {
            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataBean) {
                if (dataBean != null) {
                    showShare();
                }
            }
        };
        httpRequest_baseInfor.Personal_Center_Request(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Clears share state when the screen returns, so a pending "bt" or share flag from an
        // earlier share does not affect later bridge or title callbacks.
        flag = "";
        flag_shareOrCollect = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Bridge object whose getTill is called from page scripts. JavascriptInterface methods run on
     * the WebView's bridge thread, not on the main thread.
     */
    final class JScallBack {
        @JavascriptInterface
        public void getTill(String till) {      //till为JS回调传入的页面标题
            //解决中文乱码问题

            if (till != null && till.contains("\\u")) {
                till = BaseUtils.convert(till);
            }

            // While flag is "bt" the value is the title; switching to "ms" makes the next call be
            // read as the description.
            if (flag.equals("bt")) {
                THLog.e(TAG, "======flag======" + flag);
                if (till != null && !"null".equals(till)) {
                    general_name = till;
                }

                flag = "ms";
                if (flag_collect == 1) {
                    // Takes the id from the current URL the same way page start does: after the
                    // last "/" for findOne pages, after the last "=" for disease pages.
                    infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
                    SaveInformation_Request(infor_id, general_name);
                    flag_collect = 0;
                } else if (flag_collect == 2) {
                    infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                    SaveInformation_Request(infor_id, general_name);
                    flag_collect = 0;
                }
                // News pages share right after the title; disease pages wait for the description
                // call.
                if (flag_shareOrCollect == 1 && !myUrl.contains("disease")) {
                    getUseState_Request();
                }


            } else {
                // Any call outside the "bt" state is taken as the description and starts the
                // share.
                disease_description = till;
                THLog.e(TAG, "======flag======" + flag);
                getUseState_Request();
            }

            THLog.e(TAG, till + "《====返回的till===JScallBack==标题====>>" + general_name);
        }
    }
}
