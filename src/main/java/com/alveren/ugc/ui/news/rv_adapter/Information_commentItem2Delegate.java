/*
 * Renders a news comment that replies to another comment as one list row, showing the quoted
 * parent text in tv_reply next to the user's name, content, time, praise count, avatar and liked
 * icon. Clicking comment fetches the current user's profile through HttpRequest_BaseInfor and then
 * opens Information_commentEditorActivity for this comment. Clicking praise fetches the same
 * profile and then posts comment_id and user_id to comment/praise. On code 200 it updates the
 * views and the bound bean together.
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

class Information_commentItem2Delegate implements ItemViewDelegate<Information_CommentJsonBean.DataEntity.RowsEntity> {

    /**
     * Supplies Glide, the HTTP calls, toasts and activity start; it must be able to start an
     * activity from the click handlers.
     */
    private Context context;

    public Information_commentItem2Delegate(Context c) {

        this.context = c;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.rv_information_comment2;
    }

    @Override
    public boolean isForViewType(Information_CommentJsonBean.DataEntity.RowsEntity item, int position) {

        // Matches only rows with non-empty parent_content, the exact complement of
        // Information_commentItem1Delegate, so the two never compete for the same row.
        return item.getParent_content() != null && !"".equals(item.getParent_content());
    }

    @Override
    public void convert(ViewHolder holder, final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity, int position) {

        CircleImageView head_img = holder.getView(R.id.iv_infor_head_pic);
        final ImageView iv_zan = holder.getView(R.id.iv_zhan2);
        final TextView tv_zan = holder.getView(R.id.tv_zan);

        holder.setText(R.id.tv_username, rowsEntity.getUser_name());//用户名
        holder.setText(R.id.tv_content1, rowsEntity.getContent());//评论内容
        holder.setText(R.id.tv_time, rowsEntity.getComment_date());//评论时间
        holder.setText(R.id.tv_zan, rowsEntity.getPraise());//点赞数量
        // Safe to show without a null check here, since isForViewType admitted only rows whose
        // parent_content is non-empty.
        holder.setText(R.id.tv_reply, rowsEntity.getParent_content());//text文字，即回复的消息

        // The icon state is read from the bean, so after a successful praise writes "1" back, a
        // rebind keeps showing the liked icon.
        if ("1".equals(rowsEntity.getIfpraise())) {//是否点过赞
            holder.setImageResource(R.id.iv_zhan2, R.drawable.pinglun_zan);//显示已赞
        } else {
            holder.setImageResource(R.id.iv_zhan2, R.drawable.zan);//显示未赞
        }

        if (rowsEntity.getUser_image() != null && !"".equals(rowsEntity.getUser_image())) {//是否有头像

            GlideUtils.loadImageViewLoading(context, rowsEntity.getUser_image(), head_img,
                    R.drawable.default_head_pic, R.drawable.default_head_pic);//加载用户头像
        } else {
            holder.setImageResource(R.id.iv_infor_head_pic, R.drawable.default_head_pic);//显示默认头像
        }


        // A fresh listener is attached on each bind, capturing the current rowsEntity, so recycled
        // holders never act on a previous row's comment.
        holder.setOnClickListener(R.id.tv_pl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击评论

                Personal_Center_Request(context, rowsEntity);//请求用户个人信息
            }
        });
        holder.setOnClickListener(R.id.ll_dianzhan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击赞

                // Passes the comment id separately along with the whole bean; the bean is needed
                // to read and rewrite the praise count after the server answers.
                onClickPraiseRequest(context, rowsEntity.getId(), iv_zan, tv_zan, rowsEntity);//请求赞
            }
        });


    }

    /**
     * 点击赞请求
     *
     * @param context
     * @param comment_id
     * @param iv_zhan
     * @param tv_zan
     * @param rowsEntity
     */
    private void praiseRequest(final Context context, String userid, String comment_id, final ImageView iv_zhan, final TextView tv_zan, final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity) {

        // Insertion order is kept, so comment_id is posted before user_id.
        Map<String, String> params = new LinkedHashMap<String, String>();//访问参数
        params.put("comment_id", comment_id);//评论id
        params.put("user_id", userid);//用户id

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

                    // For example, a praise of "7" with code 200 becomes 8 in the counter and "8"
                    // in the bean, and ifpraise becomes "1". Other codes change nothing, but the
                    // message is still toasted.
                    if (code == 200) {//点赞成功
                        iv_zhan.setImageResource(R.drawable.pinglun_zan);
                        int zan = Integer.valueOf(rowsEntity.getPraise()) + 1;//点赞数加1
                        tv_zan.setText(zan + "");
                        rowsEntity.setPraise(zan + "");
                        rowsEntity.setIfpraise("1");
                    }

                    THToast.showText(context, message);

                } catch (Exception e) {

                    // Covers unparsable JSON, missing meta fields, or a praise count that
                    // Integer.valueOf cannot parse.
                    THToast.showText(context, "获取不到数据");
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 获取用户个人信息
     *
     * @param context
     * @param rowsEntity
     */
    private void Personal_Center_Request(final Context context, final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity) {

        // Only on Success does the editor open: the user's id comes from the profile, and the
        // comment id, content, news id and author name come from the row.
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
     * Chains two requests: the profile is fetched first because praiseRequest needs the current
     * user's id, and the praise POST is sent only from its Success.
     */
    private void onClickPraiseRequest(final Context context,final String comment_id,final ImageView iv_zhan,final TextView tv_zan,final Information_CommentJsonBean.DataEntity.RowsEntity rowsEntity){

        HttpRequest_BaseInfor httpRequest_baseInfor=new HttpRequest_BaseInfor(){

            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {

                praiseRequest(context,dataEntity.getId(),comment_id,iv_zhan,tv_zan,rowsEntity);
            }
        };
        httpRequest_baseInfor.Personal_Center_Request(context);

    }
}
