/*
 * Renders top-level comments in a multi-type comment list. A row is claimed here when it has no
 * parent content. The row then shows user name, content, date, praise count, avatar and a like
 * icon. Its isForViewType test is the exact opposite of the reply delegate's, so each row matches
 * exactly one of the two.
 */
package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_CommentBean;
import com.alveren.ugc.common.GlideUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

//父类评论
class Bleachery_commentItem1Delegate implements ItemViewDelegate<Bleachery_CommentBean.DataEntity.RowsEntity> {


    private Context context;
    public Bleachery_commentItem1Delegate(Context context){
        this.context=context;

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.rv_shaiji_comment1;
    }
    //返回true就可以处理
    @Override
    public boolean isForViewType(Bleachery_CommentBean.DataEntity.RowsEntity item, int position) {

        // Null and empty parent content both count as a top-level comment; the position argument
        // is ignored.
        return (item.getParent_content()==null||"".equals(item.getParent_content()));
    }
    //这个item type的数据绑定
    @Override
    public void convert(ViewHolder holder, Bleachery_CommentBean.DataEntity.RowsEntity rowsEntity, int position) {

        CircleImageView circleImageView=holder.getView(R.id.iv_infor_head_pic);
        ImageView imageView=holder.getView(R.id.iv_zhan);
        TextView tv_zan=holder.getView(R.id.tv_zan);
        holder.setText(R.id.tv_username, rowsEntity.getUser_name());
        holder.setText(R.id.tv_comment_conent, rowsEntity.getContent());
        holder.setText(R.id.tv_time,rowsEntity.getComment_date());
        tv_zan.setText(rowsEntity.getPraise());
        // A null or empty avatar URL falls back to the login_logo drawable instead of calling the
        // loader.
        if(rowsEntity.getUser_image()!=null&&!"".equals(rowsEntity.getUser_image())){
            GlideUtils.loadImageViewLoading(context, rowsEntity.getUser_image(),circleImageView,R.drawable.loadingpic,R.drawable.loadingpic);
        }else {
            holder.setImageResource(R.id.iv_infor_head_pic,R.drawable.login_logo);
        }

        // Only "1" shows the liked icon; every other value, null included, shows the unliked one.
        if("1".equals(rowsEntity.getIfpraise())){
            holder.setImageResource(R.id.iv_zhan,R.drawable.pinglun_zan);
        }else {
            holder.setImageResource(R.id.iv_zhan,R.drawable.pinglun_unzan);
        }


    }
}
