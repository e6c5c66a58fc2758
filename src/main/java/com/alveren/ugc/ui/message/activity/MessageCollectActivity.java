/*
 * Shows a paged list of collection messages fetched from message/findCollection, 20 rows per page.
 * Responses are parsed with GsonUtils into MessageCollectBean, and their rows go into list_rows,
 * the same list the QuickAdapter displays. onResume and pull-to-refresh request page 1, which
 * replaces the list; load-more asks for the next page while fewer than total rows are held. A
 * failed load-more rolls the page counter back so the same page is retried. Each row shows avatar,
 * nickname, time, title and subtitle; the avatar opens the user's personal home page and the
 * subtitle opens Gold_TaskActivity.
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
import com.alveren.ugc.bean.MessageCollectBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.RecyclerViewDivider;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.ui.my.activity.Gold_TaskActivity;
import com.alveren.ugc.view.THToast;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCollectActivity extends BaseActivity {

    private static final String TAG = "NewsFragment";
    private String mTitle;
    private RecyclerView mRecyclerView;
    private QuickAdapter mQuickAdapter;
    private MessageCollectBean.DataEntity dataEntity;


    /**
     * total is the server's row count from the last successful response; page is 1-based and holds
     * the page most recently requested.
     */
    private int total = 0, page = 1;

    /**
     * The adapter is built on this same list, so requests change it in place and then call
     * notifyDataSetChanged.
     */
    private List<MessageCollectBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String search_word = "";
    private View no_result_view;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(this,"被收藏");
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1; a response with rows then clears the old
        // rows first.
        page = 1;
        MessageCollectRequest(page);
    }

    private void initView() {
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1000 ms before requesting page 1 and ending the refresh animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        MessageCollectRequest(page);
                        Toast.makeText(MessageCollectActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.rv_message_collect, list_rows);

        // Inflated once here and attached as the adapter's empty view only when a successful
        // response brings no rows while the list is empty.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item, null);
        ((ImageView) no_result_view.findViewById(R.id.iv_no_result)).setImageResource(R.drawable.loadingpic);
        ((TextView) no_result_view.findViewById(R.id.tv_no_result)).setText("还没有晒记被收藏哦~");
        mRecyclerView.setAdapter(mQuickAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: total 45 with 40 rows held requests page 3; with 45 held nothing is
                // requested.
                if (list_rows.size() < total) {
                    page += 1;
                    MessageCollectRequest(page);
                }
            }
        }, mRecyclerView);

    }


    public class QuickAdapter extends BaseQuickAdapter<MessageCollectBean.DataEntity.RowsEntity, BaseViewHolder> {

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales each inflated row through AutoUtils before the holder is created.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<MessageCollectBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(final BaseViewHolder helper, final MessageCollectBean.DataEntity.RowsEntity item) {

            /**
             * 头像图片
             */
            CircleImageView iv_infor_head_pic = helper.getView(R.id.iv_infor_head_pic);
            // default_head_pic serves as both the loading and the error image.
            GlideUtils.loadImageViewLoading(MessageCollectActivity.this, item.getImage(), iv_infor_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);

            helper.setText(R.id.tv_user, item.getNickname());
            helper.setText(R.id.tv_time, item.getTime());

            helper.setText(R.id.tv_show_title, item.getTitle());
            helper.setText(R.id.tv_comment_conent, item.getSubtitle());

            helper.setOnClickListener(R.id.tv_comment_conent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageCollectActivity.this, Gold_TaskActivity.class);
                    startActivity(intent);
                }
            });

            /**
             * 头像图片的点击跳转
             */
            iv_infor_head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageCollectActivity.this, BleacheryPersonalHomePageActivity.class);
                    // The row's user id goes to the home page screen under the "userId" extra.
                    intent.putExtra("userId", item.getUser_id());
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * 查询被收藏的消息列表
     */
    private void MessageCollectRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        // Page size is fixed at 20, which together with total decides when load-more stops.
        params.put("rows", "20");

        HttpRequest.post(this, "message/findCollection", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // 解析

                MessageCollectBean bean = GsonUtils.jsonToBean(responseString, MessageCollectBean.class);

                MessageCollectBean.MetaEntity metaEntity = bean.getMeta();
                int code = metaEntity.getCode();

                if (code == 200) {// 查询成功
                    dataEntity = bean.getData();
                    // total is refreshed on every successful response, even when it carries no
                    // rows.
                    total = dataEntity.getTotal();

                    if (dataEntity.getRows() != null) {
                        // Clearing happens only when rows are present, so a page-1 response
                        // without rows leaves the earlier rows on screen.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());

                    } else {
                        // 查询成功，但没有数据
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(no_result_view);
                        }
                        THLog.e(TAG, "查询成功，但没有数据");
                    }

                    mQuickAdapter.notifyDataSetChanged();
                    // loadMoreComplete ends the current load, then loadMoreEnd stops further
                    // loading once all rows are held; e.g. total 20 with 20 rows calls
                    // loadMoreEnd.
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }

                } else {
                    // A non-200 code only shows the server message; the list and page stay as they
                    // were.
                    THToast.showText(MessageCollectActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // The parameter shadows the field, hence MessageCollectActivity.this.page; e.g. a
                // failed page 3 resets the field to 2 so the next load-more requests page 3 again,
                // while a failed page 1 only shows the toast.
                if (page > 1) {
                    MessageCollectActivity.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(MessageCollectActivity.this, "网络异常");
            }
        });

    }

}
