package com.alveren.ugc.ui.bleachery.rv_adapter;

import android.content.Context;

import com.alveren.ugc.bean.Bleachery_CommentBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 晒记评论列表：主评论与回复评论两种条目
 */
public class Rv_informationCommentAdapter extends MultiItemTypeAdapter<Bleachery_CommentBean.DataEntity.RowsEntity> {

    public Rv_informationCommentAdapter(Context context, List<Bleachery_CommentBean.DataEntity.RowsEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new Bleachery_commentItem1Delegate(context));
        addItemViewDelegate(new Bleachery_commentItem2Delegate(context));
    }
}
