/*
 * Shows the details of one post whose id arrives in the intent extra "shaiji_id". onCreate first
 * builds every view and attaches adapters to empty lists, then sends a single request. The
 * response handler fills those same lists in place, sets the header views and then notifies the
 * adapters. The tag row's first tag is special when the post carries an activity item: it is drawn
 * highlighted and opens a web page, while every other tag opens a search for its text. The back
 * button and the author's head picture both route through this activity's own onClick.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_DetailsBean;
import com.alveren.ugc.bean.Bleachery_FoodMaterialsBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.DensityUtil;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryBaseAdapter;
import com.alveren.ugc.ui.food.adapter.BleacheryMaterialAdapter;
import com.alveren.ugc.ui.food.adapter.FoodItemQuickAdapter;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back button and the author head picture; other views get
 * their own anonymous listeners.
 */
public class BleacheryAuditingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_bar_title;
    private ImageView iv_background_pic;
    private RelativeLayout rl_title_bar;
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;
    private PopupWindow pw;
    private ImageButton tv_share_more;
    private CircleImageView iv_head_pic;
    private CircleImageView iv_comment_pic;
    private ImageView iv_level;
    private TextView tv_author;
    private TextView tv_comment_count;
    /**
     * Filled after the first layout pass. getMeasuredHeightAndState can carry measured-state flag
     * bits above the pixel height, not just the height itself.
     */
    private int convenientBannerMeasuredHeight;
    private BleacheryBaseAdapter mRelateAdapter;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_yeudushu_value_value;
    private TextView tv_shouc;
    private TextView tv_dianz;
    private RecyclerView rv_relate_show;
    /**
     * Content rows for writingAdapter, which holds this same list. Like the other lists below, it
     * must be filled in place and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private List<Bleachery_BaseEditorBean> list_showRows = new ArrayList<>();
    private List<Bleachery_DetailsBean.DataEntity.GoodsListEntity> list_Goods = new ArrayList<>();
    private List<Bleachery_FoodMaterialsBean> list_food_material = new ArrayList<>();
    /**
     * Tag texts for myTagAdapter. When activity_item is non-empty it is always added first, and
     * the adapter relies on that for position 0.
     */
    private ArrayList<String> list_tag = new ArrayList<>();
    private CommonAdapter goodAdapter;
    private RecyclerView mGoodsRecyclerView;
    private myTagAdapter myTagAdapter;
    private TagFlowLayout flowlayout_already_add;
    private String showId;
    /**
     * Set in the response handler as the parsed collect count plus its weight. It stays "" until a
     * success response arrives.
     */
    private String collectCount = "";
    private String priseCount = "";
    private RecyclerView rv_material;
    private TextView tv_material_flag;
    private BleacheryMaterialAdapter materialAdapter;
    /**
     * getStringExtra in onCreate replaces this default and may return null; initView tolerates
     * null through TextUtils.isEmpty.
     */
    private String from = "";
    private TextView tv_mix_tile;
    private String head_pic;
    private String cover_pic;
    private String title;
    private String authorNickName;
    private String is_review;
    /**
     * Non-empty only when the response carries an activity item. It decides whether tag position 0
     * is highlighted and opens the activity page.
     */
    private String activity_item;
    private int pos = 0;
    private Personal_BaseInfo_JsonBean.DataEntity baseInfo;
    private String authorID = "";
    private String userid;
    private String activityID;
    private String userImage;
    /**
     * Assigned only on a response with meta code 200. The mix-title click handler reads it
     * directly.
     */
    private Bleachery_DetailsBean.DataEntity detailsBeanDataEntity;

    private FoodItemQuickAdapter writingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_auditing);
        // The id sent to the server. On success it is overwritten with the id the server returns.
        showId = getIntent().getStringExtra("shaiji_id");
        from = getIntent().getStringExtra("from");
        initView();
        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        DetailsRequest(showId);
        // Records an analytics event each time the page is created.
        MobclickAgent.onEvent(this, "show_detail");
    }

    /**
     * Looks up the views, wires the click listeners and attaches each RecyclerView and the tag
     * layout to its adapter. The lists are still empty at this point.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_show_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_back.setOnClickListener(this);
        tv_yeudushu_value_value = (TextView) findViewById(R.id.tv_yeudushu_value_value);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_head_pic = (CircleImageView) findViewById(R.id.iv_head_pic);
        iv_comment_pic = (CircleImageView) findViewById(R.id.iv_comment_pic);
        iv_level = (ImageView) findViewById(R.id.iv_gender);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_mix_tile = (TextView) findViewById(R.id.tv_show_dapei);
        tv_mix_tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the mix page using the collocation id and title from the loaded details.
                Intent intent = new Intent(BleacheryAuditingActivity.this, BleacheryMixWebActivity.class);
                intent.putExtra("showID", detailsBeanDataEntity.getCollocation_id());
                intent.putExtra("collocation_title", detailsBeanDataEntity.getCollocation_title());
                startActivity(intent);
            }
        });

        iv_head_pic.setOnClickListener(this);
        iv_background_pic = (ImageView) findViewById(R.id.iv_background_pic);
        // Posting defers the read until after layout, so the measured height is no longer zero.
        iv_background_pic.post(new Runnable() {
            @Override
            public void run() {
                convenientBannerMeasuredHeight = iv_background_pic.getMeasuredHeightAndState();
            }
        });
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        tv_material_flag = (TextView) findViewById(R.id.tv_material_flag);
        RecyclerView.LayoutManager materialsLayoutManager = new LinearLayoutManager(BleacheryAuditingActivity.this);
        rv_material = (RecyclerView) findViewById(R.id.rv_material);
        rv_material.setLayoutManager(materialsLayoutManager);
        materialAdapter = new BleacheryMaterialAdapter(BleacheryAuditingActivity.this, R.layout.rv_food_material_show_item, list_food_material);
        rv_material.setAdapter(materialAdapter);
        // "food" shows the materials section and "show" hides it. Any other value, or null, leaves
        // the layout's own visibility.
        if (!TextUtils.isEmpty(from) && "food".equals(from)) {
            tv_material_flag.setVisibility(View.VISIBLE);
            rv_material.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(from) && "show".equals(from)) {
            tv_material_flag.setVisibility(View.GONE);
            rv_material.setVisibility(View.GONE);
        }
        //内容
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BleacheryAuditingActivity.this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        mRecyclerView.setLayoutManager(layoutManager);
        // Load-more is turned off because all content rows arrive in the one details response.
        writingAdapter = new FoodItemQuickAdapter(BleacheryAuditingActivity.this, list_showRows);
        mRecyclerView.setAdapter(writingAdapter);
        writingAdapter.setEnableLoadMore(false);
        //大家买
        mGoodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        mGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each goods row shows name, brand and picture; the loading drawable serves as both
        // placeholder and error image.
        goodAdapter = new CommonAdapter<Bleachery_DetailsBean.DataEntity.GoodsListEntity>(this, R.layout.rv_my_shaiji_details_goods_item, list_Goods) {
            @Override
            protected void convert(ViewHolder holder, Bleachery_DetailsBean.DataEntity.GoodsListEntity o, int position) {
                holder.setText(R.id.tv_goods_title, o.getName());
                holder.setText(R.id.tv_goods_desc, o.getBrand());
                GlideUtils.loadImageViewLoading(BleacheryAuditingActivity.this, o.getPic_url(), holder.getView(R.id.iv_goods), R.drawable.loadingpic, R.drawable.loadingpic);
            }
        };
        mGoodsRecyclerView.setAdapter(goodAdapter);
        flowlayout_already_add = (TagFlowLayout) findViewById(R.id.flowlayout_already_add);
        myTagAdapter = new myTagAdapter(list_tag);
        flowlayout_already_add.setAdapter(myTagAdapter);
        //禁用嵌套滑动，由外层滚动视图统一滚动
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * popupWindow的弹出
     */
    private void popupWindowShow(View view) {
        // Places the popup at x = screen width minus anchor width minus w, and y = h. For example,
        // on a 1080 px wide screen with a 96 px anchor and w returned as 150 px, x = 1080 - 96 -
        // 150 = 834. pw must be assigned before this is called.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int w = DensityUtil.dip2px(BleacheryAuditingActivity.this, 50);
        int h = DensityUtil.dip2px(BleacheryAuditingActivity.this, 64);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        int x = p.x - view.getMeasuredWidth() - w;
        /**
         * 第一个参数是popupWindow想依附的控件对象，后面是偏移的x,y值
         */
        pw.showAtLocation(view, Gravity.NO_GRAVITY, x, h);
    }

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    private void changeWindowAlpha(float alpha) {
        // Sets the whole window's alpha, from 0 (transparent) to 1 (opaque). FLAG_DIM_BEHIND is
        // added on every call and never cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取参数
        lp.alpha = alpha;// 设置背景透明度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Only the two ids handled below are acted on; clicks from any other view do nothing.
        if (view.getId() == R.id.iv_head_pic || view.getId() == R.id.tv_back) {
            switch (view.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.iv_head_pic:
                    Intent intentHome = new Intent(BleacheryAuditingActivity.this, BleacheryPersonalHomePageActivity.class);
                    // authorID stays "" until the details load, so a tap made earlier passes an
                    // empty user id.
                    intentHome.putExtra("userId", authorID);
                    startActivity(intentHome);
                    MobclickAgent.onEvent(this,"show_detail_authorhead");
                    break;
            }
        }
    }

    /**
     * Posts {"id": shaiji_id} to "show/findById". On success the callback fills the page; on any
     * other meta code it shows the server message. The error callback does nothing.
     */
    private void DetailsRequest(final String shaiji_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", shaiji_id);
        HttpRequest.post(BleacheryAuditingActivity.this, "show/findById", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_DetailsBean bleacheryDetailsBean = GsonUtils.jsonToBean(responseString, Bleachery_DetailsBean.class);
                Bleachery_DetailsBean.MetaEntity metaEntity = bleacheryDetailsBean.getMeta();
                // Only meta code 200 fills the page; every other code just shows the message as a
                // toast.
                if (metaEntity.getCode() == 200) {
                    detailsBeanDataEntity = bleacheryDetailsBean.getData();
                    //富文本显示
                    if (detailsBeanDataEntity.getContent_review() != null) {
                        List<Bleachery_DetailsBean.DataEntity.ContentReviewEntity> entityList = detailsBeanDataEntity.getContent_review();
                        // Each content entry becomes one row, in server order: type "img" uses
                        // view type 2 and any other type uses 1. Rows are appended, not replaced,
                        // so a second request would duplicate them.
                        for (int i = 0; i < entityList.size(); i++) {
                            if ("img".equals(entityList.get(i).getType())) {
                                list_showRows.add(new Bleachery_BaseEditorBean(2, entityList.get(i).getType(), entityList.get(i).getValue(), ""));
                            } else {
                                list_showRows.add(new Bleachery_BaseEditorBean(1, entityList.get(i).getType(), entityList.get(i).getValue(), ""));
                            }
                        }
                    }
                    // Keeps the loaded values in fields for the views below and for the click
                    // handlers.
                    cover_pic = detailsBeanDataEntity.getCover_pic_review();
                    title = detailsBeanDataEntity.getTitle_review();
                    showId = detailsBeanDataEntity.getId();
                    head_pic = detailsBeanDataEntity.getImage();
                    authorNickName = detailsBeanDataEntity.getNickname();
                    is_review = detailsBeanDataEntity.getIs_review();
                    authorID = detailsBeanDataEntity.getUser_id();
                    detailsBeanDataEntity.getGender();
                    activityID = detailsBeanDataEntity.getActivity_id();

                    String rank = detailsBeanDataEntity.getRank();
                    // Rank is handed to LevelInit, which updates the level image view.
                    LevelInit.initLevel(iv_level,rank);

                    tv_time.setText(detailsBeanDataEntity.getTime());
                    if (detailsBeanDataEntity.getGoodsList() != null) {
                        list_Goods.addAll(detailsBeanDataEntity.getGoodsList());
                    }
                    // The goods list is shown only when non-empty; otherwise its visibility is
                    // left as the layout set it.
                    if (list_Goods.size() > 0) {
                        mGoodsRecyclerView.setVisibility(View.VISIBLE);
                        goodAdapter.notifyDataSetChanged();
                    }
                    // The activity item is added before the other tags so that it lands at index
                    // 0, the position myTagAdapter checks.
                    activity_item = detailsBeanDataEntity.getActivity_item();
                    if (activity_item != null && !"".equals(activity_item)) {
                        list_tag.add(activity_item);
                    }
                    if (detailsBeanDataEntity.getItem_review() != null) {
                        list_tag.addAll(detailsBeanDataEntity.getItem_review());
                    }
                    // With no activity item and no item tags, the tag row is hidden.
                    if (list_tag.size() < 1) {
                        flowlayout_already_add.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(detailsBeanDataEntity.getCollocation_title())) {
                        tv_mix_tile.setVisibility(View.VISIBLE);
                        tv_mix_tile.setText("查看原搭配：" + detailsBeanDataEntity.getCollocation_title());
                    }
                    // A null materials list hides the section whatever "from" was. A non-null but
                    // empty list leaves the visibility chosen in initView.
                    if (detailsBeanDataEntity.getMaterials_review() == null) {
                        tv_material_flag.setVisibility(View.GONE);
                        rv_material.setVisibility(View.GONE);
                    } else {
                        list_food_material.addAll(detailsBeanDataEntity.getMaterials_review());
                    }
                    // Each shown count is the raw number plus its weight, both parsed from
                    // strings; for example, "120" and "30" give "150". A null or non-numeric value
                    // throws NumberFormatException, which ends the handler before the title,
                    // images and notifications below.
                    String readCount = String.valueOf(Integer.parseInt(detailsBeanDataEntity.getRead_num()) + Integer.parseInt(detailsBeanDataEntity.getRead_num_weight()));
                    priseCount = String.valueOf(Integer.parseInt(detailsBeanDataEntity.getPrise_num()) + Integer.parseInt(detailsBeanDataEntity.getPraise_num_weight()));
                    collectCount = String.valueOf(Integer.parseInt(detailsBeanDataEntity.getCollect_num()) + Integer.parseInt(detailsBeanDataEntity.getCollect_num_weight()));
                    tv_bar_title.setText(title);
                    tv_title.setText(title);
                    // The default head drawable is used both while the avatar loads and if it
                    // fails.
                    GlideUtils.loadImageViewLoading(BleacheryAuditingActivity.this, head_pic, iv_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);
                    GlideUtils.loadImageViewLoading(BleacheryAuditingActivity.this, cover_pic, iv_background_pic, R.drawable.loadingpic, R.drawable.loadingpic);
                    tv_yeudushu_value_value.setText(readCount);
                    tv_author.setText(authorNickName);
                } else {
                    THToast.showText(BleacheryAuditingActivity.this, metaEntity.getMessage());
                }
                // These notifications run in both branches, so the adapters redraw whatever was
                // added.
                materialAdapter.notifyDataSetChanged();
                writingAdapter.notifyDataSetChanged();
                myTagAdapter.notifyDataChanged();
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * Builds one TextView per tag string from list_tag.
     */
    class myTagAdapter extends TagAdapter<String> {

        public myTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, final int position, final String s) {
            TextView tv = (TextView) LayoutInflater.from(BleacheryAuditingActivity.this).inflate(R.layout.tag_priview_tv, parent, false);
            tv.setText(s);
            // Position 0 is the activity item only when activity_item is non-empty, which matches
            // the order used when list_tag is filled.
            if (position == 0 && activity_item != null && activity_item.length() > 0) {
                tv.setTextColor(Color.parseColor("#e15438"));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // The activity tag opens the activity web page with activityID and its own
                    // text. Any other tag opens search with its text. Both paths log the same
                    // analytics event.
                    if (position == 0 && activity_item != null && activity_item.length() > 0) {
                        intent = new Intent(BleacheryAuditingActivity.this, BleacheryHuodongWebActivity.class);
                        intent.putExtra("showID", activityID);
                        intent.putExtra("introduce", s);
                        intent.putExtra("from", "详情页面");
                    } else {
                        intent = new Intent(BleacheryAuditingActivity.this, BleacherySearchActivity.class);
                        intent.putExtra("huodongName", s);
                        intent.putExtra("from", "详情页面");
                    }
                    startActivity(intent);
                    MobclickAgent.onEvent(BleacheryAuditingActivity.this,"show_detail_item");
                }
            });


            return tv;
        }
    }

}
