/*
 * Shows a paged list of entries related to the id passed in the intent extra "infor_id", fetched
 * 20 rows at a time from "news/fetchMore" into a list that the adapter reads directly.
 * Pull-to-refresh sets page back to 1. The adapter's load-more asks for the next page while fewer
 * rows are held than the server's total. The response handler replaces the list on page 1, appends
 * on later pages and ends load-more once the total is reached; a failed later page rolls the page
 * counter back. Tapping a row opens information_webActivity with a URL built from that row's
 * refurl.
 */
package com.alveren.ugc.ui.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.NewMoreBean;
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

public class InformationMoreListActivity extends BaseActivity {

    private static final String TAG = "NewsFragment";//debug标志
    private RecyclerView mRecyclerView;
    private MyAdapter mQuickAdapter;
    private String mTitle;
    private NewMoreBean.DataEntity dataEntity;
    /**
     * The adapter was built on this list, so rows are changed in place and then announced with
     * notifyDataSetChanged.
     */
    private List<NewMoreBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Row count the server reported in the last 200 response; it stays 0 until one arrives, and
     * load-more compares it with list_rows.size().
     */
    private int total = 0;
    /**
     * Last page requested: load-more increments it before sending, and the error handler
     * decrements it so a retry asks for the same page.
     */
    private int page = 1;//加载页
    private String type = "";

    private String condition_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(this, "相关晒记");
        condition_id = getIntent().getStringExtra("infor_id");
        initView();
        // The first load asks for page 1 explicitly, matching the field's starting value.
        newsRequest(condition_id, 1);

    }

    private void initView() {
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        // 容器相关设置
        mPtrRvLayout.disableWhenHorizontalMove(true);

        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a 1000 ms delay the request is sent, and frame.onRefreshComplete runs
                // right after it in the same runnable, so the header closes and the toast shows
                // without waiting for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        newsRequest(condition_id, 1);
                        Toast.makeText(InformationMoreListActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mQuickAdapter = new MyAdapter(R.layout.lv_simlpe_text_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests a page only while rows are missing: with total 45 and 40 rows held,
                // page goes from 2 to 3; while total is still 0 nothing is asked for.
                if (list_rows.size() < total) {
                    newsRequest(condition_id, ++page);
                }
            }
        }, mRecyclerView);


        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(InformationMoreListActivity.this, information_webActivity.class);
                // position indexes list_rows directly, and the row's refurl becomes the id query
                // value.
                intent.putExtra("myUrl", HttpRequest.getNewsUrl() + "news?id=" + list_rows.get(position).getRefurl());
                startActivity(intent);
            }
        });

    }


    /**
     * The page parameter shadows the field and is final, so the callbacks act on the page this
     * request asked for even if a refresh changes the field meanwhile.
     */
    private void newsRequest(String condition_id, final int page) {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("condition_id", condition_id);
        params.put("page", page + "");
        params.put("rows", "20");
        HttpRequest.post(this, "news/fetchMore", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // A code other than 200 only shows the server message and leaves the list and
                // load-more state as they were.
                NewMoreBean newMoreBean = GsonUtils.jsonToBean(responseString, NewMoreBean.class);
                NewMoreBean.MetaEntity metaEntity = newMoreBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    InformationMoreListActivity.this.dataEntity = newMoreBean.getData();
                    total = dataEntity.getTotal();
                    if (InformationMoreListActivity.this.dataEntity.getRows() != null) {
                        // The list is cleared only when rows are present, so a page-1 response
                        // without rows keeps the old rows on screen.
                        if (page == 1) list_rows.clear();
                        list_rows.addAll(InformationMoreListActivity.this.dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // With total 45 and 20-row pages, page 3 brings the list to 45 and load-more
                    // stops; >= also ends it at once when total is 0.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }

                } else {
                    THToast.showText(InformationMoreListActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failed page 1 leaves page and load-more untouched; a failed page 3 sets page
                // back to 2 and loadMoreFail lets the user retry page 3.
                if (page > 1) {
                    InformationMoreListActivity.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(InformationMoreListActivity.this, "网络异常");
            }
        });
    }

    private class MyAdapter extends BaseQuickAdapter<NewMoreBean.DataEntity.RowsEntity, BaseViewHolder> {


        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<NewMoreBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, NewMoreBean.DataEntity.RowsEntity item) {
            // Each row shows only the entry's name.
            baseViewHolder.setText(R.id.tv_show_title, item.getName());
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            AutoUtils.autoSize(view);    //设置AutoSize 直接操控BaseViewHolder
            return super.createBaseViewHolder(view);
        }
    }
}
