/*
 * Shows one post in full and lets the reader act on it: like it, collect it, share it, open its
 * goods and tags, and read, reply to, copy, report or delete its comments. onCreate fires three
 * server requests. DetailsRequest fills the body, counts, tags, goods and materials;
 * relatedShowRequest fills the two-column related grid; commentRequest, run from onResume, loads
 * comments 20 at a time. Later clicks land in the single onClick, which reads state that earlier
 * responses and row clicks stored in fields: authorID, userid, is_praise, is_collect, the count
 * strings, and pos/commentID for the last tapped comment row. Actions needing a signed-in user
 * first check userid; when it is null they only fetch the personal profile, so the user has to tap
 * again.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_CommentBean;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.bean.Bleachery_DetailsBean;
import com.alveren.ugc.bean.Bleachery_FoodMaterialsBean;
import com.alveren.ugc.bean.Bleachery_SaveDraftBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.bean.eventbusbean.Bleachery_SelcetShaidanEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.CommonWebActivity;
import com.alveren.ugc.common.DensityUtil;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.IsFastDoubleClickUtils;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryBaseAdapter;
import com.alveren.ugc.ui.bleachery.rv_adapter.Rv_informationCommentAdapter;
import com.alveren.ugc.ui.food.activity.BleacheryFoodReleaseActivity;
import com.alveren.ugc.ui.food.adapter.BleacheryMaterialAdapter;
import com.alveren.ugc.ui.food.adapter.FoodItemQuickAdapter;
import com.alveren.ugc.view.CustomGoldAnimationDialog;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BleacheryDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Body rows of the post, built once by DetailsRequest; the content adapter renders them, the
     * edit path copies them into a draft, and showShare takes its description from the first row
     * of type "p".
     */
    private List<Bleachery_BaseEditorBean> list_showRows = new ArrayList<>();
    private RecyclerView rv_material, rv_relate_show;
    private ArrayList<String> list_tag = new ArrayList<>();
    /**
     * Goods entries from the details response; an item click opens its getUrl() in
     * CommonWebActivity.
     */
    private List<Bleachery_DetailsBean.DataEntity.GoodsListEntity> list_Goods = new ArrayList<>();
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;
    /**
     * Data part of the latest comment page; kept for its rows and total.
     */
    private Bleachery_CommentBean.DataEntity commentDataEntity;
    private CommonAdapter goodAdapter;
    private TagFlowLayout flowlayout_already_add;
    /**
     * Related posts shown in the grid; cleared and refilled on every successful related response.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_RelateShow = new ArrayList<>();
    /**
     * Comments of every page loaded so far, in server order; a page-1 response clears it first,
     * later pages append. pos and the comment menu actions index into this list.
     */
    private List<Bleachery_CommentBean.DataEntity.RowsEntity> list_comment = new ArrayList<>();
    /**
     * Materials from the details response, shown by materialAdapter; the section is hidden when
     * the response has none.
     */
    private List<Bleachery_FoodMaterialsBean> list_food_material = new ArrayList<>();
    private BleacheryBaseAdapter mRelateAdapter;
    private ImageButton tv_share_more;
    private PopupWindow pw;
    private ImageView iv_plzan, iv_background_pic, iv_level;
    private TextView tv_plzan;
    private TextView tv_shanchu, tv_bianji, tv_share, tv_mix_tile;
    private TextView tv_back, tv_dianzhan_value, tv_shouc_value, tv_yeudushu_value_value, tv_shouc, tv_dianz, tv_time, tv_material_flag;
    private RecyclerViewFinal rvComment;
    private Dialog dialog;
    /**
     * Post id. It comes from the "shaiji_id" intent extra, and DetailsRequest replaces it with the
     * id the server returns.
     */
    private String showId;
    private String commentID;
    private String comment_content;
    private String comment_user_name;
    /**
     * Last comment page requested, starting at 1. Load-more pre-increments it, and a failed
     * request for a page above 1 steps it back so the same page is asked for again.
     */
    private int page = 1;
    private int convenientBannerMeasuredHeight;
    private String type_report = "0";
    /**
     * Like and collect flags hold the server's "1" or "0" and stay empty until details arrive.
     * authorID is compared with userid to decide whether the viewer owns the post.
     */
    private String is_praise = "", is_collect = "", authorID = "";
    /**
     * Like and collect counts kept as decimal strings that already include the server's weight
     * fields; they are parsed, changed by one and written back after each like or collect change.
     */
    private String collectCount = "", priseCount = "", foodId, foodTitle;
    /**
     * Like flag and count of the comment row last tapped for liking, copied from list_comment so
     * the response can update that row.
     */
    private String comment_praise = "", comment_praiseCount = "";
    private RelativeLayout rl_dianzhan;
    private Rv_informationCommentAdapter commentAdapter;
    private CircleImageView iv_comment_pic;

    private CircleImageView iv_head_pic;
    private TextView tv_author, tv_bar_title, tv_title, tv_comment_count, tv_relate_show;
    private View iv_diver_relate;
    private RelativeLayout rl_title_bar;
    private RecyclerView mGoodsRecyclerView;
    private BleacheryMaterialAdapter materialAdapter;
    private FoodItemQuickAdapter writingAdapter;
    private PtrClassicFrameLayout mPtrRvLayout;
    private String authorNickName;
    /**
     * Full details of the post, null until DetailsRequest succeeds; the mix link, edit path and
     * like handlers read it.
     */
    private Bleachery_DetailsBean.DataEntity detailsBeanDataEntity;
    private String title;
    private myTagAdapter myTagAdapter;
    private String head_pic;
    private String cover_pic;
    private String is_review;
    /**
     * Entry source from the "from" extra: "food" shows the materials section at start, "show"
     * hides it, and any other value leaves the layout's default.
     */
    private String from = "", activity_item, activityID;
    /**
     * Signed-in user id from the cached base info, or null when none was cached; several handlers
     * fetch the profile instead of acting while it is null.
     */
    private String pinglget_user_id, userid;
    private Personal_BaseInfo_JsonBean.DataEntity baseInfo;
    /**
     * Index in list_comment of the comment row last tapped; copy, praise updates and the comment
     * menus use it.
     */
    private int pos = 0;
    /**
     * Total taken from the latest comment or related response; commentRequest sets it again right
     * before comparing it to the loaded count.
     */
    private int total;
    private String userImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout has to be set before initView looks up views. The
        // requests come after initView because their callbacks write into the adapters and views
        // it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beachery_details);
        // Registers for Bleachery_SelcetShaidanEvent; onDestroy unregisters, so the pair covers
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        showId = getIntent().getStringExtra("shaiji_id");
        from = getIntent().getStringExtra("from");
        initView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Details and related posts are requested once per creation. Comments are left to
        // onResume, which reloads page 1 each time the screen comes back into view, so a comment
        // posted in the editor screen shows up on return.
        DetailsRequest(showId);
        relatedShowRequest(showId);
        // Base info cached globally elsewhere; when present it supplies the viewer id used for
        // owner checks and the avatar next to the comment box.
        baseInfo = (Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance().getGlobalData("baseInfo", null);
        if (baseInfo != null) {
            userid = baseInfo.getId();
            userImage = baseInfo.getImage();
            // The avatar is only loaded when the image string is non-empty; otherwise the layout's
            // default image stays.
            if (userImage != null && userImage.length() > 0) {
                GlideUtils.loadImageView(this, userImage, iv_comment_pic);
            }
        }
        MobclickAgent.onEvent(this, "show_detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset to the first page before reloading, so the page-1 branch in the response clears
        // the old list instead of appending duplicates.
        page = 1;
        commentRequest(showId, page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Bleachery_SelcetShaidanEvent event) {
        // Events for other posts are ignored. TextUtils.equals also copes with a null id on either
        // side.
        if (!TextUtils.equals(showId, event.getFinish())) {
            return;
        }
        // Marks the post as collected without another server call and adds one to the shown count;
        // for example "12" becomes "13".
        is_collect = "1";
        tv_shouc.setBackgroundResource(R.drawable.shaiji_pinglun_shouc);
        collectCount = String.valueOf(Integer.parseInt(collectCount) + 1);
        tv_shouc_value.setText(collectCount);
    }

    /**
     * Looks up every view, wires click listeners and builds the five lists (materials, body,
     * goods, related grid, comments). Their adapters hold the same list objects that the request
     * callbacks later fill.
     */
    private void initView() {
        this.tv_title = (TextView) findViewById(R.id.tv_show_title);
        this.tv_back = (TextView) findViewById(R.id.tv_back);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        this.tv_share_more = (ImageButton) findViewById(R.id.tv_share_more);
        this.tv_share_more.setOnClickListener(this);
        this.tv_back.setOnClickListener(this);
        TextView tv_comment_show = (TextView) findViewById(R.id.tv_comment_show);
        this.tv_shouc = (TextView) findViewById(R.id.tv_shouc);
        this.tv_dianz = (TextView) findViewById(R.id.tv_dianz);
        this.tv_dianz.setOnClickListener(this);
        this.tv_shouc.setOnClickListener(this);
        this.tv_yeudushu_value_value = (TextView) findViewById(R.id.tv_yeudushu_value_value);
        this.tv_dianzhan_value = (TextView) findViewById(R.id.tv_dianzhan_value);
        this.tv_shouc_value = (TextView) findViewById(R.id.tv_shouc_value);
        this.tv_time = (TextView) findViewById(R.id.tv_time);
        iv_head_pic = (CircleImageView) findViewById(R.id.iv_head_pic);
        iv_comment_pic = (CircleImageView) findViewById(R.id.iv_comment_pic);
        iv_level = (ImageView) findViewById(R.id.iv_gender);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_mix_tile = (TextView) findViewById(R.id.tv_show_dapei);
        // Opens the original mix page. It reads detailsBeanDataEntity, which is set only once
        // details have loaded; the link only becomes visible after that.
        tv_mix_tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BleacheryDetailsActivity.this, BleacheryMixWebActivity.class);
                intent.putExtra("showID", detailsBeanDataEntity.getCollocation_id());
                intent.putExtra("collocation_title", detailsBeanDataEntity.getCollocation_title());
                startActivity(intent);
            }
        });
        iv_head_pic.setOnClickListener(this);
        iv_background_pic = (ImageView) findViewById(R.id.iv_background_pic);
        // Posted so the height is read after the first layout pass, when the image has been
        // measured.
        iv_background_pic.post(new Runnable() {
            @Override
            public void run() {
                convenientBannerMeasuredHeight = iv_background_pic.getMeasuredHeightAndState();
            }
        });
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        tv_material_flag = (TextView) findViewById(R.id.tv_material_flag);
        //相关食材
        RecyclerView.LayoutManager materials_layoutManager = new LinearLayoutManager(this);
        rv_material = (RecyclerView) findViewById(R.id.rv_material);
        rv_material.setLayoutManager(materials_layoutManager);
        materialAdapter = new BleacheryMaterialAdapter(this, R.layout.rv_food_material_show_item, list_food_material);
        rv_material.setAdapter(materialAdapter);
        // Only decides what is visible at start; DetailsRequest hides the materials section again
        // when the response has no materials.
        if (!TextUtils.isEmpty(from) && "food".equals(from)) {
            tv_material_flag.setVisibility(View.VISIBLE);
            rv_material.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(from) && "show".equals(from)) {
            tv_material_flag.setVisibility(View.GONE);
            rv_material.setVisibility(View.GONE);
        }
        //晒记内容
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        mRecyclerView.setLayoutManager(layoutManager);
        // The body adapter picks each row's layout from the item kind that DetailsRequest assigns
        // (2 for images, 1 otherwise). Load-more is off because the body arrives whole.
        writingAdapter = new FoodItemQuickAdapter(this, list_showRows);
        mRecyclerView.setAdapter(writingAdapter);
        writingAdapter.setEnableLoadMore(false);
        //大家买
        RecyclerView.LayoutManager layoutManager_goods = new LinearLayoutManager(this);
        this.mGoodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        mGoodsRecyclerView.setLayoutManager(layoutManager_goods);
        // Goods rows show name, brand and picture, with the loading image as both placeholder and
        // error image.
        goodAdapter = new CommonAdapter<Bleachery_DetailsBean.DataEntity.GoodsListEntity>(this, R.layout.rv_my_shaiji_details_goods_item, list_Goods) {
            @Override
            protected void convert(ViewHolder holder, Bleachery_DetailsBean.DataEntity.GoodsListEntity o, int position) {
                holder.setText(R.id.tv_goods_title, o.getName());
                holder.setText(R.id.tv_goods_desc, o.getBrand());
                ImageView iv_goods = holder.getView(R.id.iv_goods);
                GlideUtils.loadImageViewLoading(BleacheryDetailsActivity.this, o.getPic_url(), iv_goods, R.drawable.loadingpic, R.drawable.loadingpic);
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                // Scales the freshly inflated row to the screen through AutoUtils.
                AutoUtils.autoSize(itemView);
            }
        };
        this.mGoodsRecyclerView.setAdapter(goodAdapter);
        goodAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(BleacheryDetailsActivity.this, CommonWebActivity.class);
                intent.putExtra("myUrl", list_Goods.get(position).getUrl());
                intent.putExtra("from", "晒记详情");
                startActivity(intent);
                MobclickAgent.onEvent(BleacheryDetailsActivity.this, "show_detail_good");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //相关推荐
        tv_relate_show = (TextView) findViewById(R.id.tv_relate_show);
        iv_diver_relate = findViewById(R.id.iv_diver_relate);
        rv_relate_show = (RecyclerView) findViewById(R.id.rv_relate_show);
        // Two columns for related posts.
        GridLayoutManager wgr_layoutManager = new GridLayoutManager(this, 2);
        rv_relate_show.setLayoutManager(wgr_layoutManager);

        mRelateAdapter = new BleacheryBaseAdapter(this, R.layout.lv_mycollect_bleach_item, list_RelateShow);
        rv_relate_show.setAdapter(mRelateAdapter);
        // A related post opens in a new instance of this same activity, stacked on top of the
        // current one.
        mRelateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BleacheryDetailsActivity.this, BleacheryDetailsActivity.class);
                intent.putExtra("shaiji_id", list_RelateShow.get(position).getId());
                startActivity(intent);
            }
        });
        //flowLayout
        flowlayout_already_add = (TagFlowLayout) findViewById(R.id.flowlayout_already_add);
        // The tag adapter and the activity share list_tag, so the details response adds to it and
        // then only has to call notifyDataChanged.
        myTagAdapter = new myTagAdapter(list_tag);
        flowlayout_already_add.setAdapter(myTagAdapter);
        //评论
        rvComment = (RecyclerViewFinal) findViewById(R.id.rv_comment);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComment.setLayoutManager(linearLayoutManager);
        commentAdapter = new Rv_informationCommentAdapter(this, list_comment);
        rvComment.setAdapter(commentAdapter);
        // Load-more starts on; the comment response turns it off once every comment is loaded or a
        // response is empty or failed.
        rvComment.setHasLoadMore(true);
        rvComment.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Pre-increment so the field already holds the page being requested; a failed
                // request rolls it back.
                commentRequest(showId, ++page);
            }
        });
        tv_comment_show.setOnClickListener(this);
        // Row clicks record which comment is selected and attach listeners to the row's own child
        // views. The content, avatar and like areas of a row therefore respond only after that row
        // has been clicked once.
        commentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            private TextView tv_comment_conent;

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // These fields are what the menu actions (reply, copy, report, delete) read later,
                // so they have to be set before any menu opens.
                pos = position;
                commentID = list_comment.get(position).getId();
                comment_content = list_comment.get(position).getContent();
                comment_user_name = list_comment.get(position).getUser_name();
                rl_dianzhan = (RelativeLayout) view.findViewById(R.id.rl_dianzhan);
                iv_plzan = (ImageView) view.findViewById(R.id.iv_zhan);
                tv_plzan = (TextView) view.findViewById(R.id.tv_zan);
                this.tv_comment_conent = (TextView) view.findViewById(R.id.tv_comment_conent);
                this.tv_comment_conent.setOnClickListener(BleacheryDetailsActivity.this);
                // A tap on the text opens the owner menu (delete, copy) when the comment's author
                // is the viewer, and the general menu (reply, copy, report) otherwise. Both ids
                // must be non-null for the owner menu.
                TextView tv_comment_conent = (TextView) view.findViewById(R.id.tv_comment_conent);
                tv_comment_conent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinglget_user_id = list_comment.get(position).getUser_id();
                        if (pinglget_user_id != null && userid != null && userid.equals(pinglget_user_id)) {
                            setCommentPopMyDialog();
                        } else {
                            setCommentPopDialog();
                        }
                    }
                });
                CircleImageView iv_infor_head_pic = (CircleImageView) view.findViewById(R.id.iv_infor_head_pic);
                iv_infor_head_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentHome = new Intent(BleacheryDetailsActivity.this, BleacheryPersonalHomePageActivity.class);
                        intentHome.putExtra("userId", list_comment.get(position).getUser_id());
                        startActivity(intentHome);
                        MobclickAgent.onEvent(BleacheryDetailsActivity.this, "show_detail_commenthead");
                    }
                });
                // Likes or unlikes this comment depending on its current flag. When no user id is
                // known, it only fetches the profile and stores the id.
                rl_dianzhan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userid == null) {
                            HttpRequest_BaseInfor baseInfor = new HttpRequest_BaseInfor() {
                                @Override
                                public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                    userid = dataEntity.getId();
                                }
                            };
                            baseInfor.Personal_Center_Request(BleacheryDetailsActivity.this);
                        } else {
                            // The row's views, index and counts are captured before the request
                            // goes out, because the response updates whatever these fields point
                            // to when it arrives.
                            pos = position;
                            iv_plzan = (ImageView) view.findViewById(R.id.iv_zhan);
                            tv_plzan = (TextView) view.findViewById(R.id.tv_zan);
                            comment_praise = list_comment.get(position).getIfpraise();
                            comment_praiseCount = list_comment.get(position).getPraise();
                            commentID = list_comment.get(position).getId();
                            if (comment_praise.equals("0")) {
                                praiseRequest("1", commentID);
                            } else {
                                praiseDeleteRequest("1", commentID);
                            }
                        }
                    }
                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        //禁止滑动冲突
        mRecyclerView.setNestedScrollingEnabled(false);
        // Nested scrolling is off in every list, so the outer NestedScrollView does all the
        // scrolling and the lists lay out at full height.
        this.mGoodsRecyclerView.setNestedScrollingEnabled(false);
        rv_relate_show.setNestedScrollingEnabled(false);
        rvComment.setNestedScrollingEnabled(false);
    }

    //底部弹出
    private void setCommentPopDialog() {
        // Bottom menu for someone else's comment. All four buttons go to onClick, which dismisses
        // the dialog before it does anything else.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_item_shaji_comment_menu);
        TextView tv_reply = (TextView) dialog.findViewById(R.id.tv_reply);
        TextView tv_copy = (TextView) dialog.findViewById(R.id.tv_copy);
        TextView tv_report = (TextView) dialog.findViewById(R.id.tv_report);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_reply.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        dialog.show();
    }

    //底部弹出我的评论
    private void setCommentPopMyDialog() {
        // Bottom menu for the viewer's own comment: delete, copy, cancel.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_item_shaji_comment_menu2);
        TextView tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);
        TextView tv_copy = (TextView) dialog.findViewById(R.id.tv_copy);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_delete.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        dialog.show();
    }

    //作者的更多菜单
    private void setMoreDialog() {
        // Author-only popup with edit, delete and share. onClick reaches it from the share button
        // after changeWindowAlpha(0.8f) has dimmed the window, and both the outside-touch handler
        // and the dismiss listener bring alpha back to 1.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_shaji_more, null);
        this.tv_bianji = (TextView) view.findViewById(R.id.tv_bianji);
        this.tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
        this.tv_share = (TextView) view.findViewById(R.id.tv_share);
        this.tv_bianji.setOnClickListener(this);
        this.tv_shanchu.setOnClickListener(this);
        this.tv_share.setOnClickListener(this);
        int w = DensityUtil.dip2px(this, 120);
        int h = DensityUtil.dip2px(this, 105);
        pw = new PopupWindow(view, w, h, true);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);//设置外部可触摸
        // A background drawable is set along with outside touch, so a tap outside the popup
        // reaches the interceptor and dismisses it.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean mResult = false;
                // Only outside touches are consumed, which dismisses the popup and restores full
                // opacity; every other touch returns false and goes on to the popup's own views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    changeWindowAlpha(1);
                    mResult = true;
                }
                return mResult;
            }
        });
        pw.setAnimationStyle(R.style.myshaiji_poppopwindow_anim_style);
        popupWindowShow(view);

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlpha(1);
            }
        });
    }

    /****
     * popup显示位置右上角
     ***/
    private void popupWindowShow(View view) {
        // Places the popup near the top-right. x is the screen width minus the view's measured
        // width minus 50dp, and y is a fixed 64dp. The view has just been inflated and not
        // measured, so its measured width is 0 at this point. Example: a 1080px-wide screen at
        // density 3 gives x = 1080 - 0 - 150 = 930 and y = 192.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int w = DensityUtil.dip2px(this, 50);
        int h = DensityUtil.dip2px(this, 64);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        int x = p.x - view.getMeasuredWidth() - w;
        pw.showAtLocation(view, Gravity.NO_GRAVITY, x, h);
    }

    /**
     * 改变activity窗体透明度
     */
    private void changeWindowAlpha(float alpha) {
        // Sets the alpha of the whole activity window; 0.8 dims the content behind the popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Any open comment menu is closed first, so every button in it acts once and leaves
        // nothing behind.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The first group holds the actions handled directly, the else branch those that need the
        // user id, a confirmation or the edit draft. A new clickable id has to be routed into one
        // of the two switches, or it does nothing.
        if (view.getId() == R.id.iv_head_pic || view.getId() == R.id.tv_back || view.getId() == R.id.tv_share_more
                || view.getId() == R.id.tv_share || view.getId() == R.id.tv_cancel
                || view.getId() == R.id.tv_copy || view.getId() == R.id.tv_report
                || view.getId() == R.id.tv_dianz || view.getId() == R.id.tv_shouc) {
            switch (view.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.tv_share_more:
                    // The post's owner gets the more popup, everyone else goes straight to
                    // sharing. Before details arrive authorID is "", so this falls through to
                    // sharing.
                    if (authorID.equals(userid)) {
                        changeWindowAlpha(0.8f);
                        setMoreDialog();
                    } else {
                        showShare();
                    }
                    break;
                case R.id.iv_head_pic:
                    Intent intentHome = new Intent(BleacheryDetailsActivity.this, BleacheryPersonalHomePageActivity.class);
                    intentHome.putExtra("userId", authorID);
                    startActivity(intentHome);
                    MobclickAgent.onEvent(BleacheryDetailsActivity.this, "show_detail_authorhead");
                    break;
                case R.id.tv_shouc:
                    //选择收藏夹
                    if (!IsFastDoubleClickUtils.isFastDoubleClick()) {
                        if (is_collect.equals("0")) {
                            Intent intent1 = new Intent(BleacheryDetailsActivity.this, BleacherySelectCollectionListActivity.class);
                            intent1.putExtra("showId", showId);
                            startActivity(intent1);
                        } else {
                            //取消收藏
                            deleteBleachery_Request(showId);
                        }
                    }
                    break;
                case R.id.tv_dianz:
                    // The current like flag picks the request: "0" sends a like, anything else
                    // removes it. The response then flips the flag and the count.
                    if (is_praise.equals("0")) {
                        praiseRequest("0", showId);
                        MobclickAgent.onEvent(BleacheryDetailsActivity.this, "show_detail_prise");
                    } else {
                        praiseDeleteRequest("0", showId);
                    }
                    break;
                case R.id.tv_share:
                    // Share inside the popup only acts while the popup is showing; the popup is
                    // closed before the share sheet opens.
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                        showShare();
                    }
                    break;
                case R.id.tv_cancel:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_copy:
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text of the row at pos, i.e. the comment whose menu was opened.
                    cm.setText(list_comment.get(pos).getContent());
                    THToast.showText(BleacheryDetailsActivity.this, "复制成功");
                    dialog.dismiss();
                    break;
                case R.id.tv_report:
                    // Reporting asks for confirmation first; only OK sends ReportRequest for the
                    // selected commentID.
                    final MyDialog myDialog = new MyDialog(BleacheryDetailsActivity.this, "确定要举报该条评论吗?", "确定", "取消");
                    myDialog.show();
                    myDialog.setOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                            ReportRequest(commentID);
                        }
                    });
                    myDialog.setCanel(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.tv_comment_show:
                    MobclickAgent.onEvent(BleacheryDetailsActivity.this, "how_detail_comment");
                    // The comment editor opens with type "0", a comment on the post itself.
                    // Without a user id it only loads the profile and avatar, and the user taps
                    // again.
                    if (userid == null) {
                        HttpRequest_BaseInfor baseInfor = new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                userid = dataEntity.getId();
                                userImage = dataEntity.getImage();
                                GlideUtils.loadImageView(BleacheryDetailsActivity.this, userImage, iv_comment_pic);
                            }
                        };
                        baseInfor.Personal_Center_Request(this);
                    } else {
                        Intent intent = new Intent(BleacheryDetailsActivity.this, Bleachery_commentEditorActivity.class);
                        intent.putExtra("user_id", userid);
                        intent.putExtra("showId", showId);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_reply:
                    if (userid == null) {
                        HttpRequest_BaseInfor baseInfor = new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                userid = dataEntity.getId();
                                userImage = dataEntity.getImage();
                                GlideUtils.loadImageView(BleacheryDetailsActivity.this, userImage, iv_comment_pic);
                            }
                        };
                        baseInfor.Personal_Center_Request(this);
                    } else {
                        // Type "1" marks a reply; the selected comment's id, text and author name
                        // go along so the editor can show what is being answered.
                        Intent intentReply = new Intent(BleacheryDetailsActivity.this, Bleachery_commentEditorActivity.class);
                        intentReply.putExtra("user_id", userid);
                        intentReply.putExtra("showId", showId);
                        intentReply.putExtra("commentID", commentID);
                        intentReply.putExtra("comment_content", comment_content);
                        intentReply.putExtra("comment_user_name", comment_user_name);
                        intentReply.putExtra("type", "1");
                        startActivity(intentReply);
                    }
                    break;
                case R.id.tv_delete:
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                    if (userid == null) {
                        HttpRequest_BaseInfor baseInfor = new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                userid = dataEntity.getId();
                                userImage = dataEntity.getImage();
                                GlideUtils.loadImageView(BleacheryDetailsActivity.this, userImage, iv_comment_pic);
                            }
                        };
                        baseInfor.Personal_Center_Request(this);
                    } else {
                        // Deleting asks for confirmation first; on success deleteCommentRequest
                        // reloads page 1.
                        final MyDialog dialog = new MyDialog(BleacheryDetailsActivity.this, "是否确定删除该评论吗？", "确定", "取消");
                        dialog.show();
                        dialog.setCanel(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                deleteCommentRequest(commentID);
                            }
                        });
                    }

                    break;
                case R.id.tv_bianji:
                    if (userid == null) {
                        HttpRequest_BaseInfor baseInfor = new HttpRequest_BaseInfor() {
                            @Override
                            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                                userid = dataEntity.getId();
                                userImage = dataEntity.getImage();
                                GlideUtils.loadImageView(BleacheryDetailsActivity.this, userImage, iv_comment_pic);
                            }
                        };
                        baseInfor.Personal_Center_Request(this);
                    } else {
                        if (pw != null && pw.isShowing()) {
                            pw.dismiss();
                        }
                        // Editing and deleting are blocked unless the review flag is empty or "2",
                        // and a toast explains the refusal. The same check guards tv_shanchu
                        // below.
                        if (!TextUtils.isEmpty(is_review) && !"2".equals(is_review)) {
                            THToast.showText(BleacheryDetailsActivity.this, "审核中的晒记不能进行修改或删除");
                        } else {
                            if (detailsBeanDataEntity != null) {
                                // The draft is rebuilt from the loaded details: cover, title, ids,
                                // tags and body rows. The activity tag comes first, with its id,
                                // and plain tags follow with an empty id, matching the order the
                                // tag cloud uses.
                                Bleachery_SaveDraftBean saveDraftBean = new Bleachery_SaveDraftBean();
                                List<Bleachery_Tag_huodongBean> huodongBeanList = new ArrayList<>();
                                saveDraftBean.setBackground_pic(new Bleachery_SaveDraftBean.BleacheryBackgroundPic("", cover_pic));
                                saveDraftBean.setTitle(title);
                                saveDraftBean.setShowID(showId);
                                saveDraftBean.setFoodId(foodId);
                                saveDraftBean.setFoodTitle(foodTitle);
                                if (detailsBeanDataEntity.getActivity_id() != null && !"".equals(detailsBeanDataEntity.getActivity_id())) {
                                    huodongBeanList.add(new Bleachery_Tag_huodongBean(detailsBeanDataEntity.getActivity_item(), detailsBeanDataEntity.getActivity_id()));
                                }
                                if (detailsBeanDataEntity.getItem() != null) {
                                    List<String> stringList = detailsBeanDataEntity.getItem();
                                    for (int i = 0; i < stringList.size(); i++) {
                                        huodongBeanList.add(new Bleachery_Tag_huodongBean(stringList.get(i), ""));
                                    }
                                }
                                saveDraftBean.setBleachery_Tag_huodongBean(huodongBeanList);

                                List<Bleachery_BaseEditorBean> editorBeanArrayList = new ArrayList<>();
                                for (int i = 0; i < list_showRows.size(); i++) {
                                    // Uses the same item kinds as DetailsRequest, 2 for "img" rows
                                    // and 1 for all others, so the editor can tell images from
                                    // text.
                                    if ("img".equals(list_showRows.get(i).getType())) {
                                        editorBeanArrayList.add(new Bleachery_BaseEditorBean(2, list_showRows.get(i).getType(), list_showRows.get(i).getValue(), ""));
                                    } else {
                                        editorBeanArrayList.add(new Bleachery_BaseEditorBean(1, list_showRows.get(i).getType(), list_showRows.get(i).getValue(), ""));
                                    }
                                }
                                String type = detailsBeanDataEntity.getShow_type();
                                saveDraftBean.setEditorBeen(editorBeanArrayList);
                                // Show type "2" goes to the general release screen. Any other type
                                // goes to the food release screen with the materials; types "31",
                                // "32" and "33" also set one of three meal classifications, and
                                // other types leave it unset.
                                if ("2".equals(type)) {
                                    Intent intentBleachery = new Intent(BleacheryDetailsActivity.this, BleacheryReleaseActivity.class);
                                    intentBleachery.putExtra("bianji", saveDraftBean);
                                    intentBleachery.putExtra("from", "我的晒记");
                                    startActivity(intentBleachery);
                                } else {
                                    saveDraftBean.setList_material(detailsBeanDataEntity.getMaterials_review());
                                    switch (type) {
                                        case "31":
                                            saveDraftBean.setClassify("早餐");
                                            break;
                                        case "32":
                                            saveDraftBean.setClassify("午餐");
                                            break;
                                        case "33":
                                            saveDraftBean.setClassify("晚餐");
                                            break;
                                    }
                                    Intent intentFoodRelease = new Intent(BleacheryDetailsActivity.this, BleacheryFoodReleaseActivity.class);
                                    intentFoodRelease.putExtra("bianji", saveDraftBean);
                                    intentFoodRelease.putExtra("from", "我的晒记");
                                    startActivity(intentFoodRelease);
                                }
                            }

                        }
                    }
                    break;
                case R.id.tv_shanchu:
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                    if (!TextUtils.isEmpty(is_review) && !"2".equals(is_review)) {
                        THToast.showText(BleacheryDetailsActivity.this, "审核中的晒记不能进行修改或删除");
                    } else {
                        // Deleting the whole post asks for confirmation; DeleteMyBleachery_Request
                        // closes this screen on success.
                        final MyDialog deleteDialog = new MyDialog(BleacheryDetailsActivity.this, "是否确定删除晒记吗？", "确定", "取消");
                        deleteDialog.show();
                        deleteDialog.setCanel(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                            }
                        });
                        deleteDialog.setOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                                DeleteMyBleachery_Request(showId);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /******
     * 评论
     *********/
    private void commentRequest(String show_id, final int page) {
        // Asks for one page of 20 comments. A page-1 response replaces the list and later pages
        // append. Load-more stops once the loaded count equals the server total; for example, with
        // a total of 45, pages 1, 2 and 3 bring 20, 40 and then 45 comments, and the third
        // response turns load-more off.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("show_id", show_id);
        params.put("rows", "20");
        params.put("page", page + "");
        HttpRequest.post(this, "showComment/find", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {
                // Only load-more failures roll back the page and end the loading footer; a failed
                // page 1 just shows the toast.
                if (page > 1) {
                    BleacheryDetailsActivity.this.page--;
                    rvComment.onLoadMoreComplete();
                }
                THToast.showText(BleacheryDetailsActivity.this, "网络异常");
            }

            @Override
            public void myResponse(String responseString) {
                Bleachery_CommentBean information_CommentJsonBean = GsonUtils.jsonToBean(responseString, Bleachery_CommentBean.class);
                // Switched on before the checks so that a fresh page-1 load after an earlier "no
                // more" can page again; the branches below switch it off when paging is done.
                rvComment.setHasLoadMore(true);
                Bleachery_CommentBean.MetaEntity metaEntity = information_CommentJsonBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    if (information_CommentJsonBean.getData().getRows() != null) {
                        commentDataEntity = information_CommentJsonBean.getData();
                        total = commentDataEntity.getTotal();
                        if (page == 1) {
                            list_comment.clear();
                        }
                        list_comment.addAll(commentDataEntity.getRows());
                        // An exact size match is what ends paging, so rows added or removed on the
                        // server between page loads can change when this fires.
                        if (list_comment.size() == total) {
                            rvComment.setHasLoadMore(false);
                        }
                        // The header count shows how many comments are loaded, not the server
                        // total.
                        tv_comment_count.setText("评论(" + list_comment.size() + ")");
                    } else {
                        rvComment.setHasLoadMore(false);
                    }
                } else {
                    rvComment.setHasLoadMore(false);
                }
                // Runs for success, empty data and error codes alike, so the list always redraws
                // after a response.
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    /************删除评论*******/
    private void deleteCommentRequest(String comment_id) {
        // Deletes one comment by id. On code 200 it resets page to 1 and reloads, so the list and
        // header count match the server. The server message is shown either way, and unparsable
        // JSON shows a fixed toast instead.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", comment_id);
        HttpRequest.post(this, "showComment/delete", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    JSONObject meta = jobj.getJSONObject("meta");
                    String message = meta.getString("message");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        commentRequest(showId, page = 1);
                    }
                    THToast.showText(BleacheryDetailsActivity.this, message);
                } catch (Exception e) {
                    THToast.showText(BleacheryDetailsActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        });
    }

    /***********举报************/
    private void ReportRequest(String comment_id) {
        // Reports one comment by id and shows the server's message, whatever the code.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", comment_id);
        HttpRequest.post(this, "showComment/report", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                NoDataBean reportBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = reportBean.getMeta();
                int code = metaEntity.getCode();
                THToast.showText(BleacheryDetailsActivity.this, metaEntity.getMessage());
            }
        });
    }

    /**************点赞，type为"0"时id是晒记ID，为"1"时是评论ID**************/
    private void praiseRequest(final String type, final String showId_commentId) {
        // On success the matching local state is updated without reloading. Type "0" sets the
        // post's flag, adds one to priseCount and writes it back into the details entity. Type "1"
        // updates the captured comment row's icon and count, plus list_comment at pos, so a redraw
        // keeps the new state. Example: a comment with praise "4" shows "5" afterwards.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", showId_commentId);
        params.put("type", type);
        HttpRequest.post(this, "showPraise/praise", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                NoDataBean bleacheryPraiseBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = bleacheryPraiseBean.getMeta();
                int code = metaEntity.getCode();
                if (code == 200) {
                    if (type.equals("0")) {
                        is_praise = "1";
                        priseCount = String.valueOf(Integer.parseInt(priseCount) + 1);
                        tv_dianz.setBackgroundResource(R.drawable.shaiji_pingluan_dianz);
                        tv_dianzhan_value.setText(priseCount);
                        detailsBeanDataEntity.setPrise_num(priseCount);
                    } else if (type.equals("1")) {
                        iv_plzan.setImageResource(R.drawable.pinglun_zan);
                        comment_praiseCount = String.valueOf(Integer.parseInt(comment_praiseCount) + 1);
                        tv_plzan.setText(comment_praiseCount);
                        list_comment.get(pos).setIfpraise("1");
                        list_comment.get(pos).setPraise(comment_praiseCount);
                    }
                }
                THToast.showText(BleacheryDetailsActivity.this, metaEntity.getMessage());
            }
        });
    }

    /********点赞删除********/
    private void praiseDeleteRequest(final String type, final String showId_commentId) {
        // Mirrors praiseRequest: on success the post or comment flag becomes "0" and its count
        // drops by one, e.g. "5" to "4", in the view and in the backing data.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", showId_commentId);
        params.put("type", type);
        HttpRequest.post(this, "showPraise/delete", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                NoDataBean bleacheryPraiseBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = bleacheryPraiseBean.getMeta();
                int code = metaEntity.getCode();
                if (code == 200) {
                    if (type.equals("0")) {
                        is_praise = "0";
                        priseCount = String.valueOf(Integer.parseInt(priseCount) - 1);
                        tv_dianz.setBackgroundResource(R.drawable.shaiji_pingluan_undianz);
                        tv_dianzhan_value.setText(priseCount);
                        detailsBeanDataEntity.setPrise_num(priseCount);
                    } else if (type.equals("1")) {
                        comment_praiseCount = String.valueOf(Integer.parseInt(comment_praiseCount) - 1);
                        iv_plzan.setImageResource(R.drawable.pinglun_unzan);
                        tv_plzan.setText(comment_praiseCount);
                        list_comment.get(pos).setIfpraise("0");
                        list_comment.get(pos).setPraise(comment_praiseCount);
                    }
                }
                THToast.showText(BleacheryDetailsActivity.this, metaEntity.getMessage());
            }
        });
    }

    /*************评论保存******************/
    private void commentSaveRequest(String type, String user_id, String show_id, String content, String comment_id, String comment_content, String user_name) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type);
        params.put("show_id", show_id);
        params.put("content", content);
        params.put("comment_id", comment_id);
        params.put("comment_content", comment_content);
        params.put("user_name", user_name);
        params.put("userid", user_id);
        HttpRequest.post(this, "showComment/save", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    JSONObject meta = jobj.getJSONObject("meta");
                    String message = meta.getString("message");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        commentRequest(showId, 1);
                    }
                    THToast.showText(BleacheryDetailsActivity.this, message);
                } catch (Exception e) {
                    THToast.showText(BleacheryDetailsActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        });
    }

    /*******详情******/
    private void DetailsRequest(String shaiji_id) {
        // Loads the post once and spreads it over the screen: body rows, ids and flags, level
        // icon, time, goods, tags, the mix link, materials, and counts computed as raw value plus
        // weight. Example: a read_num of "120" and a read_num_weight of "30" display 150. All four
        // adapters are notified at the end, whatever the code was.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", shaiji_id);
        HttpRequest.post(this, "show/findById", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                Bleachery_DetailsBean shaiquan_shaijiDetailsBean = GsonUtils.jsonToBean(responseString, Bleachery_DetailsBean.class);
                Bleachery_DetailsBean.MetaEntity metaEntity = shaiquan_shaijiDetailsBean.getMeta();
                int code = metaEntity.getCode();

                if (code == 200) {
                    String readCount;
                    detailsBeanDataEntity = shaiquan_shaijiDetailsBean.getData();
                    // Rows are appended without clearing the list; that matches this request
                    // running only from onCreate.
                    if (detailsBeanDataEntity.getContent() != null) {
                        List<Bleachery_DetailsBean.DataEntity.ContentEntity> entityList = detailsBeanDataEntity.getContent();
                        for (int i = 0; i < entityList.size(); i++) {
                            if ("img".equals(entityList.get(i).getType())) {
                                list_showRows.add(new Bleachery_BaseEditorBean(2, entityList.get(i).getType(), entityList.get(i).getValue(), ""));
                            } else {
                                list_showRows.add(new Bleachery_BaseEditorBean(1, entityList.get(i).getType(), entityList.get(i).getValue(), ""));
                            }
                        }
                    }
                    cover_pic = detailsBeanDataEntity.getCover_pic();
                    title = detailsBeanDataEntity.getTitle();
                    // The server's id replaces the intent's, and every later request and the share
                    // link use it.
                    showId = detailsBeanDataEntity.getId();
                    head_pic = detailsBeanDataEntity.getImage();
                    authorNickName = detailsBeanDataEntity.getNickname();
                    foodId = detailsBeanDataEntity.getCollocation_id();
                    foodTitle = detailsBeanDataEntity.getCollocation_title();
                    is_review = detailsBeanDataEntity.getIs_review();
                    authorID = detailsBeanDataEntity.getUser_id();
                    is_collect = detailsBeanDataEntity.getIs_collect();
                    is_praise = detailsBeanDataEntity.getIs_praise();
                    activityID = detailsBeanDataEntity.getActivity_id();
                    String rank = detailsBeanDataEntity.getRank();
                    LevelInit.initLevel(iv_level, rank);
                    tv_time.setText(detailsBeanDataEntity.getTime());
                    // The more icon marks the viewer as author; onClick uses the same comparison
                    // to choose the popup over direct sharing.
                    if (authorID.equals(userid)) {
                        tv_share_more.setImageResource(R.drawable.shaiji_more2);
                    }

                    //大家买
                    if (detailsBeanDataEntity.getGoodsList() != null) {
                        list_Goods.addAll(detailsBeanDataEntity.getGoodsList());
                    }
                    if (list_Goods.size() > 0) {
                        mGoodsRecyclerView.setVisibility(View.VISIBLE);
                        goodAdapter.notifyDataSetChanged();
                    }
                    // The activity item goes into list_tag first. myTagAdapter relies on that:
                    // when activity_item is non-empty, tag 0 is the activity and gets the
                    // highlight colour and the activity page.
                    activity_item = detailsBeanDataEntity.getActivity_item();
                    if (activity_item != null && !"".equals(activity_item)) {
                        list_tag.add(activity_item);
                    }
                    if (detailsBeanDataEntity.getItem() != null) {
                        list_tag.addAll(detailsBeanDataEntity.getItem());
                    }
                    if (list_tag.size() < 1) {
                        flowlayout_already_add.setVisibility(View.GONE);
                    }
                    //原搭配
                    if (!TextUtils.isEmpty(detailsBeanDataEntity.getCollocation_title())) {
                        tv_mix_tile.setVisibility(View.VISIBLE);
                        tv_mix_tile.setText("查看原搭配：" + detailsBeanDataEntity.getCollocation_title());
                    }
                    //相关食材
                    if (detailsBeanDataEntity.getMaterials_review() == null) {
                        tv_material_flag.setVisibility(View.GONE);
                        rv_material.setVisibility(View.GONE);
                    } else {
                        list_food_material.addAll(detailsBeanDataEntity.getMaterials_review());
                    }
                    // Each shown count adds its weight to its raw value. priseCount and
                    // collectCount keep these sums, so later changes of one start from what is
                    // displayed.
                    readCount = String.valueOf(Integer.parseInt(detailsBeanDataEntity.getRead_num()) + Integer.parseInt(detailsBeanDataEntity.getRead_num_weight()));
                    priseCount = String.valueOf(Integer.parseInt(detailsBeanDataEntity.getPrise_num()) + Integer.parseInt(detailsBeanDataEntity.getPraise_num_weight()));
                    collectCount = String.valueOf(Integer.parseInt(detailsBeanDataEntity.getCollect_num()) + Integer.parseInt(detailsBeanDataEntity.getCollect_num_weight()));
                    tv_title.setText(title);
                    tv_bar_title.setText(title);
                    GlideUtils.loadImageViewLoading(BleacheryDetailsActivity.this, head_pic, iv_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);
                    GlideUtils.loadImageViewLoading(BleacheryDetailsActivity.this, cover_pic, iv_background_pic, R.drawable.loadingpic, R.drawable.loadingpic);
                    tv_yeudushu_value_value.setText(readCount);
                    tv_dianzhan_value.setText(priseCount);
                    tv_shouc_value.setText(collectCount);
                    tv_author.setText(authorNickName);
                    if (is_praise != null && "1".equals(is_praise)) {
                        tv_dianz.setBackgroundResource(R.drawable.shaiji_pingluan_dianz);
                    } else {
                        tv_dianz.setBackgroundResource(R.drawable.shaiji_pingluan_undianz);
                    }
                    if ("1".equals(is_collect)) {
                        tv_shouc.setBackgroundResource(R.drawable.shaiji_pinglun_shouc);
                    } else {
                        tv_shouc.setBackgroundResource(R.drawable.shaiji_shouc);
                    }
                } else {
                    THToast.showText(BleacheryDetailsActivity.this, metaEntity.getMessage());
                }
                materialAdapter.notifyDataSetChanged();
                writingAdapter.notifyDataSetChanged();
                myTagAdapter.notifyDataChanged();
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    /*********取消收藏***********/
    private void deleteBleachery_Request(String id) {
        // Removes the post from the user's collections. On code 200 the flag becomes "0" and the
        // shown count drops by one, e.g. "13" to "12".
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        params.put("type", "5");
        HttpRequest.post(this, "user/collectionDelete", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                NoDataBean bleachery_deleteBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = bleachery_deleteBean.getMeta();
                int code = metaEntity.getCode();
                if (code == 200) {
                    is_collect = "0";
                    tv_shouc.setBackgroundResource(R.drawable.shaiji_shouc);
                    collectCount = String.valueOf(Integer.parseInt(collectCount) - 1);
                    tv_shouc_value.setText(collectCount);
                }
                THToast.showText(BleacheryDetailsActivity.this, "已取消收藏");
            }
        });
    }

    /****************关联晒记************/
    private void relatedShowRequest(String showId) {
        // Fills the two-column grid of related posts. A failed request, a non-200 code or null
        // rows hide the heading and divider; a non-200 code also shows the server message.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", showId);
        HttpRequest.post(this, "show/findRelated", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {
                tv_relate_show.setVisibility(View.GONE);
                iv_diver_relate.setVisibility(View.GONE);
            }

            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    Bleachery_ContentBean.DataEntity dataEntity = bleachery_contentBean.getData();
                    // Overwrites the total that commentRequest also writes; commentRequest sets it
                    // again from its own response before it compares.
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        list_RelateShow.clear();
                        list_RelateShow.addAll(dataEntity.getRows());
                        mRelateAdapter.notifyDataSetChanged();
                    } else {
                        tv_relate_show.setVisibility(View.GONE);
                        iv_diver_relate.setVisibility(View.GONE);
                    }
                } else {
                    tv_relate_show.setVisibility(View.GONE);
                    iv_diver_relate.setVisibility(View.GONE);
                    THToast.showText(BleacheryDetailsActivity.this, metaEntity.getMessage());
                }
            }
        });
    }

    /**********作者删除自己的晒记*****************/
    private void DeleteMyBleachery_Request(String show_id) {
        // Deletes the viewer's own post. On code 200 the activity finishes, and the server message
        // is shown in both cases.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", show_id);
        HttpRequest.post(this, "show/delete", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                NoDataBean delete_meBleacheryBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = delete_meBleacheryBean.getMeta();
                int code = metaEntity.getCode();
                // This checks the comment-menu dialog field; the confirmation dialog for deleting
                // the post has already been dismissed by its OK handler.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (code == 200) finish();
                THToast.showText(BleacheryDetailsActivity.this, metaEntity.getMessage());
            }
        });
    }

    /**
     * Handler handed to SharePlatformActionListener in showShare. It reacts only to messages whose
     * what is 9, for which it shows the gold animation dialog on this activity.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    CustomGoldAnimationDialog customGoldAnimationDialog = new CustomGoldAnimationDialog(BleacheryDetailsActivity.this);
                    customGoldAnimationDialog.show(BleacheryDetailsActivity.this, "恭喜获得10金币", false, true, null);
                    break;
            }
        }
    };

    /**
     * Builds one tag view per entry of list_tag. When activity_item is non-empty, position 0 holds
     * it, so that tag is coloured and opens the activity page with activityID; every other tag
     * opens search with its own text.
     */
    class myTagAdapter extends TagAdapter<String> {

        public myTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, final int position, final String s) {
            TextView tv = (TextView) LayoutInflater.from(BleacheryDetailsActivity.this).inflate(R.layout.tag_priview_tv, parent, false);
            tv.setText(s);
            // The same condition decides both the colour and the click target, so the highlighted
            // tag is exactly the one that opens the activity page.
            if (position == 0 && activity_item != null && activity_item.length() > 0) {
                tv.setTextColor(Color.parseColor("#e15438"));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (position == 0 && activity_item != null && activity_item.length() > 0) {
                        intent = new Intent(BleacheryDetailsActivity.this, BleacheryHuodongWebActivity.class);
                        intent.putExtra("showID", activityID);
                        intent.putExtra("introduce", s);
                        intent.putExtra("from", "详情页面");
                    } else {
                        intent = new Intent(BleacheryDetailsActivity.this, BleacherySearchActivity.class);
                        intent.putExtra("huodongName", s);
                        intent.putExtra("from", "详情页面");
                    }
                    startActivity(intent);
                    MobclickAgent.onEvent(BleacheryDetailsActivity.this, "show_detail_item");
                }
            });
            return tv;
        }
    }

    /**
     * Opens the share sheet for this post. The title, cover image and a link built from showId go
     * to every platform, and the text is the first "p" row of the body (empty when there is none).
     * The callback then adjusts the content for certain platforms by name, and the action listener
     * is given mhandler.
     */
    private void showShare() {
        MobclickAgent.onEvent(this, "show_detail_share");
        String share_decs = "";
        for (int i = 0; i < list_showRows.size(); i++) {
            // Stops at the first paragraph row; image rows are skipped.
            if (list_showRows.get(i).getType().equals("p")) {
                share_decs = list_showRows.get(i).getValue();
                break;
            }
        }
        final String myUrl = "http://a.share.example/bask-health.html?id=" + showId;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(myUrl);
        oks.setText(share_decs);
        oks.setImageUrl(cover_pic);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(myUrl);
        final String finalShare_decs = share_decs;
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 编辑分享内容
                if ("SinaWeibo".equals(platform.getName())) {
                    // Weibo gets a single text line: hashtag, title, description and link, with
                    // the description cut to 40 characters. Example: a 55-character description
                    // keeps characters 0 to 39 and then "..." before the link; one of 40 or fewer
                    // is used whole.
                    if (finalShare_decs.length() > 40) {
                        paramsToShare.setText("#晒健康# " + title + "--" + finalShare_decs.substring(0, 40) + "..." + myUrl);
                    } else {
                        paramsToShare.setText("#晒健康# " + title + "--" + finalShare_decs + "..." + myUrl);
                    }
                } else if ("Wechat".equals(platform.getName())) {
                    // Both chat targets share as a web page whose URL is the post link and whose
                    // title is the post title.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(myUrl);
                    paramsToShare.setTitle(title);
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(myUrl);
                    paramsToShare.setTitle(title);
                }
            }
        });
        // 启动分享GUI
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, mhandler);
        // The listener gets mhandler, the only way a share result can reach this activity.
        oks.setCallback(platformActionListener);
        oks.show(this);
    }
}
