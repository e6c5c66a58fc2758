/*
 * Lists entries fetched 20 rows per page from message/findFans, with pull-to-refresh and
 * load-more. onCreate builds the views and then requests page 1. A refresh resets the page field
 * to 1, and load-more advances it with ++page while list_rows is shorter than total. The request
 * callback replaces list_rows on page 1 and appends to it otherwise, then updates the adapter's
 * load-more state, and on a failed later page it rolls the field back. QuickAdapter shows each
 * entry's picture, nickname, time and title, and opens that user's home page when the picture is
 * tapped.
 */
package com.alveren.ugc.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.MessageFansBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.view.THToast;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageFansListActivity extends BaseActivity {
    private static final String TAG = "NewsFragment";
    private String mTitle;
    private RecyclerView mRecyclerView;
    private QuickAdapter mQuickAdapter;
    private MessageFansBean.DataEntity dataEntity;
    /**
     * Total reported by the server. It is 0 until a successful response, which keeps load-more
     * idle until then.
     */
    private int total = 0;
    /**
     * Last page requested. It starts at 1, matching the request from onCreate.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter. It is cleared on a page-1 response and appended to on later
     * pages.
     */
    private List<MessageFansBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String search_word = "";
    private View no_result_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(this, "粉丝");
        initView();
        MessageFansRequest(1);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);


        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // 刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes the response replace the list and lets load-more
                        // resume from page 2.
                        page = 1;
                        MessageFansRequest(page);
                        // The toast and onRefreshComplete run as soon as the request is sent,
                        // about 1000 ms after the pull, without waiting for the response.
                        Toast.makeText(MessageFansListActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);


            }
        });


        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.rv_message_fans, list_rows);
        // Shown only as the adapter's empty view, after a successful response with null rows while
        // the list is empty.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item, null);
        ((ImageView) no_result_view.findViewById(R.id.iv_no_result)).setImageResource(R.drawable.loadingpic);
        ((TextView) no_result_view.findViewById(R.id.tv_no_result)).setText("还没有任何小伙伴关注～");
        mRecyclerView.setAdapter(mQuickAdapter);


        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is incremented before the request, so a failure must give the page
                // back. The error callback does that for any page above 1.
                if (list_rows.size() < total)
                    MessageFansRequest(++page);
            }
        }, mRecyclerView);


    }

    /**
     * Posts to message/findFans. Its page parameter shadows the field.
     */
    private void MessageFansRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("rows", 20 + "");
        HttpRequest.post(this, "message/findFans", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                MessageFansBean messageFansBean = GsonUtils.jsonToBean(responseString, MessageFansBean.class);
                MessageFansBean.MetaEntity metaEntity = messageFansBean.getMeta();
                // Any code other than 200 only shows the server's message, and the list and total
                // stay unchanged.
                if (metaEntity.getCode() == 200) {
                    dataEntity = messageFansBean.getData();
                    total = dataEntity.getTotal();


                    if (dataEntity.getRows() != null) {
                        // Page 1 clears the held rows first so a refresh does not duplicate
                        // entries.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());

                    } else {

                        // The empty view is attached only when rows are null and nothing has been
                        // loaded yet.
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(no_result_view);
                        }
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    // Clears the loading state before the end check, which may then mark that no
                    // more pages remain.
                    mQuickAdapter.loadMoreComplete();

                    mQuickAdapter.notifyDataSetChanged();


                    // Example: a total of 30 gives 20 rows after page 1 and 30 after page 2, at
                    // which point load-more ends.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }

                } else {
                    THToast.showText(MessageFansListActivity.this, metaEntity.getMessage());
                }

            }

            @Override
            public void myOnError(String responseString) {
                // Rolls the field back to the failed page minus one, for example 4 back to 3, and
                // marks load-more as failed so it can be retried. A failed page-1 load only shows
                // the toast.
                if (page > 1) {
                    MessageFansListActivity.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(MessageFansListActivity.this, "网络异常");
            }
        });
    }


    public class QuickAdapter extends BaseQuickAdapter<MessageFansBean.DataEntity.RowsEntity, BaseViewHolder> {


        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<MessageFansBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Applies AutoUtils.autoSize to each newly created row view, once per view rather than
            // per bind.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MessageFansBean.DataEntity.RowsEntity item) {

            CircleImageView iv_infor_head_pic = helper.getView(R.id.iv_infor_head_pic);
            // The same default drawable serves as both placeholder and error image.
            GlideUtils.loadImageViewLoading(MessageFansListActivity.this, item.getImage(), iv_infor_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);
            helper.setText(R.id.tv_show_title, item.getNickname());
            helper.setText(R.id.tv_time, item.getTime());
            helper.setText(R.id.tv_second_conent, item.getTitle());

            // Set on each bind so the listener uses this row's item id, not one left over from a
            // recycled view.
            helper.setOnClickListener(R.id.iv_infor_head_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentToPage = new Intent(MessageFansListActivity.this, BleacheryPersonalHomePageActivity.class);
                    intentToPage.putExtra("userId", item.getId());
                    startActivity(intentToPage);
                }
            });


        }


    }

}
