/*
 * Shows a paged list of collocation entries, fetched 20 at a time from "collocation/findForA".
 * Pull-to-refresh reloads page 1, and reaching the end loads the next page. The fields page and
 * total are shared by the refresh, load-more and response callbacks. Load-more raises page before
 * requesting, and only while fewer rows than total are held; a failed later page lowers it back.
 * Page 1 results replace the list, later pages append, and tapping a row opens
 * BleacheryMixWebActivity with the row's id as "showID".
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_MixBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryMixAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//全部搭配列表 Activity
public class BleacheryAllMixListActivity extends BaseActivity {
    private static final String TAG = "BleacheryAllMixListActivity";
    private String mTitle;
    private List<Bleachery_MixBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private Bleachery_MixBean.DataEntity dataEntity;
    private BleacheryMixAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Server count of all rows, set from each successful reply; load-more compares the list size
     * against it.
     */
    private int total = 0;
    /**
     * Last page requested. newsRequest's parameter shadows it, so its callbacks use
     * BleacheryAllMixListActivity.this.page to change the field.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(this, "全部搭配");
        initView();
        newsRequest(page);
    }

    private void initView() {
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        //水平滑动时禁用下拉刷新
        mPtrRvLayout.disableWhenHorizontalMove(true);
        //下拉刷新
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request for page 1 starts after one second, and onRefreshComplete runs right
                // after newsRequest returns, not from the response callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        newsRequest(page);
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new BleacheryMixAdapter(this, R.layout.lv_bleach_collocation_item,list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        //上拉加载
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With total 45 and 40 rows held, page becomes 3 and is requested; at 45 rows
                // nothing is requested.
                if (list_rows.size() < total) {
                    newsRequest(++page);
                }
            }
        }, mRecyclerView);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BleacheryAllMixListActivity.this, BleacheryMixWebActivity.class);
                intent.putExtra("showID", list_rows.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void newsRequest(final int page) {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("page", page + "");
        // Twenty rows per page, so page 3 covers rows 41 to 60.
        param.put("rows", 20 + "");
        param.put("user_id", "");
        HttpRequest.post(this, "collocation/findForA", param, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                Bleachery_MixBean mixBean = GsonUtils.jsonToBean(response, Bleachery_MixBean.class);
                Bleachery_MixBean.MetaEntity meta = mixBean.getMeta();
                if (meta.getCode() == 200) {
                    dataEntity = mixBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // This page is the parameter, the page this reply belongs to; a reply for
                        // page 1 replaces the list.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // With total 45, the page-3 reply brings the list to 45 and loadMoreEnd stops
                    // further loads; a total of 0 with an empty list ends loading at once.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // On any code other than 200 the server message is shown and the page asked
                    // for is given back, so the next load-more asks for it again.
                    if (page > 1) {
                        BleacheryAllMixListActivity.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacheryAllMixListActivity.this, meta.getMessage());
                }
            }

            @Override
            public void myOnError(String response) {
                // A failed page 1 leaves the field unchanged, so refresh is the way to retry it.
                if (page > 1) {
                    BleacheryAllMixListActivity.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacheryAllMixListActivity.this, "网络异常");
            }
        });
    }
}
