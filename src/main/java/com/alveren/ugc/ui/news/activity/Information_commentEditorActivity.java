/*
 * Lets the user write a comment on an entry, or a reply to another comment, and posts it to
 * "comment/save". Ids and the reply target arrive as intent extras read in onCreate. When no user
 * id was passed, a tap on the submit button first fetches the profile through
 * HttpRequest_BaseInfor and posts once that supplies an id. The comefrom extra decides whether the
 * post is a top-level comment (type 0) or a reply (type 1) carrying the target comment's id and
 * text.
 */
package com.alveren.ugc.ui.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class Information_commentEditorActivity extends BaseActivity {

    private EditText etContent;
    private TextView ivRightButton;
    private String userId;
    private String infor_id;
    private String user_name = "";
    private String comment_id;
    private String comment_content;
    /**
     * Only the exact value "inforweb" makes putComment_Request send a top-level comment; anything
     * else, including null, sends a reply.
     */
    private String comefrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inforamtion_comment_editor);
        setTitle(this, "我的评论");

        Intent intent = getIntent();
        comefrom = intent.getStringExtra("comefrom");
        userId = intent.getStringExtra("userid");
        infor_id = intent.getStringExtra("infor_id");
        comment_id = intent.getStringExtra("comment_id");
        comment_content = intent.getStringExtra("comment_content");
        // A missing extra gives null, which overwrites the field's "" initializer; initView checks
        // both cases.
        user_name = intent.getStringExtra("user_name");

        initView();
    }

    private void initView() {
        ivRightButton = (TextView) findViewById(R.id.include_layout).findViewById(R.id.tv_right_button);
        ivRightButton.setBackgroundResource(0);
        ivRightButton.setText("提交");
        etContent = (EditText) findViewById(R.id.et_content);
        // With no name the generic hint is shown; otherwise the hint names the user being replied
        // to.
        if (user_name == null || "".equals(user_name)) {
            etContent.setHint("写评论");
        } else {
            etContent.setHint("回复" + user_name + "的评论");
        }

        ivRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected by the trimmed check, but the untrimmed text
                // is what putComment_Request sends.
                if (etContent.getText().toString().trim().length() > 0) {
                    if (userId != null && userId.length() > 0) {
                        putComment_Request();
                    } else {
                        // No user id yet: fetch the profile and post from its Success callback; a
                        // null entity sends nothing, and the stored userId lets later taps skip
                        // the fetch.
                        HttpRequest_BaseInfor requestBaseInfor = new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                if (dataEntity != null) {
                                    userId = dataEntity.getId();
                                    putComment_Request();
                                }
                            }
                        };
                        requestBaseInfor.Personal_Center_Request(Information_commentEditorActivity.this);
                    }
                } else {
                    THToast.showText(Information_commentEditorActivity.this, "输入不能为空");
                }
            }
        });

        //计算评论文字的个数
        final TextView tv_countText = (TextView) findViewById(R.id.tv_countText);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 200 minus the current length, e.g. 35 characters shows 165.
                tv_countText.setText("还能输出" + (200 - s.length()) + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void putComment_Request() {
        Map<String, String> params = new LinkedHashMap<>();
        // A reply also carries the target comment's id and text, both taken from the intent
        // extras.
        if ("inforweb".equals(comefrom)) {
            params.put("type", "0");
        } else {
            params.put("type", "1");
            params.put("comment_id", comment_id);
            params.put("comment_content", comment_content);
        }
        // Sent for both types: the entry id, the user id (fetched earlier if it was missing) and
        // the typed text.
        params.put("information_id", infor_id);
        params.put("user_id", userId);
        params.put("content", etContent.getText().toString());
        HttpRequest.post(this, "comment/save", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // The response is parsed with the profile bean only to read its meta; 200 or 201
                // closes the screen, and the server message is shown either way.
                Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(responseString, Personal_BaseInfo_JsonBean.class);
                Personal_BaseInfo_JsonBean.MetaEntity metaEntity = personal_info.getMeta();
                if (metaEntity.getCode() == 201 || metaEntity.getCode() == 200) {
                    finish();
                }
                THToast.showText(Information_commentEditorActivity.this, metaEntity.getMessage());
            }

            // On a network error nothing is shown and the screen stays open with the text, so the
            // user can submit again.
            @Override
            public void myOnError(String responseString) {

            }
        });
    }
}
