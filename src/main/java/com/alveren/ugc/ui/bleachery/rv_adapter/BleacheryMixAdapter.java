/*
 * Binds activity rows: each cell shows a title and a list picture. GlideUtils receives loadingpic
 * for both of its drawable arguments. Views are rescaled with AutoUtils when their holders are
 * created.
 */
package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_MixBean;
import com.alveren.ugc.common.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BleacheryMixAdapter extends BaseQuickAdapter<Bleachery_MixBean.DataEntity.RowsEntity, BaseViewHolder> {


    private Context context;

    public BleacheryMixAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<Bleachery_MixBean.DataEntity.RowsEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bleachery_MixBean.DataEntity.RowsEntity item) {

        RoundedImageView iv_huodong_pic = helper.getView(R.id.iv_huodong_pic);
        helper.setText(R.id.tv_show_title, item.getTitle());
        // The picture URL is handed straight to GlideUtils; this adapter does no null or empty
        // check on it.
        GlideUtils.loadImageViewLoading(context,item.getList_pic(),iv_huodong_pic, R.drawable.loadingpic, R.drawable.loadingpic);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        AutoUtils.autoSize(view);
        return super.createBaseViewHolder(view);
    }
}
