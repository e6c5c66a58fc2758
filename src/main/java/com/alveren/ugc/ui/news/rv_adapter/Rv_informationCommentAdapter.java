package com.alveren.ugc.ui.news.rv_adapter;

import android.content.Context;

import com.alveren.ugc.bean.Information_CommentJsonBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 资讯评论列表：普通评论与回复评论两种条目
 */
public class Rv_informationCommentAdapter extends MultiItemTypeAdapter<Information_CommentJsonBean.DataEntity.RowsEntity> {

    public Rv_informationCommentAdapter(Context context, List<Information_CommentJsonBean.DataEntity.RowsEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new Information_commentItem1Delegate(context));
        addItemViewDelegate(new Information_commentItem2Delegate(context));
    }
}
