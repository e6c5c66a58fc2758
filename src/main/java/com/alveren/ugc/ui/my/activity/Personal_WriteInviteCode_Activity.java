/*
 * Lets the user enter an invite code and redeem it with the server's user/credits/invited
 * endpoint. A clear button is shown only while the field has text and empties it when tapped. The
 * title-bar button, relabelled here, submits a non-blank code. On meta code 200 the screen waits
 * three seconds, shows a reward toast and closes; for other codes it shows the server's message.
 */
package com.alveren.ugc.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取金币
 */
public class Personal_WriteInviteCode_Activity extends BaseActivity implements View.OnClickListener {
    private EditText tvInvitCode;
    private ImageButton ibDelete1;
    private static final String TAG = "Personal_WriteInviteCode_Activity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_get_gold_);
        setTitle(this, "输入邀请码");
        initView();
    }

    private void initView() {
        View top_view = findViewById(R.id.base_activity_head);
        // The shared title bar's right button is reused as the submit button; setting the
        // background to 0 removes its drawable so only the text shows.
        TextView tv_right_button = (TextView) top_view.findViewById(R.id.tv_right_button);
        tv_right_button.setBackgroundResource(0);
        tv_right_button.setText("确定");
        tv_right_button.setOnClickListener(this);

        tvInvitCode = (EditText) findViewById(R.id.tv_invit_code);
        ibDelete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ibDelete1.setVisibility(View.GONE);
        ibDelete1.setOnClickListener(this);
        tvInvitCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also runs when the clear button calls setText(""), which is how
                // the button hides itself after clearing.
                if (s.length() == 0) {
                    ibDelete1.setVisibility(View.GONE);
                } else {
                    ibDelete1.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts the code as the inviteCode parameter; the reply's meta object carries both the status
     * code and the message shown on failure.
     */
    public void getGoldRequest(String invited_code) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("inviteCode", invited_code);
        HttpRequest.post(this, "user/credits/invited", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        // new Handler() attaches to the looper of the thread that runs myResponse,
                        // and the 3000 ms delay comes before the toast and finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                THToast.showText(Personal_WriteInviteCode_Activity.this, "恭喜获得100金币");
                                finish();
                            }
                        }, 3000);
                    } else {
                        // For any code other than 200, the server's meta message is shown as is.
                        THToast.showText(Personal_WriteInviteCode_Activity.this, message);
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing meta field is only logged, so the user sees no toast
                    // in that case.
                    THLog.e(TAG, "获取金币出现异常");
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_button:
                // Blankness is judged on the trimmed text, but the untrimmed text is sent, so "
                // AB12 " passes the check and goes to the server with its spaces.
                if (tvInvitCode.getText().toString().trim().length() > 0) {
                    getGoldRequest(tvInvitCode.getText().toString());
                } else {
                    THToast.showText(this, "请输入邀请码");
                }
                break;
            case R.id.ib_delete1:
                // Clearing the field fires the text watcher, which hides this button again.
                tvInvitCode.setText("");
                break;
            default:
                break;

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
