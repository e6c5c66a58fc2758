/*
 * Binds a list of food material beans to rows of the layout passed in: each row shows the bean's
 * food as the title and its materials as the value, and each new row view is scaled by AutoUtils
 * before its holder is made.
 */
package com.alveren.ugc.ui.food.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_FoodMaterialsBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BleacheryMaterialAdapter extends BaseQuickAdapter<Bleachery_FoodMaterialsBean,BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Bleachery_FoodMaterialsBean item) {
        // Both text views are set on every bind, so a recycled row never keeps the previous item's
        // text.
        helper.setText(R.id.tv_material_title,item.getFood());
        helper.setText(R.id.tv_material_value,item.getMaterials());
    }

    public BleacheryMaterialAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<Bleachery_FoodMaterialsBean> data){
        super(layoutResId,data);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Scaling runs once when a view is created, not on each bind, because the same view is
        // reused for many items.
        AutoUtils.autoSize(view);//自适应
        return super.createBaseViewHolder(view);
    }
}
