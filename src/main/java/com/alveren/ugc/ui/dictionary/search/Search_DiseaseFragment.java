/*
 * Shows paged results of a remote keyword search with type "1" in a list that loads more as it
 * scrolls, and opens a detail screen for a tapped row. A search starts in one of two ways: from
 * the host SearchActivity's keyword on resume, or from a SearchContentEvent posted on the
 * EventBus. Both reset page to 1 and call searcher_Request. The load-more listener asks for the
 * next page while fewer than total rows are loaded. The response callback appends rows, stores
 * total and decides whether load-more stays on. The listener and the callbacks share page, total
 * and dataEntityList, and a failed request for a later page steps page back so the next scroll
 * asks for it again.
 */
package com.alveren.ugc.ui.dictionary.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.SearchContentDiseaseJsonBean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.view.THToast;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Search_DiseaseFragment extends BaseFragment {
    private String TAG = "Search_DiseaseFragment";
    private RecyclerViewFinal rv_search;
    private CommonAdapter commonAdapter;
    private View view;
    /**
     * The adapter is given this list. It is cleared and refilled in place, so the adapter shows
     * the new rows after notifyDataSetChanged.
     */
    private List<SearchContentDiseaseJsonBean.DataEntity.RowsEntity> dataEntityList = new ArrayList<>();
    private String search_word = "";
    private RelativeLayout rl_tip;
    private View diseaseHead_view;
    private TextView tv_disease_title_name;
    private TextView tv_disease_title_count;
    /**
     * Last page requested. Load-more pre-increments it, and a failed request for a page above 1
     * decrements it again.
     */
    private int page;
    /**
     * Row count the server reports for the current keyword. It stays 0 until the first 200
     * response, so a load-more fired before then finds size >= 0 and stops at once.
     */
    private int total;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_base, container, false);
        page = 1;
        THLog.e(TAG, "onCreateView==Search_DiseaseFragment===");
        // Registration is checked first because onCreateView can run again for the same instance
        // while unregister happens only in onDestroy. EventBus throws when an object registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before onResume, which reads rv_search.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be SearchActivity. An empty keyword sends no
        // request. Page 1 is asked again, so paging starts again from it.
        SearchActivity s = (SearchActivity) getActivity();
        search_word = s.getSearchContent();
        if (search_word.length() > 0) {
            page = 1;
            rv_search.setHasLoadMore(true);
            searcher_Request(search_word, "1", 1);
        }

    }

    /**
     * EventBus calls this for each posted SearchContentEvent. With no threadMode given, it runs on
     * the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(SearchContentEvent event) {
        //接收活动消息
        THLog.e(TAG, event.getSearch() + "onEventMainThread=====");
        // Resetting page to 1 makes the next load-more ask for page 2 of the new keyword instead
        // of continuing the old one, and load-more is switched back on for it.
        search_word = event.getSearch();
        page = 1;
        rv_search.setHasLoadMore(true);
        searcher_Request(search_word, "1", 1);

    }

    /**
     * Builds the vertical list, binds each row's name and advice, opens the detail screen on tap
     * and installs the load-more listener.
     */
    private void initView(View view) {
        rl_tip = (RelativeLayout) view.findViewById(R.id.rl_tip);
        rv_search = (RecyclerViewFinal) view.findViewById(R.id.rv_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search.setLayoutManager(linearLayoutManager);
        commonAdapter = new CommonAdapter<SearchContentDiseaseJsonBean.DataEntity.RowsEntity>
                (getActivity(), R.layout.rv_search_disease_medication_item, dataEntityList) {
            @Override
            protected void convert(ViewHolder holder, SearchContentDiseaseJsonBean.DataEntity.RowsEntity rowsEntity, int position) {
                holder.setText(R.id.tv_show_title, rowsEntity.getName());
                holder.setText(R.id.tv_right_text, rowsEntity.getAdvice());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                // Scales the inflated row with the AutoLayout helper so its sizes follow the
                // screen.
                AutoUtils.autoSize(itemView);
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), Disease_WebDetails_Activity.class);
                // position indexes dataEntityList directly, because the adapter shows this same
                // list.
                intent.putExtra("Condition_id", dataEntityList.get(position).getId());
                intent.putExtra("title_name", dataEntityList.get(position).getName());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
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
                    searcher_Request(search_word, "1", ++page);
                }
            }
        });
    }

    /**
     * type and page are final so the anonymous callback can read them. This page is the requested
     * page and hides the field, so the callback reaches the field through
     * Search_DiseaseFragment.this.
     */
    private void searcher_Request(String keyWord, final String type, final int page) {
        // LinkedHashMap keeps the parameters in the order they are put, with a fixed page size of
        // 20.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", keyWord);
        params.put("type", type);
        params.put("page", "" + page);
        params.put("rows", "20");

        HttpRequest.post(getActivity(), "global/search", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                SearchContentDiseaseJsonBean searchContentJsonBean = GsonUtils.jsonToBean(responseString, SearchContentDiseaseJsonBean.class);
                SearchContentDiseaseJsonBean.MetaEntity metaEntity = searchContentJsonBean.getMeta();
                SearchContentDiseaseJsonBean.DataEntity dataEntity = searchContentJsonBean.getData();

                // The load-more test above compares against total.
                if (metaEntity.getCode() == 200) {
                    total = searchContentJsonBean.getData().getTotal();
                    // Null rows show the empty tip and hide the list. dataEntityList is left as it
                    // was.
                    if (dataEntity.getRows() == null) {
                        THLog.e(TAG, "查询成功，但没有数据");
                        rl_tip.setVisibility(View.VISIBLE);
                        rv_search.setVisibility(View.GONE);
                    } else {
                        // Page 1 replaces the old results, whether for a new keyword or on resume.
                        // Later pages append.
                        if (page == 1) {
                            dataEntityList.clear();
                        }
                        dataEntityList.addAll(dataEntity.getRows());
                        rl_tip.setVisibility(View.GONE);
                        rv_search.setVisibility(View.VISIBLE);
                    }
                    // Example: with total 45 at 20 rows, pages 1, 2 and 3 bring the list to 20, 40
                    // and 45. Load-more is switched off here after page 3, so no further page is
                    // requested.
                    if (dataEntityList.size() >= total) {
                        rv_search.setHasLoadMore(false);
                    }
                    commonAdapter.notifyDataSetChanged();
                    // Closes the load-more footer. This also runs after a page 1 response.
                    rv_search.onLoadMoreComplete();
                } else {
                    // Any code other than 200 shows the server message and leaves the list as it
                    // was; a load-more gives its page back and its footer completes.
                    if (page > 1) {
                        Search_DiseaseFragment.this.page--;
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
                    Search_DiseaseFragment.this.page--;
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
        THLog.e(TAG, "onDestroy==Search_DiseaseFragment===");
    }
}
