package com.alveren.ugc.ui.dictionary.lv_adpter;

import android.content.Context;

import com.alveren.ugc.bean.FirstAidContent_Bean;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 急救详情的列表适配器：分组标题行（item 1）和步骤行（item 2）
 */
public class Lv_FirstAid_Adapter extends MultiItemTypeAdapter<FirstAidContent_Bean.DoStepEntity.StepEntity> {

    public Lv_FirstAid_Adapter(Context context, List<FirstAidContent_Bean.DoStepEntity.StepEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new FirstAid_contentItem1Delegate(context));
        addItemViewDelegate(new FirstAid_contentItem2Delegate(context));
    }
}
