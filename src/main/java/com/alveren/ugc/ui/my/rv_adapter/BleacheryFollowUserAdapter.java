/*
 * Fills each row of a RecyclerView list of users with avatar, nickname, post and fan counts,
 * signature and level icon, and lets the viewer follow or unfollow that user from the row's
 * button. convert sets the button's label and background from the row's is_follow value, then
 * wires a click that either opens a confirmation dialog leading to the cancel request, or sends
 * the follow request at once. Both requests post user_id and follow_id. On a 200 meta code each
 * writes the new follow state into the shared row list at the index held in select, then refreshes
 * the list. The click sets select before any request is sent, because the response handlers read
 * it to find the row.
 */
package com.alveren.ugc.ui.my.rv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.UserFansOrFollowsBean;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The list given to the superclass is also kept in list_rows, so the response handlers change the
 * bound items in place rather than replacing the data.
 */
public class BleacheryFollowUserAdapter extends CommonAdapter<UserFansOrFollowsBean.DataEntity.RowsEntity> {

    /**
     * Id of the viewing user, sent as user_id in both requests and compared with each row's id to
     * hide the button on the viewer's own row.
     */
    private String user_id;
    private Context context;
    private List<UserFansOrFollowsBean.DataEntity.RowsEntity> list_rows;

    /**
     * Adapter position of the row whose button was last clicked, written by the click listener and
     * read by both response handlers.
     */
    private int select;

    public BleacheryFollowUserAdapter(Context context, String user_id, int layoutId, List<UserFansOrFollowsBean.DataEntity.RowsEntity> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.user_id = user_id;
        this.list_rows = datas;
    }

    @Override
    protected void convert(ViewHolder helper, final UserFansOrFollowsBean.DataEntity.RowsEntity item, final int position) {
        //头像
        CircleImageView iv_touxiang = helper.getView(R.id.iv_touxiang);
        GlideUtils.loadImageViewLoading(context, item.getImage(), iv_touxiang, R.drawable.default_head_pic, R.drawable.default_head_pic);
        //名字
        helper.setText(R.id.tv_show_title, item.getNickname());
        //晒记
        helper.setText(R.id.tv_type, "晒记：" + item.getShowNum());
        //粉丝
        helper.setText(R.id.tv_fans, "粉丝：" + item.getFans_num() + "人");

        //关注按钮
        TextView tv_follow = helper.getView(R.id.tv_follow);
        // INVISIBLE rather than GONE keeps the button's space, so rows line up the same whether or
        // not the button shows.
        if (item.getId().equals(user_id)) {
            //是自己不显示关注按钮
            tv_follow.setVisibility(View.INVISIBLE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
        }
        // Three codes are handled: 1 gives the grey followed label, 0 the yellow follow label, and
        // 2 an empty label on the mutual-follow image. Any other value, including null or empty,
        // leaves text and background as the recycled view last had them.
        if (!TextUtils.isEmpty(item.getIs_follow()) && "1".equals(item.getIs_follow())) {
            //已关注
            tv_follow.setText("已关注");
            tv_follow.setBackgroundResource(R.drawable.rect_yanzhengma_gray);
        } else if (!TextUtils.isEmpty(item.getIs_follow()) && "0".equals(item.getIs_follow())) {
            //未关注
            tv_follow.setText("关注");
            tv_follow.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
        } else if (!TextUtils.isEmpty(item.getIs_follow()) && "2".equals(item.getIs_follow())) {
            //相互关注
            tv_follow.setText("");
            tv_follow.setBackgroundResource(R.drawable.eachother);
        }

        //个性签名
        if (TextUtils.isEmpty(item.getSignature())) {
            // Setting empty text explicitly stops a recycled row from keeping an earlier user's
            // signature.
            helper.setText(R.id.tv_sign, "");
        } else {
            helper.setText(R.id.tv_sign, item.getSignature());
        }

        //等级
        ImageView iv_level = helper.getView(R.id.iv_level);
        // The row's rank goes to LevelInit, which sets the level image.
        LevelInit.initLevel(iv_level, item.getRank());

        //点击的时候
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, not read at click time.
                select = position;
                // Codes 1 and 2 both count as followed and go through the confirmation dialog, 0
                // follows with no dialog, and any other value does nothing.
                if ("1".equals(item.getIs_follow()) || "2".equals(item.getIs_follow())) {
                    //已关注或相互关注
                    final MyDialog dialog = new MyDialog(context, "确定不再关注此人", "确定", "取消");
                    dialog.show();
                    dialog.setOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消关注
                            followCanle_Request(user_id, item.getId());
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the response.
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if ("0".equals(item.getIs_follow())) {
                    //关注
                    follow_Request(user_id, item.getId());
                }
            }
        });
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        // Scaling runs once per created holder, after the superclass has set it up, not on every
        // bind.
        super.onViewHolderCreated(holder, itemView);
        //自适应布局
        AutoUtils.autoSize(itemView);
    }

    //关注接口
    private void follow_Request(String user_id, final String follow_id) {
        // LinkedHashMap keeps the parameters in insertion order, user_id before follow_id.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("follow_id", follow_id);
        HttpRequest.post(context, "user/follow", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                try {
                    JSONObject root_json = new JSONObject(response);
                    JSONObject meta_json = root_json.getJSONObject("meta");
                    // data and is_follow are read before code is checked, so a response lacking
                    // either goes to the catch even when meta has a message.
                    JSONObject data_json = root_json.getJSONObject("data");
                    String message = meta_json.getString("message");
                    String is_follow = data_json.getString("is_follow");
                    // Only a 200 code updates the row, storing whatever is_follow string the
                    // server returned for convert to map to a label, and notifyDataSetChanged
                    // rebinds every row. The message toast shows for any code.
                    if (meta_json.getInt("code") == 200) {
                        list_rows.get(select).setIs_follow(is_follow);
                        notifyDataSetChanged();
                    }
                    THToast.showText(getContext(), message);
                } catch (Exception e) {
                    // Any parse failure, such as a missing key or a non-numeric code, shows this
                    // fixed toast instead of the server message.
                    THToast.showText(getContext(), "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String response) {

            }
        });
    }

    //取消关注
    private void followCanle_Request(String user_id, String follow_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("follow_id", follow_id);
        HttpRequest.post(context, "user/cancelFollow", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                try {
                    JSONObject root_json = new JSONObject(response);
                    JSONObject meta_json = root_json.getJSONObject("meta");
                    String message = meta_json.getString("message");
                    if (meta_json.getInt("code") == 200) {
                        // Success resets the row to 0, the not-followed code, without reading a
                        // new state from the response.
                        list_rows.get(select).setIs_follow("0");
                        notifyDataSetChanged();
                    }
                    THToast.showText(getContext(), message);
                } catch (Exception e) {
                    THToast.showText(getContext(), "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String response) {

            }
        });
    }
}
