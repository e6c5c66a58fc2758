/*
 * Shows paged medication search results from the "global/search" endpoint with type "5", twenty
 * rows a page, in a RecyclerViewFinal with a load-more footer. The keyword comes from the host
 * SearchActivity on each resume or from a SearchContentEvent. Either way, page resets to 1 and
 * searcher_Request replaces the list, while the load-more listener asks for the following pages
 * and appends them. The fields page, total and dataEntityList are shared by these paths and by the
 * response callback, which gives page back on failure and decides when load-more turns off.
 * Tapping a row opens Medication_FilterList_Activity with that row's general name.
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
import com.alveren.ugc.bean.SearchContentMedicationJsonBean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.Medication_FilterList_Activity;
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

/**
 * 药物Fragment
 */

public class Search_MedicationFragment extends BaseFragment {
    private String TAG = "Search_DiseaseFragment";
    private CommonAdapter commonAdapter;
    private RecyclerViewFinal rv_search;
    private RelativeLayout rl_tip;
    /**
     * This is the list handed to the adapter itself, so the callback changes it in place and then
     * calls notifyDataSetChanged; assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private List<SearchContentMedicationJsonBean.DataEntity.RowsEntity> dataEntityList = new ArrayList<>();
    private String search_word = "";
    /**
     * Last page requested, starting at 1. The parameter of the same name in searcher_Request
     * shadows this field, so the callback reaches the field through the outer instance.
     */
    private int page = 1;
    /**
     * Row count from the last successful response. It is 0 until then, so a load-more before any
     * answer sees 0 >= 0 and stops.
     */
    private int total;
    private View medicationHead_view;
    private TextView tv_meidication_title_count;
    private TextView tv_meidication_title_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard stops a second onCreateView on the same instance from registering twice;
        // onDestroy undoes the registration.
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
        // The host must be a SearchActivity, or this cast throws ClassCastException.
        SearchActivity s = (SearchActivity) getActivity();

        search_word = s.getSearchContent();
        // An empty keyword sends no request, and the list keeps its current rows. Otherwise page 1
        // is asked again, so paging starts again from it.
        if (search_word.length() > 0) {
            page = 1;
            rv_search.setHasLoadMore(true);
            searcher_Request(search_word, "5", page);

        }
    }

    @Subscribe
    public void onEventMainThread(SearchContentEvent event) {
        // With no thread mode in @Subscribe, EventBus calls this on the thread that posted the
        // event.
        THLog.e(TAG, event.getSearch() + "onEventMainThread=====");

        // A new keyword starts again from page 1, which replaces the list, with load-more on.
        search_word = event.getSearch();
        page = 1;
        rv_search.setHasLoadMore(true);
        searcher_Request(search_word, "5", page);

    }

    private void initView(View view) {

        rl_tip = (RelativeLayout) view.findViewById(R.id.rl_tip);
        rv_search = (RecyclerViewFinal) view.findViewById(R.id.rv_search);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search.setLayoutManager(linearLayoutManager);

        // Each row shows the entry's general name on the left and its count on the right;
        // AutoUtils.autoSize adjusts each new row view as it is created.
        commonAdapter = new CommonAdapter<SearchContentMedicationJsonBean.DataEntity.RowsEntity>(getActivity(), R.layout.rv_search_disease_medication_item, dataEntityList) {
            @Override
            protected void convert(ViewHolder holder, SearchContentMedicationJsonBean.DataEntity.RowsEntity rowsEntity, final int position) {
                holder.setText(R.id.tv_show_title, rowsEntity.getGeneral_name());
                holder.setText(R.id.tv_right_text, rowsEntity.getCount());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {//点击列表的跳转
                Intent intent = new Intent(getActivity(), Medication_FilterList_Activity.class);
                intent.putExtra("name", dataEntityList.get(position).getGeneral_name());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rv_search.setAdapter(commonAdapter);
        rv_search.setHasLoadMore(true);

        rv_search.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once the list holds as many rows as total reports, no request is sent: the
                // footer is closed after one second and load-more is switched off.
                if (dataEntityList.size() >= total) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_search.onLoadMoreComplete();
                            rv_search.setHasLoadMore(false);
                        }
                    }, 1000);
                } else {
                    // The page is advanced before the request is sent; a failed request gives it
                    // back.
                    searcher_Request(search_word, "5", ++page);
                }
            }
        });
    }

    /**
     * 关键字查询
     */
    private void searcher_Request(String keyWord, String type, final int page) {

        // LinkedHashMap keeps the parameters in insertion order: keyword, type, page, rows.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", keyWord);
        params.put("type", type);
        params.put("page", page + "");
        params.put("rows", "" + 20);

        HttpRequest.post(getActivity(), "global/search", params, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                SearchContentMedicationJsonBean searchContentJsonBean = GsonUtils.jsonToBean(responseString, SearchContentMedicationJsonBean.class);
                SearchContentMedicationJsonBean.MetaEntity metaEntity = searchContentJsonBean.getMeta();
                SearchContentMedicationJsonBean.DataEntity dataEntity = searchContentJsonBean.getData();
                if (metaEntity.getCode() == 200) {
                    // total is read before the rows, so the stop check below uses this response's
                    // count.
                    total = searchContentJsonBean.getData().getTotal();

                    // When the server returns no rows array, the tip is shown and the list hidden;
                    // rows from earlier pages stay in dataEntityList but are not visible.
                    if (dataEntity.getRows() == null) {
                        rl_tip.setVisibility(View.VISIBLE);
                        rv_search.setVisibility(View.GONE);
                        THLog.e(TAG, "查询成功，但没有数据");
                    } else {
                        // Page 1 replaces the list and later pages append. For example, with total
                        // 45, page 1 gives 20 rows, page 2 makes 40 and page 3 makes 45.
                        if (page == 1) {
                            dataEntityList.clear();
                        }
                        dataEntityList.addAll(dataEntity.getRows());
                        rl_tip.setVisibility(View.GONE);
                        rv_search.setVisibility(View.VISIBLE);
                    }
                    // Example: with 45 of 45 rows after page 3, load-more turns off; it is turned
                    // back on only by a new search from onResume or an event.
                    if (dataEntityList.size() >= total)
                        rv_search.setHasLoadMore(false);

                    commonAdapter.notifyDataSetChanged();
                    rv_search.onLoadMoreComplete();
                } else {
                    // A load-more gives its page back and its footer completes.
                    if (page > 1) {
                        // The parameter page shadows the field, so the qualified name is needed to
                        // step the field back; page 1 is never decremented.
                        Search_MedicationFragment.this.page--;
                    }
                    rv_search.onLoadMoreComplete();
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A network error rolls back the same way: a failed page 3 sets the field back to
                // 2, so the next load-more asks for page 3 again.
                if (page > 1) {
                    Search_MedicationFragment.this.page--;
                }
                rv_search.onLoadMoreComplete();
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView; after this no SearchContentEvent reaches the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
