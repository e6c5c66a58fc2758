/*
 * Renders a news comment that quotes no parent comment as one list row, filling name, text, time,
 * praise count, avatar and liked icon from the row's bean. Both click actions first go through
 * HttpRequest_BaseInfor to get the current user's profile. The comment button then opens
 * Information_commentEditorActivity with the comment's details. The praise button chains a second
 * POST to comment/praise, and a successful answer updates the icon, the counter text and the bean
 * itself, so a later rebind shows the same state.
 */
package com.alveren.ugc.ui.news.rv_adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Information_CommentJsonBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.news.activity.Information_commentEditorActivity;
import com.alveren.ugc.view.THToast;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资讯评论
 */

class Information_commentItem1Delegate implements ItemViewDelegate<Information_CommentJsonBean.DataEntity.RowsEntity> {

    /**
     * Kept from construction and used for avatar loading, both requests, toasts and starting the
     * editor activity.
     */
    private Context context;

    public Information_commentItem1Delegate(Context c) {

        this.context=c;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.rv_information_comment1;
    }

    @Override
    public boolean isForViewType(Information_CommentJsonBean.DataEntity.RowsEntity item, int position) {

        // Takes rows whose parent_content is null or empty. Information_commentItem2Delegate takes
        // exactly the remaining rows, so each row matches one of the two layouts.
        return item.getParent_content()==null||"".equals(item.getParent_content());
    }

    @Override
    public void convert(ViewHolder holder, final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity, int position) {

       CircleImageView head_img= holder.getView(R.id.iv_infor_head_pic);
        final ImageView iv_zan= holder.getView(R.id.iv_zhan1);
        final TextView tv_zan= holder.getView(R.id.tv_zan);

        holder.setText(R.id.tv_username,rowsEntity.getUser_name());
        holder.setText(R.id.tv_content1,rowsEntity.getContent());//评论内容
        holder.setText(R.id.tv_time,rowsEntity.getComment_date());//评论时间
        tv_zan.setText(rowsEntity.getPraise());//点赞人数

        // Null or empty URLs skip Glide and show default_head_pic. For a real URL the same
        // drawable serves as both placeholder and error image.
        if(rowsEntity.getUser_image()!=null&&!"".equals(rowsEntity.getUser_image())){//是否有头像

            GlideUtils.loadImageViewLoading(context,rowsEntity.getUser_image(),head_img,
                    R.drawable.default_head_pic,R.drawable.default_head_pic);//加载用户头像
        }else{
            holder.setImageResource(R.id.iv_infor_head_pic, R.drawable.default_head_pic);//显示默认头像
        }
        // Only the exact string "1" counts as liked; null or any other value shows the unliked
        // icon.
        if("1".equals(rowsEntity.getIfpraise())){//是否点过赞
            holder.setImageResource(R.id.iv_zhan1, R.drawable.pinglun_zan);//显示已赞
        }else{
            holder.setImageResource(R.id.iv_zhan1, R.drawable.zan);//显示未赞
        }

        // Listeners are set again on every bind and capture this call's rowsEntity, so a rebound
        // holder acts on the row it currently shows.
        holder.setOnClickListener(R.id.tv_pl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击评论

                // The editor is started only from the profile request's Success callback, because
                // it needs the current user's id.
                Personal_Center_Request(context,rowsEntity);//请求用户个人信息
            }
        });
        holder.setOnClickListener(R.id.ll_dianzhan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击赞

                // The icon and counter views are passed through both requests so the praise
                // response can update them directly, without a rebind.
                onClickPraiseRequest(context,rowsEntity.getId(),iv_zan,tv_zan,rowsEntity);//请求赞
            }
        });

    }

    /**
     * 点击赞请求
     * @param context
     * @param comment_id
     * @param iv_zhan
     * @param tv_zan
     * @param rowsEntity
     */
    private void praiseRequest(final Context context, String userid, String comment_id, final ImageView iv_zhan, final TextView tv_zan, final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity){

        // LinkedHashMap keeps comment_id before user_id in the posted parameters.
        Map<String, String> params = new LinkedHashMap<String, String>();//访问参数
        params.put("comment_id", comment_id);//评论id
        params.put("user_id",userid);//用户id

        HttpRequest.post(context, "comment/praise", params, true, new MyStringCallback() {


            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {

                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject metaJson = json.getJSONObject("meta");

                    String message = metaJson.getString("message");//返回提示信息
                    int code = metaJson.getInt("code");//code：200表示点赞成功

                    // For example, a praise of "12" with code 200 shows 13 and stores "13" and
                    // ifpraise "1" back into the bean, so a later convert redraws the liked state.
                    // Any other code leaves the row unchanged, but the server message is still
                    // toasted.
                    if (code == 200) {//点赞成功
                        iv_zhan.setImageResource(R.drawable.pinglun_zan);
                        int zan=Integer.valueOf(rowsEntity.getPraise())+1;//点赞数加1
                        tv_zan.setText(zan+"");
                        rowsEntity.setPraise(zan+"");
                        rowsEntity.setIfpraise("1");
                    }

                    THToast.showText(context,message);

                } catch (Exception e) {

                    // Reached when the body is not JSON, lacks meta, message or code, or the
                    // stored praise count is not an integer; a generic toast is shown instead of
                    // the server message.
                    THToast.showText(context,"获取不到数据");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取用户个人信息
     * @param context
     * @param rowsEntity
     */
    private void Personal_Center_Request(final Context context, final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity) {

        // The profile's id becomes the userid extra; every other extra is taken from the comment
        // row.
        HttpRequest_BaseInfor httpRequest_baseInfor=new HttpRequest_BaseInfor(){
            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                Intent intent=new Intent(context,Information_commentEditorActivity.class);
                intent.putExtra("comment_id",rowsEntity.getId());
                intent.putExtra("comment_content",rowsEntity.getContent());
                intent.putExtra("userid",dataEntity.getId());
                intent.putExtra("comefrom","comment");
                intent.putExtra("infor_id",rowsEntity.getInfomation_id());
                intent.putExtra("user_name",rowsEntity.getUser_name());
                context.startActivity(intent);
            }
        };
        httpRequest_baseInfor.Personal_Center_Request(context);

    }

    /**
     * 获取用户信息
     * @param context
     * @param comment_id
     * @param iv_zhan
     * @param tv_zan
     * @param rowsEntity
     */
    private void onClickPraiseRequest(final Context context,final String comment_id,final ImageView iv_zhan,final TextView tv_zan,final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity){

        // The praise POST needs the current user's id, so the profile is fetched first and
        // praiseRequest runs only from its Success.
        HttpRequest_BaseInfor httpRequest_baseInfor=new HttpRequest_BaseInfor(){

            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {

                praiseRequest(context,dataEntity.getId(),comment_id,iv_zhan,tv_zan,rowsEntity);
            }
        };
        httpRequest_baseInfor.Personal_Center_Request(context);

    }
}
