/*
 * Shows a paged list of open activities a user can join, and hands the tapped one back to the
 * caller through an EventBus event. onCreate reads the currently chosen activity id, requests page
 * 1 and builds the list. newsRequest adds each successful page to list_rows, which the adapter
 * uses as its data. The load-more listener asks for the next page while fewer rows than total are
 * held. The page field is raised before a request and lowered again when a later page fails, so it
 * stays on the last page that loaded.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentActivityBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//我晒的小白-参与活动列表页面
public class BleacheryHuodongListActivty extends BaseActivity {

    private static final String TAG = "BleacheryHuodongListActivty";

    /**
     * Row count reported by the server; load-more stops asking once list_rows holds this many.
     */
    private int total = 0;
    /**
     * Last requested page, starting at 1; only the load-more listener and the failure branches of
     * newsRequest change it.
     */
    private int page = 1;
    /**
     * Backing list handed to QuickAdapter, so clearing or adding here changes what the adapter
     * shows once it is notified.
     */
    private List<Bleachery_ContentActivityBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private QuickAdapter mQuickAdapter;
    private Bleachery_ContentActivityBean.DataEntity dataEntity;
    /**
     * Null when the caller passes no extra; then no row shows the selected flag.
     */
    private String activityID;//选中的，参与的晒机ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_huodong_list_activty);
        setTitle(this, "参加活动");

        activityID = getIntent().getStringExtra("activityID");

        // The request is sent before initView creates mQuickAdapter, which the response handler
        // then notifies.
        newsRequest(page);
        initView();
    }

    private void initView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        mRecyclerView.setLayoutManager(layoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.rv_my_shaiji_huodong_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);

        //Item点击
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against an empty list: the event carrying the row's name and id is posted
                // only when rows exist, but the screen closes either way.
                if (list_rows.size() > 0) {
                    EventBus.getDefault().post(new Bleachery_Tag_huodongBean(list_rows.get(position).getItem_name(), list_rows.get(position).getId()));
                }
                finish();

            }
        });

        //加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with 20 rows held and total 45, page becomes 2; once page 3 brings the
                // count to 45, no further request is made.
                if (list_rows.size() < total) {
                    newsRequest(++page);
                }
            }
        }, mRecyclerView);
    }

    /**
     * Fetches one page of 20 rows; the page parameter shadows the field, so the handlers see the
     * page this call asked for, while BleacheryHuodongListActivty.this.page names the field.
     */
    private void newsRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("if_put", "1");
        params.put("if_end", "0");
        params.put("page", page + "");
        params.put("rows","20");

        HttpRequest.post(this, "showActivity/findAndNull", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentActivityBean new_huodongBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentActivityBean.class);
                Bleachery_ContentActivityBean.MetaEntity metaEntity = new_huodongBean.getMeta();
                if (metaEntity.getCode() == 200) {

                    dataEntity = new_huodongBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // Page 1 replaces the list, so a repeated first request does not duplicate
                        // rows; later pages append.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }

                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();

                    // Marks the list finished when the held rows reach total, which also covers a
                    // total of 0.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // Rolls back the increment made by the load-more listener so the next attempt
                    // asks for the same page; a failed first page stays at 1 and only shows the
                    // toast.
                    if (page > 1) {
                        BleacheryHuodongListActivty.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacheryHuodongListActivty.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                if (page > 1) {
                    BleacheryHuodongListActivty.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacheryHuodongListActivty.this, "网络异常");
            }
        });
    }


    public class QuickAdapter extends BaseQuickAdapter<Bleachery_ContentActivityBean.DataEntity.RowsEntity, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_ContentActivityBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales the item view with AutoUtils once, when the holder is created, rather than on
            // every bind.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }


        @Override
        protected void convert(BaseViewHolder helper, final Bleachery_ContentActivityBean.DataEntity.RowsEntity item) {
            helper.setText(R.id.tv_show_title, item.getItem_name());

            TextView tv_join_count = helper.getView(R.id.tv_join_count);
            // An empty count hides the text but keeps its space, because INVISIBLE does not
            // collapse the view. VISIBLE in the other case shows it again on recycled views.
            if (TextUtils.isEmpty(item.getParticipate_num())) {
                tv_join_count.setVisibility(View.INVISIBLE);
            } else {
                tv_join_count.setVisibility(View.VISIBLE);
                tv_join_count.setText(item.getParticipate_num() + "人参加");
            }

            //选中标志
            final ImageView iv_flag = helper.getView(R.id.iv_flag);
            // Shows the flag only on the row whose id matches the id passed in; setting GONE on
            // every other row resets recycled views.
            if (!TextUtils.isEmpty(activityID) && item.getId().equals(activityID)) {
                iv_flag.setVisibility(View.VISIBLE);
            } else {
                iv_flag.setVisibility(View.GONE);
            }

        }
    }
}
