/*
 * Renders reply comments, claiming rows whose parent content is non-empty. Besides the same user
 * name, content, date, praise, like icon and avatar fields as top-level rows, the row shows a
 * quoted line. That line joins the parent author and parent content, with the author's name
 * tinted.
 */
package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_CommentBean;
import com.alveren.ugc.common.GlideUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

//子类评论
class Bleachery_commentItem2Delegate implements ItemViewDelegate<Bleachery_CommentBean.DataEntity.RowsEntity> {

    private Context context;
    public Bleachery_commentItem2Delegate(Context context){
        this.context=context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.rv_shaiji_comment2;
    }

    @Override
    public boolean isForViewType(Bleachery_CommentBean.DataEntity.RowsEntity item, int position) {
        // Accepts only non-null, non-empty parent content, the complement of the top-level
        // delegate's test.
        return (item.getParent_content()!=null&&!"".equals(item.getParent_content()));
    }

    @Override
    public void convert(ViewHolder holder, Bleachery_CommentBean.DataEntity.RowsEntity rowsEntity, int position) {

        CircleImageView circleImageView=holder.getView(R.id.iv_infor_head_pic);
        ImageView imageView=holder.getView(R.id.iv_zhan);
        TextView tv_zan=holder.getView(R.id.tv_zan);
        TextView tv_reply=holder.getView(R.id.tv_reply_content);

        holder.setText(R.id.tv_username, rowsEntity.getUser_name());
        holder.setText(R.id.tv_comment_conent, rowsEntity.getContent());
        holder.setText(R.id.tv_time,rowsEntity.getComment_date());
        holder.setText(R.id.tv_zan,rowsEntity.getPraise());
        String parentUsername=rowsEntity.getParent_user_name();
        // The parent user name must be non-null because its length is read directly. With name
        // "Ann" and content "nice" the quote is "Ann: nice", and the colour span covers indices 0
        // to 3, tinting only "Ann".
        int leng=parentUsername.length();
        SpannableString ss = new SpannableString((rowsEntity.getParent_user_name() + ": " + rowsEntity.getParent_content()));
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#646f7f")), 0, leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); tv_reply.setText(ss);
        if("1".equals(rowsEntity.getIfpraise())){
            holder.setImageResource(R.id.iv_zhan,R.drawable.pinglun_zan);
        }else {
            holder.setImageResource(R.id.iv_zhan,R.drawable.pinglun_unzan);

        }
        // An avatar URL that is null or empty shows login_logo; otherwise GlideUtils loads it with
        // loadingpic for both drawable arguments.
        if(rowsEntity.getUser_image()!=null&&!"".equals(rowsEntity.getUser_image())){
            GlideUtils.loadImageViewLoading(context, rowsEntity.getUser_image(),circleImageView,R.drawable.loadingpic,R.drawable.loadingpic);
        }else {
            holder.setImageResource(R.id.iv_infor_head_pic,R.drawable.login_logo);
        }
    }
}
