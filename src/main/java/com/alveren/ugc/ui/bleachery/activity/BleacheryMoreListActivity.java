/*
 * Shows a two-column, paged grid of related items for the showId extra and opens a detail screen
 * when an item is tapped. The from extra picks both the title and the endpoint. "营养搭配" calls
 * collocation/findCollocationShowPage with collocation_id; anything else calls show/find with
 * activity_id. Pull-to-refresh reloads page 1, and the adapter's load-more hook asks for the next
 * page until the list holds total rows. Both request methods share the page field, list_rows and
 * total; page is advanced before a load-more request and stepped back when that request fails.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryBaseAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleacheryMoreListActivity extends BaseActivity {
    private static final String TAG = "BleacheryBaseFragment";
    private String from;
    private String showId;
    /**
     * Data from the last successful response; only its total and rows are read.
     */
    private Bleachery_ContentBean.DataEntity dataEntity;
    /**
     * Rows behind the grid. A page-1 response replaces them, later pages append to them, and item
     * clicks index into them by adapter position.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Row count reported by the server, compared with list_rows.size() to decide whether more
     * pages remain.
     */
    private int total = 0;
    /**
     * Page number last requested, counted from 1, with 20 rows requested per page.
     */
    private int page = 1;
    private RecyclerView mRecyclerView;
    private BleacheryBaseAdapter mQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        showId = getIntent().getStringExtra("showId");
        from = getIntent().getStringExtra("from");
        // equals is called on the literal, so a missing from extra (null) selects the
        // related-posts title and request instead of throwing.
        if ("营养搭配".equals(from)) {
            setTitle(this, "相关食谱");
        } else {
            setTitle(this, "相关晒记");
        }

        initView();
        if ("营养搭配".equals(from)) {
            foodRequest(showId, 1);
        } else {
            newsRequest(showId, 1);
        }

    }

    private void initView() {
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload runs after a 1000 ms delay. The toast and onRefreshComplete follow as
                // soon as the request is posted, before its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting page to 1 makes the response handler clear list_rows before
                        // adding rows, so a refresh replaces the list rather than appending to it.
                        page = 1;
                        if ("营养搭配".equals(from)) {
                            foodRequest(showId, page);
                        } else {
                            newsRequest(showId, page);
                        }
                        Toast.makeText(BleacheryMoreListActivity.this, "刷新完成",
                                Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mQuickAdapter = new BleacheryBaseAdapter(this, R.layout.lv_mycollect_bleach_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        // 设置上拉加载更多数据
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only requests while rows are still missing. ++page moves the field forward
                // before the call, for example from 1 to 2 after the first 20 rows of a total of
                // 45.
                if (list_rows.size() < total) {
                    if ("营养搭配".equals(from)) {
                        foodRequest(showId, ++page);
                    } else {
                        newsRequest(showId, ++page);
                    }
                }
            }
        }, mRecyclerView);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /**
                 * 点击事件
                 */
                Intent intent = new Intent(BleacheryMoreListActivity.this, BleacheryDetailsActivity.class);
                // The item id is passed as shaiji_id with no from extra, whichever source filled
                // the list.
                intent.putExtra("shaiji_id", list_rows.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Inside the callbacks, page refers to this captured parameter; the field is reached
     * explicitly as BleacheryMoreListActivity.this.page where it has to be rolled back.
     */
    private void newsRequest(String activity_id, int page) {
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("activity_id", activity_id);
        maps.put("page", "" + page);
        maps.put("rows", "20");
        HttpRequest.post(this, "show/find", maps, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity meta = contentBean.getMeta();
                // With a total of 45 and 20 rows per page, list_rows holds 20, 40 and then 45
                // after pages 1 to 3. At 45 the size reaches total, and loadMoreEnd stops further
                // load-more calls.
                if (meta.getCode() == 200) {
                    dataEntity = contentBean.getData();
                    total = dataEntity.getTotal();
                    // Null rows still update total and refresh the adapter, but leave list_rows as
                    // it was, even on page 1.
                    if (dataEntity.getRows() != null) {
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // A failed load-more puts the field back to the last page that succeeded, so
                    // the next scroll asks for the same page again. A page-1 failure changes
                    // nothing except showing the toast.
                    if (page > 1) {
                        BleacheryMoreListActivity.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacheryMoreListActivity.this, meta.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A network error gets the same rollback as an error code, with a fixed "网络异常"
                // message.
                if (page > 1) {
                    BleacheryMoreListActivity.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacheryMoreListActivity.this, "网络异常");
            }
        });
    }

    /**
     * Same flow as newsRequest; only the endpoint and the collocation_id key differ, so any change
     * to the paging logic has to be made in both methods.
     */
    private void foodRequest(String collocation_id, int page) {
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("collocation_id", collocation_id);
        maps.put("page", "" + page);
        maps.put("rows", "20");
        HttpRequest.post(this, "collocation/findCollocationShowPage", maps, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity meta = contentBean.getMeta();
                if (meta.getCode() == 200) {
                    dataEntity = contentBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // With a total of 0, the first response already ends load-more.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    if (page > 1) {
                        BleacheryMoreListActivity.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacheryMoreListActivity.this, meta.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                if (page > 1) {
                    BleacheryMoreListActivity.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacheryMoreListActivity.this, "网络异常");
            }
        });
    }
}
