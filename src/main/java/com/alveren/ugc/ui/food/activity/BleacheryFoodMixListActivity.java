/*
 * Lists the user's saved collocation records, twenty a page, so that one mix can be chosen and
 * sent back to the caller. listRequest loads page 1 at start, again after a pull-to-refresh, and
 * later pages through the adapter's load-more listener. Its callback replaces or appends rows in
 * list_rows and updates total. Choosing a row posts a Bleachery_FoodMixEvent with its id and
 * title, and the delete button posts one with two empty strings; both then finish the activity.
 */
package com.alveren.ugc.ui.food.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_MixBean;
import com.alveren.ugc.bean.eventbusbean.Bleachery_FoodMixEvent;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 选择全部搭配界面
 */

public class BleacheryFoodMixListActivity extends BaseActivity {

    private static final String TAG = "BleacheryAllMixListActivity";
    private RecyclerView mRecyclerView;
    private String mTitle;
    private BleacheryMixAdapter mQuickAdapter;
    private Bleachery_MixBean.DataEntity dataEntity;
    /**
     * Shared with BleacheryMixAdapter, which reads this same list, so rows are changed in place
     * and then notifyDataSetChanged is called.
     */
    private List<Bleachery_MixBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Row count from the last successful response; load-more sends a request only while fewer rows
     * than this are loaded.
     */
    private int total = 0;
    /**
     * Last page requested. The listRequest parameter of the same name shadows it, so the callback
     * steps it back through the outer instance.
     */
    private int page = 1;
    private String foodTitle;
    private View no_result_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_mixfood_list);
        setTitle(this, "全部搭配");
        foodTitle = getIntent().getStringExtra("foodTitle");
        initView();
        // The first page is fetched only after initView, since the callback uses mQuickAdapter and
        // no_result_view.
        listRequest(page);
    }

    private void initView() {
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        if (!TextUtils.isEmpty(foodTitle)) {
            tv_tip.setText(foodTitle);
        }

        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting two empty strings instead of an id and title tells the receiver that the
                // choice was removed.
                EventBus.getDefault().post(new Bleachery_FoodMixEvent("", ""));
                finish();
            }
        });

        //下拉刷新
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a one-second wait, page goes back to 1 so the response clears list_rows
                // before adding. The refresh header closes as soon as the request is sent, not
                // when its answer arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;

                        listRequest(page);
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        // Inflated with no parent; it appears only through setEmptyView, when a successful
        // response leaves the list empty.
        no_result_view = LayoutInflater.from(BleacheryFoodMixListActivity.this).inflate(R.layout.rv_no_result_item_record, null);
        ((ImageView) no_result_view.findViewById(R.id.iv_no_result)).setImageResource(R.drawable.liulanjilu);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new BleacheryMixAdapter(this, R.layout.lv_bleach_collocation_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once all rows are in, nothing is sent here; the response that filled the list
                // already called loadMoreEnd.
                if (list_rows.size() < total) {
                    listRequest(++page);
                }
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               //点击时
                String foodId = list_rows.get(position).getId();
                String title = list_rows.get(position).getTitle();
                EventBus.getDefault().post(new Bleachery_FoodMixEvent(foodId, title));
                finish();
            }
        });
    }

    /**
     * 历史记录请求
     */
    private void listRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("rows", "" + 20);
        HttpRequest.post(this, "collocation/findCollocationRecord", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_MixBean mixBean = GsonUtils.jsonToBean(responseString, Bleachery_MixBean.class);
                Bleachery_MixBean.MetaEntity metaEntity = mixBean.getMeta();

                if (metaEntity.getCode() == 200) {
                    dataEntity = mixBean.getData();
                    total = dataEntity.getTotal();
                    // A missing rows array leaves the current rows untouched, even for page 1.
                    if (dataEntity.getRows() != null) {
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    }
                    // Example: with total 0 and no rows the list is empty, so the empty view is
                    // set, and since 0 >= 0, loadMoreEnd follows.
                    if (list_rows.size() < 1) {
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // Example with total 45: after pages 1 and 2 there are 40 rows and load-more
                    // stays on; page 3 brings it to 45 and the footer shows its end state.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // The page asked for was not loaded: a tap on the footer asks for it again.
                    if (page > 1) {
                        // Failures on page 1 are neither stepped back nor marked on the footer,
                        // because page 1 comes from start or refresh, not from load-more.
                        BleacheryFoodMixListActivity.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacheryFoodMixListActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A network error on a later page undoes the increment the same way, so a failed
                // page 3 returns the field to 2.
                if (page > 1) {
                    BleacheryFoodMixListActivity.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacheryFoodMixListActivity.this, "网络异常");
            }
        });
    }


}
