/*
 * Lists collection sets for picking one. Each cell shows the set name and its first image, and a
 * flag marks the cell whose adapter position equals selectPosion. The selection lives only in this
 * adapter, and setSelectPosion does not refresh rows itself.
 */
package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.BlecheryCollectionShaidanListBean;
import com.alveren.ugc.common.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BleacheryCollectSelectShaidanAdapter extends BaseQuickAdapter<BlecheryCollectionShaidanListBean.DataEntity.RowsEntity, BaseViewHolder> {

    private Context context;
    /**
     * Starts at 0, so the first row is flagged until the caller changes it.
     */
    private int selectPosion = 0;

    public BleacheryCollectSelectShaidanAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BlecheryCollectionShaidanListBean.DataEntity.RowsEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlecheryCollectionShaidanListBean.DataEntity.RowsEntity item) {

        RoundedImageView iv_pic = helper.getView(R.id.iv_img);
        ImageView iv_flag = helper.getView(R.id.iv_flag);
        helper.setText(R.id.tv_title, item.getName());

        // Only the first image is loaded. An empty list skips the load call entirely.
        if (item.getShow_images().size() > 0)
            GlideUtils.loadImageViewLoading(context, item.getShow_images().get(0), iv_pic, R.drawable.loadingpic, R.drawable.loadingpic);

        // Compares against the holder's adapter position at bind time, so after changing
        // selectPosion both the old and new rows must be rebound to move the flag.
        if (selectPosion == helper.getAdapterPosition()) {
            iv_flag.setVisibility(View.VISIBLE);
        } else {
            iv_flag.setVisibility(View.INVISIBLE);
        }
    }

    public int getSelectPosion() {
        return selectPosion;
    }

    public void setSelectPosion(int selectPosion) {
        this.selectPosion = selectPosion;
    }


    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        AutoUtils.autoSize(view);
        return super.createBaseViewHolder(view);
    }
}
