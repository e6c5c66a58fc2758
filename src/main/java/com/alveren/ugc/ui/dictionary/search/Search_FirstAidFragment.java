/*
 * Searches first-aid entries in a local database by keyword, lists them by name and opens a
 * content screen for a tapped entry. The keyword comes either from the host SearchActivity on each
 * resume or from a SearchContentEvent on the EventBus, and both go through initData. initData
 * replaces the whole list from a single query that takes no page, so this screen has no paging.
 * Load-more is turned on when the view is built and turned off again after every query.
 */
package com.alveren.ugc.ui.dictionary.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.First_Aid_bean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.db_access.ExternalDBQueryUtils;
import com.alveren.ugc.ui.dictionary.activity.First_Aid_Content_Activity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Search_FirstAidFragment extends BaseFragment {
    private String TAG = "Search_FirstAidFragment";
    private RecyclerViewFinal rv_search;
    private CommonAdapter commonAdapter;
    /**
     * The adapter is given this list. initData clears it and refills it on each search.
     */
    private List<First_Aid_bean> dataEntityList = new ArrayList<>();
    private RelativeLayout rl_tip;
    private String search_word = "";
    private View first_head_view;
    private TextView tv_first_title_name;
    private TextView tv_first_title_count;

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
        // The cast requires the host to be SearchActivity. An empty keyword runs no query and
        // leaves the list as it was.
        SearchActivity s = (SearchActivity) getActivity();
        search_word = s.getSearchContent();
        if (search_word.length() > 0) {
            initData(search_word);
        }
    }

    @Subscribe
    public void onEventMainThread(SearchContentEvent event) {
        //接收活动消息
        THLog.e(TAG, event.getSearch() + "=====");
        // Unlike onResume, an event runs the query even when its keyword is empty.
        search_word = event.getSearch();
        initData(search_word);

    }

    private void initView(View view) {
        rl_tip = (RelativeLayout) view.findViewById(R.id.rl_tip);
        rv_search = (RecyclerViewFinal) view.findViewById(R.id.rv_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search.setLayoutManager(linearLayoutManager);
        commonAdapter = new CommonAdapter<First_Aid_bean>
                (getActivity(), R.layout.rv_search_disease_medication_item, dataEntityList) {
            @Override
            protected void convert(ViewHolder holder, First_Aid_bean rowsEntity, int position) {
                // Only the name is bound into the shared row layout.
                holder.setText(R.id.tv_show_title, rowsEntity.getName());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes dataEntityList directly, because the adapter shows this same
                // list.
                Intent intent = new Intent(getActivity(), First_Aid_Content_Activity.class);
                intent.putExtra("content", dataEntityList.get(position).getContent());
                // The id is made into a String by concatenation before it is passed.
                intent.putExtra("first_aid_id", ("" + dataEntityList.get(position).getId()));
                intent.putExtra("first_aid_tile", dataEntityList.get(position).getName());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_search.setAdapter(commonAdapter);
        // 设置加载更多
        rv_search.setHasLoadMore(true);
    }

    /**
     * Runs the database query on the calling thread and swaps its results into the list. It shows
     * the tip view in place of the list when nothing matched.
     */
    private void initData(String keyWord) {

        dataEntityList.clear();
        dataEntityList.addAll(ExternalDBQueryUtils.query_GlobalVagueAid(keyWord));
        commonAdapter.notifyDataSetChanged();
        // A size below 1 means the query returned no rows.
        if (dataEntityList.size() < 1) {
            rl_tip.setVisibility(View.VISIBLE);
            rv_search.setVisibility(View.GONE);
        } else {
            rl_tip.setVisibility(View.GONE);
            rv_search.setVisibility(View.VISIBLE);
        }
        // Closes any open load-more footer and turns load-more off, since the query takes no page
        // and there is nothing more to fetch.
        rv_search.onLoadMoreComplete();
        rv_search.setHasLoadMore(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
