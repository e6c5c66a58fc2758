/*
 * Runs the forgot-password flow. The user enters a phone number, the server is asked whether it is
 * registered, and only then is an SMS code requested through SMSSDK and a countdown started on the
 * send button. When the user submits the typed code, SMSSDK checks it, and on success the number
 * and code are passed to SetPassWordActivity. SMSSDK results reach the callback registered in
 * onCreate and are forwarded as Messages to a Handler, which shows toasts or the error detail.
 * Text watchers on both fields toggle the clear buttons and recolour the two buttons as the inputs
 * fill.
 */
package com.alveren.ugc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.CountDownButtonHelper;
import com.alveren.ugc.common.NetworkConnected;
import com.alveren.ugc.common.Regularexpression;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ForgetPassWordActivity";
    private TextView backIv,btLogin,tv_phone_pw_login;
    private EditText edLonginNumber, edLonginPassword;
    private Button bt_yanzma;
    private ImageButton ibDelete1, ibDelete2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        setTitle(this, "忘记密码");

        // The event, result and data are packed into a Message for handler, which is built while
        // the activity is constructed, so handleMessage and its UI work run on the main thread.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;//根据不同事件处理相应业务逻辑
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
        initView();
    }

    /**
     * 处理SMSSDK的回调结果：成功时根据event区分获取国家列表、发送验证码、提交验证码；
     * 失败时data为Throwable，其message为包含"detail"的JSON错误信息。
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if(result == SMSSDK.RESULT_COMPLETE)  {
                //回调完成
                //提交验证码成功
                if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                    //验证码校验通过，进入设置密码页
                    Intent intent = new Intent(ForgetPassWordActivity.this, SetPassWordActivity.class);
                    // The code passed on is trimmed the same way as when it was submitted, so
                    // SetPassWordActivity gets exactly the value SMSSDK accepted.
                    intent.putExtra("phone_number",edLonginNumber.getText().toString().trim());
                    intent.putExtra("code",edLonginPassword.getText().toString().trim());
                    startActivity(intent);
                }else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    //获取验证码成功
                    Toast.makeText(getApplicationContext(),"验证码已经发送",Toast.LENGTH_SHORT).show();
                }else if(event ==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
                    //返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(),"获取国家列表成功",Toast.LENGTH_SHORT).show();
                }
            }else{
                ((Throwable)data).printStackTrace();
                // If the message is not JSON or has no detail key, the JSONException is only
                // printed and no toast appears.
                String message= ((Throwable)data).getMessage();
                try {
                    JSONObject obj = new JSONObject(message);
                    String detail = obj.getString("detail");
                    Toast.makeText(ForgetPassWordActivity.this, detail, Toast.LENGTH_SHORT).show();
                    THLog.e(TAG, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every registered SMSSDK handler, not just eh, so results stop reaching this
        // activity once it is gone.
        SMSSDK.unregisterAllEventHandler();//取消回调监听
    }


    private void initView() {
        backIv = (TextView) findViewById(R.id.back_iv);
        btLogin = (TextView) findViewById(R.id.bt_login);
        bt_yanzma = (Button) findViewById(R.id.bt_yanzma);

        edLonginNumber = (EditText) findViewById(R.id.ed_longin_number);
        edLonginPassword = (EditText) findViewById(R.id.ed_longin_password);

        ibDelete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ibDelete2 = (ImageButton) findViewById(R.id.ib_delete2);
        // Both clear buttons start hidden; the watchers show them once their field has text.
        ibDelete1.setVisibility(View.GONE);
        ibDelete2.setVisibility(View.GONE);


        edLonginNumber.addTextChangedListener(new MyAddTextChangedListener(edLonginNumber, ibDelete1));
        edLonginPassword.addTextChangedListener(new MyAddTextChangedListener(edLonginPassword, ibDelete2));


        ibDelete1.setOnClickListener(this);
        ibDelete2.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        bt_yanzma.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_delete1:
                edLonginNumber.setText("");
                break;
            case R.id.bt_yanzma:


                // The same trimmed number is checked for emptiness first and then for format;
                // either failure shows a toast and stops before any network call.
                if(TextUtils.isEmpty(edLonginNumber.getText().toString().trim())){//判断手机号是否为空
                    THToast.showText(this,"手机号不能为空");
                    break;
                }
                if(!Regularexpression.isMobile(edLonginNumber.getText().toString().trim())){//判断手机号码格式是否正确
                    THToast.showText(this,"手机号码格式不正确");

                    break;
                }
                // Only the server lookup starts here; the SMS itself is requested in its callback
                // once the number is known to be registered.
                checkPhone_Request(edLonginNumber.getText().toString().trim());

                break;
            case R.id.ib_delete2:
                edLonginPassword.setText("");
                break;

            case R.id.bt_login:

                //提交验证码校验
                SMSSDK.submitVerificationCode("86", edLonginNumber.getText().toString().trim(), edLonginPassword.getText().toString().trim());

                break;
        }
    }

    /**
     * 校验手机号是否已注册，已注册则发送短信验证码
     * @param phone
     */
    private void checkPhone_Request(String phone) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        HttpRequest.post(this, "user/findByPhone", params, true,
                new MyStringCallback() {
                    @Override
                    public void myResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject meta = object.getJSONObject("meta");
                            // Both meta and data must be present; if either is missing,
                            // JSONException is thrown, the stack trace is printed, and nothing
                            // else happens.
                            JSONObject data = object.getJSONObject("data");
                            int code=meta.getInt("code");
                            meta.getString("message");
                            // Any meta code other than 200 is dropped without a message.
                            if(code==200){


                                String exist = data.getString("exist");                 //验证上传的手机号是否存在

                                // exist must be the string "1"; for example "0" leads to the
                                // not-registered toast. If there is no network connection, no code
                                // is sent and nothing is shown.
                                if(exist!=null &&"1".equals(exist)){
                                    if (NetworkConnected.isNetworkConnected(ForgetPassWordActivity.this)) {
                                        //发送短信验证
                                        SMSSDK.getVerificationCode("86", edLonginNumber.getText().toString());
                                        // The countdown starts only after the code is requested;
                                        // when it ends, the listener restores the yellow
                                        // background, the "验证" text and the 14sp size.
                                        CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "", 60, 1);
                                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                                            @Override
                                            public void finish() {
                                                bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
                                                bt_yanzma.setText("验证");
                                                bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                            }
                                        });
                                        helper.start();
                                    }
                                }else{
                                    THToast.showText(ForgetPassWordActivity.this,"手机号码未注册");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void myOnError(String response) {

                    }
                });
    }


    /**
     * One watcher class serves both fields; editText tells them apart, and imageButton is that
     * field's clear button.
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

            // The clear button is visible only while its field is non-empty.
            if (editable.length() == 0) {
                imageButton.setVisibility(View.GONE);

            } else {
                imageButton.setVisibility(View.VISIBLE);

            }

            // Only the phone field recolours the send button: yellow at exactly 11 characters,
            // grey otherwise, so 10 or 12 digits stay grey. The colour is only a cue, and the
            // click still runs the full validation.
            if (editText.getId() == R.id.ed_longin_number) {

                if (editText.getText().length() == 11) {
                    bt_yanzma.setBackgroundResource(R.color.main_yellow_300);
                } else {
                    bt_yanzma.setBackgroundResource(R.color.gray_diver7ce);
                }

            }
            // Both fields are checked on every change in either one, so the submit button takes
            // the filled look only while both the number and the code have text.
            if (TextUtils.isEmpty(edLonginNumber.getText()) || TextUtils.isEmpty(edLonginPassword.getText())) {

                btLogin.setBackgroundResource(R.drawable.rect_dl);
            } else {

                btLogin.setBackgroundResource(R.drawable.rect_dl2);
            }

        }
    }

}
