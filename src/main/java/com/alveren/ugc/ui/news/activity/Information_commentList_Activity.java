/*
 * Lists the comments on an entry in pages of 20 from "comment/get", inside a pull-to-refresh frame
 * with a load-more footer, and opens the comment editor. The page field is shared: load-more
 * increments it, refresh and onResume set it to 1, and a network error decrements it. The response
 * handler replaces the list on page 1, appends on later pages and switches load-more off when the
 * list size equals the server total or the response fails. Both refresh and load-more indicators
 * are released after every response or error.
 */
package com.alveren.ugc.ui.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Information_CommentJsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.news.rv_adapter.Rv_informationCommentAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Information_commentList_Activity extends BaseActivity {
    private PtrClassicFrameLayout mPtrRvLayout;
    private RecyclerViewFinal rvComment;
    private Rv_informationCommentAdapter adapter;
    private Information_CommentJsonBean.DataEntity dataEntity;
    /**
     * The adapter was given this list, so responses modify it in place and then call
     * notifyDataSetChanged.
     */
    private List<Information_CommentJsonBean.DataEntity.RowsEntity> list_data = new ArrayList<>();
    private int total;
    /**
     * Read from the "user_id" extra; it is sent with every list request and must be non-empty for
     * the editor to open.
     */
    private String user_id;
    private String infor_id;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_comment_);
        setTitle(this, "最新评论");

        infor_id = getIntent().getStringExtra("infor_id");
        user_id = getIntent().getStringExtra("user_id");

        initView();
    }

    private void initView() {
        //跳转评论编辑页面
        TextView tv_pl = (TextView) findViewById(R.id.et_pl);
        tv_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user id the tap does nothing; "comefrom" set to "inforweb" makes the
                // editor post a top-level comment.
                if (user_id != null && user_id.length() > 0) {
                    Intent intent = new Intent(Information_commentList_Activity.this, Information_commentEditorActivity.class);
                    intent.putExtra("userid", user_id);
                    intent.putExtra("infor_id", infor_id);
                    intent.putExtra("comefrom", "inforweb");
                    startActivity(intent);
                }
            }
        });

        //展示评论列表
        mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        rvComment = (RecyclerViewFinal) findViewById(R.id.rv_comment);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComment.setLayoutManager(manager);
        adapter = new Rv_informationCommentAdapter(this, list_data);
        rvComment.setAdapter(adapter);

        // Load-more starts enabled. The response handler turns it off once every comment is loaded
        // or a response fails; a refresh turns it on again.
        rvComment.setHasLoadMore(true);
        rvComment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is incremented before the request; myOnError decrements it if the request
                // fails.
                newsComment_Request(infor_id, user_id, ++page);

            }
        });
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Refresh starts again from page 1 with load-more on, and the response then replaces
                // the list.
                page = 1;
                rvComment.setHasLoadMore(true);
                newsComment_Request(infor_id, user_id, page);
            }
        });
    }

    /**
     * page is final and shadows the field, so the handler decides replace-or-append by the page
     * this request asked for.
     */
    private void newsComment_Request(String id, String user_id, final int page) {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("information_id", id);
        params.put("page", page + "");
        params.put("size", "20");
        params.put("user_id", user_id);
        HttpRequest.post(this, "comment/get", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Information_CommentJsonBean information_commentJsonBean = GsonUtils.jsonToBean(responseString, Information_CommentJsonBean.class);
                Information_CommentJsonBean.MetaEntity metaEntity = information_commentJsonBean.getMeta();
                // A non-200 code and missing rows are handled alike: load-more turns off, the list
                // is kept and no message is shown.
                if (metaEntity.getCode() == 200 && information_commentJsonBean.getData().getRows() != null) {
                    dataEntity = information_commentJsonBean.getData();
                    total = dataEntity.getTotal();
                    if (page == 1) {
                        list_data.clear();
                        list_data.addAll(dataEntity.getRows());
                    } else {
                        list_data.addAll(dataEntity.getRows());
                    }
                    // Equality with the server total ends paging: with total 45, pages of 20, 20
                    // and 5 reach 45 and load-more turns off.
                    if (list_data.size() == total) {
                        rvComment.setHasLoadMore(false);
                    }
                } else {
                    rvComment.setHasLoadMore(false);
                }

                // Both completions run whichever action sent the request, so the refresh header
                // and the load-more footer are both released.
                rvComment.onLoadMoreComplete();
                mPtrRvLayout.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void myOnError(String responseString) {
                // After a failed page 3, page goes back to 2 for the next load-more; after a
                // failed page 1 it becomes 0, and the next load-more asks for page 1 again.
                Information_commentList_Activity.this.page = page - 1;
                rvComment.onLoadMoreComplete();
                mPtrRvLayout.onRefreshComplete();
                THToast.showText(Information_commentList_Activity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so the first load happens here. It runs again on return from
        // the editor, starting again from the first page.
        rvComment.setHasLoadMore(true);
        newsComment_Request(infor_id, user_id, page = 1);
    }
}
