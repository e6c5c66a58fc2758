/*
 * Shows one tab of a two-column grid of posts, paged 20 at a time from "show/find", with
 * pull-to-refresh, load-more and a back-to-top button. The tab title picks a type filter in
 * onCreateView, and every later request reads that filter and the page counter from fields.
 * Refresh sets page to 1, and load-more pre-increments it, before calling newsRequest. Its
 * callback clears and refills the list on page 1, appends later pages, and on failure rolls the
 * counter back.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.MyRecyclerViewScrollListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryBaseAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：漂白厂共有的fragment
 */
public class BleacheryBaseFragment extends BaseFragment{
    private static final String TAG = "BleacheryBaseFragment";
    private RecyclerView mRecyclerView;
    private BleacheryBaseAdapter mQuickAdapter;
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String mTitle;
    /**
     * Server's total row count. Load-more stops once list_rows reaches it. It is 0 until the first
     * successful response.
     */
    private int total = 0;
    private int page = 1;
    /**
     * Stays empty unless the title matches one of the four names in onCreateView.
     */
    private String type = "";
    private Bleachery_ContentBean.DataEntity dataEntity;
    private RelativeLayout rlBackTop;

    /**
     * The title is kept only in a field, not in fragment arguments, so it returns after recreation
     * only through the bundle written in onSaveInstanceState.
     */
    public static BleacheryBaseFragment getInstance(String title) {
        BleacheryBaseFragment sf = new BleacheryBaseFragment();
        sf.mTitle = title;
        return sf;
    }
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bleachery_list, container, false);
        // After recreation the factory was not called, so the title comes back from the bundle.
        // With no saved title it becomes empty text, and type stays empty.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title", "");
            THLog.e(TAG, "savedInstanceState.." + mTitle);
        }
        initView(view);
        // The chosen code is sent unchanged as the "type" parameter; for example, the breakfast
        // tab sends "|31|".
        if ("好物".equals(mTitle)) {
            type = "|2|";
        } else if ("早餐".equals(mTitle)) {
            type = "|31|";
        } else if ("中餐".equals(mTitle)) {
            type = "|32|";
        } else if ("晚餐".equals(mTitle)) {
            type = "|33|";
        }
        THLog.e(TAG, "onCreateView.." + mTitle);
        // Starts the new view empty on page 1, so the first 20 rows are fetched fresh.
        list_rows.clear();
        page = 1;
        newsRequest(type,page);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        THLog.e(TAG, "outState..调用" + mTitle);
        outState.putString("title", mTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mQuickAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        rlBackTop = (RelativeLayout) view.findViewById(R.id.rl_back_top);
        rlBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回顶部，回到recyclerview的第一个条目
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                //这里做一下延迟处理
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 1-second delay can outlast the fragment. Once the fragment is
                        // detached, getActivity has no host, so the refresh is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Only the counter resets here, and old rows stay visible until the page-1
                        // reply clears and refills the list. The toast and onRefreshComplete run
                        // as soon as the request is sent, not when it is answered.
                        page = 1;
                        newsRequest(type,page);
                        Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
                        //刷新完毕
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_collect);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //设置recyclerview的滚动事件,用来显示返回顶部图标
        mRecyclerView.addOnScrollListener(new MyRecyclerViewScrollListener(rlBackTop));
        mQuickAdapter = new BleacheryBaseAdapter(getContext(), R.layout.lv_mycollect_bleach_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With 40 of 45 rows this asks for page 3, while 45 of 45 asks for nothing. ++page
                // moves the field first, so it names the page in flight.
                if (list_rows.size() < total) {
                    newsRequest(type,++page);
                }
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), BleacheryDetailsActivity.class);
                intent.putExtra("shaiji_id", list_rows.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 查询好物/早餐/中餐/晚餐
     */
    private void newsRequest(String type,int page) {
        // LinkedHashMap keeps the order type, page, rows. rows fixes the page size at 20.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("page", page + "");
        params.put("rows", "20");
        // The page parameter shadows the field. Inside the callbacks, page is the page asked for,
        // and the field is reached through BleacheryBaseFragment.this.
        HttpRequest.post(getActivity(), "show/find", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    // total is updated even when rows is null, so an empty reply can still end
                    // load-more.
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // Clearing only when the page-1 reply arrives lets a refresh swap the
                        // whole list in one step.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // With total 45, page 1 leaves 20 rows and page 2 leaves 40, each only
                    // completing. Page 3 leaves 45, meets total and turns load-more off.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // On a non-200 code the list and total are left as they were, the page asked
                    // for is given back so the next load-more asks it again, and the server
                    // message is shown.
                    if (page > 1) {
                        BleacheryBaseFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failure on page 3 sets the field back to 2, so the next load-more asks for 3
                // again. On page 1 only the toast shows.
                if (page > 1) {
                    BleacheryBaseFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }
}
