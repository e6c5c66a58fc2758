/*
 * Lets the user write and submit a reply to a comment. The current user id is read from
 * GlobalData, and the post, the comment, the comment's text and its author's name come from the
 * starting intent. The submit button sends these values with the typed text to "showComment/save".
 * A success code closes the screen, and the server's message is shown as a toast in every case
 * that gets a response. A text watcher keeps a remaining-character counter up to date while the
 * user types.
 */
package com.alveren.ugc.ui.message.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class Message_commentEditorActivity extends BaseActivity {


    private TextView ivRightButton;
    private EditText etContent;
    private String userid;
    private String user_name;
    private String comment_id;
    private String comment_content;
    private String show_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inforamtion_comment_editor);

        setTitle(this, "我的评论");

        // An empty string is used when no user id is stored, so the request always sends some
        // value under "userid".
        userid = (String) GlobalData.getInstance().getGlobalData("user_id", "");

        // Any of these extras may be null if the caller did not supply it. Only user_name is
        // checked, for choosing the hint.
        show_id = getIntent().getStringExtra("show_id");
        user_name = getIntent().getStringExtra("user_name");
        comment_id = getIntent().getStringExtra("comment_id");
        comment_content = getIntent().getStringExtra("comment_content");

        initView();
    }

    private void initView() {
        // The submit button is looked up inside the included title bar, so the layout must contain
        // include_layout with tv_right_button. The background is cleared so the button shows only
        // the text.
        ivRightButton = (TextView) findViewById(R.id.include_layout).findViewById(R.id.tv_right_button);
        ivRightButton.setBackgroundResource(0);
        ivRightButton.setText("提交");
        etContent = (EditText) findViewById(R.id.et_content);

        // The hint names the author being replied to when a name was given. If the name is null or
        // empty, a generic prompt is used instead.
        if (user_name != null && !"".equals(user_name)) {
            etContent.setHint("回复" + user_name + "的评论");
        } else {
            etContent.setHint("写评论");
        }


        ivRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of whitespace is refused. Text that passes is sent untrimmed:
                // for example, " ok " is submitted with its spaces.
                if (etContent.getText().toString().trim().length() > 0) {
                    putComment_Request(userid, show_id, etContent.getText().toString(), comment_id, comment_content, user_name);
                } else {
                    THToast.showText(Message_commentEditorActivity.this, "输入不能为空");
                }
            }
        });
        final TextView tv_countText = (TextView) findViewById(R.id.tv_countText);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 200 minus the current length. For example, 185 characters
                // gives 15.
                tv_countText.setText("还能输出" + (200 - s.length()) + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void putComment_Request(String user_id, String show_id, String content, String comment_id, String comment_content, String user_name) {


        Map<String, String> params = new LinkedHashMap<>();
        // The type is fixed to "1" for this screen. LinkedHashMap keeps the parameters in the
        // order they are put in.
        params.put("type", "1");
        params.put("show_id", show_id);
        params.put("content", content);
        params.put("comment_id", comment_id);
        params.put("comment_content", comment_content);
        params.put("user_name", user_name);
        params.put("userid", user_id);

        HttpRequest.post(this, "showComment/save", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Personal_BaseInfo_JsonBean result_json = GsonUtils.jsonToBean(responseString, Personal_BaseInfo_JsonBean.class);
                Personal_BaseInfo_JsonBean.MetaEntity meta_json = result_json.getMeta();
                // Codes 201 and 200 both count as success and close the screen. The toast below is
                // still shown in both cases, and for any other code it is the only feedback the
                // user gets.
                if (meta_json.getCode() == 201 || meta_json.getCode() == 200) {

                    finish();
                }
                THToast.showText(Message_commentEditorActivity.this, meta_json.getMessage());
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


}
