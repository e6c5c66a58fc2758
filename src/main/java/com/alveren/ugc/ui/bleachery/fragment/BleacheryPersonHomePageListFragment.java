/*
 * Shows a user's posts or saved posts in a two-column grid. The title passed to getInstance picks
 * the source: 晒記-style title 晒记 fetches from show/find, and 收藏 fetches from
 * user/findCollectionShow. Both requests share page, total and list_rows. A page-1 response
 * replaces the rows, later pages append, and the adapter's load-more listener asks for the next
 * page while fewer rows are held than the server's total. onCreateView makes the first request,
 * onResume repeats page 1 on every later resume, and a failed request past page 1 rolls page back
 * so the same page is asked for again.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.LazyFragment;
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

public class BleacheryPersonHomePageListFragment extends LazyFragment {


    private static final String TAG = "NewsFragment";
    private BleacheryBaseAdapter mQuickAdapter;
    /**
     * Rows the grid shows. They are handed to the adapter in initView, and item clicks index into
     * them by adapter position.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private Bleachery_ContentBean.DataEntity dataEntity;
    /**
     * Row count reported by the last successful response. Load-more stops asking once list_rows
     * holds this many.
     */
    private int total = 0;
    /**
     * Page of the latest request, starting at 1. Load-more pre-increments it, and the failure
     * paths in both requests roll it back.
     */
    private int page = 1;
    private String type = "";
    private String mTitle;
    private String userid;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlBackTop;

    /**
     * Title and user id are set straight on the new instance. The title picks which request runs;
     * any title other than 晒记 or 收藏 makes no request on open or on resume.
     */
    public static BleacheryPersonHomePageListFragment getInstance(String title, String userid) {
        BleacheryPersonHomePageListFragment sf = new BleacheryPersonHomePageListFragment();
        sf.mTitle = title;
        sf.userid = userid;
        THLog.e(TAG, "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;

    }

    /**
     * initView runs before the first request because the response callbacks use mQuickAdapter and
     * mRecyclerView.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bleachery_list, container, false);
        initView(view);
        if ("晒记".equals(mTitle)) {
            newsRequest(userid, page);
        } else if ("收藏".equals(mTitle)) {
            collectShow_Request(userid, page);

        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        THLog.e(TAG, "BleacheryPersonHomePageListFragment lazyLoad--");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        THLog.e(TAG, "BleacheryPersonHomepageListFragmentonVisible--");
    }

    /**
     * Lets onResume skip the resume that follows onCreateView, whose own request has already
     * fetched page 1.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // Back from another screen, page 1 is loaded again and replaces the rows shown, so the
        // next load-more asks for page 2 after it.
        page = 1;
        if (isFirst) {
            isFirst = false;
        } else if ("晒记".equals(mTitle)) {
            newsRequest(userid, page);
        } else if ("收藏".equals(mTitle)) {
            collectShow_Request(userid, page);
        }
    }

    private void initView(View view) {

        rlBackTop = (RelativeLayout) view.findViewById(R.id.rl_back_top);

        // The back-to-top view is also handed to the scroll listener below; clicking it scrolls
        // the grid to the first item.
        rlBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        ((PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout)).setEnabled(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_collect);
        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(new MyRecyclerViewScrollListener(rlBackTop));//列表的滑动监听事件

        mQuickAdapter = new BleacheryBaseAdapter(getContext(),R.layout.lv_mycollect_bleach_item,list_rows);

        mRecyclerView.setAdapter(mQuickAdapter);


        // The adapter calls this as the grid nears its end. It asks for more only while list_rows
        // is short of total, so with total still 0 before any response nothing is fetched. Any
        // title other than 收藏 loads through newsRequest.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (list_rows.size() < total) {
                    if ("收藏".equals(mTitle)) {
                        // The prefix increment advances the page field before the request; a
                        // failed request gives it back.
                        collectShow_Request(userid, ++page);
                    } else {
                        newsRequest(userid, ++page);
                    }
                }
            }
        }, mRecyclerView);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), BleacheryDetailsActivity.class);
                // position indexes list_rows, so the click opens details for the row drawn at that
                // place, passing its id under the shaiji_id extra.
                intent.putExtra("shaiji_id", list_rows.get(position).getId());
                startActivity(intent);
            }
        });
    }

    //用户发布的晒记
    private void newsRequest(final String user_id, final int page) {
        // Asks show/find for 20 rows per page with status 2 for the given user. The page parameter
        // shadows the field, so the callbacks see the page this call asked for, not the field's
        // current value.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("page", page + "");
        params.put("rows", "20");
        params.put("status", "2");
        HttpRequest.post(getActivity(), "show/find", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                // Only a 200 code in meta counts as success, and total is refreshed on every
                // success. Example with total 45: pages 1, 2 and 3 bring 20, 20 and 5 rows. After
                // page 3 the list holds 45, so loadMoreEnd stops further requests.
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null ) {
                        // A page-1 response clears the list first, so a reload from onResume
                        // replaces the rows instead of doubling them.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        // If the response has no rows, the empty view shows only when nothing is
                        // held yet; rows from earlier pages stay on screen.
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(R.layout.rv_no_result_item,mRecyclerView);
                            THLog.e(TAG, "查询成功，但没有数据");
                        }
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // On a non-200 code the list is left as it was and the page asked for is given
                    // back, so the next load-more asks it again.
                    if (page > 1) {
                        BleacheryPersonHomePageListFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // On page 1 there is no load-more in progress and nothing to roll back, so only
                // the toast shows.
                if (page > 1) {
                    BleacheryPersonHomePageListFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }
    //用户收藏的晒记
    private void collectShow_Request(String userid, int page) {
        // Follows the same flow as newsRequest, but against user/findCollectionShow, with 15 rows
        // per page and no status field. With total 40, this takes pages 1, 2 and 3, bringing 15,
        // 15 and 10 rows.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("rows", "15");
        params.put("user_id", userid);
        HttpRequest.post(getContext(), "user/findCollectionShow", params, true,new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(R.layout.rv_no_result_item,mRecyclerView);
                            THLog.e(TAG, "查询成功，但没有数据");
                        }
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // Same rollback as in newsRequest: the failed page is given back so the next
                    // load-more asks for it again.
                    if (page > 1) {
                        BleacheryPersonHomePageListFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                if (page > 1) {
                    BleacheryPersonHomePageListFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }


}
