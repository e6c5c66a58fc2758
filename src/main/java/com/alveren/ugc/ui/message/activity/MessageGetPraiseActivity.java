/*
 * Shows the praise the current user has received as a paged list that grows as the user scrolls
 * down. Each page is fetched with MessagePraiseRequest from "message/findPraise", 20 rows at a
 * time, and the rows are merged into list_rows. QuickAdapter draws list_rows directly. The fields
 * total and page are shared by the pull-to-refresh listener, the load-more listener and the
 * response callbacks, and together they decide whether another page is asked for. Each row links
 * to the praised post and to the profile of the user who gave the praise.
 */
package com.alveren.ugc.ui.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.alveren.ugc.bean.MessagePraiseBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.view.THToast;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 受到的赞集合界面
 */

public class MessageGetPraiseActivity extends BaseActivity {

    private static final String TAG = "NewsFragment";

    private String mTitle;
    /**
     * total is the server's count of all rows. page is the last page requested and starts at 1; a
     * failed request gives its page back.
     */
    private int total = 0;
    private int page = 1;
    private QuickAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private MessagePraiseBean.DataEntity dataEntity;
    private List<MessagePraiseBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private View no_result_view;
    private String search_word = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold ptr_rv_layout and rv_content, because initView looks both up.
        setContentView(R.layout.activity_list);

        setTitle(this, "收到的赞");

        initView();
        // The first page is requested straight after initView, so the adapter and the empty view
        // already exist when the response arrives.
        MessagePraiseRequest(1);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // This view is final so the refresh callback can use it. The callback gets the frame as a
        // parameter, so this reference is not needed there.
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);

        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a 1000 ms delay, paging restarts at page 1. The refresh indicator is
                // closed as soon as the request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        MessagePraiseRequest(page);
                        Toast.makeText(MessageGetPraiseActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given list_rows itself, so after a response changes that list,
        // notifyDataSetChanged is enough to redraw the rows.
        mQuickAdapter = new QuickAdapter(R.layout.rv_message_getcomment, list_rows);

        // The empty-state view is inflated once with no parent. It is attached to the adapter only
        // when a successful response has no rows and the list is empty.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item, null);

        ImageView iv_no_result = ((ImageView) no_result_view.findViewById(R.id.iv_no_result));
        iv_no_result.setImageResource(R.drawable.loadingpic);
        TextView tv_no_result = ((TextView) no_result_view.findViewById(R.id.tv_no_result));
        tv_no_result.setText("还没有晒记被点赞哦~");

        mRecyclerView.setAdapter(mQuickAdapter);
        // The listener is bound to mRecyclerView so the adapter can tell when the user has
        // scrolled to the footer.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A next page is asked for only while fewer rows are held than the server reports.
                // For example, with total 45 and 40 rows loaded, page goes from 2 to 3 and that
                // page is requested.
                if (list_rows.size() < total) {
                    // page is raised before the request is sent. myOnError lowers it again if the
                    // request fails.
                    MessagePraiseRequest(++page);
                }

            }
        }, mRecyclerView);

    }

    private void MessagePraiseRequest(final int new_page) {
        Map<String, String> params = new LinkedHashMap<>();
        // Sending "rows" as 20 fixes the page size. The load-more check relies on this because it
        // compares the number of rows held with total.
        params.put("page", new_page + "");
        params.put("rows", "20");


        HttpRequest.post(this, "message/findPraise", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                MessagePraiseBean gsonJson = GsonUtils.jsonToBean(responseString, MessagePraiseBean.class);
                MessagePraiseBean.MetaEntity meta_Json = gsonJson.getMeta();
                // Only a meta code of 200 counts as success. Any other code shows the server's
                // message and leaves the list and total unchanged.
                if (meta_Json.getCode() == 200) {
                    dataEntity = gsonJson.getData();
                    // total is updated on every successful page, so a change in the server count
                    // also changes when loading stops.
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // A page-1 response replaces the list rather than adding to it. This is
                        // how both the first load and a pull-to-refresh drop the rows shown
                        // before.
                        if (new_page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        // When a response has no rows, the empty view is set only if nothing is
                        // held yet. Later empty pages leave the rows already shown in place.
                        if (list_rows.size() < 1) {
                            // 没有查询到数据，提示
                            mQuickAdapter.setEmptyView(no_result_view);
                            THLog.e(TAG, "查询成功，但没有数据");
                        }
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // loadMoreEnd is called once every row has been fetched. For example, with
                    // total 45, the third page brings the count to 45, so 45 >= 45 and the footer
                    // stops asking for more. If total is 0, the end is reached on the first
                    // response.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // 请求出现异常，提示
                    THToast.showText(MessageGetPraiseActivity.this, meta_Json.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failed page 1 only shows the toast. A failed later page hands its number back
                // and marks the footer as failed, so the next load-more retries that same page.
                if (new_page > 1) {
                    MessageGetPraiseActivity.this.page = new_page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(MessageGetPraiseActivity.this, "网络异常");
            }
        });

    }

    /**
     * Inner class, so it can use the activity as the context for images and for starting new
     * screens.
     */
    public class QuickAdapter extends BaseQuickAdapter<MessagePraiseBean.DataEntity.RowsEntity, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, final MessagePraiseBean.DataEntity.RowsEntity item) {

            CircleImageView iv_infor_head_pic = helper.getView(R.id.iv_infor_head_pic);

            ImageView iv_shaiji_pic = helper.getView(R.id.iv_shaiji_pic);

            RelativeLayout rl_child_comment = helper.getView(R.id.rl_child_comment);

            RelativeLayout rl_shaiji = helper.getView(R.id.rl_shaiji);

            TextView tv_pingluan = helper.getView(R.id.tv_pingluan);
            // This row layout is shared with the comment list, and tv_pingluan is hidden on every
            // praise row.
            tv_pingluan.setVisibility(View.GONE);


            // Both images show a placeholder while loading and the same drawable if loading fails.
            GlideUtils.loadImageViewLoading(MessageGetPraiseActivity.this, item.getPraise_image(), iv_infor_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);
            GlideUtils.loadImageViewLoading(MessageGetPraiseActivity.this, item.getShow_cover_pic(), iv_shaiji_pic, R.drawable.loadingpic, R.drawable.loadingpic);

            helper.setText(R.id.tv_user, item.getPraise_nickname())
                    .setText(R.id.tv_time, item.getTime())
                    .setText(R.id.tv_shaiji_title, item.getShow_title())
                    .setText(R.id.tv_shaiji_author, item.getShow_nickname());

            // A type of "0" marks praise for a post. Any other value, including null, is treated
            // as praise for a comment, and that comment's author and text are shown in
            // rl_child_comment.
            if (item.getType() != null && "0".equals(item.getType())) {
                //点赞了这篇晒记
                helper.setText(R.id.tv_show_title, "点赞了这篇晒记");
                // Visibility is set in both branches because row views are recycled, so a row must
                // not keep the state left by an earlier item.
                rl_child_comment.setVisibility(View.GONE);
            } else {
                //点赞了这条评论
                rl_child_comment.setVisibility(View.VISIBLE);
                rl_shaiji.setBackgroundColor(Color.WHITE);
                helper.setText(R.id.tv_show_title, "点赞了这条评论");
                //父类评论(一级回复)
                helper.setText(R.id.tv_parent_content, item.getComment_content());
                helper.setText(R.id.tv_parent_name, item.getComment_nickname() + ": ");

            }

            // Tapping the post area opens the post's details. The post id is passed under the
            // extra key "shaiji_id".
            rl_shaiji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessageGetPraiseActivity.this, BleacheryDetailsActivity.class);
                    intent.putExtra("shaiji_id", item.getShow_id());
                    startActivity(intent);
                }
            });

            //头像
            iv_infor_head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessageGetPraiseActivity.this, BleacheryPersonalHomePageActivity.class);
                    // The profile opened is that of the user who gave the praise, not the author
                    // of the post.
                    intent.putExtra("userId", item.getPraise_user_id());
                    startActivity(intent);
                }
            });

        }

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<MessagePraiseBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Each new row view is scaled by AutoUtils before its holder is built. Reused holders
            // keep the sizes already applied.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }
    }


}
