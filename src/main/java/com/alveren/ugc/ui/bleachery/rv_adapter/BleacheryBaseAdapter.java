/*
 * Binds one content row to a list cell. The cell shows a title with an optional highlighted label,
 * the author, summed like and collect counts, the cover image, an essence badge, collect and like
 * icons, and a selection mark. The mark appears only while the manage flag is set. convert reads
 * the flag every time a row is bound, so toggling it affects only rows bound afterwards.
 * createBaseViewHolder rescales each inflated view with AutoUtils before the library wraps it.
 */
package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.common.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BleacheryBaseAdapter extends BaseQuickAdapter<Bleachery_ContentBean.DataEntity.RowsEntity, BaseViewHolder> {

    /**
     * Context passed to GlideUtils for every cover load; setContext swaps it for later binds.
     */
    private Context context;
    //是否在管理状态
    private boolean is_manger = false;


    public BleacheryBaseAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<Bleachery_ContentBean.DataEntity.RowsEntity> data) {
        super(layoutResId, data);
        this.context = context;

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public boolean is_manger() {
        return is_manger;
    }

    /**
     * Only stores the flag and does not notify the adapter, so the caller must refresh rows for
     * the selection marks to appear or disappear.
     */
    public void setIs_manger(boolean is_manger) {
        this.is_manger = is_manger;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bleachery_ContentBean.DataEntity.RowsEntity item) {

        RoundedImageView iv_pic = helper.getView(R.id.iv_shaiji_pic);
        ImageView iv_select = helper.getView(R.id.iv_select);
        ImageView iv_shaiji_jing=helper.getView(R.id.iv_shaiji_jing);//晒几精

        TextView tv_title=helper.getView(R.id.tv_show_title);
        String lable=item.getLabel();

        // With label "Hot" the text becomes " Hot   Title". The background span covers indices 0
        // to 5, so " Hot " (label plus one space each side) is highlighted. The white span covers
        // 0 to 4, so " Hot" is recoloured.
        if(!TextUtils.isEmpty(lable)){
            String titleConent=" "+lable+"   "+item.getTitle();
            SpannableString  spannableString=new SpannableString(titleConent);
            BackgroundColorSpan  colorSpan=new BackgroundColorSpan(Color.parseColor("#fdd23f"));
            spannableString.setSpan(colorSpan,0,lable.length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan spanForeground = new ForegroundColorSpan(Color.WHITE);
            spannableString.setSpan(spanForeground, 0, lable.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);
        }else {
            tv_title.setText(item.getTitle());
        }
        helper.setText(R.id.tv_author, item.getNickname());
        String weight_count = item.getPraise_num_weight();
        String real_count = item.getPrise_num();
        // Shown count is weighted plus real. For example, "10" and "3" display "13". A null or
        // non-numeric string makes parseInt throw NumberFormatException during binding.
        String amout_count = String.valueOf(Integer.parseInt(weight_count) + Integer.parseInt(real_count));
        helper.setText(R.id.tv_sc_zan, amout_count);
        //收藏总人数
        helper.setText(R.id.tv_sc_count, String.valueOf(Integer.parseInt(item.getCollect_num_weight()) + Integer.parseInt(item.getCollect_num())));
        GlideUtils.loadImageView(context, item.getCover_pic(), iv_pic);
        //晒几精显示
        String isEssence=item.getIf_essence();
        // Only exactly "1" shows the badge. INVISIBLE keeps the badge's layout space, so the cell
        // does not shift.
        if(isEssence!=null&&"1".equals(isEssence)){
            iv_shaiji_jing.setVisibility(View.VISIBLE);
        }else {
            iv_shaiji_jing.setVisibility(View.INVISIBLE);
        }
        // Any value other than "0", null included, selects the second drawable. The same rule
        // holds for the praise icon below.
        if ("0".equals(item.getIs_collect()))
        {
            helper.setImageResource(R.id.iv_shouc, R.drawable.saiji_shouc);
        } else

        {
            helper.setImageResource(R.id.iv_shouc, R.drawable.saiji_shouc1);
        }

        if ("0".equals(item.getIs_praise())) {
            helper.setImageResource(R.id.shaiji_prise, R.drawable.saiji_dianzan);
        } else {
            helper.setImageResource(R.id.shaiji_prise, R.drawable.saiji_dianzan1);
        }

        // Outside manage mode the mark is GONE, so it takes no space. Inside manage mode the row's
        // own isSelect state picks the drawable.
        if (is_manger()) {
            iv_select.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                iv_select.setImageResource(R.drawable.shai_dan_selsect);
            } else {
                iv_select.setImageResource(R.drawable.shai_dan_unselsect);
            }
        } else {
            iv_select.setVisibility(View.GONE);
        }
    }


    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {

        // Scaling is applied once per inflated view, before the holder is created, so recycled
        // holders keep their scaled sizes.
        AutoUtils.autoSize(view);
        return super.createBaseViewHolder(view);


    }
}
