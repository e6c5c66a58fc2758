/*
 * Shows collection sets as rows. Each row has a private marker, a name, an introduction and a
 * horizontal strip of exactly five image cells. Every bind builds a new layout manager and a new
 * inner adapter for the row's nested RecyclerView. The strip's fifth cell either shows an image
 * or, when the set's total exceeds five, a remaining-count overlay. Tapping any cell in the strip
 * opens BleacheryShaidanListActivity for that row's set and owner.
 */
package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.BlecheryCollectionShaidanListBean;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.ui.bleachery.activity.BleacheryShaidanListActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BleacheryShaidanAdapter extends BaseQuickAdapter<BlecheryCollectionShaidanListBean.DataEntity.RowsEntity, BaseViewHolder> {

    private Context context;
    /**
     * Shared by all rows and overwritten on every bind, so after binding these fields hold only
     * the most recently bound row's values.
     */
    private List<String> data;
    private String total;

    public BleacheryShaidanAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BlecheryCollectionShaidanListBean.DataEntity.RowsEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlecheryCollectionShaidanListBean.DataEntity.RowsEntity item) {

        // A fresh horizontal manager is created per bind and replaces whatever manager a recycled
        // row's RecyclerView held.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rv_content = helper.getView(R.id.rv_content);

        if("1".equals(item.getIntimate())){
            helper.setVisible(R.id.iv_private,true);
        }else {
            helper.setVisible(R.id.iv_private,false);
        }
        helper.setText(R.id.tv_show_title, item.getName());
        helper.setText(R.id.tv_desc, item.getIntroduction());
        rv_content.setLayoutManager(linearLayoutManager);
        List<String> listImage = item.getShow_images();
        total = item.getTotal();
        // The decision uses the server total, not the image list size. With total "12" the first
        // five images are kept. With total "3" and three images, two "" entries are appended to
        // the item's own list to reach five cells. A non-numeric total throws
        // NumberFormatException.
        if (Integer.parseInt(total) > 5) {
            data = listImage.subList(0, 5);
        } else {
            data = listImage;
            for (int i = data.size(); i < 5; i++) {
                data.add("");
            }
        }
        // One inner adapter per bind, built on the trimmed or padded list.
        BleacheryItemAdapter bleacheryItemAdapter = new BleacheryItemAdapter(context, R.layout.rv_mycollect_shaidan_image_item, data);
        // Must be set before the inner adapter binds its cells, because its convert parses this
        // value for the fifth cell.
        bleacheryItemAdapter.total = total;
        rv_content.setAdapter(bleacheryItemAdapter);

        bleacheryItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // The extras come from the outer row, so every cell in the strip opens the same
                // screen regardless of the tapped index.
                Intent intent = new Intent(context, BleacheryShaidanListActivity.class);
                intent.putExtra("shaidan_id", item.getId());
                intent.putExtra("userId", item.getUser_id());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Inner strip adapter. It keeps its own row's total to decide what the fifth cell shows, as its
     * cells may be bound after other rows.
     */
    private class BleacheryItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private String total;

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            int position = helper.getLayoutPosition();
            RoundedImageView iv_show_pic = helper.getView(R.id.iv_show_pic);
            TextView tv_show_count = helper.getView(R.id.tv_show_count);
            TextView tv_more = helper.getView(R.id.tv_more);

            // Layout position 4 is the fifth cell. With total 12 it shows "8" (12 minus the four
            // images before it), reveals tv_more and uses the fixed shaidan_5 drawable instead of
            // loading the item.
            if (position == 4) {
                if (Integer.valueOf(total) > 5) {

                    tv_show_count.setVisibility(View.VISIBLE);
                    tv_more.setVisibility(View.VISIBLE);
                    tv_show_count.setText("" + (Integer.valueOf(total) - 4));
                    iv_show_pic.setImageResource(R.drawable.shaidan_5);
                } else {

                    GlideUtils.loadImageViewLoading(context, item, iv_show_pic, R.drawable.shaidan_gray, R.drawable.shaidan_gray);
                }
            } else {

                GlideUtils.loadImageViewLoading(context, item, iv_show_pic, R.drawable.shaidan_gray, R.drawable.shaidan_gray);
            }
        }

        public BleacheryItemAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        AutoUtils.autoSize(view);
        return super.createBaseViewHolder(view);
    }
}
