/*
 * Shows a news or disease detail page in a WebView and links it to native commenting and sharing.
 * onCreate reads the article id, URL and comment count from the intent. initView then configures
 * the WebView, exposes the JScallBack bridge and installs a WebViewClient, and onResume loads the
 * page with the current user id appended. As pages start or links are tapped, the client records
 * the current URL in myUrl, takes infor_id from it and refreshes the comment count over HTTP. The
 * share button runs page scripts whose asynchronous results fill infor_name, share_decs or
 * disease_description and then call showShare; the flag fields carry state from the click to those
 * callbacks.
 */
package com.alveren.ugc.ui.news.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import com.alveren.ugc.MainActivity;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.BaseUtils;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.view.ProgressHUD;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for the back, share, comment-editor and comment-count views; the listeners are
 * registered in initView.
 */
public class information_webActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "information_webActivity";
    private WebView web_details;
    private TextView title_tv, tvPingluncount, tv_pl;
    /**
     * Never null after onCreate; the WebViewClient overwrites it with the page currently shown, so
     * back, share and id parsing all follow navigation.
     */
    private String myUrl = "";//分享的url地址
    private String durl, user_id;//详情页脚本添加的url地址
    private String infor_name, disease_description = "";//资讯的名称,疾病的名称
    /**
     * Set to "bt" by the share click, switched to "ms" by getTill after it stores a title, and
     * reset to "" in onResume; getTill uses it to decide whether an incoming text is a title or a
     * description.
     */
    private String flag = "";//标记描述、疾病简介，资讯名称，疾病名称
    private String from = "", infor_id;//infor_id---资讯的id,由上个页面传递过来
    private String str_coment_number;//评论的数量
    private String checkMessage = "", share_decs = "";
    private Button bt_collect;
    private Dialog dialog;
    //标记分享后的收藏是资讯收藏还是疾病收藏,flag_shareOrCollect是 区分分享还是收藏
    private int flag_collect, flag_shareOrCollect;

    /**
     * Runs on the main thread and is handed to SharePlatformActionListener in showShare; what 9
     * shows a share-success toast, 0 changes the collect button background and shows msg.obj as a
     * toast, and 1 to 3 are ignored.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    bt_collect.setBackgroundResource(R.drawable.shaiji_pinglun_shouc);
                    THToast.showText(information_webActivity.this, data);
                    break;
                case 1:
                case 2:
                case 3:
                    break;
                case 9://分享成功后
                    THToast.showText(information_webActivity.this, "分享成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_web);
        // May be null when the caller passes no id; the fallback URL in onResume and the comment
        // screens use this value as it stands.
        infor_id = getIntent().getStringExtra("infor_id");
        infor_name = getIntent().getStringExtra("infor_name");
        // A missing extra becomes "", so the later contains() and substring() calls on myUrl never
        // get null.
        myUrl = getIntent().getStringExtra("myUrl") == null ? "" : getIntent().getStringExtra("myUrl");
        from = getIntent().getStringExtra("from");
        str_coment_number = getIntent().getStringExtra("Comment_no");
        THLog.e(TAG, myUrl + " -myUrl--");
        MobclickAgent.onEvent(this, "info_detail");//友盟统计资讯详情
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return to the foreground, so a share that was started before leaving is
        // not finished by a late getTill callback.
        flag = "";
        flag_shareOrCollect = 0;
        THLog.e(TAG, "---onResume--flag-" + flag + "==flag_shareOrCollect=" + flag_shareOrCollect);

        // Read again on each resume so a login made in another screen reaches the page; the
        // default is "".
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        //给webview设置加载的url
        if (myUrl != null && myUrl.length() > 0 && !myUrl.contains("&uid=") && !myUrl.contains("drk_news_comment")) {
            web_details.loadUrl(myUrl + "&uid=" + user_id);//地址拼接user_id
        } else if (myUrl != null && myUrl.length() > 0 && !myUrl.contains("&uid=")) {

        } else {
            //没有网络时候，id在myUrl是没有的，所以从接口传值拼接
            web_details.loadUrl(HttpRequest.getNewsUrl() + "news?id=" + infor_id + "&uid=" + user_id);
        }
    }

    /**
     * The annotation only marks the API level for lint; the settings enable scripts, DOM storage
     * and database storage, and the wide viewport with overview mode fits the page to the screen
     * width.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        /*-------评论-----*/
        tvPingluncount = (TextView) findViewById(R.id.tv_pingluncount);
        tvPingluncount.setOnClickListener(this);
        web_details = (WebView) findViewById(R.id.web_details);
        Button bt_share = (Button) findViewById(R.id.bt_share);
        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        TextView et_pl = (TextView) findViewById(R.id.et_pl);
        et_pl.setOnClickListener(this);

        bt_share.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        //加载需要显示的webview页面地址
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        String ua = web_details.getSettings().getUserAgentString();
        // Appends a marker and the app's version name to the default user agent, so page scripts
        // and the server can tell requests made from this app.
        web_details.getSettings().setUserAgentString(ua + ";ruikangyisheng/" + GetVersionUtil.getVersionName(this));
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);

        // The loading dialog is created once here and dismissed in onPageFinished.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        web_details.getSettings().setJavaScriptEnabled(true);
        //4.2 以下，@JavascriptInterface不支持；4.4及以上系统只要添加@JavascriptInterface即可
        web_details.addJavascriptInterface(new JScallBack(), "JScallBack");// 参数1用来和js交互，参数2为 js调用的方法所在类的类名
        web_details.setWebViewClient(new WebViewClient() {
            // Injects the user id into every page as it starts. For a news page it takes the id
            // and fetches the comment count. A comment page returns early, skipping the call to
            // super and the log.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //返回id给js代码
                setIdToJS(user_id);
                if (url.contains("news?id=")) {
                    myUrl = url;
                    // Takes the text between the first "=" and the first "&", e.g.
                    // ".../news?id=12&uid=34" gives "12"; without "&" it takes everything after
                    // the "=", so ".../news?id=12" also gives "12".
                    infor_id = url.contains("&") ? url.substring(url.indexOf("=") + 1, url.indexOf("&")) : url.substring(url.indexOf("=") + 1);
                    getCommentCount_Request(infor_id);
                } else if (url.contains("drk_news_comment")) {

                    return;
                }
                super.onPageStarted(view, url, favicon);
                THLog.e(TAG, myUrl + "---------标题----" + url);

            }

            // Always returns true, so the WebView never follows a link by itself. Disease links
            // open their own activity, comment links are read by script and open the editor, links
            // to this app's hosts are loaded here, and all others are sent to an external app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //本站的链接在当前webview 里面打开，其他网站的链接交给手机浏览器
                if (url.contains("disease.html?id")) {
                    Intent intent = new Intent(information_webActivity.this, Disease_WebDetails_Activity.class);
                    // The id is everything after the last "=", e.g. "disease.html?id=7" gives "7".
                    String id = url.substring(url.lastIndexOf("=") + 1);
                    intent.putExtra("infor_id", id);
                    intent.putExtra("from", "inforWeb");
                    intent.putExtra("myUrl", url);
                    startActivity(intent);
                    THLog.e(TAG, infor_id + "=======");
                } else if (url.contains("drk_news_comment")) {
                    // The comment page itself is not loaded; its fields are read by script, and
                    // myUrl is updated before those asynchronous results arrive.
                    getNewsCommontWebJS();
                    getCommentCount_Request(infor_id);
                    myUrl = url;
                } else if (isOwnPage(url)) {
                    myUrl = url;
                    // Loading it here fires onPageStarted again, which takes infor_id from news
                    // URLs and refreshes the comment count.
                    view.loadUrl(url);
                } else {
                    try {
                        // If no installed app can open the URL, the exception is printed and the
                        // tap does nothing.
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
                // Called for every finished page, so each later navigation dismisses the same
                // dialog again.
                dialog.dismiss();
                THLog.e(TAG, myUrl + "  ---onPageFinished----  " + url);
                super.onPageFinished(view, url);
            }
        });
    }

    //只有资讯服务器的页面在带JScallBack的webview里打开
    private boolean isOwnPage(String url) {
        // Compares the link host, ignoring case, with the hosts of the news base URL and the main
        // API URL. A URL without a host, such as a mailto: link, gives false and is sent to an
        // external app.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(HttpRequest.getNewsUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(HttpRequest.getUrl()).getHost()));
    }

    //返回id给js代码，才能实现评论操作
    private void setIdToJS(String userId) {
        // Below KitKat nothing is injected, so the page has no NativeJsApi object.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Defines window.NativeJsApi.getUserId to return the id as a quoted string literal;
            // when no one is logged in it returns an empty string.
            String js = "window.NativeJsApi = {getUserId: function () {" +
                    "return ('" + userId + "')" +
                    "}};";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            THLog.e(TAG, "返回JS成功" + value);
                        }
                    });
        }
    }

    //获取页面描述信息
    private void getDescriptionJS() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 此 api 仅在 Android 版本大于 4.4 时可使用,name = descriptions
            String js = "JavaScript:document.querySelector('meta[name=\"description\"]').content";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //获取的字符如：f("<p>生菜9</p>", !0);f("<p>生菜10</p>", !0);//直接toString()得到的字符，显示为中文，所以要进行转码
                            if (value != null && value.contains("\\u")) {
                                value = BaseUtils.convert(value);
                            }
                            share_decs = value.replaceAll("\"", "");
                            THLog.e(TAG, value + "---value onReceiveValu描述！！！e--- infor_name===" + infor_name);
                            showShare();
                        }
                    });
        }
    }

    //通过js代码获取页面中指定class元素的文本
    private void getDiseaseName_JS(final String name) {
        // name is a CSS class name, so the selector matches the first element with that class. The
        // share click calls this twice: "disease_name" sets infor_name, and "disease_description"
        // stores the text and opens the share sheet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 此 api 仅在 Android 版本大于 4.4 时可使用
            String js = "JavaScript:document.querySelector('." + name + "').innerText";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //获取的字符如：f("<p>生菜9</p>", !0);f("<p>生菜10</p>", !0);//直接toString()得到的字符，显示为中文，所以要进行转码
                            if (value != null && value.contains("\\u")) {
                                value = BaseUtils.convert(value);
                            }
                            // Quotes are removed from the name only; the description is stored
                            // with its JSON quotes still in place.
                            if (name.equals("disease_name")) {//得到传递过来的疾病名称
                                infor_name = value.replaceAll("\"", "");
                            } else {//得到传递过来的疾病描述
                                disease_description = value;
                                showShare();
                            }
                            //防止取疾病描述时未取完就点击了收藏即0；
                            if (flag_collect == 2) {
                                flag_collect = 0;
                            }
                            THLog.e(TAG, infor_name + "---value getDiseaseName疾病_JS-infor_name===" + value);
                        }
                    });

        } else {
            // Below KitKat the text comes back through JScallBack.getTill, which uses flag to
            // decide whether it is a title or a description.
            web_details.loadUrl("javascript:JScallBack.getTill(" + "document.querySelector('." + name + "').innerText)");
        }
    }

    /**
     * Adds one to the favorite counter shown in the page: innerHTML - 0 turns the text into a
     * number, so "5" becomes 6.
     */
    private void updateCollectWebJS() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 此 api 仅在 Android 版本大于 4.4 时可使用
            String js = "JavaScript:document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            THLog.e(TAG, infor_name + "---updataCollectWebJSe===" + value);
                        }
                    });
        } else {
            web_details.loadUrl("javascript:JScallBack.getTill(" + "document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;)");
        }
    }

    //获取评论内容信息
    private void getNewsCommontWebJS() {
        // Three separate scripts read the data-id attribute of the .commented element, its title
        // text and its content text. Each result has its quotes removed and is stored in a field.
        // Only the third callback opens the comment editor, and only when all three stored values
        // are non-empty.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 此 api 仅在 Android 版本大于 4.4 时可使用
            String js = "JavaScript:document.querySelector('.commented').getAttribute('data-id');";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            THLog.e(TAG, "comment_id ---value===" + value);
                            comment_id = value.replaceAll("\"", "");
                        }
                    });
            js = "JavaScript:document.querySelector('.commented .comment-tit').innerText;";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            THLog.e(TAG, "getNewsCommontWebJS---user_name ===" + value);
                            user_name = value.replaceAll("\"", "");
                        }
                    });
            js = "JavaScript:document.querySelector('.commented .comment-content').innerText;";
            web_details.evaluateJavascript(js,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            THLog.e(TAG, "getNewsCommontWebJS---comnent_content ===" + value);
                            comnent_content = value.replaceAll("\"", "");
                            // The fields are not cleared between calls, so values read from an
                            // earlier comment page still count here.
                            if (!"".equals(comment_id) && !"".equals(user_name) && !"".equals(comnent_content)) {
                                Intent intent = new Intent(information_webActivity.this, Information_commentEditorActivity.class);
                                intent.putExtra("userid", user_id);
                                intent.putExtra("infor_id", infor_id);
                                intent.putExtra("comment_id", comment_id);
                                intent.putExtra("user_name", user_name);
                                intent.putExtra("comment_content", comnent_content);
                                startActivity(intent);
                            }
                        }
                    });
        } else {
            web_details.loadUrl("javascript:JScallBack.getTill(" + "document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;)");
        }
    }

    /**
     * Start as "", so the editor is not opened until a comment page has been read at least once.
     */
    private String comment_id = "", user_name = "", comnent_content = "";

    /*
    * 读取资讯详情页里面的展示文本
    * */
    final class JScallBack {
        //js调用原生本地方法的关键。
        @JavascriptInterface
        public void getTill(final String till) {
            //页面脚本在webview的后台线程调用，界面和请求放到主线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String PickTitle = till;
                    //获取的字符如：f("<p>生菜9</p>", !0);f("<p>生菜10</p>", !0);//直接toString()得到的字符，显示为中文，所以要进行转码
                    if (PickTitle != null && PickTitle.contains("\\u")) {
                        PickTitle = BaseUtils.convert(PickTitle);
                    }
                    // "bt" means a share click is waiting for a title. The text becomes infor_name
                    // and flag moves to "ms", so the next call is treated as a description.
                    // Collect mode 1 takes the id after the last "/", mode 2 after the last "=",
                    // e.g. "disease.html?id=7" gives "7".
                    if (flag.equals("bt")) {
                        THLog.e(TAG, "======flag======" + flag);
                        infor_name = PickTitle;
                        flag = "ms";
                        if (flag_collect == 1) {
                            infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
                            flag_collect = 0;
                        } else if (flag_collect == 2) {
                            infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                            flag_collect = 0;
                        }
                        if (flag_shareOrCollect == 1) {
                            if (!myUrl.contains("disease")) {
                                showShare();
                            }
                        }
                    } else {
                        // Any other flag stores the text as the disease description. The
                        // account-state request then opens the share sheet when it succeeds.
                        disease_description = PickTitle;
                        THLog.e(TAG, "======flag======" + flag);
                        getUseState_Request();
                    }
                    THLog.e(TAG, PickTitle + "《====返回的till===JScallBack==标题====>>" + infor_name);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_iv:
                if (durl != null) {
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    // Therapy pages close the screen at once. Other pages step back through the
                    // WebView history first and close only when there is no earlier page.
                    if (myUrl.contains("therapy.html?id")) {//防止在延字，癌症点击图片时候，点击返回上一个页面
                        finish();
                    } else {
                        if (web_details.canGoBack()) {//canGoBack的作用是BOOL值判断WebView是否可以回退到上一个页面
                            web_details.goBack();// 返回到上一个页面
                        } else {
                            finish();
                        }
                    }
                }
                break;
            case R.id.bt_share:
                // Marks the action as a share, so getTill opens the share sheet when the title
                // arrives. News pages read the meta description, and disease pages read the name
                // and then the description.
                flag_shareOrCollect = 1;
                if (!myUrl.contains("disease")) {
                    flag = "bt";
                    getDescriptionJS();
                } else {
                    flag = "bt";
                    getDiseaseName_JS("disease_name");//获取疾病名称
                    getDiseaseName_JS("disease_description");//获取疾病描述
                }
                break;
           /*评论*/
            case R.id.et_pl:
                // Passes the infor_id taken from the last news page started, not only the id the
                // screen was opened with.
                intent = new Intent(information_webActivity.this, Information_commentEditorActivity.class);
                intent.putExtra("userid", user_id);
                intent.putExtra("infor_id", infor_id);
                intent.putExtra("comefrom", "inforweb");
                startActivity(intent);
                break;
            case R.id.tv_pingluncount:
                intent = new Intent(this, Information_commentList_Activity.class);
                intent.putExtra("infor_id", infor_id);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 获取该资讯的评论数，并显示评论数到前面页面
     */
    private void getCommentCount_Request(final String id) {
        // Posts the article id. A meta code of 200 or 201 puts data.count into the counter label.
        // A response that is not JSON or has no meta or data object shows a toast. Network errors
        // are ignored, so the label keeps its old text.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("information_id", id);
        HttpRequest.post(this, "comment/getCount", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject meta = json.getJSONObject("meta");
                    JSONObject data = json.getJSONObject("data");
                    int code = meta.getInt("code");
                    if (code == 200 || code == 201) {
                        str_coment_number = data.getString("count");
                        tvPingluncount.setText(str_coment_number);
                    }
                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * Delegates unchanged, so the hardware back key uses the default activity behavior rather than
     * the WebView history used by back_iv.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void showShare() {
        // Cuts the URL at the first "&", so the shared link leaves out the uid, e.g.
        // ".../news?id=12&uid=34" becomes ".../news?id=12".
        final String myUrl2 = myUrl.contains("&") ? myUrl.substring(0, myUrl.indexOf("&")) : myUrl;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(infor_name);//资讯名称
        oks.setTitleUrl(myUrl2);
        // The trimmed URL decides the text: disease pages share a labelled disease description,
        // and all others share the meta description.
        if (myUrl2.contains("disease")) {
            oks.setText("疾病简介：" + disease_description);//疾病描述
        } else {
            oks.setText(share_decs);//资讯描述
        }
        String Path = Environment.getExternalStorageDirectory().getPath();
        // Points at a logo file in the app's folder on external storage; this method does not
        // create that file.
        oks.setImagePath(Path + "/Android/data/com.alveren.ugc/" + "logo.png");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(myUrl2);
        // Runs when the user picks a target, replacing the text, share type, URL or title for the
        // matching platform names; other platforms keep the defaults set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (!myUrl2.contains("disease")) {//资讯
                    if ("SinaWeibo".equals(platform.getName())) {
                        paramsToShare.setText("#晒健康# " + infor_name + "--" + share_decs + "..." + myUrl2);
                    } else if ("Wechat".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);
                    } else if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);//设置url
                        paramsToShare.setTitle(infor_name);
                    }
                } else {//疾病
                    if ("SinaWeibo".equals(platform.getName())) {
                        // Long descriptions are cut to 40 characters, so a 55-character
                        // description shares its first 40 followed by "..." and the link.
                        if (disease_description.length() > 40) {
                            paramsToShare.setText(infor_name + " --疾病简介： " + disease_description.substring(0, 40) + "..." + myUrl2);//疾病描述
                        } else {
                            paramsToShare.setText(infor_name + " --疾病简介： " + disease_description + "..." + myUrl2);//疾病描述
                        }

                    } else if ("Wechat".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);
                    } else if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);//设置url
                        paramsToShare.setTitle(infor_name);
                    }
                }

            }
        });
        // The listener receives mhandler, whose message 9 shows the share-success toast.
        SharePlatformActionListener pal = new SharePlatformActionListener(this, mhandler);
        oks.setCallback(pal);
        oks.show(this);
    }

    //获取最新的用户信息以查看用户的账号状态
    private void getUseState_Request() {
        // Only Success is overridden, and the share sheet opens only when the returned account
        // data is not null.
        HttpRequest_BaseInfor requestBaseInfor = new HttpRequest_BaseInfor() {
            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity object) {
                if (object != null) {
                    showShare();
                }
            }
        };
        requestBaseInfor.Personal_Center_Request(this);
    }
}
