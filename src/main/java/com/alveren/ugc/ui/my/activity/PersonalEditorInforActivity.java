/*
 * Edits either the nickname or the signature. The mode is chosen by the "from" extra: "昵称" selects
 * the nickname with a 10-character limit, and any other value selects the signature with a
 * 20-character limit. A counter shows the characters left while typing. The confirm button trims
 * the text, checks it and posts one field to "user/updateInfo". A 200 or 201 reply closes the
 * screen, and a nickname change also posts a sticky UserNameEvent.
 */
package com.alveren.ugc.ui.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.eventbusbean.UserNameEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人昵称、个性签名
 */

public class PersonalEditorInforActivity extends BaseActivity implements View.OnClickListener {
    private String from;
    private EditText edEditor;
    private TextView tvCountText;
    /**
     * Starts at 20 and drops to 10 in onCreate for the nickname. The text watcher reads this field
     * on every change, so setting it after initView still takes effect.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_editor_infor);
        from = getIntent().getStringExtra("from");
        initView();
        // "昵称".equals is false for a null extra, so a missing "from" falls through to signature
        // mode.
        if (!TextUtils.isEmpty(from) && "昵称".equals(from)) {
            limit = 10;
            setTitle(this, "昵称");
            edEditor.setHint("使用中英文、数字和下划线");
        } else {

            setTitle(this, "个性签名");
            edEditor.setHint("");
        }
    }


    private void initView() {
        TextView tv_right_button = (TextView) findViewById(R.id.tv_right_button);
        tv_right_button.setText("确定");
        tv_right_button.setTextColor(Color.parseColor("#e15438"));
        tv_right_button.setBackgroundResource(0);
        //确定按钮点击事件
        tv_right_button.setOnClickListener(this);
        edEditor = (EditText) findViewById(R.id.ed_editor);
        tvCountText = (TextView) findViewById(R.id.tv_countText);
        edEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The counter shows limit minus the untrimmed length. For example, "ab " in
                // nickname mode shows 10 - 3 = 7, while the check in onClick counts only the 2
                // trimmed characters.
                tvCountText.setText(limit - s.length()+"");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /*
        修改昵称、个性签名
         */
    private void personalInfo_Update_Request(final String keyName, final String value) {
        final Map<String, String> formdata = new LinkedHashMap<>();
        formdata.put(keyName, value);
        HttpRequest.post(PersonalEditorInforActivity.this, "user/updateInfo", formdata, false, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {


            }

            @Override
            public void myResponse(String responseString) {


                // If the reply cannot be parsed before meta is read, code stays 0 and neither
                // branch below runs, so the screen stays open with no message.
                String message = "";
                // Code and message are read before data, so an error reply without data still
                // shows its message.
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);//接收到的数据
                    JSONObject json_meta = jsonObject.getJSONObject("meta");//获取meta中问题
                    code = json_meta.getInt("code");
                    message = json_meta.getString("message");
                    JSONObject data = jsonObject.getJSONObject("data");//data数据
                    String if_reward_basic = data.getString("if_reward_basic");
                    String if_reward_contact = data.getString("if_reward_contact");

                    // A value of "1" in either reward flag means coins were granted, and one toast
                    // covers both.
                    if ("1".equals(if_reward_basic) || "1".equals(if_reward_contact)) {
                        THToast.showText(PersonalEditorInforActivity.this, "恭喜获得20金币");


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 400 shows the server message. 200 and 201 count as success, and any other
                // code is ignored.
                if (400 == code) {
                    THToast.showText(PersonalEditorInforActivity.this, message);
                } else if (200 == code || 201 == code) {
                    // Only the nickname is posted, as a sticky event so a subscriber that
                    // registers later still gets the new name. A signature change just closes the
                    // screen.
                    switch (keyName) {

                        case "nickname":
                            EventBus.getDefault().postSticky(new UserNameEvent(value));
                            break;
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_button:

                String ed_content = edEditor.getText().toString().trim();

                // Text that is blank after trimming is rejected before the length rules apply.
                if (!TextUtils.isEmpty(ed_content)) {
                    if (!TextUtils.isEmpty(from) && "昵称".equals(from)) {//昵称
                        // Length is counted in Java chars of the trimmed text, so an 11-character
                        // nickname is rejected locally and never sent.
                        if (ed_content.length() > 10) {
                            THToast.showText(this, "昵称长度不能超过10位");
                        } else {
                            personalInfo_Update_Request("nickname", ed_content);
                        }
                    } else {

                        if (ed_content.length() > 20) {
                            THToast.showText(this, "个性签名长度不能超过20位");
                        } else {
                            personalInfo_Update_Request("signature", ed_content);
                        }
                    }
                } else {
                    THToast.showText(PersonalEditorInforActivity.this, "输入不能为空");
                }

                break;
        }
    }
}
