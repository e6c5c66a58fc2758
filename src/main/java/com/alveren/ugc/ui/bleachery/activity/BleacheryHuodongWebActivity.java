/*
 * Shows an activity's web page, turns special links inside it into screen changes, and shares the
 * activity through OnekeyShare. onCreate reads showID, asks the server for the activity's title,
 * introduction and cover picture, and loads the page built from the same id. The WebViewClient
 * checks each link for three keywords. The join link opens the release screen from the Success
 * callback of the user info request, the more link opens the list of participants, and the detail
 * link opens a single post. showShare builds the share from the fields that activityRequest
 * filled, so it shares empty text if tapped before that response.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.ActivityDetailsBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.InitWebviewSetting;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

//活动详情页面
public class BleacheryHuodongWebActivity extends BaseActivity {

    private static final String TAG = "BleacheryHuodongWebActivity";
    /**
     * Built in onCreate from showID and loaded in initView; showShare rebuilds the same address.
     */
    private String myUrl;//活动页面Url地址
    private String huodongName;
    /**
     * Id parsed from the most recent intercepted link; the join callback reads it later, so it
     * holds whatever the latest link set.
     */
    private String callBackId;
    private String showID;//活动ID


    private WebView web_details;

    /**
     * The share fields are filled only by a successful activityRequest; until then showShare sees
     * them empty.
     */
    private String ssdk_TitleName = "";//分享标题
    private String ssdk_content1 = "";//简介
    private String cover_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beachery_huodong_web);
        setTitle(this, "活动详情");

        showID = getIntent().getStringExtra("showID");

        // Sent before the page loads; its result only feeds sharing, not the page itself.
        activityRequest(showID);

        myUrl = "http://share.example/activity.html?id=" + showID;
        initView();

        MobclickAgent.onEvent(this,"activity_detail");

        THLog.e(TAG, myUrl + "  ---shouldOverrideUrlLoading----  " + myUrl);
    }

    private void initView() {
        TextView tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        tvRightButton.setBackgroundResource(R.drawable.share);

        //分享点击
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        web_details = (WebView) findViewById(R.id.web_details);
        InitWebviewSetting.initWebviewSetting(this, web_details);
        web_details.setFocusableInTouchMode(true);
        web_details.setFocusable(true);

        web_details.loadUrl(myUrl);
        web_details.setWebChromeClient(new WebChromeClient());
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                THLog.e(TAG, myUrl + "  ---shouldOverrideUrlLoading----  " + url);

                // Returning true tells the WebView the link was handled here, so it does not
                // navigate; other links fall to the default behaviour.
                boolean flag = true;
                if (url.contains("ugc_show_activity_join")) {// 参与新活动，跳转到晒机
                    int start_id = 0;
                    int end_id = 0;

                    // The id is the text between the first '=' and the first '&', and the name is
                    // everything after the last '='; for a link ending in "?id=12&name=Run" this
                    // gives "12" and "Run".
                    start_id = url.indexOf("=") + 1;
                    end_id = url.indexOf("&");
                    callBackId = url.substring(start_id, end_id);

                    start_id = url.lastIndexOf("=") + 1;
                    huodongName = url.substring(start_id);
                    try {
                        // Decoding turns percent-encoded names back into text; UTF-8 is always
                        // supported, so the catch only satisfies the checked exception.
                        huodongName = URLDecoder.decode(huodongName, "UTF-8");
                        THLog.e(TAG, huodongName + "  ---ugc_show_activity_join----  ");

                        // The release screen opens only from Success, so it waits for the user
                        // info request, and it reads callBackId and huodongName from the fields at
                        // that moment.
                        new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                //单个活动-参加活动跳转到发布
                                Intent intent = new Intent(BleacheryHuodongWebActivity.this, BleacheryReleaseActivity.class);
                                intent.putExtra("huodongId", callBackId);// 活动ID
                                intent.putExtra("huodongName", huodongName);//活动名称
                                intent.putExtra("from", "活动页面"); //用于区分来源页面
                                startActivity(intent);

                                MobclickAgent.onEvent(BleacheryHuodongWebActivity.this,"activity_detail_join");
                            }

                        }.Personal_Center_Request(BleacheryHuodongWebActivity.this);//请求Info信息


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("ugc_show_activity_more")) {// 更多小白，跳转到参与活动的人
                    int start_id = 0;
                    int end_id = 0;

                    start_id = url.indexOf("=") + 1;
                    end_id = url.indexOf("&");
                    callBackId = url.substring(start_id, end_id);

                    // The name is parsed and decoded as in the join branch, but only the id is
                    // passed on.
                    start_id = url.lastIndexOf("=") + 1;
                    huodongName = url.substring(start_id);
                    try {
                        huodongName = URLDecoder.decode(huodongName, "UTF-8");
                        THLog.e(TAG, huodongName + "  ---ugc_show_activity_more----  ");

                        Intent intent = new Intent(BleacheryHuodongWebActivity.this, BleacheryMoreListActivity.class);
                        intent.putExtra("showId", callBackId);
                        startActivity(intent);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("ugc_show_activity_detail")) {// 查看详情
                    int start_id = 0;
                    // Here the id is everything after the last '='; huodongName is not updated, so
                    // the log below shows the name from an earlier link, if any.
                    start_id = url.lastIndexOf("=") + 1;
                    callBackId = url.substring(start_id);

                    THLog.e(TAG, huodongName + "  ---ugc_show_activity_more----  ");
                    Intent intent = new Intent(BleacheryHuodongWebActivity.this, BleacheryDetailsActivity.class);
                    intent.putExtra("shaiji_id", callBackId);
                    intent.putExtra("from", "活动详情");
                    startActivity(intent);

                } else {
                    // Uses the default decision of WebViewClient, which lets the WebView load the
                    // link itself.
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }
        });

    }


    //活动-详情接口
    private void activityRequest(String show_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", show_id);

        HttpRequest.post(this, "showActivity/findById", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                ActivityDetailsBean activityDetails = GsonUtils.jsonToBean(responseString, ActivityDetailsBean.class);
                ActivityDetailsBean.MetaEntity metaEntity = activityDetails.getMeta();
                // The share fields change only on code 200 with data present; any other reply, and
                // network errors, leave the previous values, which start empty.
                if (metaEntity.getCode() == 200) {
                    if (activityDetails.getData() != null) {
                        ssdk_TitleName = activityDetails.getData().getTopic();
                        ssdk_content1 = activityDetails.getData().getIntroduce();
                        cover_pic = activityDetails.getData().getCover_pic();
                    }
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };


    /**
     * Link, title, text and image come from showID and the fields filled by activityRequest;
     * onShare can then replace parts for each target.
     */
    private void showShare() {
        String url = "http://share.example/activity.html?id=" + showID;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //自定义分享标题
        oks.setTitle(ssdk_TitleName);

        //分享内容标题链接
        oks.setTitleUrl(url);
        //分享内容
        if (ssdk_content1.length() > 70) {
            // Introductions longer than 70 characters are cut to 60 plus "...", so one of 80
            // characters becomes 63 long, while one of 65 is kept whole and still gets "...".
            oks.setText(ssdk_content1.substring(0, 60) + "...");
        } else {
            oks.setText(ssdk_content1 + "...");
        }

        //分享图片
        if (TextUtils.isEmpty(cover_pic)) {
            // Without a cover picture, the share uses a logo file in the app's folder on external
            // storage.
            oks.setImagePath(Environment.
                    getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.ugc/logo.png");
        } else {
            oks.setImageUrl(cover_pic);
        }

        oks.setSite("晒健康");
        oks.setSiteUrl(url);

        //按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {//微博

                    // All three platforms share as a web page.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    // Weibo gets the title, up to 30 characters of introduction and the link in
                    // one text; a 40-character introduction is cut to its first 30.
                    if (ssdk_content1.length() > 30) {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content1.substring(0, 30) + "..." + url);
                    } else {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content1 + "..." + url);
                    }


                } else if ("Wechat".equals(platform.getName())) {//微信
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);

                    //分享内容
                    if (ssdk_content1.length() > 70) {
                        // WeChat cuts introductions over 70 characters to 50, so one of 71
                        // characters becomes 53 with the dots.
                        paramsToShare.setText(ssdk_content1.substring(0, 50) + "...");
                    } else {
                        paramsToShare.setText(ssdk_content1 + "...");
                    }

                    THLog.e(TAG, url);
                } else if ("WechatMoments".equals(platform.getName())) { //微信朋友圈
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    // For Moments only the title and link are set here.
                    paramsToShare.setTitle(ssdk_TitleName);
                    paramsToShare.setUrl(url);
                }

            }
        });

        //sharesdk回调
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, handler);
        oks.setCallback(platformActionListener);
        // 启动分享GUI
        oks.show(this);
    }

}
