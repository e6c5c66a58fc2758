/*
 * Shows one news category as a paged list with pull-to-refresh, load-more and a back-to-top
 * button. The tab title picks a category type, and newsRequest posts it with a page number. Its
 * callback appends rows, or replaces them for page 1, updates total, and turns load-more off once
 * the list holds total rows. onCreateView, a refresh and load-more all send the current page and
 * advance it, so the page field, list_rows and total tie these paths together. Tapping a row opens
 * information_webActivity for that item.
 */
package com.alveren.ugc.ui.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.News_Content_bean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.news.activity.information_webActivity;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment {

    private static final String TAG = "NewsFragment";
    private String mTitle;
    private RecyclerViewFinal rv_news;
    private RelativeLayout rlBackTop;

    /**
     * The title is set on the field rather than in fragment arguments, so it survives recreation
     * only through onSaveInstanceState, which onCreateView reads back.
     */
    public static NewsFragment getInstance(String title) {
        NewsFragment sf = new NewsFragment();
        sf.mTitle = title;
        THLog.e(TAG, "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;
    }

    @Nullable
    @Override
    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        // When the system recreates the fragment, getInstance does not run, so the title has to
        // come from the saved state.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title", "");
            THLog.e(TAG, "savedInstanceState.." + mTitle);
        }
        initView(view);
        THLog.e(TAG, "onCreateView.." + mTitle);
        // Map the tab title to the news category type
        switch (mTitle) {
            case "推荐":
                type = "1111";
                break;
            case "疾病":
                type = "1113";
                break;
            case "两性":
                type = "1115";
                break;
            case "心理":
                type = "1120";
                break;
            // Any other title keeps the type already held, which starts as the empty string.
            default:
                break;
        }
        // The post-increment sends page 1 and leaves page at 2 for the next load-more.
        newsRequest("", type, page++);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        THLog.e(TAG, "outState..调用" + mTitle);
        outState.putString("title", mTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        THLog.e(TAG, "onDestroy..调用");
    }

    /**
     * This is the backing list shared with commonAdapter; newsRequest changes it and then notifies
     * the adapter.
     */
    private List<News_Content_bean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private CommonAdapter commonAdapter;
    /**
     * This is the row count the server reports for the category. It stays 0 until the first
     * successful response.
     */
    private int total = 0;
    /**
     * Always holds the next page to request, one ahead of the last request sent; a failed request
     * gives its page back.
     */
    private int page = 1;
    /**
     * This is the category code sent as the type parameter; onCreateView sets it once from the
     * title.
     */
    private String type = "";

    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    private void initView(View view) {
        rlBackTop = (RelativeLayout) view.findViewById(R.id.rl_back_top);
        rlBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击跳转RecycleView顶部
                rv_news.smoothScrollToPosition(0);
            }
        });
        //下拉刷新控件
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        // Keeps horizontal swipes, such as paging between tabs, from starting a pull.
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs after a fixed one-second delay, so this guards against
                        // the fragment having been detached in the meantime.
                        if (!isAdded()) {
                            return;
                        }
                        //刷新完成
                        page = 1;
                        rv_news.setHasLoadMore(true);
                        // Resetting to page 1 makes the response clear list_rows before adding,
                        // and leaves page at 2. Load-more is switched back on because an earlier
                        // end of list may have disabled it.
                        newsRequest("", type, page++);

                        // The toast and onRefreshComplete run right after the request is sent,
                        // without waiting for its response.
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000l);
            }
        });


        rv_news = (RecyclerViewFinal) view.findViewById(R.id.rv_news);
        rv_news.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each row binds its title, read count and picture, and clicking its item view opens the
        // detail screen.
        commonAdapter = new CommonAdapter<News_Content_bean.DataEntity.RowsEntity>(getActivity(), R.layout.rv_new_item, list_rows) {
            @Override
            protected void convert(ViewHolder holder, final News_Content_bean.DataEntity.RowsEntity rowsEntity, int position) {
                holder.setText(R.id.tv_user, rowsEntity.getTitle());
                holder.setText(R.id.tv_read_count, rowsEntity.getRead_count());

                RoundedImageView roundedImageView = holder.getView(R.id.iv_infor_head_pic);
                GlideUtils.loadImageView(getActivity(), rowsEntity.getPicture(), roundedImageView);

                holder.setOnClickListener(R.id.rl_information_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), information_webActivity.class);
                        // The id is passed as a string, built by concatenating it with "".
                        intent.putExtra("infor_id", "" + rowsEntity.getId());
                        intent.putExtra("infor_name", rowsEntity.getTitle());
                        intent.putExtra("Comment_no", rowsEntity.getComment_no());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(final ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                // AutoUtils sizing is applied once per holder when it is created, not on every
                // bind.
                AutoUtils.autoSize(itemView);
            }

        };
        rv_news.setAdapter(commonAdapter);
        rv_news.setHasLoadMore(true);

        rv_news.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with a total of 45 and 20 rows per page, pages 1 to 3 give 20, 40 and
                // 45 rows, and at 45 load-more is turned off. Before any successful response both
                // values are 0, so this branch is taken. The same two calls are repeated after one
                // second.
                if (list_rows.size() >= total) {
                    rv_news.onLoadMoreComplete();
                    rv_news.setHasLoadMore(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_news.onLoadMoreComplete();
                            rv_news.setHasLoadMore(false);
                        }
                    }, 1000);
                } else {
                    newsRequest("", type, page++);
                }
            }
        });

        rv_news.addOnScrollListener(new MyRecyclerViewScrollListener());
    }

    /**
     * Shows the back-to-top button only when scrolling stops away from the first item. Dragging
     * hides it, and settling leaves it as it is.
     */
    private class MyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (firstVisibleItemPosition == 0) {
                    rlBackTop.setVisibility(View.INVISIBLE);
                } else {
                    rlBackTop.setVisibility(View.VISIBLE);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                rlBackTop.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the data block of the last successful response. newsRequest reads total and rows from
     * it.
     */
    private News_Content_bean.DataEntity dataEntity;

    /**
     * This class always passes an empty title. page is final so the callback can give back exactly
     * the page it asked for.
     */
    private void newsRequest(String title, String type, final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("page", "" + page);
        // The page size is fixed at 20 rows, and together with total it decides when loading
        // stops.
        params.put("rows", "20");
        params.put("group", "1");
        params.put("status", "1");
        params.put("recommend", "0");
        HttpRequest.post(getActivity(), "news/find", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                News_Content_bean news_content_bean = GsonUtils.jsonToBean(responseString, News_Content_bean.class);
                News_Content_bean.MetaEntity metaEntity = news_content_bean.getMeta();
                // Any other code shows the server message, gives the page back and leaves the list,
                // total and load-more state unchanged.
                if (metaEntity.getCode() == 200) {
                    dataEntity = news_content_bean.getData();
                    total = dataEntity.getTotal();
                    // When rows are null the list stays as it is, but total is still updated and
                    // the end-of-list check below still runs.
                    if (dataEntity.getRows() != null) {
                        // Page 1 comes from onCreateView or a refresh, so its rows replace the
                        // list instead of being appended.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }

                    // initView and a refresh set load-more back to true.
                    if (list_rows.size() >= total) {
                        rv_news.setHasLoadMore(false);
                    }
                    commonAdapter.notifyDataSetChanged();
                    // Ends the load-more spinner whether or not any rows arrived.
                    rv_news.onLoadMoreComplete();
                } else {
                    NewsFragment.this.page = page;
                    rv_news.onLoadMoreComplete();
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // Recovers the same way as for a non-200 code, but shows a fixed message instead
                // of the server's.
                NewsFragment.this.page = page;
                rv_news.onLoadMoreComplete();
                THToast.showText(getContext(), "网络异常");
            }
        });
    }
}
