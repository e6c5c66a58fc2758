/*
 * Lists received comments fetched 20 rows per page from message/findComment, with pull-to-refresh
 * on top and load-more at the bottom. onCreate builds the views and then requests page 1. A
 * refresh resets the page field to 1, and load-more advances it before asking for the next page.
 * Both paths go through MessageCommentRequest, whose callback fills list_rows and updates total,
 * and QuickAdapter displays list_rows. QuickAdapter binds each row, shows or hides the quoted
 * parent comment, and opens the reply editor, the post details or the commenter's home page on
 * tap.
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
import com.alveren.ugc.bean.MessageCommentBean;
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

public class MessageCommentListActivity extends BaseActivity {
    private static final String TAG = "NewsFragment";
    private String mTitle;
    private RecyclerView mRecyclerView;
    private QuickAdapter mQuickAdapter;
    private MessageCommentBean.DataEntity dataEntity;
    /**
     * Row count reported by the server. It stays 0 until the first successful response, so
     * load-more does nothing before then because list_rows.size() < 0 is false.
     */
    private int total = 0;
    /**
     * Last page requested. It starts at 1 to match the request sent from onCreate, so the first
     * load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter. A page-1 response clears them, and later pages append to them.
     */
    private List<MessageCommentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String search_word = "";
    private View no_result_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(this, "收到的评论");
        initView();
        MessageCommentRequest(1);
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
                        // Resetting the field lets the next load-more continue from page 2 after a
                        // refresh.
                        page = 1;
                        MessageCommentRequest(page);
                        // The toast and onRefreshComplete run right after the request is sent,
                        // about 1000 ms after the pull, not when its response arrives.
                        Toast.makeText(MessageCommentListActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);


            }
        });


        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.rv_message_getcomment, list_rows);
        // Inflated without a parent. The adapter only uses it as its empty view when a successful
        // response has null rows and nothing is held.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item, null);
        ((ImageView) no_result_view.findViewById(R.id.iv_no_result)).setImageResource(R.drawable.loadingpic);
        ((TextView) no_result_view.findViewById(R.id.tv_no_result)).setText("还没有晒记被评论哦~");
        mRecyclerView.setAdapter(mQuickAdapter);


        // Load-more is ignored once the held rows reach total. ++page moves the field forward
        // before the request, and a failed request gives it back.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (list_rows.size() < total)
                    MessageCommentRequest(++page);
            }
        }, mRecyclerView);


    }

    /**
     * Sends the page number and a fixed rows=20. The page argument, not the field, decides whether
     * a response replaces list_rows or extends it. Results arrive through the two MyStringCallback
     * overrides below.
     */
    private void MessageCommentRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("rows", 20 + "");
        HttpRequest.post(this, "message/findComment", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                MessageCommentBean messageCommentBean = GsonUtils.jsonToBean(responseString, MessageCommentBean.class);
                MessageCommentBean.MetaEntity metaEntity = messageCommentBean.getMeta();
                // Only code 200 changes the list and total. Any other code shows the server's
                // message, and a page already advanced by load-more stays advanced.
                if (metaEntity.getCode() == 200) {
                    dataEntity = messageCommentBean.getData();
                    total = dataEntity.getTotal();


                    if (dataEntity.getRows() != null) {
                        // A page-1 response replaces everything held, so a refresh does not
                        // duplicate rows.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());

                    } else {

                        // The empty view is set only in this branch, when rows came back null and
                        // nothing is held yet.
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(no_result_view);
                        }
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    // Clears the adapter's loading state for this page before the check below,
                    // which may then switch it to the no-more state.
                    mQuickAdapter.loadMoreComplete();

                    mQuickAdapter.notifyDataSetChanged();


                    // Example: with a total of 45 and 20 rows per page, the list holds 20, then
                    // 40, then 45, so the third page ends load-more. A total of 0 ends it at once.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }

                } else {
                    THToast.showText(MessageCommentListActivity.this, metaEntity.getMessage());
                }

            }

            @Override
            public void myOnError(String responseString) {
                // Only load-more requests (page above 1) roll the field back. If the field went
                // from 2 to 3 through ++page and page 3 fails, it returns to 2, so the next
                // attempt retries page 3. A failed page-1 load only shows the toast.
                if (page > 1) {
                    MessageCommentListActivity.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(MessageCommentListActivity.this, "网络异常");
            }
        });
    }


    public class QuickAdapter extends BaseQuickAdapter<MessageCommentBean.DataEntity.RowsEntity, BaseViewHolder> {


        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<MessageCommentBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Runs AutoUtils.autoSize once on each newly created row view, before the holder wraps
            // it, not on every bind.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MessageCommentBean.DataEntity.RowsEntity item) {

            CircleImageView iv_infor_head_pic = helper.getView(R.id.iv_infor_head_pic);
            ImageView iv_shaiji_pic = helper.getView(R.id.iv_shaiji_pic);
            RelativeLayout rl_child_comment = helper.getView(R.id.rl_child_comment);
            RelativeLayout rl_shaiji = helper.getView(R.id.rl_shaiji);
            // The head picture and the cover use one drawable as both placeholder and error image.
            GlideUtils.loadImageViewLoading(MessageCommentListActivity.this, item.getUser_image(), iv_infor_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);
            GlideUtils.loadImageViewLoading(MessageCommentListActivity.this, item.getCover_pic(), iv_shaiji_pic, R.drawable.loadingpic, R.drawable.loadingpic);
            helper.setText(R.id.tv_user, item.getUser_name());
            helper.setText(R.id.tv_time, item.getComment_date());
            helper.setText(R.id.tv_show_title, item.getContent());
            // The ": " suffix is set even when the parent block is hidden below.
            helper.setText(R.id.tv_parent_name, item.getParent_user_name() + ": ");
            helper.setText(R.id.tv_parent_content, item.getParent_content());

            helper.setText(R.id.tv_shaiji_author, item.getShow_user_name());
            helper.setText(R.id.tv_shaiji_title, item.getShow_title());


            // Listeners are set on every bind so each one captures this row's item. Without that,
            // a recycled view would act on the row it showed before.
            helper.setOnClickListener(R.id.tv_pingluan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The editor receives the post id plus the id, text and author name of the
                    // comment being answered.
                    Intent intentToEdit = new Intent(MessageCommentListActivity.this, Message_commentEditorActivity.class);
                    intentToEdit.putExtra("show_id",item.getShow_id());
                    intentToEdit.putExtra("comment_id",item.getId());
                    intentToEdit.putExtra("comment_content",item.getContent());
                    intentToEdit.putExtra("user_name",item.getUser_name());

                    startActivity(intentToEdit);



                }
            });

            rl_shaiji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentToShow = new Intent(MessageCommentListActivity.this, BleacheryDetailsActivity.class);
                    intentToShow.putExtra("shaiji_id", item.getShow_id());
                    startActivity(intentToShow);
                }
            });
            iv_infor_head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentToPage = new Intent(MessageCommentListActivity.this, BleacheryPersonalHomePageActivity.class);
                    intentToPage.putExtra("userId", item.getUser_id());
                    startActivity(intentToPage);
                }
            });

            // Both branches set visibility and background, because a recycled view keeps whatever
            // an earlier row set. A null or empty parent_content hides the quoted block and greys
            // the post card with #f2f3f5, and any other value shows the block on a white card.
            if(item.getParent_content()==null||"".equals(item.getParent_content())){

                rl_child_comment.setVisibility(View.GONE);
                rl_shaiji.setBackgroundColor(Color.parseColor("#f2f3f5"));
            }else {
                rl_child_comment.setVisibility(View.VISIBLE);
                rl_shaiji.setBackgroundColor(Color.WHITE);
            }

        }


    }

}
