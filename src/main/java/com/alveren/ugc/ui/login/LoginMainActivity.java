/*
 * Runs the login screen, which signs a user in either by phone number and SMS code or through QQ,
 * WeChat or Sina Weibo via ShareSDK. Both paths end in a POST to user/login. Two handlers split
 * the work: the one built by the field initialiser receives SMSSDK events, and MyHandler, swapped
 * into the handler field in onCreate, turns the profile from onComplete into the social login. On
 * a 200 reply the user id is stored, the Umeng push alias set, the platform remembered and profile
 * data fetched.
 */
package com.alveren.ugc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alveren.ugc.MyApplication;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.CountDownButtonHelper;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.NetworkConnected;
import com.alveren.ugc.common.Regularexpression;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view and as the ShareSDK listener for whichever
 * platform is being authorised.
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private final static String TAG = "TAG";
    /**
     * 保存一个的手机号输入框的删除按钮
     */
    private ImageButton ibDelete1;
    /**
     * 保存一个的面输入框的删除按钮
     */
    private ImageButton ibDelete2;

    /**
     * Holds the phone number; its trimmed text must pass Regularexpression.isMobile before a code
     * is requested or a login is posted.
     */
    private EditText edLonginNumber;
    /**
     * Its trimmed text is posted as the code parameter of the type 13 login, so this field holds
     * the SMS verification code.
     */
    private EditText edLonginPassword;
    private TextView btLogin;
    private TextView tv_phone_pw_login;
    private TextView backIv;
    /**
     * Requests the SMS code; the number watcher turns its background yellow at exactly 11
     * characters, and a countdown runs on it after each request.
     */
    private Button bt_yanzma;
    /**
     * The only what value MyHandler acts on; onComplete stamps it on the profile message, and
     * messages with any other what are ignored there.
     */
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Tap targets for WeChat, QQ and Weibo sign-in; each click stores its two-letter platform code
     * in GlobalData before authorising.
     */
    private RelativeLayout flWx;
    private RelativeLayout flQq;
    private RelativeLayout flWb;
    /**
     * initView makes at most one of these marks visible, the one matching the stored lastLogin
     * code.
     */
    private TextView iv_qq_flag;
    private TextView iv_wx_flag;
    private TextView iv_wb_flag;
    
    /**
     * Umeng push sdk
     */
    private PushAgent mPushAgent;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.addActivity(this);
        // The field initialiser has already built the SMS handler, so it is captured before the
        // field is replaced. SMS events keep going to it, while onComplete's messages reach
        // MyHandler. Reversing these two lines would send SMS events to MyHandler, which ignores
        // them because their what is never MSG_AUTH_COMPLETE.
        final Handler smsHandler = handler;
        handler = new MyHandler();
        // SMSSDK reports each event through afterEvent; event, result and payload are packed into
        // arg1, arg2 and obj so the captured handler can show toasts on the thread it was created
        // on.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                smsHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
        mPushAgent = PushAgent.getInstance(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters all SMSSDK event handlers, the one from onCreate included, so later SMS
        // events no longer reach this activity.
        SMSSDK.unregisterAllEventHandler();
    }

    private void initView() {
        backIv = (TextView) findViewById(R.id.back_iv);
        btLogin = (TextView) findViewById(R.id.tv_login);
        tv_phone_pw_login = (TextView) findViewById(R.id.tv_phone_pw_login);
        bt_yanzma = (Button) findViewById(R.id.bt_yanzma);
        edLonginNumber = (EditText) findViewById(R.id.ed_longin_number);
        edLonginPassword = (EditText) findViewById(R.id.ed_longin_password);
        ibDelete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ibDelete2 = (ImageButton) findViewById(R.id.ib_delete2);
        // Both delete buttons stay hidden until the watcher sees text in their field.
        ibDelete1.setVisibility(View.GONE);
        ibDelete2.setVisibility(View.GONE);

        flWx = (RelativeLayout) findViewById(R.id.fl_wx);
        flQq = (RelativeLayout) findViewById(R.id.fl_qq);
        flWb = (RelativeLayout) findViewById(R.id.fl_wb);
        iv_qq_flag = (TextView) findViewById(R.id.iv_qq_flag);
        iv_wx_flag = (TextView) findViewById(R.id.iv_wx_flag);
        iv_wb_flag = (TextView) findViewById(R.id.iv_wb_flag);
        //显示上次登录类型
        String lastLogin = (String) SPUtils.get(this,"lastLogin","");
        switch (lastLogin) {
            case "qq":
                iv_qq_flag.setVisibility(View.VISIBLE);
                break;
            case "wx":
                iv_wx_flag.setVisibility(View.VISIBLE);
                break;
            case "wb":
                iv_wb_flag.setVisibility(View.VISIBLE);
                break;
        }
        bt_yanzma.setOnClickListener(this);
        ibDelete1.setOnClickListener(this);
        ibDelete2.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        flWx.setOnClickListener(this);
        flQq.setOnClickListener(this);
        flWb.setOnClickListener(this);
        tv_phone_pw_login.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // Each watcher holds its own field and delete button but also reads both fields to restyle
        // the login button.
        edLonginNumber.addTextChangedListener(new MyAddTextChangedListener(edLonginNumber, ibDelete1));
        edLonginPassword.addTextChangedListener(new MyAddTextChangedListener(edLonginPassword, ibDelete2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ib_delete1:
                edLonginNumber.setText("");
                break;
            case R.id.bt_yanzma:
                // Checks use the trimmed number; when there is no network nothing is sent, no
                // countdown starts and no message is shown.
                if (TextUtils.isEmpty(edLonginNumber.getText().toString().trim())) {
                    THToast.showText(LoginMainActivity.this, "电话不能为空");
                } else if (!Regularexpression.isMobile(edLonginNumber.getText().toString().trim())) {
                    THToast.showText(LoginMainActivity.this, "电话号码格式不正确");
                } else {
                    if (NetworkConnected.isNetworkConnected(LoginMainActivity.this)) {
                        // Asks for a code for country code 86; the outcome arrives in afterEvent
                        // and is shown by the SMS handler.
                        SMSSDK.getVerificationCode("86", edLonginNumber.getText().toString());
                        CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "", 60, 1);
                        // When the countdown ends, the button gets back its yellow background, its
                        // label and a 14sp text size.
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void finish() {
                                bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
                                bt_yanzma.setText("验证");
                                bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            }
                        });
                        helper.start();
                    }
                }
                break;
            case R.id.ib_delete2:
                edLonginPassword.setText("");
                break;
            case R.id.tv_login:
                // The second field is the code, so an empty code blocks the request just as an
                // empty number does.
                String username = edLonginNumber.getText().toString().trim();
                String password = edLonginPassword.getText().toString().trim();

                if ("".equals(username) || "".equals(password)) {
                    THToast.showText(LoginMainActivity.this, "输入不能为空");
                    return;
                }else if (!Regularexpression.isMobile(edLonginNumber.getText().toString().trim())){
                    THToast.showText(LoginMainActivity.this, "电话号码格式不正确");
                    return;
                }
                // Type 13 is the phone login; uuid, nickname, face and gender have no use there
                // and go empty.
                login_Request("13",username, password, "", "", "","");
                break;
            case R.id.tv_phone_pw_login:
                Intent intent = new Intent(this, LoginPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_wb:
                // After a successful type 12 login the platform code stored here is read back to
                // save lastLogin, so it must be set before authorising.
                Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
                GlobalData.getInstance().setGlobalData("Platform","wb");
                authorize(wb);
                break;
            case R.id.fl_wx:
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                GlobalData.getInstance().setGlobalData("Platform","wx");
                authorize(wx);
                break;
            case R.id.fl_qq:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                GlobalData.getInstance().setGlobalData("Platform","qq");
                authorize(qq);
                break;
        }
    }

    private String nickname;
    private String userIcon;
    private String userGender;
    private String tokenID;
    private String userId;

    /**
     * 授权并获取第三方平台的用户资料
     */
    private void authorize(Platform plat) {
        // With still-valid authorisation the cached profile is copied and logged. showUser below
        // runs either way, and onComplete then refills these fields from the platform database.
        if (plat.isAuthValid()) {
            tokenID = plat.getDb().getToken();
            userGender = plat.getDb().getUserGender();
            userIcon = plat.getDb().getUserIcon();
            userId = plat.getDb().getUserId();
            nickname = plat.getDb().getUserName();
            if (userId != null) {
                Log.e(TAG, plat.getName() + "platformName--" + "自动登录-openId----" + userId + "---nickname---" + nickname + "--UserIcon--" + userIcon + "--UserGender-" + userGender + "--");
            }
        }
        //此事要在showUser之前设置
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //获取用户资料
        plat.showUser(null);
    }

    /**
     * 获取到的信息
     *
     * @param platform
     * @param action
     * @param hashMap
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled; results for other actions do nothing.
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            tokenID = platDB.getToken();
            userGender = platDB.getUserGender();
            userIcon = platDB.getUserIcon();
            userId = platDB.getUserId();
            nickname = platDB.getUserName();
            // After onCreate the handler field holds MyHandler, so this message makes
            // login_Request run on the thread that created MyHandler rather than inside the SDK
            // callback.
            Message msg = handler.obtainMessage();
            msg.what = MSG_AUTH_COMPLETE;
            // Ids get their platform code as a prefix so ids from different networks stay apart: a
            // QQ id 12345 becomes qq12345. A name matching no case leaves the id bare.
            switch (platform.getName()) {
                case "QQ":
                    userId = "qq" + userId;
                    break;
                case "Wechat":
                    userId = "wx" + userId;
                    break;
                case "SinaWeibo":
                    userId = "wb" + userId;
                    break;
            }
            platform.getName();
            Bundle bundle = new Bundle();
            bundle.putString("tokenID", tokenID);
            // Gender is reduced to two codes: f becomes 0, and anything else, null included,
            // becomes 1.
            if ("f".equals(userGender)) {
                userGender = "0";
            } else {
                userGender = "1";
            }
            bundle.putString("userGender", userGender);
            bundle.putString("userIcon", userIcon);
            bundle.putString("userId", userId);
            bundle.putString("nickname", nickname);
            msg.setData(bundle);
            handler.sendMessage(msg);
            THLog.e(TAG, "===快捷登录成功===" + platform.getName());
        }
    }

    /**
     * error
     *
     * @param platform
     * @param action
     * @param throwable
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Failures are only logged; no toast appears and no login is attempted.
        throwable.printStackTrace();
        THLog.e(TAG, "===快捷登录异常===" + throwable.getCause());
        THLog.e(TAG, "" + throwable.toString());
    }

    /**
     * 取消登录
     *
     * @param platform
     * @param action
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled authorisation is only logged, and the screen stays as it was.
        THLog.e(TAG, "===取消登录===" + platform.getName());
    }

    /**
     * @param type      13是电话登录,12是快捷登录
     * @param uuid      uuid
     * @param nickname  昵称
     * @param face      头像
     * @param userGender 性别
     */
    private void login_Request(final String type,String phoneNumber,String code, String uuid, final String nickname, final String face, final String userGender) {
        // LinkedHashMap keeps the parameters in the order they are put. A type other than 12 or 13
        // leaves the map empty, and it is posted all the same.
        Map<String, String> params = new LinkedHashMap<>();
        if (type != null && "13".equals(type)) {
            params.put("phone", phoneNumber);
            params.put("code", code);
            params.put("type", type);
            params.put("android", "android");
        } else if (type != null && "12".equals(type)) {
            params.put("gender", userGender);
            params.put("type", type);
            params.put("uuid", uuid);
            params.put("nickname", nickname);
            params.put("face", face);
        }
        // The reply must hold a meta object with code and message; any JSONException is only
        // printed, so no toast is shown for that reply.
        HttpRequest.post(this, "user/login", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    int code = meta.getInt("code");
                    String message = meta.getString("message");
                    // On code 200 the server's data.id becomes the session user id in both
                    // GlobalData and SPUtils.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String user_id = data.getString("id");

                        GlobalData.getInstance().setGlobalData("user_id", user_id);
                        SPUtils.put(LoginMainActivity.this, "user_id", user_id);

                        //判断是否开启推送，否：关闭该用户的推送
                        int if_push = (int) SPUtils.get(LoginMainActivity.this, "If_push", 1);//通知默认值为1
                        //push_alias上次推送的别名，默认为SHOWHEALTH
                        String alias = (String) SPUtils.get(LoginMainActivity.this, "push_alias", "SHOWHEALTH");
                        // With push on and the alias SHOWHEALTH, user_id is bound under the
                        // SHOWHEALTH type. With push on and any other stored alias, nothing is
                        // added. With push off, it is bound under SHOWHEALTH_NO.
                        if (if_push == 1) {
                            if (alias != null && alias.equals("SHOWHEALTH")) {
                                mPushAgent.addAlias(user_id, "SHOWHEALTH", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean b, String s) {
                                        THLog.e(TAG, "配置配置推送UM_ALIAS_TYPE_ON： " + s);
                                    }
                                });
                            }
                        } else {
                            mPushAgent.addAlias(user_id, "SHOWHEALTH_NO", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean b, String s) {
                                    THLog.e(TAG, "配置配置推送UM_ALIAS_TYPE_OFF： " + s);
                                }
                            });
                        }

                        // Only social logins update lastLogin, from the code onClick stored. An
                        // unknown code writes nothing, so the previous mark stays.
                        if ("12".equals(type)) {
                            //记入sp
                            String pingtai = (String) GlobalData.getInstance().getGlobalData("Platform","");
                            switch (pingtai){
                                case "qq":
                                    SPUtils.put(LoginMainActivity.this,"lastLogin","qq");
                                    break;
                                case "wx":
                                    SPUtils.put(LoginMainActivity.this,"lastLogin","wx");
                                    break;
                                case "wb":
                                    SPUtils.put(LoginMainActivity.this,"lastLogin","wb");
                                    break;
                            }
                        }

                        // The profile request starts before this screen finishes; its shown
                        // Success callback writes only to GlobalData.
                        baseInfoRequest();

                        // Clears the activities tracked by MyApplication, to which onCreate added
                        // this one, then closes this screen.
                        MyApplication.clearActivity();
                        LoginMainActivity.this.finish();
                        //统计事件
                        MobclickAgent.onEvent(LoginMainActivity.this, "login_exit");
                    }
                    // The server's message is shown for every reply that parses, success or
                    // failure.
                    THToast.showText(LoginMainActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * Fetches the personal profile. Success stores the entity under baseInfo and overwrites
     * user_id with the entity's id.
     */
    private void baseInfoRequest() {
        new HttpRequest_BaseInfor() {
            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity info) {
                GlobalData.getInstance().setGlobalData("baseInfo", info);
                GlobalData.getInstance().setGlobalData("user_id", info.getId());
            }
        }.Personal_Center_Request(this);
    }


    /**
     * Reads the bundle built in onComplete and starts the type 12 login, with the prefixed
     * platform id as uuid and empty phone and code.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_COMPLETE:
                    Bundle bundle = msg.getData();
                    String userGender = bundle.getString("userGender");
                    String userIcon = bundle.getString("userIcon");
                    String userId = bundle.getString("userId");
                    String nickname = bundle.getString("nickname");
                    login_Request("12","", "", userId, nickname, userIcon, userGender);
                    break;
            }
        }
    }

    /**
     * Shared by both fields. It shows the delete button only while its own field has text, and it
     * restyles the code and login buttons.
     */
    private class MyAddTextChangedListener implements TextWatcher {
        private EditText editText;
        private ImageButton imageButton;

        public MyAddTextChangedListener(EditText editText, ImageButton imageButton) {
            this.editText = editText;
            this.imageButton = imageButton;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                imageButton.setVisibility(View.GONE);
            } else {
                imageButton.setVisibility(View.VISIBLE);
            }

            if (editText.getId() == R.id.ed_longin_number) {
                // At exactly 11 characters the code button turns yellow as a cue; the number
                // format itself is checked only when the button is tapped.
                if (editText.getText().length() == 11) {
                    bt_yanzma.setBackgroundResource(R.color.main_yellow_300);
                } else {
                    bt_yanzma.setBackgroundResource(R.color.gray_diver7ce);
                }
            }
            // Both fields are read, not only this watcher's, so typing in either keeps the login
            // button current: rect_dl2 when both hold text, rect_dl otherwise.
            if (TextUtils.isEmpty(edLonginNumber.getText()) || TextUtils.isEmpty(edLonginPassword.getText())) {
                btLogin.setBackgroundResource(R.drawable.rect_dl);
            } else {
                btLogin.setBackgroundResource(R.drawable.rect_dl2);
            }

        }
    }

    /**
     * 短信验证码回调处理，onCreate中会被替换为MyHandler
     */
    Handler handler = new Handler() {
        // After onCreate this handler receives only SMSSDK events. A complete result shows a toast
        // for the country list or for a sent code, and other complete events pass silently.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {
                switch (event) {
                    case SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES:// 返回支持发送验证码的国家列表
                        Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                        break;
                    case SMSSDK.EVENT_GET_VERIFICATION_CODE:// 请求发送验证码后的回调
                        Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                ((Throwable) data).printStackTrace();
                // On failure obj is taken to be a Throwable, and its message is parsed as JSON for
                // a detail field to show. A message that is not JSON is only printed.
                String msge = ((Throwable) data).getMessage();
                try {
                    JSONObject jsonObject = new JSONObject(msge);
                    String detail = jsonObject.getString("detail");
                    Toast.makeText(LoginMainActivity.this, detail, Toast.LENGTH_SHORT).show();
                    THLog.e(TAG, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
}
