/*
 * Shows a nutrition-pairing detail page in a WebView, keyed by the showID extra, and turns certain
 * clicked link URLs into native screens. onCreate builds the page URL. initView sets up the
 * WebView and its clients. shareTitleRequst fetches the title and reason text that showShare later
 * puts into the share sheet. At each page start the current user_id is handed to the page's
 * JavaScript through a NativeJsApi object. The fields callBackId and huodongName are written by
 * the URL parsing in shouldOverrideUrlLoading and read by the intents it starts, one of them from
 * a network callback that runs later.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.InitWebviewSetting;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.food.activity.BleacheryFoodReleaseActivity;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BleacheryMixWebActivity extends BaseActivity {
    private static final String TAG = "BleacheryMixWebActivity";
    private WebView web_details;
    /**
     * Page URL, built once in onCreate from showID with an empty status parameter; showShare
     * builds its own link without status.
     */
    private String myUrl;
    private String showID;
    /**
     * Id parsed from the most recently intercepted URL; the release branch's Success callback
     * reads this field when it runs rather than capturing the value at parse time.
     */
    private String callBackId;
    /**
     * Name decoded from the text after the last '=' of an intercepted URL and passed on as
     * foodTitle.
     */
    private String huodongName;
    private String user_id;

    // 分享所用到的变量
    private String cover_pic;
    /**
     * Share text, filled from the "reason" field of the findById response; it stays empty until
     * that response succeeds, so sharing earlier sends just "...".
     */
    private String ssdk_content1 = "";
    /**
     * Share title, filled from the response's "title" field; empty until the request succeeds.
     */
    private String ssdk_TitleName = "";

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beachery_huodong_web);
        setTitle(this, "营养搭配");
        showID = getIntent().getStringExtra("showID");
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");

        myUrl = "http://app.example/nutrition.html?id=" + showID + "&status=";
        initView();
        // Runs alongside the page load, so the share title and text are only filled in when this
        // request returns.
        shareTitleRequst(showID);
        MobclickAgent.onEvent(this, "activity_detail");
    }

    private void initView() {
        TextView tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        tvRightButton.setBackgroundResource(R.drawable.share);
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        web_details = (WebView) findViewById(R.id.web_details);
        InitWebviewSetting.initWebviewSetting(this, web_details);
        web_details.loadUrl(myUrl);
        THLog.e(TAG, myUrl);
        web_details.setWebChromeClient(new WebChromeClient());
        web_details.setWebViewClient(new WebViewClient() {
            // onPageStarted fires for every navigation, including clicks that are not intercepted
            // below, so the id is injected again for each new page.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {// 开始重新加载url
                setIdToJS(user_id); // 当WebView中链接发生变哈，重新给web中传递userid
                super.onPageStarted(view, url, favicon);
            }

            // Tests the clicked URL against marker substrings in the order below and stops at the
            // first match. Every matched branch returns true, so the WebView stays on the current
            // page. Unmatched URLs go to the default handler, which returns false and lets the
            // WebView load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = true; // 已处理的跳转返回true
                THLog.e(TAG, myUrl + "  ---shouldOverrideUrlLoading----  " + url);
                if (url.contains("ugc_food_collocation_release")) {
                    /**
                     * 营养搭配详情页中，参加活动按钮所执行的跳转动作。
                     */

                    int begin_id = url.indexOf("=") + 1;
                    // The id runs from just after the first '=' to the first '&'. For
                    // "x?id=12&name=Spring%20Menu" this gives "12", and the text after the last
                    // '=' decodes to "Spring Menu".
                    int end_id = url.indexOf("&");
                    callBackId = url.substring(begin_id, end_id);
                    int begin_name = url.lastIndexOf("=") + 1;
                    huodongName = url.substring(begin_name);
                    try {
                        // URLDecoder turns %XX sequences and '+' into real characters; UTF-8 is a
                        // charset Java always supports, so the catch only satisfies the checked
                        // exception.
                        huodongName = URLDecoder.decode(huodongName, "UTF-8");
                        THLog.e(TAG, huodongName + "  ---ugc_show_activity_join----  ");
                        // The release screen is started only from this request's Success callback,
                        // not directly from the click.
                        new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                Intent intent = new Intent(BleacheryMixWebActivity.this, BleacheryFoodReleaseActivity.class);
                                intent.putExtra("foodId", callBackId);
                                intent.putExtra("foodTitle", huodongName);
                                intent.putExtra("from", "营养搭配");
                                startActivity(intent);
                            }
                        }.Personal_Center_Request(BleacheryMixWebActivity.this);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("ugc_food_collocation_more")) {

                    // Parsed the same way as the release branch, but only the id goes on the
                    // intent, as showId; BleacheryMoreListActivity uses it together with from to
                    // choose its request.
                    int begin_id = url.indexOf("=") + 1;
                    int end_id = url.indexOf("&");
                    callBackId = url.substring(begin_id, end_id);
                    int begin_name = url.lastIndexOf("=") + 1;
                    huodongName = url.substring(begin_name);
                    try {
                        huodongName = URLDecoder.decode(huodongName, "UTF-8");
                        THLog.e(TAG, huodongName + "  ---ugc_show_activity_more----  ");
                        Intent intent = new Intent(BleacheryMixWebActivity.this, BleacheryMoreListActivity.class);
                        intent.putExtra("showId", callBackId);
                        intent.putExtra("from", "营养搭配");
                        startActivity(intent);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("ugc_food_collocation_collection")) {
                    // 用户没有登录，请先登录
                    THToast.showText(BleacheryMixWebActivity.this, "用户未登录，请先登录");
                } else if (url.contains("ugc_show_activity_detail")) {
                    /**
                     * 相关晒记中点击晒记，传晒记showId，跳转到晒记详情
                     */
                    int begin_id = url.lastIndexOf("=") + 1;
                    // Everything after the last '=' is taken as the show id, so "...?showId=88"
                    // yields "88"; with no '=' at all, lastIndexOf returns -1 and the whole URL
                    // becomes the id.
                    callBackId = url.substring(begin_id);
                    THLog.e(TAG, huodongName + "  ---ugc_show_activity_more----  ");
                    Intent intent = new Intent(BleacheryMixWebActivity.this, BleacheryDetailsActivity.class);
                    intent.putExtra("shaiji_id", callBackId);
                    intent.putExtra("from", "活动详情");
                    startActivity(intent);
                } else if (url.contains("gc_food_collocation_user_id")) {
                    /**
                     * 点击用户，跳转到专家主页
                     */
                    int begin_id = url.lastIndexOf("=") + 1;
                    // Same last-'=' rule as above, here giving the expert id that is passed as
                    // experId.
                    callBackId = url.substring(begin_id);
                    THLog.e(TAG, huodongName + "  ---ugc_show_activity_more----  ");
                    Intent intent2 = new Intent(BleacheryMixWebActivity.this, BleacheryExperHomePageActivity.class);
                    intent2.putExtra("experId", callBackId);
                    intent2.putExtra("from", "营养搭配");
                    startActivity(intent2);
                } else {
                    // Falls through to WebViewClient's default, which returns false so the WebView
                    // loads the URL itself.
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

        });

    }

    /**
     * Posts the id to collocation/findById. Only when meta.code is 200 are data.title and
     * data.reason copied into the share fields; any other code leaves them as they were.
     */
    private void shareTitleRequst(String showId) {
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("id", showId);
        HttpRequest.post(this, "collocation/findById", maps, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    // getJSONObject and getString throw when a key is missing, even before the
                    // code is checked, which lands in the catch and shows a toast.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String message = metaObject.getString("message");
                    int code = metaObject.getInt("code");
                    if (code == 200) {
                        ssdk_TitleName = dataObject.getString("title");
                        ssdk_content1 = dataObject.getString("reason");
                    }

                } catch (Exception e) {
                    THToast.showText(BleacheryMixWebActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * 设置ID到JS
     */
    private void setIdToJS(String userID) {
        // evaluateJavascript exists only from API 19, so older devices get no NativeJsApi object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // JSONObject.quote wraps the id in double quotes and escapes quotes, backslashes and
            // control characters, so it forms a valid JS string literal. User id 42 becomes "42",
            // and getUserId() returns that string.
            web_details.evaluateJavascript("window.NativeJsApi = {getUserId: function () {return (" + JSONObject.quote(userID) + ")}};", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    THLog.e("information_webActivity", "返回JS成功" + value);
                }
            });
        }
    }

    /**
     * 点击分享
     */
    private void showShare() {
        // The shared link is the page URL without the status parameter.
        String url = "http://app.example/nutrition.html?id=" + showID;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(ssdk_TitleName);// 分享的标题
        oks.setTitleUrl(url); // 标题的超链接

        // Text over 70 characters is cut to its first 60 plus "...". A 100-character reason
        // becomes 63 characters, while a 70-character one is kept whole with "..." appended.
        if (ssdk_content1.length() > 70) {
            oks.setText(ssdk_content1.substring(0, 60) + "...");
        } else {
            oks.setText(ssdk_content1 + "...");
        }

        // Without a cover_pic, a logo.png path under external storage is shared instead of an
        // image URL.
        if (TextUtils.isEmpty(cover_pic)) {
            oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data/com.alveren.ugc/logo.png");
        } else {
            oks.setImageUrl(cover_pic);
        }

        oks.setSite("晒健康");
        oks.setSiteUrl(url);

        // Runs for the chosen platform before sending and overrides the generic parameters set
        // above; platforms not named here keep those parameters.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {// 分享到新浪微博


                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    // Weibo gets a single text: the title, " --", the first 30 characters of the
                    // reason (the whole reason if it has 30 or fewer) and "...", with the link
                    // appended directly after.
                    if (ssdk_content1.length() > 30) {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content1.substring(0, 30)
                                + "..." + url);
                    } else {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content1 + "..." + url);
                    }
                } else if ("Wechat".equals(platform.getName())) {//分享到微信好友
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    // WeChat friends use a different cut: text over 70 characters keeps only its
                    // first 50, so a 100-character reason becomes 50 characters plus "...".
                    if (ssdk_content1.length() > 70) {
                        paramsToShare.setText(ssdk_content1.substring(0, 50) + "...");
                    } else {
                        paramsToShare.setText(ssdk_content1 + "...");
                    }
                    THLog.e(TAG, url);
                } else if ("WechatMoments".equals(platform.getName())) {// 分享到微信朋友圈
                    // Moments sets only the title and link and keeps the text set earlier in
                    // showShare.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitle(ssdk_TitleName);
                    paramsToShare.setUrl(url);
                }


            }
        });

        //启动分享GUI
        SharePlatformActionListener mSharePlatformActionListener = new SharePlatformActionListener(this, handler);
        // The result listener is built with this activity and the handler field.
        oks.setCallback(mSharePlatformActionListener);
        oks.show(this);
    }
}
