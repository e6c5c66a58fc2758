/*
 * Shows a paged list of a user's collected items in a RecyclerView, fetched 20 rows at a time from
 * user/findCollectionShowLists. The title given to getInstance picks the mode: with no title it
 * shows the signed-in user's own list, with the id taken from GlobalData, and offers a create
 * button; with a title it shows the given user's list with pull-to-refresh turned off. Page 1 is
 * loaded from lazyLoad, on pull-to-refresh and on every return to the screen, and later pages on
 * load-more. Every request goes through ShowListsRequest, whose callback updates the shared list,
 * page and total fields.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.BlecheryCollectionShaidanListBean;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.LazyFragment;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryShaidanEdit_Activity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryShaidanListActivity;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryShaidanAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleacheryPersonHomeCollectListFragment extends LazyFragment {
    private static final String TAG = "BleacheryPersonHomeCollectListFragment";
    private String mTitle;
    /**
     * Set only after the layout is inflated, so lazyLoad ignores visibility changes that arrive
     * before there is a view.
     */
    private boolean isPrepared;
    private String userid;
    private RecyclerView mRecyclerView;
    private BleacheryShaidanAdapter mQuickAdapter;
    /**
     * Backing list shared with the adapter; the response callback changes it in place and then
     * notifies the adapter, so it must not be swapped for another list.
     */
    private List<BlecheryCollectionShaidanListBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private BlecheryCollectionShaidanListBean.DataEntity dataEntity;
    private View no_result_view;
    /**
     * Row count reported by the server; load-more compares the list size with it to decide whether
     * another page exists.
     */
    private int total = 0;
    /**
     * Last page requested, counted from 1; load-more raises it before sending and a failed
     * load-more lowers it again.
     */
    private int page = 1;

    /**
     * An empty or null title selects own-collection mode, in which lazyLoad later replaces userid
     * with the signed-in user's id.
     */
    public static BleacheryPersonHomeCollectListFragment getInstance(String title, String userid) {
        BleacheryPersonHomeCollectListFragment sf = new BleacheryPersonHomeCollectListFragment();
        sf.mTitle = title;
        sf.userid = userid;
        THLog.e("NewsFragment", "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bleachery_collect_list, container, false);
        isPrepared = true;
        // Runs here because isPrepared has just become true; any request it sends is asynchronous,
        // and its callback uses the adapter that initView sets up next.
        lazyLoad();
        initView(view);
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both the view and visibility are needed, and each pass starts again at page 1.
        if (isPrepared && isVisible) {
            // 没有标题时显示的是自己的收藏
            if (TextUtils.isEmpty(mTitle)) {
                userid = (String) GlobalData.getInstance().getGlobalData("user_id", "");
            }
            page = 1;
            ShowListsRequest(userid, page);
        }
    }


    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        //查看 修改后  再回来 要刷新
        if (isFirst) {
            isFirst = false;
        } else {
            page = 1;
            ShowListsRequest(userid, page);
        }
    }

    private void initView(View view) {
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        // 有标题的公共页面不能下拉刷新
        if (!TextUtils.isEmpty(mTitle)) {
            mPtrRvLayout.setEnabled(false);
        }

        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);//水平移动禁  防止左右滑动出现冲突
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits one second before reloading; isAdded guards against the fragment having
                // been detached meanwhile, when getContext would return null. The toast and
                // onRefreshComplete run right after sending, not when the response comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        page = 1;
                        ShowListsRequest(userid, page);
                        THToast.showText(getContext(), "刷新完成");

                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });


        // Inflated without a parent and given to the adapter only when a response leaves the list
        // empty.
        no_result_view = LayoutInflater.from(getContext()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.collect_no_result);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("暂未创建晒单");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_collect);//我的收藏
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new BleacheryShaidanAdapter(getContext(), R.layout.lv_mycollect_shaidan_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With total 45, the pages go 1 (20 rows), 2 (40), 3 (45), and after that nothing
                // more is requested.
                if (list_rows.size() < total) {
                    ShowListsRequest(userid, ++page);
                }
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), BleacheryShaidanListActivity.class);
                // position indexes list_rows directly, which matches because the adapter was built
                // on this same list.
                intent.putExtra("shaidan_id", list_rows.get(position).getId());
                intent.putExtra("userId", list_rows.get(position).getUser_id());
                startActivity(intent);
            }
        });
        TextView tv_create = (TextView) view.findViewById(R.id.tv_create);
        // The create button is made visible only in own-collection mode.
        if (TextUtils.isEmpty(mTitle)) {
            tv_create.setVisibility(View.VISIBLE);
        }
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BleacheryShaidanEdit_Activity.class);
                intent.putExtra("from", "new");
                startActivity(intent);
            }
        });
    }


    /**
     * The page parameter shadows the field: the callback reads this captured value and writes the
     * field through BleacheryPersonHomeCollectListFragment.this.page.
     */
    private void ShowListsRequest(String user_id, final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("page", "" + page);
        params.put("rows", "20");
        String url = "user/findCollectionShowLists";
        HttpRequest.post(getContext(), url, params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                BlecheryCollectionShaidanListBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, BlecheryCollectionShaidanListBean.class);
                BlecheryCollectionShaidanListBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                int code = metaEntity.getCode();
                // Both 200 and 201 count as success; any other code shows the server message
                // instead.
                if (code == 200 || code == 201) {
                    dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // Page 1 replaces the list and later pages append, so a refresh drops rows
                        // from earlier load-mores.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());

                    } else if (dataEntity.getRows() == null & total == 0) {
                        list_rows.clear();
                    }
                    if (list_rows.size() < 1) {
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }

                    // loadMoreComplete ends the current load-more wait; once every row is held,
                    // loadMoreEnd stops further load-more calls.
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) mQuickAdapter.loadMoreEnd();

                } else {
                    // The page asked for is given back, so the next load-more asks it again.
                    if (page > 1) {
                        BleacheryPersonHomeCollectListFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }

            }

            @Override
            public void myOnError(String responseString) {
                // A network error is handled like a failed code: only a load-more rolls page back,
                // while a failed page 1 just shows the toast.
                if (page > 1) {
                    BleacheryPersonHomeCollectListFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }

}
