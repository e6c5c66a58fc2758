/*
 * Renders first-aid step entries whose item value is 2 for a multi-type list adapter. It shows an
 * optional title with a step number above a bulleted block of the entry's step lines. convert
 * always writes the block and either fills or hides the title and number, depending on whether a
 * title exists.
 */
package com.alveren.ugc.ui.dictionary.lv_adpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.FirstAidContent_Bean;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class  FirstAid_contentItem2Delegate implements ItemViewDelegate<FirstAidContent_Bean.DoStepEntity.StepEntity> {
    private Context context;
    public FirstAid_contentItem2Delegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.lv_first_aid_title_item2;
    }

    @Override
    public boolean isForViewType(FirstAidContent_Bean.DoStepEntity.StepEntity item, int position) {
        return item.getItem()==2;
    }

    @Override
    public void convert(ViewHolder holder, FirstAidContent_Bean.DoStepEntity.StepEntity allBean, int position) {
        // Looked up from the row view on every bind; this delegate keeps no cached holder fields.
        TextView step_title  = (TextView)holder.getConvertView().findViewById(R.id.tv_step_title);
        TextView tv_step  = (TextView)holder.getConvertView().findViewById(R.id.tv_step);
        // Defaults to an empty array so a null step list yields empty text rather than an
        // exception.
        String[] content ={};
        String contentValue = "";
        if (allBean.getStep()!=null){
            content = allBean.getStep();
        }
        if (content.length>0){
            for (String aContent : content) {
                // Each line becomes a middle dot, a tab, the text and a newline; for example
                // ["a","b"] gives "·\ta\n·\tb\n", ending in a newline.
                contentValue+="\u00b7\t"+aContent+"\n";
            }
            contentValue = contentValue.substring(0,contentValue.length());
        }

        // A null or empty title hides both the title and the step number, leaving only the
        // bulleted block.
        if (allBean.getTitle()!=null&&!"".equals(allBean.getTitle())){
            step_title.setVisibility(View.VISIBLE);
            tv_step.setVisibility(View.VISIBLE);
            step_title.setText(allBean.getTitle());
            // order_number counts from 0 and is shown from 1; for example order 0 displays as "1".
            tv_step.setText(""+(allBean.getOrder_number()+1));
        }else {
            step_title.setVisibility(View.GONE);
            tv_step.setVisibility(View.GONE);
        }
        // Set on every bind, even when empty, so a recycled row never shows another entry's steps.
        holder.setText(R.id.tv_step_value, contentValue);
    }
}
