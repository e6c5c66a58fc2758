/*
 * Presents a phone-and-password login screen and, once both trimmed fields are non-empty, posts
 * the phone, the AES-encrypted password and a type of "11" to user/login. On a meta code of 200 it
 * registers the returned user id as a push alias, choosing the alias type from the stored
 * "If_push" preference. It then keeps the id in GlobalData and SPUtils, logs an analytics event,
 * calls MyApplication.clearActivity and finally loads the user's base info into GlobalData. The
 * server's meta message is toasted for success and failure alike, and a TextWatcher on the
 * password field drives its clear button and the login button background.
 */
package com.alveren.ugc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.ugc.MyApplication;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.AES;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginPhoneActivity";
    private TextView backIv, btLogin, tv_forGetPw, tv_phone_pw_login;
    private EditText edLonginNumber, edLonginPassword;
    private RelativeLayout rlPw;
    private ImageButton ibDelete1, ibDelete2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen through MyApplication.addActivity; login_Request calls
        // MyApplication.clearActivity after a successful login.
        MyApplication.addActivity(this);
        setContentView(R.layout.activity_login_phone);
        setTitle(this, "登录");
        initView();
    }

    private void initView() {
        backIv = ((TextView) findViewById(R.id.back_iv));

        btLogin = (TextView) findViewById(R.id.bt_login);
        tv_forGetPw = (TextView) findViewById(R.id.tv_forgetpw);


        //密码输入框
        edLonginPassword = (EditText) findViewById(R.id.ed_longin_password);
        edLonginNumber = (EditText) findViewById(R.id.ed_longin_number);
        ibDelete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ibDelete2 = (ImageButton) findViewById(R.id.ib_delete2);
        // Both clear buttons start hidden; the watcher below is attached only to the password
        // field, so only ibDelete2 is shown again as text is typed.
        ibDelete1.setVisibility(View.GONE);
        ibDelete2.setVisibility(View.GONE);
        edLonginPassword.addTextChangedListener(new MyAddTextChangedListener(ibDelete2));
        ibDelete2.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tv_forGetPw.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete1:
                edLonginNumber.setText("");
                break;
            case R.id.ib_delete2:
                edLonginPassword.setText("");
                break;
            case R.id.bt_login:
                String number = edLonginNumber.getText().toString().trim();
                String pw = edLonginPassword.getText().toString().trim();
                // Checks the trimmed text, so whitespace-only input such as "   " becomes "" and
                // is rejected with a toast instead of being sent.
                if ("".equals(number) || "".equals(pw)) {
                    THToast.showText(this, "输入不能为空");
                } else {
                    // "11" is sent as the request's type value and is not changed anywhere else in
                    // this class.
                    login_Request("11", edLonginNumber.getText().toString().trim(), edLonginPassword.getText().toString().trim());
                }
                break;
            case R.id.tv_forgetpw:
                Intent forgetIntent = new Intent(LoginPhoneActivity.this, ForgetPassWordActivity.class);
                startActivity(forgetIntent);
                break;


        }
    }

    /**
     * 登陆请求
     *
     * @param type
     * @param phoneNumber
     * @param pwd
     */
    private void login_Request(final String type, final String phoneNumber, final String pwd) {
        // LinkedHashMap keeps insertion order, so the parameters go out as phone, password, type.
        Map<String, String> params = new LinkedHashMap<>();

        params.put("phone", phoneNumber);

        // Only the AES.encrypt result is placed in the map; the plain password string is never put
        // in the request parameters.
        params.put("password", AES.encrypt(pwd, "YOUR_AES_KEY_16B"));

        params.put("type", type);

        HttpRequest.post(LoginPhoneActivity.this, "user/login", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                //解析
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject metaJson = object.getJSONObject("meta");
                    // getJSONObject, getInt and getString throw JSONException when a key is
                    // missing; the catch below then only prints the stack trace and no toast is
                    // shown.
                    int code = metaJson.getInt("code");
                    String message = metaJson.getString("message");

                    if (code == 200) {
                        JSONObject datajson = object.getJSONObject("data");
                        final String user_id = datajson.getString("id");

                        // The default of 1 means a preference that was never written counts as
                        // push enabled; the stored value is cast to int.
                        int PushState = (int) SPUtils.get(LoginPhoneActivity.this, "If_push", 1);

                        // Both branches add the same user id as an alias and differ only in the
                        // alias type string, "SHOWHEALTH" or "SHOWHEALTH_NO".
                        if (PushState == 1) {
                            PushAgent.getInstance(LoginPhoneActivity.this).addAlias(user_id, "SHOWHEALTH", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    THLog.e(TAG, "配置配置推送： " + message);
                                }
                            });
                        } else {
                            PushAgent.getInstance(LoginPhoneActivity.this).addAlias(user_id, "SHOWHEALTH_NO", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    THLog.e(TAG, "配置配置推送关闭： " + message);
                                }
                            });
                        }


                        // The id is kept in memory through GlobalData and persisted through
                        // SPUtils under the same "user_id" key.
                        GlobalData.getInstance().setGlobalData("user_id", user_id);

                        SPUtils.put(LoginPhoneActivity.this, "user_id", user_id);

                        MobclickAgent.onEvent(LoginPhoneActivity.this, "login_exit");
                        MyApplication.clearActivity();

                        // Runs after clearActivity; its Success callback later overwrites the
                        // in-memory "user_id" with the id from the base info.
                        baseInfoRequest();
                    }

                    // Reached for every parsed response, so a failed login still shows the
                    // server's message.
                    Toast.makeText(LoginPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored here: no toast and no change to the screen.
            @Override
            public void myOnError(String responseString) {

            }
        });

    }

    /**
     * Holds the clear button to show or hide; the login button and password field are read from
     * the outer activity.
     */
    private class MyAddTextChangedListener implements TextWatcher {

        private ImageButton imageView;

        public MyAddTextChangedListener(ImageButton imageView) {
            this.imageView = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

            // Reads edLonginPassword rather than s, so the button background always follows the
            // password field; e.g. an empty password keeps rect_dl.
            if (TextUtils.isEmpty(edLonginPassword.getText())) {
                btLogin.setBackgroundResource(R.drawable.rect_dl);
            } else {
                btLogin.setBackgroundResource(R.drawable.rect_dl2);
            }
        }
    }


    /**
     * 用户基本信息的请求方法
     */

    private void baseInfoRequest() {
        // Anonymous subclass whose Success stores the whole DataEntity under "baseInfo" and
        // replaces "user_id" with info.getId().
        HttpRequest_BaseInfor loadHttpRequest = new HttpRequest_BaseInfor() {

            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity info) {
                GlobalData.getInstance().setGlobalData("baseInfo", info);
                GlobalData.getInstance().setGlobalData("user_id", info.getId());
            }
        };
        loadHttpRequest.Personal_Center_Request(this);
    }


}
