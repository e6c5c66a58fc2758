/*
 * Final step of setting a password by phone: it takes the "phone_number" and "code" intent extras,
 * checks the new password locally and posts phone, code, password and a fixed "android" value to
 * user/upPwd/phone/upPwd. A meta code of 200 starts LoginPhoneActivity, and the server message is
 * toasted whatever the code. A TextWatcher on the password field shows its clear button and
 * switches the submit button background, and all SMSSDK event handlers are unregistered when the
 * screen is destroyed.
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
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.Regularexpression;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SetPassWordActivity";
    private EditText edLonginPassword;
    private TextView btLogin;
    private ImageButton ibDelete;
    private String phoneNumber = "", code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_word);
        setTitle(this, "设置密码");

        // getStringExtra returns null when an extra is absent, which replaces the "" defaults of
        // these fields.
        phoneNumber = getIntent().getStringExtra("phone_number");
        code = getIntent().getStringExtra("code");

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
    }

    private void initView() {
        btLogin = (TextView) findViewById(R.id.bt_login);
        edLonginPassword = (EditText) findViewById(R.id.ed_longin_password);
        ibDelete = (ImageButton) findViewById(R.id.ib_delete2);
        ibDelete.setOnClickListener(this);
        ibDelete.setVisibility(View.GONE);
        edLonginPassword.addTextChangedListener(new MyAddTextChangedListener(ibDelete));
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete2:
                edLonginPassword.setText("");
                break;
            case R.id.bt_login:
                String pwd = edLonginPassword.getText().toString().trim();
                // Checks run in order: empty, then Regularexpression.isPassWord, then a minimum
                // length of 8, so a password failing both the pattern and the length gets only the
                // format message.
                if ("".equals(pwd)) {
                    THToast.showText(this, "输入不能为空");
                } else if (!Regularexpression.isPassWord(pwd)) {
                    THToast.showText(this, "密码格式不正确~");
                }else if(pwd.length()<8){
                    THToast.showText(this,"密码长度需要8-16位");
                }
                else {
                    setPassWord_Request(phoneNumber, code, pwd);
                }
                break;

        }

    }


    /**
     * 设置密码的请求
     *
     * @param phone
     * @param code
     * @param pwd
     */
    private void setPassWord_Request(String phone, String code, String pwd) {
        // LinkedHashMap keeps the parameters in the order phone, code, password, android.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pwd);
        params.put("android", "android");
        HttpRequest.post(SetPassWordActivity.this, "user/upPwd/phone/upPwd", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // 解析
                try {
                    JSONObject all = new JSONObject(responseString);
                    JSONObject meta = all.getJSONObject("meta");
                    // This local int shadows both the code field and the code parameter inside the
                    // callback.
                    int code = meta.getInt("code");
                    String message = meta.getString("message");


                    // Success opens the login screen, where the user signs in with the new
                    // password.
                    if (200 == code) {
                        Intent intent = new Intent(SetPassWordActivity.this, LoginPhoneActivity.class);
                        startActivity(intent);
                    }
                    // Shown for both success and failure codes; a JSONException skips it and only
                    // prints the stack trace.
                    THToast.showText(SetPassWordActivity.this, message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored: no toast and no retry.
            @Override
            public void myOnError(String responseString) {
            }
        });

    }

    /**
     * Same logic as the watcher in LoginPhoneActivity: hides the given clear button when its field
     * is empty and picks rect_dl or rect_dl2 for the submit button.
     */
    private class MyAddTextChangedListener implements TextWatcher {

        private ImageButton imageView;

        public MyAddTextChangedListener(ImageButton imageView) {
            this.imageView = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

            // The watcher is attached only to this field, so this test matches the s.length()
            // check above.
            if (TextUtils.isEmpty(edLonginPassword.getText())) {
                btLogin.setBackgroundResource(R.drawable.rect_dl);
            } else {
                btLogin.setBackgroundResource(R.drawable.rect_dl2);
            }

        }
    }
}
