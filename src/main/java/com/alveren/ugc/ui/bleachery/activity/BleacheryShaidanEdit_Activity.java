/*
 * Lets the user create a new show list or edit an existing one, depending on the "from" intent
 * extra ("new" or "edit"). onCreate reads the extras into fields, then initView wires the title
 * and description editors, a privacy checkbox and the confirm and delete buttons. Text watchers
 * and the checkbox listener keep the fields title, desc and private_value current as the user
 * works. onClick posts those fields as a save request on confirm, or posts a delete by listId
 * after a confirmation dialog. A meta code of 200 or 201 finishes this screen after a save, and
 * calls MyApplication.clearActivity after a delete.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.MyApplication;
import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/*

	编辑/新建晒单

 */
public class BleacheryShaidanEdit_Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BleacheryShaidanEdit_Activity";
    /**
     * Starts empty, so a new list is posted with an empty id; in edit mode it is replaced by the
     * "listId" extra.
     */
    private String listId = "";
    private String name;
    /**
     * Starts as "" so a save with an untouched description posts an empty string instead of null.
     */
    private String desc = "";
    private String introduction;
    private String intimate;

    /**
     * Holds "0" or "1" and is posted as the "intimate" parameter; the checkbox listener keeps it
     * in step with the box.
     */
    private String private_value = "0";
    /**
     * Stays null until the title watcher first fires; onClick's TextUtils.isEmpty check treats
     * null and "" alike and blocks the save.
     */
    private String title;
    private String from;
    private TextView tv_count_title_text;
    private TextView tv_count_desc_text;
    private CheckBox cb_set_private;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_editorshaidan);
        from = getIntent().getStringExtra("from");
        // Registers this screen with the application, which is the list that
        // MyApplication.clearActivity acts on after a successful delete.
        MyApplication.addActivity(this);
        // Only "edit" reads the existing list's extras; for "new" the fields keep their defaults.
        if ("edit".equals(from)) {
            setTitle(BleacheryShaidanEdit_Activity.this, "编辑晒单");
            listId = getIntent().getStringExtra("listId");
            name = getIntent().getStringExtra("name");
            introduction = getIntent().getStringExtra("introduction");
            intimate = getIntent().getStringExtra("intimate");
        } else if ("new".equals(from)) {
            setTitle(BleacheryShaidanEdit_Activity.this, "新建晒单");
        }
        // Must run after the extras are read, because initView pre-fills the editors from name,
        // introduction and intimate.
        initView();
    }

    private void initView() {
        TextView tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        tv_count_title_text = (TextView) findViewById(R.id.tv_count_title_text);
        tv_count_desc_text = (TextView) findViewById(R.id.tv_count_desc_text);
        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        cb_set_private = (CheckBox) findViewById(R.id.tv_set_private);
        tvRightButton.setText("确定");
        tvRightButton.setTextColor(Color.parseColor("#e15438"));
        tvRightButton.setBackgroundResource(0);
        tvRightButton.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        cb_set_private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    private_value = "1";
                    cb_set_private.setBackgroundResource(R.drawable.set_push);
                } else {
                    private_value = "0";
                    cb_set_private.setBackgroundResource(R.drawable.set_push2);
                }
            }
        });
        EditText et_title = (EditText) findViewById(R.id.et_title);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The title is trimmed, so a whitespace-only title counts as empty. The counter
                // shows 15 minus the trimmed length: "  abc " leaves 12.
                title = charSequence.toString().trim();
                tv_count_title_text.setText(15 - title.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        EditText et_desc = (EditText) findViewById(R.id.et_desc);
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the title, the description is stored untrimmed, and the counter uses the
                // raw length: "hello" shows 20 of 25.
                desc = charSequence.toString();
                tv_count_desc_text.setText(25 - charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Delete is hidden for a new list, since there is no listId to delete yet.
        if ("new".equals(from)) {
            tv_delete.setVisibility(View.GONE);
        } else {
            // setText fires the text watchers, so title, desc and both counters are filled from
            // the existing values without any typing; setSelection then puts the cursor after the
            // last character.
            et_title.setText(name);
            et_title.setSelection(name.length());
            et_desc.setText(introduction);
            if ("1".equals(intimate)) {
                private_value = "1";
                // Checking the box also runs the change listener, which sets private_value and
                // swaps the background to the checked drawable.
                cb_set_private.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_button:
                if (TextUtils.isEmpty(title)) {
                    THToast.showText(BleacheryShaidanEdit_Activity.this, "请填写晒单标题");
                } else {
                    // listId is still "" in new mode, so the same call serves both create and
                    // update.
                    saveOrupdataCollectionShowlist_Request(listId, private_value, title, desc);
                }
                break;
            case R.id.tv_delete:
                // The delete request is sent only from the dialog's OK button; cancel just closes
                // the dialog.
                final MyDialog myDialog = new MyDialog(BleacheryShaidanEdit_Activity.this, "确定要删除此晒单及全部内容吗？", "确定", "取消");
                myDialog.show();
                myDialog.setOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteShowlist_Request(listId);
                        myDialog.dismiss();
                    }
                });
                myDialog.setCanel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 新建或更新晒单
     */
    private void saveOrupdataCollectionShowlist_Request(String id, String intimate, String name, String introduction) {
        // LinkedHashMap posts the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("intimate", intimate);
        params.put("name", name);
        params.put("introduction", introduction);
        HttpRequest.post(BleacheryShaidanEdit_Activity.this, "user/saveOrUpdateCollectionShowList", params, true, new MyStringCallback() {

            @Override
            public void myResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    int code = meta.getInt("code");
                    // Any other meta code leaves the screen open with no message; a response that
                    // fails to parse, or has no "meta" object, shows the network toast instead.
                    if (code == 200 || code == 201) {
                        finish();
                    }
                } catch (Exception e) {
                    THToast.showText(BleacheryShaidanEdit_Activity.this, "网络异常");
                }
            }

            @Override
            public void myOnError(String errorText) {
            }
        });
    }

    /**
     * 删除晒单
     */
    private void deleteShowlist_Request(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        HttpRequest.post(BleacheryShaidanEdit_Activity.this, "user/deleteCollectionShowListById", params, true, new MyStringCallback() {

            @Override
            public void myResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code == 200 || code == 201) {
                        // On success this clears the registered activities through the
                        // application, instead of only finishing this screen as a save does.
                        MyApplication.clearActivity();
                    }
                } catch (Exception e) {
                    THToast.showText(BleacheryShaidanEdit_Activity.this, "网络异常");
                }
            }

            @Override
            public void myOnError(String errorText) {
            }
        });
    }
}
