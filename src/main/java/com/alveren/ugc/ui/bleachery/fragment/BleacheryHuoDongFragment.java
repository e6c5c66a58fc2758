/*
 * Shows a one-column list of activities, paged 20 at a time from "showActivity/find" with if_put
 * set to 1, with pull-to-refresh, load-more and back-to-top. Refresh and load-more set the page
 * field and call newsRequest. Its callback clears and refills the list on page 1, appends later
 * pages, and on failure rolls the page back. The inner QuickAdapter binds each row's text, picture
 * and an ended or running state. A tap opens the web detail screen with the row's id, topic,
 * introduction and cover picture, and logs an analytics event.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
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
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentActivityBean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.MyRecyclerViewScrollListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryHuodongWebActivity;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleacheryHuoDongFragment extends BaseFragment{
    private static final String TAG = "BleacheryHuoDongFragment";
    private RecyclerView mRecyclerView;
    /**
     * An inner, non-static class, so convert can reach the fragment's context for image loading.
     */
    private QuickAdapter mQuickAdapter;
    private List<Bleachery_ContentActivityBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String mTitle;
    /**
     * Server's total row count. Load-more only requests while list_rows is shorter. It is zero
     * until the first successful response.
     */
    private int total = 0;
    /**
     * Page of the latest request. It moves back by one when a later page fails.
     */
    private int page = 1;
    private Bleachery_ContentActivityBean.DataEntity dataEntity;
    private RelativeLayout rlBackTop;

    /**
     * The title is kept in a field, not in arguments. onSaveInstanceState writes it to the bundle,
     * and onCreateView reads it back after recreation.
     */
    public static BleacheryHuoDongFragment getInstance(String title) {
        BleacheryHuoDongFragment sf = new BleacheryHuoDongFragment();
        sf.mTitle = title;
        THLog.e(TAG,"getInstance---------"+title+"===titleRowsEntity getName");
        return sf;
    }
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bleachery_list, container, false);
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title", "");
            THLog.e(TAG, "savedInstanceState.." + mTitle);
        }
        initView(view);
        THLog.e(TAG, "onCreateView..");
        // The list is not cleared here. It is emptied only when the page-1 reply arrives, so any
        // old rows stay until then.
        page = 1;
        newsRequest(page);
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
                        // Skips the refresh if the fragment was detached during the 1-second
                        // delay, when getActivity would have no host.
                        if (!isAdded()) {
                            return;
                        }
                        // Old rows stay shown until the page-1 reply replaces them. The toast and
                        // onRefreshComplete fire as soon as the request goes out.
                        page = 1;
                        newsRequest(page);
                        Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
                        //刷新完毕
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_collect);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置recyclerview的滚动事件,用来显示返回顶部图标
        mRecyclerView.addOnScrollListener(new MyRecyclerViewScrollListener(rlBackTop));
        mQuickAdapter = new QuickAdapter(R.layout.lv_bleach_huodong_item,list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // ++page moves the field before the call, so it names the page in flight; with 40
                // of 45 rows this asks for page 3.
                if (list_rows.size() < total) {
                    newsRequest(++page);
                }
            }
        }, mRecyclerView);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // All four extras come from the tapped row. position indexes list_rows, which is
                // the list the adapter shows.
                Intent intent = new Intent(getContext(), BleacheryHuodongWebActivity.class);
                intent.putExtra("showID", list_rows.get(position).getId());
                intent.putExtra("topic", list_rows.get(position).getTopic());
                intent.putExtra("introduce", list_rows.get(position).getIntroduce());
                intent.putExtra("cover_pic", list_rows.get(position).getCover_pic());
                startActivity(intent);
                //友盟统计事件-----漂白厂--活动列表点击
                MobclickAgent.onEvent(getContext(), "activity_detail_showlist");
            }
        });
    }

    /**
     * 漂白厂---查询活动
     */
    private void newsRequest(int page) {
        // if_put is fixed at 1 for every request, and rows fixes each page at 20 rows.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("if_put", "1");
        params.put("page", page + "");
        params.put("rows", "20");
        // Inside the callbacks, page is this method's parameter, which shadows the field. The
        // field is therefore written through BleacheryHuoDongFragment.this.
        HttpRequest.post(getActivity(), "showActivity/find", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentActivityBean new_huodongBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentActivityBean.class);
                Bleachery_ContentActivityBean.MetaEntity metaEntity = new_huodongBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = new_huodongBean.getData();
                    // total updates even if rows is null, so an empty reply can still end
                    // load-more.
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // Clearing only when the page-1 reply lands lets a refresh swap the whole
                        // list at once. Later pages append.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // With total 45, page 1 leaves 20 and page 2 leaves 40, each only completing.
                    // Page 3 leaves 45 and ends load-more. If total is 0, even an empty first
                    // reply ends it.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // Non-200 responses leave the list untouched, give back the page asked for so
                    // the next load-more asks it again, and show the server message.
                    if (page > 1) {
                        BleacheryHuoDongFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A network failure on page 3 sets the field back to 2, so the next load-more
                // retries 3. On page 1 only the toast shows.
                if (page > 1) {
                    BleacheryHuoDongFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }


    /**
     * Built over the fragment's list_rows, so the fragment's notify and load-more calls drive what
     * it shows.
     */
    public class QuickAdapter extends BaseQuickAdapter<Bleachery_ContentActivityBean.DataEntity.RowsEntity, BaseViewHolder> {


        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_ContentActivityBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        /**
         * Runs for each row as it is bound. Every view is set on each call because RecyclerView
         * reuses row views.
         */
        @Override
        protected void convert(BaseViewHolder helper, Bleachery_ContentActivityBean.DataEntity.RowsEntity item) {
            RoundedImageView iv_huodong_pic = helper.getView(R.id.iv_huodong_pic);
            helper.setText(R.id.tv_show_title, item.getTopic());
            helper.setText(R.id.tv_time, "截止时间:" + item.getEnd_time());
            helper.setText(R.id.tv_huodong_jingpin, "活动奖品:" + item.getPrize_name());
            // The participant count is joined as text; for example, 12 gives "12人参加".
            helper.setText(R.id.tv_entries_count, item.getParticipate_num()  + "人参加");
            helper.setText(R.id.tv_send_time,item.getPut_time());

            GlideUtils.loadImageViewLoading(BleacheryHuoDongFragment.this.getContext(), item.getList_pic(),iv_huodong_pic, R.drawable.loadingpic,R.drawable.loadingpic);
            // getDeadLine must be integer text, or parseInt throws. A value of 0 or less shows the
            // ended label and anything above shows running; for example, "0" is ended and "3" is
            // running.
            int deadLine = Integer.parseInt(item.getDeadLine());
            if(deadLine<=0){
                helper.setText(R.id.tv_huodong_state, "已结束");
            }else{
                helper.setText(R.id.tv_huodong_state, "进行中");
            }
        }
    }
}
