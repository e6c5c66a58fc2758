/*
 * Shows the coin record as a list that loads more as the user scrolls. Rows are requested 20 per
 * page from "user/creditsRecord", starting with page 1 in onCreate. Each pull-up asks for the next
 * page until the loaded rows reach the server's total. A page-1 reply replaces the list and later
 * pages are appended. A failed later page puts the page counter back.
 */
package com.alveren.ugc.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.PointStore_GoldRecod_Jsonbean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 金币记录
 */

public class Personal_Gold_recordList_Activity extends BaseActivity{

  /**
   * The data part of the latest reply; only its rows and total are used.
   */
  private PointStore_GoldRecod_Jsonbean.DataEntity dataEntity;
    private List<PointStore_GoldRecod_Jsonbean.DataEntity.RowsEntity> list_rows=new ArrayList<>();

    /**
     * Comes from the server on each reply with rows. Until the first reply arrives it is 0, so a
     * pull-up made before then sees 0 >= 0 and turns load-more off.
     */
    private int total=0;
    /**
     * The field is advanced in loadMore, while the request callback gets its own copy as a
     * parameter.
     */
    private int page = 1;
    private RecyclerViewFinal rv_news;
    private CommonAdapter commonAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_record);
        setTitle(this,"金币记录");

        page = 1;
        initView();
        goldRecord_Request(page);
    }


    private void initView() {

        rv_news = (RecyclerViewFinal) findViewById(R.id.lv_record);
        rv_news.setLayoutManager(new LinearLayoutManager(this));

        commonAdapter = new CommonAdapter<PointStore_GoldRecod_Jsonbean.DataEntity.RowsEntity>(Personal_Gold_recordList_Activity.this, R.layout.lv_gold_record_item,list_rows) {
            @Override
            protected void convert(ViewHolder holder, PointStore_GoldRecod_Jsonbean.DataEntity.RowsEntity rowsEntity, int position) {
                holder.setText(R.id.tv_mtdenglu_point, rowsEntity.getCredits());
                holder.setText(R.id.tv_miaoshu, rowsEntity.getDescription());
                holder.setText(R.id.tv_date, rowsEntity.getTime());
            }
            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }


        };

        rv_news.setAdapter(commonAdapter);

        rv_news.setHasLoadMore(true);
        rv_news.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with a total of 45, the list holds 20 and then 40 rows, so pages 2 and
                // 3 are requested. At 45 rows, load-more is completed and turned off. That is done
                // again after one second.
                if (list_rows.size() >= total) {
                    rv_news.onLoadMoreComplete();
                    rv_news.setHasLoadMore(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_news.onLoadMoreComplete();
                            rv_news.setHasLoadMore(false);
                        }
                    }, 1000);
                    return;
                } else {
                    // The page is advanced before the request, and myOnError undoes this if the
                    // request fails.
                    page++;
                    goldRecord_Request(page);
                }
            }
        });
}


    private void goldRecord_Request(final int page) {

        Map<String, String> map = new LinkedHashMap<>();
        map.put("rows","20");
        map.put("page",page +"");

        HttpRequest.post(Personal_Gold_recordList_Activity.this, "user/creditsRecord", map,true,new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (page > 1) {
                    Personal_Gold_recordList_Activity.this.page = page - 1;
                }
                rv_news.onLoadMoreComplete();
                THToast.showText(Personal_Gold_recordList_Activity.this, "网络异常");
            }

            @Override
            public void myResponse(String responseString) {
                PointStore_GoldRecod_Jsonbean pointStore_goldRecod_jsonbean = GsonUtils.jsonToBean(responseString, PointStore_GoldRecod_Jsonbean.class);
                dataEntity = pointStore_goldRecod_jsonbean.getData();
                PointStore_GoldRecod_Jsonbean.MetaEntity meta = pointStore_goldRecod_jsonbean.getMeta();
                String message = meta.getMessage();
                int code = meta.getCode();
                // A reply without data adds nothing but still refreshes the list and ends the
                // loading state. Data without rows shows the server message instead.
                if (dataEntity != null) {
                    if (dataEntity.getRows() != null) {
                        total = dataEntity.getTotal();
                        // Page 1 clears the list first, so loading from the start replaces earlier
                        // rows instead of repeating them.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THToast.showText(Personal_Gold_recordList_Activity.this, message);
                    }
                }
                commonAdapter.notifyDataSetChanged();
                rv_news.onLoadMoreComplete();

            }
        });

    }
}
