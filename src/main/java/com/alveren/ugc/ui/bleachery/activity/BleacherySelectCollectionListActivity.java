/*
 * Lets the user pick one of their collection show lists and collect the post given by the "showId"
 * extra into it. Lists load 20 per page: onResume reloads page 1, and the adapter's load-more
 * callback fetches the next page while fewer rows than the server total are loaded. A row tap
 * stores the selected position in the adapter. The finish button sends user/collection for the
 * selected row. On success it posts Bleachery_SelcetShaidanEvent and closes. Any touch or key
 * event that reaches the activity closes the screen.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.BlecheryCollectionShaidanListBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.bean.eventbusbean.Bleachery_SelcetShaidanEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryCollectSelectShaidanAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BleacherySelectCollectionListActivity extends BaseActivity implements View.OnClickListener {

    private BleacheryCollectSelectShaidanAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private String user_id;
    private List<BlecheryCollectionShaidanListBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String showId;
    /**
     * Server-reported row count, updated by every successful page response and used to decide
     * whether more pages exist.
     */
    private int total;
    /**
     * Current page, starting at 1; a load-more request increments it first, and it is rolled back
     * if that page fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_select_collection_list);
        initView();
        // Falls back to an empty string when no user id is stored.
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        showId = getIntent().getStringExtra("showId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting over at page 1 on every resume lets the page-1 response replace the list, so a
        // list created from the "add" screen appears on return.
        page = 1;
        shaidanListRequest(user_id, page);
    }

    private void initView() {
        TextView tv_add_showlist = (TextView) findViewById(R.id.tv_add_showlist);
        TextView tv_finish = (TextView) findViewById(R.id.tv_finish);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);

        tv_add_showlist.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mQuickAdapter = new BleacheryCollectSelectShaidanAdapter(this, R.layout.rv_bleachery_select_collection_list_item, list_rows);

        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // Only the adapter records the selection; notifyDataSetChanged redraws every row
                // so the marker moves.
                mQuickAdapter.setSelectPosion(position);
                mQuickAdapter.notifyDataSetChanged();

            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with total 45: the first load gives 20 rows, then page 2 brings 40
                // and page 3 brings 45, after which no further request is made.
                if (list_rows.size() < total) {
                    shaidanListRequest(user_id, ++page);
                }
            }
        }, mRecyclerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view reach the activity and close it immediately.
        finish();
        overridePendingTransition(-1, -1);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key, not only back, closes the screen.
        finish();
        overridePendingTransition(-1, -1);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_showlist:
                Intent intent = new Intent(BleacherySelectCollectionListActivity.this, BleacheryShaidanEdit_Activity.class);
                // Opens the editor in "new" mode; when it returns, onResume reloads the lists.
                intent.putExtra("from", "new");
                startActivity(intent);
                break;
            case R.id.tv_finish:
                // Uses the position last set by an item tap (row 0 before any), while the
                // reloaded list still holds it.
                if (mQuickAdapter.getSelectPosion() >= list_rows.size()) break;
                String id = list_rows.get(mQuickAdapter.getSelectPosion()).getId();
                Collect_Request(showId, id);
                break;

            default:
                break;
        }
    }


    //TODO 网络请求
    private void shaidanListRequest(String user_id, final int page) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("page", page + "");
        // Page size; the load-more check compares accumulated rows against total, not against this
        // number.
        params.put("rows", "20");
        params.put("if_create", "1");
        HttpRequest.post(this, "user/findCollectionShowLists", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                BlecheryCollectionShaidanListBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, BlecheryCollectionShaidanListBean.class);
                BlecheryCollectionShaidanListBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    BlecheryCollectionShaidanListBean.DataEntity dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // A page-1 response replaces the list, while later pages append to it.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    }

                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // Once every row the server reported is loaded, load-more is switched off.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }

                } else {
                    // The parameter shadows the field, so the rollback targets the field
                    // explicitly; a failed page 1 has nothing to roll back.
                    if (page > 1) {
                        BleacherySelectCollectionListActivity.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacherySelectCollectionListActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // Same rollback as a failed response, so the next load-more retries the same page.
                if (page > 1) {
                    BleacherySelectCollectionListActivity.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacherySelectCollectionListActivity.this, "网络异常");
            }
        });
    }
    private void Collect_Request(String Bleachery_id, String collection_show_list_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", Bleachery_id);
        params.put("type", "5");
        params.put("collection_show_list_id", collection_show_list_id);
        HttpRequest.post(this, "user/collection", params, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                NoDataBean noDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = noDataBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    // The event carries the collected post's id, not the chosen list's id.
                    EventBus.getDefault().post(new Bleachery_SelcetShaidanEvent(showId));
                    finish();
                    overridePendingTransition(-1, -1);
                }
                // The server message is shown whether or not the code is 200.
                THToast.showText(BleacherySelectCollectionListActivity.this, metaEntity.getMessage());
            }

            @Override
            public void myOnError(String responseString) {
            }
        });
    }
}
