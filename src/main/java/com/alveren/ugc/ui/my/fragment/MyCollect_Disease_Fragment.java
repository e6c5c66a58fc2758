/*
 * Shows the signed-in user's saved disease entries as a paged vertical list, fetched 15 rows at a
 * time from user/collectionFind with type 2. lazyLoad starts at page 1 once the views exist and
 * the fragment is visible. Pull-to-refresh also restarts at page 1, and scrolling to the end asks
 * for the next page while fewer rows are held than the server's total. Every response goes through
 * the callback in collectDisease_Request, which replaces or extends list_rows and tells the
 * adapter when no pages remain. A tap opens the detail screen for a row, and a confirmed long
 * press sends a delete and drops the row.
 */
package com.alveren.ugc.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.CollectDiseaseBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.LazyFragment;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyCollect_Disease_Fragment extends LazyFragment {

    private static final String TAG = "MyCollect_Disease_Fragment";
    private View no_result_view;

    /**
     * Set only at the end of onCreateView, so lazyLoad never sends a request before the adapter
     * and empty view exist.
     */
    private boolean isPrepared;
    /**
     * Row count reported by the last successful response that carried rows; compared with
     * list_rows.size() to decide whether more pages remain.
     */
    private int total = 0;
    private RelativeLayout tv_tishi;
    private QuickAdapter mQuickAdapter;
    /**
     * The same list is handed to the adapter, so rows added or cleared here appear after
     * notifyDataSetChanged; page 1 replaces its contents and later pages append.
     */
    private List<CollectDiseaseBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * 1-based number of the page last asked for; incremented before a load-more request and handed
     * back if that request fails.
     */
    private int page;
    private String userid;
    private RecyclerView rv_collect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        isPrepared = true;
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Each call that passes this check restarts from page 1 and reloads the user id.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    private void initData() {
        page = 1;
        userid = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        collectDisease_Request(userid, page);
    }


    private void initView(View view) {
        rv_collect = (RecyclerView) view.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_collect.setLayoutManager(linearLayoutManager);
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload is sent after a one-second delay; the toast and onRefreshComplete run
                // as soon as it is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        collectDisease_Request(userid, page);
                        Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        // Inflated once with no parent and kept, so the same view can be set as the adapter's
        // empty view whenever a load finds nothing.
        no_result_view = LayoutInflater.from(getContext()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.collect_no_result);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("暂无收藏疾病");

        mQuickAdapter = new QuickAdapter(R.layout.lv_symptom_single_item, list_rows);
        rv_collect.setAdapter(mQuickAdapter);
        //上拉加载
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with total 32 and 15 rows per page, load-more asks for page 2 (30 rows)
                // and then page 3 (32 rows), after which this check sends nothing more.
                if (list_rows.size() < total) {
                    page++;
                    collectDisease_Request(userid, page);
                }
            }
        }, rv_collect);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), Disease_WebDetails_Activity.class);
                // The row's collect id is sent as Condition_id, together with its subject id and
                // name, and from is set to collect.
                intent.putExtra("Condition_id", list_rows.get(position).getCollect_id());
                intent.putExtra("Subject_id", list_rows.get(position).getSubject_id());
                intent.putExtra("title_name", list_rows.get(position).getName());
                intent.putExtra("from", "collect");
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "me_mycollect_condition_detail");
            }
        });
        //长按删除当前item
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final MyDialog myDialog = new MyDialog(getContext(), "确定要删除这条疾病吗？", "确定", "取消");
                myDialog.show();
                myDialog.setOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read before remove(position) shifts the rows; the row leaves
                        // the list at once, whatever the server later answers.
                        deleteCollectDisease_Request(list_rows.get(position).getCollect_id());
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
     * Binds each collected row to a single-title item layout.
     */
    public class QuickAdapter extends BaseQuickAdapter<CollectDiseaseBean.DataEntity.RowsEntity, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<CollectDiseaseBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CollectDiseaseBean.DataEntity.RowsEntity item) {
            helper.setText(R.id.tv_show_title, item.getName());
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales each newly created row view with AutoUtils before the holder wraps it.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }
    }

    /**
     * Requests one page of collected diseases; page is final so the callbacks see the page this
     * request was for, which shadows the field of the same name.
     */
    private void collectDisease_Request(String user_id, final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "2");
        params.put("user_id", user_id);
        params.put("page", "" + page);
        params.put("rows", "15");
        HttpRequest.post(getContext(), "user/collectionFind", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                CollectDiseaseBean collect_JsonBean = GsonUtils.jsonToBean(responseString, CollectDiseaseBean.class);
                CollectDiseaseBean.MetaEntity metaEntity = collect_JsonBean.getMeta();
                CollectDiseaseBean.DataEntity dataEntity = collect_JsonBean.getData();
                // A code other than 200 shows the server's message and leaves the list and
                // load-more state unchanged.
                if (collect_JsonBean.getMeta().getCode() == 200) {
                    if (dataEntity.getRows() != null) {
                        total = dataEntity.getTotal();
                        // Page 1 (first load or refresh) clears old rows so they are replaced, not
                        // duplicated.
                        if (page == 1)
                            list_rows.clear();
                        list_rows.addAll(dataEntity.getRows());

                    } else if (list_rows.size() < 1) {
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    // Ends the current load-more spinner; if the held rows now reach total, the
                    // adapter is told no further pages exist.
                    mQuickAdapter.loadMoreComplete();
                    mQuickAdapter.notifyDataSetChanged();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    // The outer class name is needed because the parameter page hides the field.
                    MyCollect_Disease_Fragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }

    /**
     * Deletes one collected disease by its collect id with type 2; a code other than 200 shows the
     * server's message, and the local removal already done is left as is.
     */
    private void deleteCollectDisease_Request(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("type", "2");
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
