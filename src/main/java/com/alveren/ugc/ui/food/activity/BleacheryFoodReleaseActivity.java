/*
 * Lets a user compose a food post (title, square cover, text and image rows, ingredient rows, a
 * category, an optional linked meal plan and an activity tag) and either keep it as a local draft
 * or publish it. onCreate seeds the state from the intent: the activity page, a meal plan, or a
 * serialized draft. EventBus events from the category, plan and activity screens then update that
 * state, and the two adapters write the user's edits straight back into the row beans. Publishing
 * starts a Qiniu upload for each local image and counts the uploads in uploading. A stored
 * Runnable posts everything to the server once the last upload in the batch succeeds. The Qiniu
 * token and URL prefix are requested at creation and again after a failed batch.
 */
package com.alveren.ugc.ui.food.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_FoodMaterialsBean;
import com.alveren.ugc.bean.Bleachery_FoodRelateBean;
import com.alveren.ugc.bean.Bleachery_SaveDraftBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.bean.Bleachery_UploadeditorBean;
import com.alveren.ugc.bean.eventbusbean.BleacheryTagListEvent;
import com.alveren.ugc.bean.eventbusbean.Bleachery_FoodClassifyEvent;
import com.alveren.ugc.bean.eventbusbean.Bleachery_FoodMixEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.FullyLinearLayoutManager;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.http.HttpQiNiuTokenRequest;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryHuodongListActivty;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPreviewActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacherySendSuccessActivity;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 饮食晒记的发布和编辑页面。
 * <p>
 * 可从活动页面、营养搭配或草稿编辑进入；
 * 可预览、发布、选择活动、关联搭配、选择饮食分类。
 */
public class BleacheryFoodReleaseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BleacheryFoodReleaseActivity";
    private EditText et_title;
    private ImageView iv_background_pic;
    private TextView tv_add_head_pic, tv_activity, tv_relate_value, tv_classify_value;
    private RecyclerView mRecyclerView;
    private QuickAdapterMaterialFood quickAdapterFood;
    private BleacheryEditorItemQuickAdapter mQuickAdapter;
    /**
     * Body rows. Type 1 is a text row whose value is its text. Type 2 is an image row whose value
     * is its upload key, with the local file path kept separately. An image row without a local
     * path is sent with its value unchanged.
     */
    private List<Bleachery_BaseEditorBean> listEditorBean = new ArrayList<>();
    /**
     * Ingredient rows; the adapter's text watchers edit these beans in place, and the row shown
     * first has no delete icon.
     */
    private List<Bleachery_FoodMaterialsBean> list_food_material = new ArrayList<>();
    /**
     * Index in listEditorBean where newly picked photos are inserted. It is set to the row after
     * whichever text row last gained focus, then adjusted in onActivityResult.
     */
    private int InsertPhotoPosition;
    /**
     * Tags shown and saved with the post. A tag with a non-empty activity id is the activity and
     * is kept at index 0. The others have an empty id and are sent as item_review. Every tag needs
     * a non-null id, because several loops call length() on it.
     */
    private ArrayList<Bleachery_Tag_huodongBean> list_display_tag = new ArrayList<Bleachery_Tag_huodongBean>();//用来显示在界面标签
    /**
     * title seeds the title box from a draft. background_picPath is a local cover file,
     * background_picUrl is a cover name taken from a draft, and classify is the category label the
     * user picked.
     */
    private String title = "", background_picPath, background_picUrl, classify;
    /**
     * Cover record that is saved in drafts and sent. Its name is the Qiniu key (IMAGE_SHOW_PATH +
     * random UUID + .jpg) until the upload succeeds, then upLoadImageUrl + key. Its path is the
     * local file.
     */
    private Bleachery_SaveDraftBean.BleacheryBackgroundPic backgroundPic = null;
    /**
     * QNToken and upLoadImageUrl come from the async reply to getTokenRequest and stay null until
     * it arrives. userId is reread in every onResume, and an empty id means the user is not logged
     * in.
     */
    private String from, activityId = "", activityName = "", QNToken, upLoadImageUrl, userId;
    /**
     * Uploads started but not yet completed; the waiting post runs when this drops back to zero.
     */
    private int uploading;
    /**
     * Set by any failed upload in the current batch and cleared when the batch ends.
     */
    private boolean uploadFailed;
    /**
     * The post to run once the uploads finish; null when no send is waiting.
     */
    private Runnable sendAfterUpload;
    private RelativeLayout rl_head_pic, rl_huodong, rl_yulan;
    private ScrollView scroll_view;
    /**
     * Contents of the non-activity tags, rebuilt on each send and serialized as item_review.
     */
    private ArrayList<String> listTag = new ArrayList<>();
    private Gson gson;
    private DBAccess dbAccess;
    /**
     * Row id of the local draft this screen edits; 0 until it is read from the intent or a first
     * save sets it.
     */
    private int caogaoid = 0;
    /**
     * typeId is the server category id derived from classify (早餐 gives 31, 午餐 32, 晚餐 33) and stays
     * empty for any other label. foodId and foodTitle describe the linked meal plan, and showId is
     * the published post being edited.
     */
    private String typeId = "", foodTitle, foodId = "", showId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_food_release);
        // Registered here and unregistered in onDestroy, so events from the category, plan and
        // activity screens reach this instance while it exists.
        EventBus.getDefault().register(this);
        gson = new Gson();
        dbAccess = new DBAccess(this);
        from = getIntent().getStringExtra("from");//得到activity的进入路径。
        // The body starts with one empty text row and the ingredient list with one empty row, so
        // each has an input before anything is added.
        listEditorBean.add(new Bleachery_BaseEditorBean(1, "p", "", ""));
        list_food_material.add(new Bleachery_FoodMaterialsBean("", ""));
        if (from != null && "活动页面".equals(from)) {//从活动页面加载界面如果有活动信息则显示活动添加界面。
            activityName = getIntent().getStringExtra("huodongName");
            activityId = getIntent().getStringExtra("huodongId");
            //默认加入活动标签 标签集合的第一个位置被活动占据。
            list_display_tag.add(new Bleachery_Tag_huodongBean(activityName, activityId));
        } else if (from != null && "营养搭配".equals(from)){
            // Arriving from a meal plan links that plan in advance.
            foodTitle = getIntent().getStringExtra("foodTitle");
            foodId = getIntent().getStringExtra("foodId");
            relateBean = new Bleachery_FoodRelateBean(foodId, foodTitle);
        }
        // A draft or a published post to edit arrives serialized under bianji. When present, it
        // replaces the seeded body rows and tags and also replaces the link set above.
        Bleachery_SaveDraftBean BJsaveDraftBean = (Bleachery_SaveDraftBean) getIntent().getSerializableExtra("bianji");

        if (BJsaveDraftBean != null) {//从草稿箱或编辑进入时带有草稿数据
            listEditorBean.clear();
            list_display_tag.clear(); // 其他情况的进入不需要清空数据
            title = BJsaveDraftBean.getTitle();
            showId = BJsaveDraftBean.getShowID();
            classify = BJsaveDraftBean.getClassify();
            // Example: a draft labelled 午餐 gives typeId 32; a label outside the three cases leaves
            // typeId empty.
            if (!TextUtils.isEmpty(classify)) {
                switch (classify) {
                    case "早餐":
                        typeId = "31";
                        break;
                    case "午餐":
                        typeId = "32";
                        break;
                    case "晚餐":
                        typeId = "33";
                        break;
                }
            }
            // Materials are replaced only when the draft has a list; otherwise the single seeded
            // empty row stays.
            if (BJsaveDraftBean.getList_material() != null) {
                list_food_material.clear();
                list_food_material.addAll(BJsaveDraftBean.getList_material());
            }
            relateBean = BJsaveDraftBean.getRelate();
            // A draft without a relate object can still carry the plan as plain foodId and
            // foodTitle fields, and these are used to build one.
            if (relateBean == null && !TextUtils.isEmpty(BJsaveDraftBean.getFoodId())) {
                relateBean = new Bleachery_FoodRelateBean(BJsaveDraftBean.getFoodId(), BJsaveDraftBean.getFoodTitle());
            }
            if (relateBean != null) {
                foodId = relateBean.getRelateId();
                foodTitle = relateBean.getRelateTitle();
            }
            backgroundPic = BJsaveDraftBean.getBackground_pic();
            // getEditorBeen and getBleachery_Tag_huodongBean must return non-null lists here,
            // since addAll throws on null.
            listEditorBean.addAll(BJsaveDraftBean.getEditorBeen());
            //添加集合中的标签。
            list_display_tag.addAll(BJsaveDraftBean.getBleachery_Tag_huodongBean());
            // The draft's cover name goes to background_picUrl and its local path to
            // background_picPath; initView shows the local file first when there is one.
            if (backgroundPic != null) {
                background_picUrl = backgroundPic.getBackground_name();
                background_picPath = backgroundPic.getBackground_Path();
            }
            // Only a draft opened from the draft list has a row to update later. Any other entry
            // keeps caogaoid 0 until the first save.
            if (from != null && from.equals("我的草稿")) {
                caogaoid = getIntent().getIntExtra("caogaoid", 0);
            }
            //遍历标签的集合。标签当中是否含有活动的标签。
            for (int i = 0; i < list_display_tag.size(); i++) {
                // Restores the activity from the tags. If more than one tag carries an activity
                // id, the last one wins.
                if (list_display_tag.get(i).getActivityId().length() > 0) {
                    activityId = list_display_tag.get(i).getActivityId();
                    activityName = list_display_tag.get(i).getContent();// 活动id     活动名称
                }
            }
        }

        // Starts the async request for the token and URL prefix that uploadImage and the image
        // content rows depend on.
        getTokenRequest();//拿到七牛云的token
        initView();
        MobclickAgent.onEvent(this, "show_pub");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume, so returning from the login screen picks up the new id. onClick
        // and onKeyDown treat an empty id as logged out.
        userId = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        et_title.clearFocus();
    }


    @Subscribe
    public void onEventMainThread(BleacheryTagListEvent event) {//选街活动 TAG状态 返回的list集合。
        THLog.e(TAG, event.getList_Tag().size() + "onEventMainThread=====");
        // Rebuilds the tags from the event. The current activity, if any, goes back to index 0
        // ahead of the chosen plain tags, which keeps the activity-first rule.
        list_display_tag.clear();
        listTag.clear();
        if (!TextUtils.isEmpty(activityId)) {
            list_display_tag.add(0, new Bleachery_Tag_huodongBean(activityName, activityId));
        }
        list_display_tag.addAll(event.getList_Tag());
    }

    @Subscribe
    public void onEventMainThread(Bleachery_Tag_huodongBean event) {
        THLog.e(TAG, event.getContent() + "Bleachery_Tag_huodongBean onEventMainThread=====");
        activityId = event.getActivityId();
        activityName = event.getContent();
        tv_activity.setText(activityName);
        // Overwrites the activity tag at index 0 when there is one, or else inserts the event
        // object itself at index 0. Example: [A(id 7), x] with event B(id 9) becomes [B(id 9), x];
        // [x] becomes [B, x].
        if (list_display_tag.size() > 0) {
            if (list_display_tag.get(0).getActivityId().length() > 0) {
                list_display_tag.get(0).setContent(event.getContent());
                list_display_tag.get(0).setActivityId(event.getActivityId());
            }else {
                list_display_tag.add(0, event);
            }
        }else{
            list_display_tag.add(0, event);
        }

    }

    @Subscribe
    public void onEventMainThread(Bleachery_FoodClassifyEvent event) {
        //改变饮食习惯的分类
        THLog.e(TAG, event.getClassify() + "===Bleachery_FoodClassifyEvent =====");
        // Updates the label and typeId with the same mapping onCreate uses for a draft. An empty
        // label changes neither the text nor typeId, though classify itself is still replaced.
        classify = event.getClassify();
        if (!TextUtils.isEmpty(classify)) {
            tv_classify_value.setText(classify);
            switch (classify) {
                case "早餐":
                    typeId = "31";
                    break;
                case "午餐":
                    typeId = "32";
                    break;
                case "晚餐":
                    typeId = "33";
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Bleachery_FoodMixEvent event) {
        //关联的搭配事件
        foodId = event.getMixId();
        foodTitle = event.getMixName();
        // An empty plan title shows the prompt text instead, but the link is still stored with
        // whatever id came in.
        if (TextUtils.isEmpty(foodTitle)) tv_relate_value.setText("是参考膳食搭配做的？");
        else tv_relate_value.setText(foodTitle);
        relateBean = new Bleachery_FoodRelateBean(foodId, foodTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tv_add_head_pic = (TextView) findViewById(R.id.tv_add_head_pic);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        et_title = (EditText) findViewById(R.id.et_title);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        rl_head_pic = (RelativeLayout) findViewById(R.id.rl_head_pic);
        rl_huodong = (RelativeLayout) findViewById(R.id.rl_huodong);
        rl_yulan = (RelativeLayout) findViewById(R.id.rl_yulan);
        iv_background_pic = (ImageView) findViewById(R.id.iv_head_pic);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        tv_relate_value = (TextView) findViewById(R.id.tv_relate_value);
        tv_classify_value = (TextView) findViewById(R.id.tv_classify_value);
        if (!TextUtils.isEmpty(classify)) tv_classify_value.setText(classify);
        if (relateBean != null) tv_relate_value.setText(relateBean.getRelateTitle());
        if (from != null && "营养搭配".equals(from)) tv_relate_value.setText(foodTitle);
        // Editing an already published post hides the draft button, which matches checkSave
        // refusing to save such a post as a draft.
        if (from != null && from.equals("我的晒记")) {
            tv_save.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(activityName)) {
            tv_activity.setText(activityName);
        }
        tv_add_head_pic.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_head_pic.setOnClickListener(this);
        iv_background_pic.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        rl_huodong.setOnClickListener(this);
        rl_yulan.setOnClickListener(this);
        //内容区域的recycleview
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_saiji);
        RelativeLayout rl_bottom_add_pic = (RelativeLayout) findViewById(R.id.rl_bottom_add_pic);
        RelativeLayout rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        RelativeLayout rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        RelativeLayout rl_relate = (RelativeLayout) findViewById(R.id.rl_relate);

        if (title != null && title.length() > 0) {
            et_title.setText(title);
        }
        // A local cover file is preferred over a cover name, and either one hides the add-cover
        // prompt.
        if (background_picPath != null && background_picPath.length() > 0) {
            tv_add_head_pic.setVisibility(View.GONE);
            Uri uri = Uri.fromFile(new File(background_picPath));
            GlideUtils.loadImageUriView(this, uri, iv_background_pic);
        } else if (background_picUrl != null && background_picUrl.length() > 0) {
            tv_add_head_pic.setVisibility(View.GONE);
            GlideUtils.loadImageView(this, background_picUrl, iv_background_pic);
        }

        rl_send.setOnClickListener(this);
        rl_bottom_add_pic.setOnClickListener(this);
        rl_classify.setOnClickListener(this);
        rl_relate.setOnClickListener(this);

        TextView tv_add_food = (TextView) findViewById(R.id.tv_add_food);
        tv_add_food.setOnClickListener(this);
        //营养配置的recycleview
        RecyclerView rv_material = (RecyclerView) findViewById(R.id.rv_material);
        LinearLayoutManager ll_food_Manager = new FullyLinearLayoutManager(this);
        // tv_add_food and the delete icon change list_food_material first and then notify this
        // adapter.
        quickAdapterFood = new QuickAdapterMaterialFood(R.layout.rv_food_material_editor_item, list_food_material);
        rv_material.setLayoutManager(ll_food_Manager);
        rv_material.setAdapter(quickAdapterFood);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // onActivityResult inserts picked photos into listEditorBean and then notifies this
        // adapter of the inserted range.
        mQuickAdapter = new BleacheryEditorItemQuickAdapter(this, listEditorBean);
        mRecyclerView.setAdapter(mQuickAdapter);

        //界面单独换行显示的标签的flowlayout
        TagFlowLayout layout = (TagFlowLayout) findViewById(R.id.flowlayout_already_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_pic:
                MobclickAgent.onEvent(this, "show_pub_pic");
                // Cover picker: one photo, cropped 1:1, with its result delivered to
                // onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(this);
                break;
            case R.id.tv_back: //后退
                // Logged-in users get the draft prompt; other users get the dialog to log in or
                // discard.
                if (userId.length() > 0) {
                    checkSave();
                } else {
                    setBackTipDialog();
                }
                break;
            case R.id.tv_save: //草稿
                if (userId.length() > 0) {
                    saveCaoGao();
                } else {
                    setBackTipDialog();
                }
                break;
            case R.id.rl_send://发布。
                MobclickAgent.onEvent(this, "show_pub_pub");
                // The cover may upload before the classification is checked: no post waits for it
                // until this send sets one.
                sendAfterUpload = null;
                // The title is checked first, then the cover, then the category; each failed check
                // shows a toast and stops the send.
                if (et_title.getText().toString().length() < 1) {
                    THToast.showText(this, "请填写标题");
                    break;
                } else if (background_picPath != null && background_picPath.length() > 0) {
                    // Once uploaded, the cover's name becomes upLoadImageUrl plus the key (see
                    // uploadImage), so a later send or draft does not upload it again.
                    if (backgroundPic.getBackground_name().startsWith(HttpConstant.IMAGE_SHOW_PATH)) {
                        uploadImage(backgroundPic.getBackground_Path(), backgroundPic.getBackground_name(), QNToken);
                    }
                } else if (background_picUrl != null && background_picUrl.length() >= 1) {
                    //封面已是网络地址，无需上传。
                } else {
                    THToast.showText(this, "请添加封面图");
                    break;
                }
                if (TextUtils.isEmpty(classify)) {
                    THToast.showText(this, "请选择分类");
                    break;
                }
                // Builds the server body in editor order: each image row becomes an img entry
                // holding a URL, and each text row becomes a p entry holding its text. Rows of any
                // other type are dropped.
                List<Bleachery_UploadeditorBean> uploadList_content_rows = new ArrayList<>();
                if (listEditorBean != null && listEditorBean.size() > 0) {
                    for (int i = 0; i < listEditorBean.size(); i++) {
                        int itemType = listEditorBean.get(i).getItemType();
                        String value = listEditorBean.get(i).getValue();
                        if (itemType == 2) {
                            String path = listEditorBean.get(i).getImageLocalPath();
                            // A row with both a local path and a key is uploaded and sent as
                            // upLoadImageUrl + key. A row missing either is sent with its value
                            // unchanged. Both strings must be non-null.
                            if (!path.equals("") && !value.equals("")) {
                                uploadImage(path, value, QNToken);
                                uploadList_content_rows.add(new Bleachery_UploadeditorBean("img", upLoadImageUrl + value));
                            } else {
                                uploadList_content_rows.add(new Bleachery_UploadeditorBean("img", value));
                            }
                        } else if (itemType == 1) {
                            //等于1就是文字。
                            uploadList_content_rows.add(new Bleachery_UploadeditorBean("p", value));
                        }
                    }
                }

                //收集非活动的标签
                listTag.clear();
                // Only tags with an empty activity id go into item_review; the activity itself is
                // sent separately as activity_id.
                for (int i = 0; i < list_display_tag.size(); i++) {
                    if (list_display_tag.get(i).getActivityId().length() < 1) {
                        listTag.add(list_display_tag.get(i).getContent());
                    }
                }
                // The rows, materials and tags are frozen as JSON here. The title and cover name
                // are read only when the Runnable runs, so by then the cover name already carries
                // the uploaded URL.
                final String content_rowsJson = gson.toJson(uploadList_content_rows);
                final String material_rowsJson = gson.toJson(list_food_material);
                final String listJson = gson.toJson(listTag);

                if (TextUtils.isEmpty(classify)) {
                    THToast.showText(this, "请选择分类");
                } else {
                    // The post waits for the uploads (see uploadImage).
                    sendAfterUpload = new Runnable() {
                        @Override
                        public void run() {
                            putBleacheryContentRequest(showId, userId, backgroundPic.getBackground_name(), et_title.getText().toString(),
                                    content_rowsJson, activityId, listJson, foodId, material_rowsJson, typeId);
                        }
                    };
                    // With no uploads pending, for example when the cover is already a URL and no
                    // body row has a local file, the post goes out at once. Otherwise the
                    // completion that brings uploading to zero runs it.
                    if (uploading == 0) {
                        sendAfterUpload.run();
                    }
                }
                break;
            case R.id.rl_yulan:
                // Preview needs a cover and a title but does not need a category.
                if (background_picUrl == null && background_picPath == null) {
                    THToast.showText(this, "请添加封面图");
                    break;
                } else if (et_title.getText().toString().length() < 1) {
                    THToast.showText(this, "请填写标题");
                    break;
                }
                // Hands the whole editing state to the preview screen as extras, including the
                // draft id, category and linked plan; the lists are passed as Serializable.
                Intent intent = new Intent(this, BleacheryPreviewActivity.class);
                if (backgroundPic != null) {
                    intent.putExtra("backgroundPic", backgroundPic);
                }
                intent.putExtra("title", et_title.getText().toString());
                intent.putExtra("showId", showId);
                intent.putExtra("listEditorBean", (Serializable) listEditorBean);
                intent.putExtra("list_display_tag", list_display_tag);
                intent.putExtra("list_food_material", (Serializable) list_food_material);
                intent.putExtra("from", "food");
                intent.putExtra("userId", userId);
                intent.putExtra("activityID", activityId);
                intent.putExtra("caogaoid", caogaoid);
                intent.putExtra("typeId", typeId);
                intent.putExtra("classify", classify);
                intent.putExtra("foodId", foodId);
                intent.putExtra("foodTitle", foodTitle);
                startActivity(intent);
                break;
            case R.id.tv_add_head_pic:
                MobclickAgent.onEvent(this, "show_pub_pic");
                // Same cover picker as tapping the cover image.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(this);
                break;
            case R.id.tv_add_food://添加食材
                // Appends an empty ingredient row and notifies only that last position.
                list_food_material.add(new Bleachery_FoodMaterialsBean("", ""));
                quickAdapterFood.notifyItemInserted(list_food_material.size() - 1);
                break;
            case R.id.rl_classify://饮食分类
                // The current label is passed along; the Bleachery_FoodClassifyEvent handler above
                // applies any category that is chosen.
                Intent intentBleacheryFoodClassify = new Intent(this, BleacheryFoodClassifyActivity.class);
                intentBleacheryFoodClassify.putExtra("classify", classify);
                startActivity(intentBleacheryFoodClassify);
                break;
            case R.id.rl_relate://饮食搭配关联
                // The current plan title is passed along; the Bleachery_FoodMixEvent handler above
                // stores any plan that is chosen.
                Intent intentMixList = new Intent(this, BleacheryFoodMixListActivity.class);
                intentMixList.putExtra("foodTitle", foodTitle);
                startActivity(intentMixList);
                break;
            case R.id.rl_huodong://活动
                // The current activity id is passed along; the Bleachery_Tag_huodongBean handler
                // above applies any activity that is chosen.
                Intent intentBleacheryHuodong = new Intent(this, BleacheryHuodongListActivty.class);
                intentBleacheryHuodong.putExtra("activityID", activityId);
                startActivity(intentBleacheryHuodong);
                break;
            case R.id.rl_bottom_add_pic://点击选取图片
                MobclickAgent.onEvent(this, "show_pub_pic");
                // Body picker: up to 9 photos, with camera and preview, preselecting
                // selectedPhotos. The results are inserted at InsertPhotoPosition in
                // onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of by the default, so the screen stays open until one of
        // the dialogs closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userId.length() > 0) {
                checkSave();
            } else {
                setBackTipDialog();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * 检查是否保存草稿。
     */
    private void checkSave() {

        // A post that is already published cannot become a draft, so the user may only leave or
        // stay.
        if (from != null && from.equals("我的晒记")) {
            MyDialog dialog = new MyDialog(this, "已发布的文章不能保存为草稿，\n 是否要退出编辑", "确定", "取消");
            dialog.show();

            dialog.setOk(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCanel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return;
        }

        //如果什么都木有写。  退出就行了
        if (!TextUtils.isEmpty(background_picUrl) || !TextUtils.isEmpty(background_picPath)
                || et_title.getText().length() > 0 || list_display_tag.size() > 0 || listEditorBean.size() > 1) {
            getDialog();
            return;
        }
        // With only the seeded text row, the post counts as work only if that row has text or a
        // local path longer than one character.
        if (listEditorBean.size() == 1) {
            if (listEditorBean.get(0).getValue().length() > 0 || listEditorBean.get(0).getImageLocalPath().length() > 1) {
                getDialog();
            } else {
                finish();
            }
        }

    }

    /**
     * 询问是否保存草稿，之后退出。
     */
    private void getDialog() {
        // Both buttons leave the screen; only OK saves the draft first.
        final MyDialog dialog = new MyDialog(this, "是否保存草稿", "确定", "取消");
        dialog.show();
        dialog.setOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCaoGao();
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCanel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 把当前内容保存为本地草稿。
     */
    private void saveCaoGao() {
        // Snapshots the current state as JSON under the draft type food, together with the relate
        // object and the ingredient rows.
        Bleachery_SaveDraftBean bleachery_saveDraftBean = new Bleachery_SaveDraftBean("food", backgroundPic,
                et_title.getText().toString(), listEditorBean,
                list_display_tag, classify, relateBean, list_food_material);
        String json = gson.toJson(bleachery_saveDraftBean);
        THLog.e("json", json);
        // The first save inserts a row, records its id and switches from to 我的草稿. Later saves then
        // update that row, and a successful post deletes it.
        if (from != null && from.equals("我的草稿")) {
            dbAccess.updateCaogao(json, caogaoid + "");
        } else {
            dbAccess.insertBeacheryCaogao(userId, json);
            caogaoid = dbAccess.queryLastCaogaoId();
            from = "我的草稿";
        }
        THToast.showText(this, "保存成功");
    }

    /**
     * 未登录点击回退的dialog
     */
    private void setBackTipDialog() {
        // Shown to logged-out users. The choices are to log in (this screen stays open
        // underneath), leave without saving, or stay.
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_item_finish_tip);
        TextView tv_login = (TextView) dialog.findViewById(R.id.tv_login);
        TextView tv_no_save = (TextView) dialog.findViewById(R.id.tv_no_save);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(BleacheryFoodReleaseActivity.this, LoginMainActivity.class));
            }
        });

        tv_no_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handed to the body picker as its preselection.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 delivers a cover path under CAMEAR_PATH. The cover gets a fresh UUID key, so
        // the next send uploads it even if an earlier cover was already uploaded.
        if (resultCode == RESULT_OK && requestCode == 101) {
            background_picPath = data.getStringExtra("CAMEAR_PATH");
            if (backgroundPic == null) {
                backgroundPic = new Bleachery_SaveDraftBean.BleacheryBackgroundPic();
            }
            backgroundPic.setBackground_name(HttpConstant.IMAGE_SHOW_PATH + UUID.randomUUID().toString() + ".jpg");
            backgroundPic.setBackground_Path(background_picPath);
            Uri backgroundPicUri = Uri.fromFile(new File(background_picPath));
            GlideUtils.loadImageUriView(this, backgroundPicUri, iv_background_pic);
            tv_add_head_pic.setVisibility(View.GONE);
        }
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                //photos是选取完图片之后返回的完整路径集合，每张图片后跟一个文字条目。
                List<Bleachery_BaseEditorBean> editorBeanList = new ArrayList<>();
                // Each photo adds an image row keyed IMAGE_SHOW_PATH + UUID + .jpg, followed by an
                // empty text row so there is room to write under every picture; 2 photos make 4
                // rows.
                for (int i = 0; i < photos.size(); i++) {
                    editorBeanList.add(new Bleachery_BaseEditorBean(2, "img"
                            ,HttpConstant.IMAGE_SHOW_PATH + UUID.randomUUID().toString() + ".jpg"
                            ,photos.get(i)));
                    editorBeanList.add(new Bleachery_BaseEditorBean(1, "p", "", ""));
                }
                // Position 0 is moved to 1 so photos go after the first text row. The index is
                // then capped at the list size in case rows were deleted since focus was taken.
                // Example: focus on row 2 sets 3, and picking 2 photos inserts 4 rows at index 3;
                // a stored 7 on a 5-row list becomes 5.
                if (InsertPhotoPosition == 0) InsertPhotoPosition += 1;//如果插入位置是0则将其变成1
                InsertPhotoPosition = Math.min(InsertPhotoPosition, listEditorBean.size());
                listEditorBean.addAll(InsertPhotoPosition, editorBeanList);
                mQuickAdapter.notifyItemRangeInserted(InsertPhotoPosition, editorBeanList.size());
            }
            // Posted so the scroll to the bottom runs after this callback returns, once the
            // inserted rows have been handed to the adapter.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 上传图片到七牛云
     * When the last upload of a send is done, the post goes if all of them worked; otherwise the
     * user is told and a fresh token is asked for the next send.
     */
    private void uploadImage(String filePath, String key, String upLoadToken) {
        // Counted before the upload starts, so the send that follows sees it as pending.
        uploading++;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(filePath, key, upLoadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    Log.e("qiniu complete", "Upload Success");
                    // Only the cover's key is rewritten to a full URL. Body rows keep their key,
                    // because onClick has already built their URLs from upLoadImageUrl.
                    if (key.equals(backgroundPic.getBackground_name())) {
                        backgroundPic.setBackground_name(upLoadImageUrl + key);
                    }
                } else {
                    Log.e("qiniu complete", "Upload Fail");
                    uploadFailed = true;
                }
                Log.e("qiniu complete", key + ",\r\n " + info + ",\r\n " + response);
                // Example: a cover and two body images take uploading to 3. The third completion
                // takes it to 0 and then either posts, or, if any upload failed, shows the error
                // and fetches a new token without posting.
                if (--uploading == 0) {
                    if (uploadFailed) {
                        // Reset so the next batch starts clean.
                        uploadFailed = false;
                        THToast.showText(BleacheryFoodReleaseActivity.this, "上传服务器异常");
                        getTokenRequest();
                    } else if (sendAfterUpload != null) {
                        sendAfterUpload.run();
                    }
                }
            }
        }, new UploadOptions(null, "showhealth-dev", false, new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
            }
        }, null));
    }

    /**
     * 访问七牛云的生成七牛token的接口
     */
    private void getTokenRequest() {
        // Stores the token and the URL prefix that upload keys are appended to; both are
        // overwritten on each successful request.
        HttpQiNiuTokenRequest request = new HttpQiNiuTokenRequest() {
            @Override
            public void Success(String token, String url) {
                QNToken = token;//token
                upLoadImageUrl = url;
            }
        };
        request.getTokenRequest(BleacheryFoodReleaseActivity.this);
    }

    //发布编辑状态
    private void putBleacheryContentRequest(String showId, String userId, String background_picUrl, String title, String ContentJson, String ActivityId, String listJson,
                                            String collocation_id, String material, String typeId) {
        Map<String, String> params = new LinkedHashMap<>();
        // LinkedHashMap keeps the parameters in insertion order. id is added only when a showId
        // for an existing post is present.
        if (showId != null && showId.length() > 0) {
            params.put("id", showId);
        }
        params.put("user_id", userId);
        params.put("cover_pic_review", background_picUrl);
        params.put("title_review", title);
        params.put("content_review", ContentJson);
        params.put("activity_id", ActivityId);
        params.put("item_review", listJson);
        params.put("platform", "app");
        params.put("collocation_id", collocation_id);
        params.put("materials_review", material);
        params.put("type", typeId);
        HttpRequest.post(BleacheryFoodReleaseActivity.this, "show/saveOrUpdateV2", params, true, new MyStringCallback() {
                    @Override
                    public void myResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject meta = jsonObject.getJSONObject("meta");
                            // On code 200, the draft row this screen saved or opened is deleted
                            // and the success screen opens. Other codes do nothing here, and a
                            // reply without the expected meta object shows the error toast.
                            if (meta.getInt("code") == 200) {
                                if (from != null && from.equals("我的草稿")) {
                                    dbAccess.deleteBleacheryCaogao(caogaoid);
                                }
                                Intent intent = new Intent(BleacheryFoodReleaseActivity.this, BleacherySendSuccessActivity.class);
                                BleacheryFoodReleaseActivity.this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            THToast.showText(BleacheryFoodReleaseActivity.this, "保存出现异常");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void myOnError(String response) {

                    }
                }
        );
    }

    /**
     * Linked meal plan, set from the plan intent, a draft or a Bleachery_FoodMixEvent. Drafts keep
     * the whole object, while the post sends only foodId.
     */
    private Bleachery_FoodRelateBean relateBean;

    /**
     * 食材列表：绑定数据、删除条目，并把用户输入写回数据结构。
     */
    public class QuickAdapterMaterialFood extends BaseQuickAdapter<Bleachery_FoodMaterialsBean, BaseViewHolder> {

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final Bleachery_FoodMaterialsBean materialBean) {
            // The row at layout position 0 hides its delete icon, so this list cannot be emptied
            // through the icon.
            int pos = baseViewHolder.getLayoutPosition();

            //如果位置是0。 隐藏掉X
            if (pos == 0) {
                baseViewHolder.getView(R.id.iv_delete).setVisibility(View.INVISIBLE);
            } else {
                baseViewHolder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
            }
            //删除该食材
            baseViewHolder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemRemoved(baseViewHolder.getLayoutPosition());
                    list_food_material.remove(baseViewHolder.getLayoutPosition());
                }
            });
            final EditText ed_material_title = baseViewHolder.getView(R.id.ed_material_title);
            final EditText ed_material_value = baseViewHolder.getView(R.id.ed_material_value);
            // Rebound boxes first drop the watchers of the material they showed before, so that
            // material does not take this one's values.
            if (ed_material_title.getTag() instanceof TextWatcher) {
                ed_material_title.removeTextChangedListener((TextWatcher) ed_material_title.getTag());
                ed_material_value.removeTextChangedListener((TextWatcher) ed_material_value.getTag());
            }
            // The new watchers are added only after setText, so filling the boxes does not write
            // back into the bean.
            ed_material_title.setText(materialBean.getFood());
            ed_material_value.setText(materialBean.getMaterials());
            //填入数据后绑定用户修改的数据。

            TextWatcher titleWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes straight into the bound bean, which is the object sends and drafts
                    // serialize.
                    materialBean.setFood(ed_material_title.getText().toString());
                }
            };
            ed_material_title.addTextChangedListener(titleWatcher);
            ed_material_title.setTag(titleWatcher);

            TextWatcher valueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    materialBean.setMaterials(ed_material_value.getText().toString());
                }
            };
            ed_material_value.addTextChangedListener(valueWatcher);
            ed_material_value.setTag(valueWatcher);
        }

        public QuickAdapterMaterialFood(@LayoutRes int layoutResId, @Nullable List<Bleachery_FoodMaterialsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales each newly created row view once, at creation rather than on every bind.
            AutoUtils.autoSize(view);//AutoUtils 自动布局
            return super.createBaseViewHolder(view);
        }
    }


    /**
     * 编辑器的文字条目（类型1）和图片条目（类型2）
     */
    public class BleacheryEditorItemQuickAdapter extends BaseMultiItemQuickAdapter<Bleachery_BaseEditorBean, BaseViewHolder> {
        private Context context;

        /**
         * Registers layouts by item type: 1 for text rows and 2 for image rows, matching
         * getItemType on the beans.
         */
        public BleacheryEditorItemQuickAdapter(Context context, List data) {
            super(data);
            this.context = context;
            addItemType(1, R.layout.rv_shaiji_editor_text_item);
            addItemType(2, R.layout.rv_shaiji_editor_img_item);

        }

        //自动调用的方法，第一个参数为viewHolder固定写法，第二个参数为数据对象。
        @Override
        protected void convert(final BaseViewHolder helper, final Bleachery_BaseEditorBean item) {
            switch (helper.getItemViewType()) {
                case 1:
                    final EditText edContent = helper.getView(R.id.ed_content);
                    // Only the first row shows the starter hint; other rows clear it, since a
                    // recycled view may still carry it.
                    if (helper.getAdapterPosition() == 0) {
                        edContent.setHint("从这里开始，分享你的健康生活");
                    } else {
                        edContent.setHint("");
                    }

                    // A rebound box first drops the watcher of the row it showed before, so that
                    // row does not take this row's text.
                    if (edContent.getTag() instanceof TextWatcher) {
                        edContent.removeTextChangedListener((TextWatcher) edContent.getTag());
                    }
                    edContent.setText(item.getValue());

                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            item.setValue(edContent.getText().toString());
                        }
                    };
                    edContent.addTextChangedListener(watcher);
                    edContent.setTag(watcher);
                    // Gaining focus records the row after this text row as the place where picked
                    // photos go. The position is read at focus time, so rows that moved since
                    // binding are still counted correctly.
                    edContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                InsertPhotoPosition = helper.getAdapterPosition() + 1;
                                THLog.e(TAG, InsertPhotoPosition + "       setOnFocusChangeListener=====");
                            }
                        }
                    });
                    break;
                case 2:
                    ImageView iv_saiji_pic = helper.getView(R.id.iv_saiji_pic);
                    ImageButton ib_delete = helper.getView(R.id.ib_delete);
                    // A local file is shown first. Otherwise the value is loaded as a remote
                    // image, and a row with neither hides both the picture and its delete button.
                    if (item.getImageLocalPath() != null && item.getImageLocalPath().length() > 0) {
                        Uri uri = Uri.fromFile(new File(item.getImageLocalPath()));
                        GlideUtils.loadImageUriView(context, uri, iv_saiji_pic);
                        ib_delete.setVisibility(View.VISIBLE);
                        iv_saiji_pic.setVisibility(View.VISIBLE);
                    } else if (item.getValue() != null && item.getValue().length() > 0) {
                        GlideUtils.loadImageView(context, item.getValue(), iv_saiji_pic);
                        ib_delete.setVisibility(View.VISIBLE);
                        iv_saiji_pic.setVisibility(View.VISIBLE);
                    } else {
                        ib_delete.setVisibility(View.GONE);
                        iv_saiji_pic.setVisibility(View.GONE);
                    }
                    helper.setOnClickListener(R.id.ib_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the image row only; the text row that followed it stays.
                            getData().remove(helper.getAdapterPosition());
                            notifyItemRemoved(helper.getAdapterPosition());
                        }
                    });

                    break;
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            // Same one-time scaling as the ingredient list, applied to each new editor row view.
            AutoUtils.autoSize(holder.itemView);//AutoUtils 自动布局
            return holder;
        }
    }

}
