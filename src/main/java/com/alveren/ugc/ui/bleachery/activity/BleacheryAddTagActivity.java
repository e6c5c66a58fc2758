/*
 * A tag-picking screen: typing in the edit box mirrors the text into an "添加 " label and, after a
 * 500 ms pause, sends the text as keyWord to "showItem/findByKeyWord", whose returned rows fill
 * the list. Tapping a row, the label or the right button posts a Bleachery_AddTagEvent on the
 * default EventBus with the chosen text and closes the screen. The handler's MSG_SEARCH message is
 * the shared debounce state. Each edit removes any pending message before scheduling a new one,
 * and the handler reads the edit box when the message arrives, not when it was scheduled.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_TagSearchBean;
import com.alveren.ugc.bean.eventbusbean.Bleachery_AddTagEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//漂染添加标签 Activity
public class BleacheryAddTagActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BleacheryAddTagActivity";
    /**
     * Backing list for the adapter; the search callback clears and refills it in place, so the
     * adapter must be notified after each change.
     */
    private List<String> list_rows = new ArrayList<>();
    private BaseQuickAdapter mQuickAdapter;
    private EditText et_ss_content;
    //带"添加 "前缀的输入内容
    private TextView tv_ss_content;
    /**
     * handleMessage does not check msg.what, so any message this handler receives starts a search.
     */
    private static final int MSG_SEARCH = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_add_tag);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // Kept as a local; the TextWatcher below reads it to show or hide the clear button.
        TextView tv_delete = (TextView) findViewById(R.id.tv_shanchu);
        tv_ss_content = (TextView) findViewById(R.id.tv_ss_content);
        et_ss_content = (EditText) findViewById(R.id.et_ss_content);
        TextView tv_right_button = (TextView) findViewById(R.id.tv_right_button);
        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        //按钮事件
        tv_right_button.setOnClickListener(this);
        tv_ss_content.setOnClickListener(this);
        back_iv.setOnClickListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        mRecyclerView.setLayoutManager(layoutManager);
        //按钮事件
        tv_delete.setOnClickListener(this);
        tv_right_button.setOnClickListener(this);

        // Each row shows one string from list_rows in tv_show_title.
        mQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.lv_symptom_single_item, list_rows) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_show_title, item);
            }

            @Override
            protected BaseViewHolder createBaseViewHolder(View view) {
                return super.createBaseViewHolder(view);
            }
        };
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A picked row is sent with an empty second argument, the same way typed text is
                // sent in onClick.
                EventBus.getDefault().post(new Bleachery_AddTagEvent(list_rows.get(position), ""));
                finish();
            }
        });
        mRecyclerView.setAdapter(mQuickAdapter);
        et_ss_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged receives the whole new text, so typing "red" shows "添加 red".
                tv_ss_content.setText("添加 " + charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //每次搜索都去除队列中之前的请求
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // Empty text hides the clear button and schedules no search, so the list keeps the
                // last results.
                if (editable.length() == 0) {
                    tv_delete.setVisibility(View.INVISIBLE);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                    //延时500毫秒再执行请求
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the activity, so
     * searches start on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Typing "a" then "b" within 500 ms removes the first message, and a single search for
            // "ab" runs 500 ms after the last keystroke.
            putBleacheryContentRequest(et_ss_content.getText().toString());
        }
    };


    /**
     * On code 200 the list is replaced by the returned rows; any other code shows the server
     * message and leaves the list as it was. The adapter is refreshed in both cases, and network
     * errors are ignored.
     */
    private void putBleacheryContentRequest(String word) {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("keyWord", word);
        HttpRequest.post(this, "showItem/findByKeyWord", param, false, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                Bleachery_TagSearchBean itemSearchB = GsonUtils.jsonToBean(response, Bleachery_TagSearchBean.class);
                Bleachery_TagSearchBean.MetaEntity meta = itemSearchB.getMeta();
                if (meta.getCode() == 200) {
                    // Clearing happens before rows are checked, so a successful reply with null
                    // rows leaves the list empty.
                    list_rows.clear();
                    Bleachery_TagSearchBean.DataEntity data = itemSearchB.getData();
                    if (data.getRows() != null) {
                        list_rows.addAll(data.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                } else {
                    THToast.showText(BleacheryAddTagActivity.this, meta.getMessage());
                }
                mQuickAdapter.notifyDataSetChanged();
                mQuickAdapter.loadMoreComplete();
            }

            @Override
            public void myOnError(String response) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shanchu:
                // setText("") fires the TextWatcher: the label becomes "添加 ", the clear button is
                // hidden and any pending search is cancelled.
                et_ss_content.setText("");
                tv_ss_content.setText("添加 ");
                break;
            case R.id.tv_right_button:
            case R.id.tv_ss_content:
                // Only length is checked, so text of spaces alone is accepted as a tag name.
                if (et_ss_content.getText().toString().length() > 0) {
                    EventBus.getDefault().post(new Bleachery_AddTagEvent(et_ss_content.getText().toString(), ""));
                    finish();
                } else {
                    THToast.showText(this, "标签名称不能为空");
                }
                break;
            // Back closes the screen without posting an event.
            case R.id.back_iv:
                finish();
        }
    }


}
