/*
 * Shows the content of a food-collection editor as a preview list that mixes two row kinds. Item
 * type 1 is a text paragraph whose alignment or boldness follows the bean's style string, and type
 * 2 is a picture. Each bean's item type picks its layout from the two registered in the
 * constructor, then convert fills the row. Each holder's view is scaled by AutoUtils when it is
 * created, and images load through GlideUtils with the adapter's context.
 */
package com.alveren.ugc.ui.food.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.common.GlideUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 功能：食集编辑-文字图片的显示效果页adapter
 */
public class FoodItemQuickAdapter extends BaseMultiItemQuickAdapter<Bleachery_BaseEditorBean,BaseViewHolder> {

    private Context context;


    /**
     * The list is raw, but its items are bound as Bleachery_BaseEditorBean and are expected to
     * report item type 1 or 2, the only two layouts registered.
     */
    public FoodItemQuickAdapter(Context context, List data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.rv_my_shaiji_yulanfood_text_item); //文字
        addItemType(2, R.layout.rv_my_shaiji_yulanfood_img_item); //图片
    }

    @Override
    protected void convert(BaseViewHolder helper, Bleachery_BaseEditorBean item) {
        // The view type only chooses text or picture; the finer text style comes from the bean's
        // type string below.
        switch (helper.getItemViewType()){
            case 1:
                TextView tv_content = helper.getView(R.id.tv_content);
                // A recycled view may carry another row's style, so each row starts from the
                // layout's plain left-aligned text. Each style then sets only gravity or bold; "p"
                // and unknown types keep the plain text.
                tv_content.setGravity(Gravity.START | Gravity.TOP);
                tv_content.setTypeface(Typeface.DEFAULT);
                switch (item.getType()){
                    case "title_c": //居中
                        // setGravity replaces the whole value, so title_c also drops the TOP part
                        // set above.
                        tv_content.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                    case "title_l": //居左
                        tv_content.setGravity(Gravity.LEFT);
                        break;
                    case "p_s": // 加粗
                        tv_content.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                    case "p": //文本段落
                    default:
                        break;
                }
                tv_content.setText(item.getValue());

                break;
            case 2:
                ImageView iv_saiji_pic = helper.getView(R.id.iv_saiji_pic);

                // A non-empty local path wins over value; otherwise value itself is loaded as the
                // image address.
                if(!TextUtils.isEmpty(item.getImageLocalPath())){
                    GlideUtils.loadImageView(context, item.getImageLocalPath(), iv_saiji_pic); //加载本地图片
                }else {
                    GlideUtils.loadImageView(context, item.getValue(), iv_saiji_pic); //加载网络图片
                }


                break;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        AutoUtils.autoSize(holder.itemView);//自适应
        return holder;
    }
}
