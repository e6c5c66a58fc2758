/*
 * Shows paged results of a remote keyword search with type "4" as items with a title, picture and
 * read count, and opens a web detail screen on tap. A search starts either from the host
 * SearchActivity's keyword on resume or from a SearchContentEvent, and each resets page to 1
 * before calling searcher_Request. The scroll listener asks for the next page while fewer than
 * total rows are loaded. The response callback appends rows, stores total and turns load-more off
 * once all rows are in. The listener and the callback share page, total and dataEntityList, and a
 * failed request for a later page steps page back so the next scroll asks for it again.
 */
package com.alveren.ugc.ui.dictionary.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.SearchContentInformationJsonBean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Search_InformationFragment extends BaseFragment {
    private String TAG = "Search_InformationFragment";
    private RecyclerViewFinal rv_search;
    private CommonAdapter commonAdapter;
    /**
     * The adapter is given this list. It is cleared on page 1 and appended to for later pages, all
     * in place.
     */
    private List<SearchContentInformationJsonBean.DataEntity.RowsEntity> dataEntityList = new ArrayList<>();
    private String search_word = "";
    private RelativeLayout rl_tip;
    private View newsHead_view;
    private TextView tv_news_title_name;
    private TextView tv_news_title_count;
    /**
     * Stays 0 until a 200 response arrives, so a load-more fired before then stops at once.
     */
    private int total;//总条数
    /**
     * onResume and the event handler reset it to 1.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is checked because onCreateView can run again for the same instance before
        // onDestroy unregisters. EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_search_base, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be SearchActivity. An empty keyword sends no request and
        // leaves load-more as it was.
        SearchActivity s = (SearchActivity) getActivity();
        search_word = s.getSearchContent();
        if (search_word.length() > 0) {
            page = 1;
            rv_search.setHasLoadMore(true);
            searcher_Request(search_word, "4", page);
        }
    }

    @Subscribe
    public void onEventMainThread(SearchContentEvent event) {
        //接收活动消息
        THLog.e(TAG, event.getSearch() + "onEventMainThread=====");
        // The new keyword starts again at page 1, and its response clears the old rows.
        search_word = event.getSearch();
        page = 1;
        rv_search.setHasLoadMore(true);
        searcher_Request(search_word, "4", page);

    }

    private void initView(View view) {
        rl_tip = (RelativeLayout) view.findViewById(R.id.rl_tip);
        rv_search = (RecyclerViewFinal) view.findViewById(R.id.rv_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search.setLayoutManager(linearLayoutManager);
        commonAdapter = new CommonAdapter<SearchContentInformationJsonBean.DataEntity.RowsEntity>(getActivity(), R.layout.rv_sy_health_information_item, dataEntityList) {

            @Override
            protected void convert(ViewHolder holder, final SearchContentInformationJsonBean.DataEntity.RowsEntity rowsEntity, int position) {
                holder.setText(R.id.tv_user, rowsEntity.getTitle());
                holder.setText(R.id.tv_read_count, rowsEntity.getRead_count());//新闻的阅读量
                RoundedImageView roundedImageView = holder.getView(R.id.iv_infor_head_pic);
                // Loads the picture URL into the rounded image through the app's Glide helper.
                GlideUtils.loadImageView(getActivity(), rowsEntity.getPicture(), roundedImageView);
                // A new listener is set on every bind and captures this row's entity, so a
                // recycled holder always opens the row it currently shows.
                holder.setOnClickListener(R.id.rl_information_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), information_webActivity.class);
                        intent.putExtra("infor_id", (rowsEntity.getId() + ""));
                        intent.putExtra("infor_name", rowsEntity.getTitle());
                        intent.putExtra("Comment_no", rowsEntity.getRead_count());

                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                // Scales the inflated row with the AutoLayout helper so its sizes follow the
                // screen.
                AutoUtils.autoSize(itemView);
            }
        };

        rv_search.setAdapter(commonAdapter);
        // 设置加载更多
        rv_search.setHasLoadMore(true);
        // 加载更多监听器
        rv_search.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once every reported row is loaded, no request is sent. After a 1000 ms delay the
                // footer is closed and load-more is turned off.
                if (dataEntityList.size() >= total) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_search.onLoadMoreComplete();
                            rv_search.setHasLoadMore(false);
                        }
                    }, 1000);
                } else {
                    // ++page advances the field before the call, so after page 1 this asks for
                    // page 2. A failure in the callback undoes the increment.
                    searcher_Request(search_word, "4", ++page);
                }
            }
        });
    }

    /**
     * type and page are final so the callback can read them. This page is the requested page and
     * hides the field, so the callback reaches the field through Search_InformationFragment.this.
     */
    private void searcher_Request(String keyWord, final String type, final int page) {
        // LinkedHashMap keeps the parameters in the order they are put, with a fixed page size of
        // 20.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", keyWord);
        params.put("type", type);
        params.put("page", "" + page);
        params.put("rows", "20");

        HttpRequest.post(getActivity(), "global/search", params, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                SearchContentInformationJsonBean searchContentJsonBean = GsonUtils.jsonToBean(responseString, SearchContentInformationJsonBean.class);
                SearchContentInformationJsonBean.MetaEntity metaEntity = searchContentJsonBean.getMeta();
                SearchContentInformationJsonBean.DataEntity dataEntity = searchContentJsonBean.getData();

                // For total 50 at 20 rows, the third page brings the list to 50 and stops load-more.
                if (metaEntity.getCode() == 200) {
                    total = searchContentJsonBean.getData().getTotal();
                    // Null rows show the empty tip and hide the list, and dataEntityList keeps its
                    // old rows.
                    if (dataEntity.getRows() == null) {
                        THLog.e(TAG, "查询成功，但没有数据");
                        rl_tip.setVisibility(View.VISIBLE);
                        rv_search.setVisibility(View.GONE);

                    } else {
                        // Page 1 replaces the previous results. Later pages append to them.
                        if (page == 1) {
                            dataEntityList.clear();
                        }
                        dataEntityList.addAll(dataEntity.getRows());
                        rl_tip.setVisibility(View.GONE);
                        rv_search.setVisibility(View.VISIBLE);
                    }
                    // Checked after both branches, so a reply with total 0 and null rows also
                    // switches load-more off.
                    if (dataEntityList.size() >= total) {
                        rv_search.setHasLoadMore(false);
                    }
                    commonAdapter.notifyDataSetChanged();
                    // Closes the load-more footer. This also runs after a page 1 response.
                    rv_search.onLoadMoreComplete();
                } else {
                    // A non-200 code shows the server message and leaves the list untouched; a
                    // load-more gives its page back and its footer completes.
                    if (page > 1) {
                        Search_InformationFragment.this.page--;
                    }
                    rv_search.onLoadMoreComplete();
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A transport failure is handled like a non-200 code, but shows a fixed message
                // instead of the server's.
                if (page > 1) {
                    Search_InformationFragment.this.page--;
                }
                rv_search.onLoadMoreComplete();
                THToast.showText(getActivity(), "网络异常");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here, and not when the view is torn down, is why onCreateView checks
        // isRegistered before registering.
        EventBus.getDefault().unregister(this);
    }
}
