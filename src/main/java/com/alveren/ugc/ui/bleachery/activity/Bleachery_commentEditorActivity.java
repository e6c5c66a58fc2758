/*
 * Screen for writing a comment on a show and sending it to "showComment/save", either as a
 * top-level comment or as a reply. Intent extras set the type, the hint text and the fields of the
 * comment being replied to. Submitting sends the text only when it is non-blank after trimming; a
 * meta code of 200 closes the screen, and the server message is shown in a toast either way.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Bleachery_commentEditorActivity extends BaseActivity {

    private TextView ivRightButton;
    private EditText etContent;
    private String type; //0:主评论类型   1：子评论类型
    private String userid;
    private String comment_id; //主评论的id
    private String showId;

    private String comment_content; //主评论的内容
    private String comment_user_name = ""; //评论人的名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inforamtion_comment_editor);
        setTitle(this,"我的评论");
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        userid = intent.getStringExtra("user_id");
        comment_id = intent.getStringExtra("commentID");
        showId = intent.getStringExtra("showId");

        comment_content = intent.getStringExtra("comment_content");
        comment_user_name = intent.getStringExtra("comment_user_name");

        initView();
    }

    private void initView() {
        // The submit button is looked up inside the included title layout, not in the root view.
        ivRightButton = (TextView)findViewById(R.id.include_layout).findViewById(R.id.tv_right_button);
        // Resource id 0 clears the button background so only the text is shown.
        ivRightButton.setBackgroundResource(0);
        ivRightButton.setText("提交");
        etContent = (EditText)findViewById(R.id.et_content);
        // A non-empty name gives a reply hint, e.g. name "A" gives "回复A的评论"; otherwise the plain
        // "写评论" hint is used.
        if(comment_user_name != null && !"".equals(comment_user_name)){
            etContent.setHint("回复" + comment_user_name + "的评论");
        }else{
            etContent.setHint("写评论");
        }

        ivRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming is only used for the blank check; the untrimmed text is what gets sent.
                if(etContent.getText().toString().trim().length()>0){

                    // Only the exact string "0" is sent as a top-level comment with blank reply
                    // fields; null or any other value is sent as a reply carrying the parent id,
                    // content and user name.
                    if(type != null && type.equals("0")){
                        commentSaveRequest("0",userid,showId,etContent.getText().toString(),"","","");
                    }else{
                        commentSaveRequest("1",userid,showId,etContent.getText().toString(),comment_id,comment_content,comment_user_name);
                    }
                }else{
                    THToast.showText(Bleachery_commentEditorActivity.this, "输入不能为空");
                }
            }
        });

        /**
         * 动态显示还能输出多少字
         */
        final TextView tv_countText = (TextView)findViewById(R.id.tv_countText);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the whole text on every change, e.g. 150 characters gives
                // "还能输出50个字".
                int number = 200 - s.length();
                tv_countText.setText("还能输出" + number + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void commentSaveRequest(final String type, final String user_id, String show_id, String content, String comment_id, String comment_content, String user_name) {

        // For a top-level comment the three reply keys are still sent, holding empty strings.
        Map<String, String> params = new LinkedHashMap<>();  //有序的
        params.put("type", type);
        params.put("show_id", show_id);
        params.put("content", content);
        params.put("comment_id", comment_id);
        params.put("comment_content", comment_content);
        params.put("user_name", user_name);
        params.put("userid", user_id);

        HttpRequest.post(this, "showComment/save", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {

                try {
                    // Missing "meta", "message" or "code", or a body that is not JSON, throws and
                    // falls through to the generic toast.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jmeta = jsonObject.getJSONObject("meta");
                    String message = jmeta.getString("message");
                    if (jmeta.getInt("code") == 200) {
                        // The toast below still runs after finish(), so the server message is
                        // shown on success too.
                        Bleachery_commentEditorActivity.this.finish();
                    }
                    THToast.showText(Bleachery_commentEditorActivity.this, message);

                } catch (Exception e) {
                    THToast.showText(Bleachery_commentEditorActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

}
