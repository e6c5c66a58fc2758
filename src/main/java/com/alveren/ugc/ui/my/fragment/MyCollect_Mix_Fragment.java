/*
 * Shows the signed-in user's saved meal pairings as a paged vertical list, fetched 15 rows at a
 * time from user/findCollectionCollocation. lazyLoad starts at page 1 once the views exist and the
 * fragment is visible. Pull-to-refresh also restarts at page 1, and reaching the end asks for the
 * next page while fewer rows are held than the server's total. Each response passes through the
 * callback in collectShow_Request, which updates list_rows, the empty view and the load-more
 * state. A tap opens the pairing's web screen, and a confirmed long press deletes it with type 6
 * and drops the row.
 */
package com.alveren.ugc.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_MixBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.LazyFragment;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryMixWebActivity;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryMixAdapter;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyCollect_Mix_Fragment extends LazyFragment {

    private static final String TAG = "MyCollect_Mix_Fragment";
    private View no_result_view;
    private RecyclerView rv_collect;
    /**
     * Set only at the end of onCreateView, so lazyLoad never requests before the adapter exists.
     */
    private boolean isPrepared;
    private TextView tv_tishi;
    private BleacheryMixAdapter mQuickAdapter;
    private List<Bleachery_MixBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Total row count from the last successful response; the held rows are compared with it to
     * decide whether more pages remain.
     */
    private int total = 0;
    /**
     * 1-based number of the page last asked for; incremented before a load-more request and handed
     * back if that request fails.
     */
    private int page;
    private String user_id;
    /**
     * Holds the data part of the most recent successful response.
     */
    private Bleachery_MixBean.DataEntity dataEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        isPrepared = true;
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Each call that passes this check restarts from page 1 and reloads user_id, which
        // collectShow_Request sends.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    private void initData() {
        page = 1;
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        collectShow_Request(page);
    }
    private void initView(View view) {
        rv_collect = (RecyclerView) view.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_collect.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new BleacheryMixAdapter(getContext(),R.layout.lv_bleach_collocation_item,list_rows);

        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload is sent after one second; the toast and onRefreshComplete follow at
                // once, before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        collectShow_Request(page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        // Inflated once with no parent and reused as the adapter's empty view whenever a load
        // leaves the list empty.
        no_result_view = LayoutInflater.from(getContext()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.collect_no_result);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("暂无收藏搭配");

        rv_collect.setAdapter(mQuickAdapter);
        //上拉加载
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with total 20, page 1 gives 15 rows, so page 2 is requested; after it
                // 20 rows are held and no further request is sent.
                if (list_rows.size() < total) {
                    page++;
                    collectShow_Request(page);
                }
            }
        },rv_collect);

    mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(getContext(), BleacheryMixWebActivity.class);
            // The pairing's id is passed to the web screen under the key showID.
            intent.putExtra("showID", list_rows.get(position).getId());
            startActivity(intent);
            MobclickAgent.onEvent(getContext(), "me_mycollect_show_detail");
        }
    });

        //长按删除当前item
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final MyDialog myDialog = new MyDialog(getContext(), "确定要删除这条膳食搭配吗？", "确定", "取消");
                myDialog.show();
                myDialog.setOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read before remove(position) shifts the rows; the row is
                        // dropped at once, whatever the server answers.
                        deleteCollectBleachery_Request(list_rows.get(position).getId());
                        mQuickAdapter.remove(position);
                        myDialog.dismiss();
                    }
                });
                myDialog.setCanel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * Requests one page of collected pairings; the final page parameter hides the field, so the
     * callbacks use the page this request was for.
     */
    private void collectShow_Request(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", "" + page);
        params.put("rows", "15");
        params.put("user_id", user_id);
        HttpRequest.post(getContext(), "user/findCollectionCollocation", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_MixBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_MixBean.class);
                Bleachery_MixBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    // total is taken from every 200 response, even one whose rows are null.
                    total = dataEntity.getTotal();
                    if(dataEntity.getRows() != null){
                        // Page 1 clears the list whether or not rows came back, so a refresh that
                        // finds nothing empties it.
                        if (page == 1)
                            list_rows.clear();
                        list_rows.addAll(dataEntity.getRows());
                    }else if (page == 1)
                        list_rows.clear();
                    // The empty view is set whenever the list is empty after this update, not only
                    // on the first load.
                    if (list_rows.size() < 1){
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    //上拉加载
                    mQuickAdapter.loadMoreComplete();
                    // Once the held rows reach total, the adapter is told no further pages exist.
                    if (list_rows.size() >= total)
                        mQuickAdapter.loadMoreEnd();
                } else {
                    THToast.showText(getActivity(), bleachery_contentBean.getMeta().getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    // The outer class name is needed because the parameter page hides the field.
                    MyCollect_Mix_Fragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }

    /**
     * Deletes one collected pairing by its id with type 6; a code other than 200 shows the
     * server's message, and the row already removed stays removed.
     */
    private void deleteCollectBleachery_Request(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("type", "6");
        HttpRequest.post(getContext(), "user/collectionDelete", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                NoDataBean noDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = noDataBean.getMeta();
                if (metaEntity.getCode() != 200) {
                    THToast.showText(getContext(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }
}
