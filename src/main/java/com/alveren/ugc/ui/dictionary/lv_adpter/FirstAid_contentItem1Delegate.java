/*
 * Renders first-aid step entries whose item value is 1 as a title row for a multi-type list
 * adapter. The adapter asks isForViewType which delegate owns an entry, then inflates this layout
 * and calls convert to bind it.
 */
package com.alveren.ugc.ui.dictionary.lv_adpter;

import android.content.Context;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.FirstAidContent_Bean;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class FirstAid_contentItem1Delegate implements ItemViewDelegate<FirstAidContent_Bean.DoStepEntity.StepEntity>{
    private Context context;
    public FirstAid_contentItem1Delegate(Context context) {
        this.context = context;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.lv_first_aid_title_item1;
    }

    @Override
    public boolean isForViewType(FirstAidContent_Bean.DoStepEntity.StepEntity item, int position) {
        // Only entries with item 1 are claimed here; those with item 2 go to
        // FirstAid_contentItem2Delegate.
        return item.getItem()==1;
    }

    @Override
    public void convert(ViewHolder holder, FirstAidContent_Bean.DoStepEntity.StepEntity allBean, int position) {
        // A null title leaves the text view untouched, so a recycled row can still show the title
        // it was last bound to.
        if (allBean.getTitle() != null) {
            holder.setText(R.id.tv_aid_title, allBean.getTitle());
        }
    }
}
