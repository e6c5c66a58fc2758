/*
 * Screen for composing a show post: a cover image, a title, a column of text and image rows, tags,
 * and an optional activity or food pairing, which can be restored from a draft passed in the
 * intent. onCreate fills the shared lists from the intent, and initView binds them to the
 * RecyclerView adapter and the tag flow layout. Event-bus handlers and picker results change those
 * lists while the screen is open. Sending first uploads local images to Qiniu under pre-generated
 * keys and counts the uploads still pending; the content rows are posted as JSON once none are
 * pending. Drafts are stored as Gson JSON through DBAccess, inserted once and then updated by id.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_SaveDraftBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.bean.Bleachery_UploadeditorBean;
import com.alveren.ugc.bean.eventbusbean.BleacheryTagListEvent;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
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
 * All editor state lives in fields shared by the lifecycle methods, the click handling, the inner
 * adapter and the upload callbacks; the event-bus registration made in onCreate is released in
 * onDestroy.
 */
public class BleacheryReleaseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BleacheryFoodReleaseActivity";


    private RecyclerView mRecyclerView;

    private BleacheryEditorItemQuickAdapter mQuickAdapter;
    /**
     * Editor rows in display order, shared with mQuickAdapter. Type 1 rows hold text in value;
     * type 2 rows hold an upload key or URL in value plus a local file path.
     */
    private List<Bleachery_BaseEditorBean> listEditorBean = new ArrayList<>();
    private DBAccess dbAccess;
    private Gson gson;
    /**
     * Tags shown as chips. An entry with a non-empty activity id is the activity tag, which the
     * event handlers put at index 0. Entries with an empty id are plain tags, and only those are
     * copied into listTag.
     */
    private ArrayList<Bleachery_Tag_huodongBean> list_display_tag = new ArrayList<>();
    private TagAdapter tagAdapter;
    private TextView tv_add_head_pic;
    private ImageView iv_background_pic;
    private String title = "";
    private String showId;
    private EditText et_title;
    private String userId;
    /**
     * Cover image: background_name starts as a key under IMAGE_SHOW_PATH and becomes domain + key
     * after upload, while background_Path is the local file. It stays null until a draft supplies
     * one or the user picks a cover.
     */
    private Bleachery_SaveDraftBean.BleacheryBackgroundPic backgroundPic = null;
    private String background_picUrl;
    private String background_picPath;
    private String activityId = "";
    private String activityName = "";
    /**
     * Scratch list of plain tag names, rebuilt each time before it is handed to the tag screen or
     * serialized for sending.
     */
    private ArrayList<String> listTag = new ArrayList<>();
    private ScrollView scroll_view;
    /**
     * Database id of the draft row being edited; 0 when no stored draft is involved.
     */
    private int caogaoid = 0;
    /**
     * Origin of the screen, taken from the intent extra. saveCaoGao switches it to the draft-box
     * value after the first insert, so later saves and a successful send act on that stored row.
     */
    private String from;
    /**
     * Index at which picked photos are inserted, set by the adapter's focus listener to one past
     * the focused text row.
     */
    private int selectPosition = 0;
    private String foodId = "";
    private String foodTitle;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Fills the editor state from the intent before initView binds it. This order is needed
     * because initView reads the title, cover, food pairing and both lists only once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_release);
        EventBus.getDefault().register(this);
        gson = new Gson();
        dbAccess = new DBAccess(this);
        from = getIntent().getStringExtra("from");
        // A fresh post starts with one empty text row; a draft handled below replaces it.
        listEditorBean.add(new Bleachery_BaseEditorBean(1, "p", "", ""));
        // Coming from an activity page, the post is pre-tagged with that activity, which also
        // fills activityId for sending.
        if (from != null && "活动页面".equals(from)) {//是活动页面
         activityName = getIntent().getStringExtra("huodongName");
         activityId = getIntent().getStringExtra("huodongId");
            list_display_tag.add(new Bleachery_Tag_huodongBean(activityName, activityId));
            } else if (from != null && "营养搭配".equals(from)) {
            foodTitle= getIntent().getStringExtra("foodTitle");
            foodId= getIntent().getStringExtra("foodId");

        }
        // A draft passed under "bianji" overrides the origin-based values: rows, tags, title, show
        // id, food pairing and cover all come from it.
        Bleachery_SaveDraftBean BJsaveDraftBean = ((Bleachery_SaveDraftBean) getIntent().getSerializableExtra("bianji"));
        if (BJsaveDraftBean != null) {
            listEditorBean.clear(); //清空编辑器列表
            list_display_tag.clear();
            title = BJsaveDraftBean.getTitle();
            showId = BJsaveDraftBean.getShowID();
            foodId=BJsaveDraftBean.getFoodId();
            foodTitle=BJsaveDraftBean.getFoodTitle();
            backgroundPic = BJsaveDraftBean.getBackground_pic();
            listEditorBean.addAll(BJsaveDraftBean.getEditorBeen());
            list_display_tag.addAll(BJsaveDraftBean.getBleachery_Tag_huodongBean());

            if (backgroundPic != null) {
                background_picUrl = backgroundPic.getBackground_name();
                background_picPath = backgroundPic.getBackground_Path();
            }
            // Only a draft opened from the draft box keeps its database id, so only that case
            // later updates or deletes the stored row.
            if (from != null && from.equals("我的草稿")) {
                caogaoid = getIntent().getIntExtra("caogaoid", 0);
            }

            // Recovers the activity from the restored tags; if several tags carry an activity id,
            // the last one wins.
            for (int i=0;i<list_display_tag.size();i++){
                if (list_display_tag.get(i).getActivityId().length()>0){
                    activityId=list_display_tag.get(i).getActivityId();
                    activityName=list_display_tag.get(i).getContent();
                }
            }
        }
        // The token and domain arrive asynchronously and are needed later by uploadImage and by
        // the image URLs built on send.
        getTokenRequest(); //获取七牛android_token
        initView();
        MobclickAgent.onEvent(this,"show_pub"); //=======联网录统计======

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a login started from setBackTipDialog is seen when the user
        // comes back.
        userId = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        et_title.clearFocus();
    }

    @Subscribe
    public void onEventMainThread(BleacheryTagListEvent event) {
        THLog.e(TAG, event.getList_Tag().size() + "onEventMainThread=====");
        list_display_tag.clear();
        listTag.clear();
        if (!TextUtils.isEmpty(activityId)) {
            list_display_tag.add(0, new Bleachery_Tag_huodongBean(activityName, activityId));
        }
        list_display_tag.addAll(event.getList_Tag());
        tagAdapter.notifyDataChanged();
    }

    @Subscribe
    public void onEventMainThread(Bleachery_Tag_huodongBean event) {
        THLog.e(TAG, event.getContent() + "Bleachery_Tag_huodongBean onEventMainThread=====");
        activityId = event.getActivityId();
        activityName = event.getContent();
        if (list_display_tag.size() > 0) {
            if (list_display_tag.get(0).getActivityId().length() > 0) {
                list_display_tag.get(0).setContent(event.getContent());
                list_display_tag.get(0).setActivityId(event.getActivityId());
            } else {
                list_display_tag.add(0, event);
            }
        } else {
            list_display_tag.add(0, event);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Unregisters the subscriber registered in onCreate, so the bus no longer delivers tag events
     * to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Binds the views, fills them from the state restored in onCreate, and creates both adapters
     * over the shared lists that later handlers mutate.
     */
    private void initView() {
        tv_add_head_pic = (TextView) findViewById(R.id.tv_add_head_pic);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        et_title = (EditText) findViewById(R.id.et_title);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        TextView tv_show_dapei = (TextView) findViewById(R.id.tv_show_dapei);
        // The food pairing label is shown only when a food id came from the intent or the draft.
        if (!TextUtils.isEmpty(foodId)) {
            tv_show_dapei.setVisibility(View.VISIBLE);
            tv_show_dapei.setText(foodTitle);
        } else {
            tv_show_dapei.setVisibility(View.GONE);
        }
        rl_head_pic = (RelativeLayout) findViewById(R.id.rl_head_pic);
        rl_huodong = (RelativeLayout) findViewById(R.id.rl_huodong);
        rl_yulan = (RelativeLayout) findViewById(R.id.rl_yulan);
        iv_background_pic = (ImageView) findViewById(R.id.iv_head_pic);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        // A post that is already published cannot be stored as a draft, so its save button is
        // hidden.
        if (from != null && from.equals("我的晒记")) {
            tv_save.setVisibility(View.GONE);
        }
        tv_add_head_pic.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_head_pic.setOnClickListener(this);
        iv_background_pic.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        rl_huodong.setOnClickListener(this);
        rl_yulan.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_saiji);
        RelativeLayout rl_bottom_add_pic = (RelativeLayout) findViewById(R.id.rl_bottom_add_pic);
        RelativeLayout rl_biaoqian = (RelativeLayout) findViewById(R.id.rl_biaoqian);
        RelativeLayout rl_send = (RelativeLayout) findViewById(R.id.rl_send);

        if (title != null && title.length() > 0) {
            et_title.setText(title);
        }
        // A local cover file takes precedence over a remote URL; either one hides the add-cover
        // prompt.
        if (background_picPath != null && background_picPath.length() > 0) {
            tv_add_head_pic.setVisibility(View.GONE);
            Uri uri = Uri.fromFile(new File(background_picPath));
            GlideUtils.loadImageUriView(BleacheryReleaseActivity.this, uri, iv_background_pic);
        } else if (background_picUrl != null && background_picUrl.length() > 0) {
            tv_add_head_pic.setVisibility(View.GONE);
            GlideUtils.loadImageView(BleacheryReleaseActivity.this, background_picUrl, iv_background_pic);
        }
        rl_send.setOnClickListener(this);
        rl_bottom_add_pic.setOnClickListener(this);
        rl_biaoqian.setOnClickListener(this);

        final FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new BleacheryEditorItemQuickAdapter(this, listEditorBean);
        mRecyclerView.setAdapter(mQuickAdapter);

        final TagFlowLayout flowlayout_already_add = (TagFlowLayout) findViewById(R.id.flowlayout_already_add);
        // Activity chips get their own background and text colour, and plain chips use the default
        // style. Tapping any chip removes it from list_display_tag and redraws the layout.
        tagAdapter = new TagAdapter<Bleachery_Tag_huodongBean>(list_display_tag) {
            @Override
            public View getView(FlowLayout parent, final int position, Bleachery_Tag_huodongBean s) {
                View view = LayoutInflater.from(BleacheryReleaseActivity.this).inflate(R.layout.saiji_biaoqian_item, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_tag);
                if (s.getActivityId().length() > 0) {
                    tv.setBackgroundResource(R.drawable.rect_saiji_biaoqian2_huodong);
                    tv.setTextColor(Color.parseColor("#e15438"));
                    tv.setText(s.getContent());
                } else {
                    tv.setBackgroundResource(R.drawable.rect_saiji_biaoqian2);
                    tv.setTextColor(getResources().getColor(R.color.text_black_3d45));
                    tv.setText(s.getContent());
                }

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        list_display_tag.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });

                return view;
            }

        };
        flowlayout_already_add.setAdapter(tagAdapter);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Logged-in users go through the draft logic; other users get the login, leave or
                // cancel dialog.
                if (userId.length() > 0) {
                    checkSave();
                } else {
                    setBackTipDialog();
                }
                break;

            case R.id.tv_add_head_pic:
                MobclickAgent.onEvent(this,"show_pub_pic"); //=======联网录统计======
                // Cover picking allows one photo, cropped to a 1:1 square.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false).setCrop(true).setCropXY(1, 1)
                        .start(this);
                break;
            case R.id.iv_head_pic:
                MobclickAgent.onEvent(this,"show_pub_pic"); //=======联网录统计======
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false).setCrop(true).setCropXY(1, 1)
                        .start(this);
                break;
            case R.id.rl_huodong:
                MobclickAgent.onEvent(this,"show_pub_join"); //=======联网录统计======
                Intent intentBleacheryHuodong = new Intent(BleacheryReleaseActivity.this, BleacheryHuodongListActivty.class);
                intentBleacheryHuodong.putExtra("activityID", activityId);
                startActivity(intentBleacheryHuodong);
                break;
            case R.id.rl_bottom_add_pic:
                MobclickAgent.onEvent(this,"show_pub_pic"); //=======联网录统计======
                // Body photos: up to nine, with camera and preview. The result arrives in
                // onActivityResult and is inserted at selectPosition.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;
            case R.id.rl_biaoqian:
                MobclickAgent.onEvent(this,"show_pub_additem"); //=======联网录统计======
                // Only plain tags go to the tag screen; the activity tag is handled separately
                // through rl_huodong.
                listTag.clear();
                for (int i = 0; i < list_display_tag.size(); i++) {
                    if (list_display_tag.get(i).getActivityId().length() < 1) {
                        listTag.add(list_display_tag.get(i).getContent());
                    }
                }
                Intent intent = new Intent(this, BleacheryShowTagActivity.class);
                intent.putStringArrayListExtra("biaoqing", listTag);
                startActivity(intent);
                break;
            case R.id.tv_save:
                if (userId.length() > 0) {
                    saveCaoGao();
                } else {
                    setBackTipDialog();
                }
                break;
            case R.id.rl_send:
                MobclickAgent.onEvent(this,"show_pub_pub"); //=======联网录统计======
                String title = et_title.getText().toString();
                if (title.length() < 1) {
                    THToast.showText(this, "请填写标题");
                    return;
                }
                // The uploads run asynchronously and the post waits for them (see uploadImage).
                // Once the cover is uploaded its stored name becomes domain + pre-generated key,
                // so a later send does not upload it again.
                if (background_picPath != null && background_picPath.length() > 0) {
                    if (backgroundPic.getBackground_name().startsWith(HttpConstant.IMAGE_SHOW_PATH)) {
                        uploadImage(backgroundPic.getBackground_Path(), backgroundPic.getBackground_name(), QNToken);
                    }
                } else if (background_picUrl == null || background_picUrl.length() < 1) {
                    THToast.showText(this, "请添加封面图");
                    return;
                }
                // Converts each editor row to an upload row. Text rows become ("p", text). Image
                // rows with both a local path and a key start an upload and are sent as domain +
                // key. Image rows without a local file keep their stored value. Example: key K and
                // domain D give ("img", D+K) while the upload of K runs.
                List<Bleachery_UploadeditorBean> uploadList_content_rows = new ArrayList<>();
                if (listEditorBean != null && listEditorBean.size() > 0) {
                    for (int i = 0; i < listEditorBean.size(); i++) {
                        int itemType = listEditorBean.get(i).getItemType();
                        String value = listEditorBean.get(i).getValue();
                        if (itemType == 2) {
                            String path = listEditorBean.get(i).getImageLocalPath();
                            if (!path.equals("") && !value.equals("")) {
                                uploadImage(path, value, QNToken);
                                uploadList_content_rows.add(new Bleachery_UploadeditorBean("img", upLoadImageUrl + value));
                            } else {
                                uploadList_content_rows.add(new Bleachery_UploadeditorBean("img", value));
                            }

                        } else if (itemType == 1) {

                            uploadList_content_rows.add(new Bleachery_UploadeditorBean("p", value));
                        }
                    }
                }
                // Collects plain tag names only; the activity travels separately as activityId.
                listTag.clear();
                for (int i = 0; i < list_display_tag.size(); i++) {
                    if (list_display_tag.get(i).getActivityId().length() < 1) {
                        listTag.add(list_display_tag.get(i).getContent());
                    }
                }
                final String list_content_rowsJson = gson.toJson(uploadList_content_rows);
                final String listJson = gson.toJson(listTag);
                // The post is deferred in a Runnable so the last completing upload can run it; the
                // upload callback reads this field when its counter reaches zero.
                sendAfterUpload = new Runnable() {
                    @Override
                    public void run() {
                        // The cover name is read when this runs, after the upload callback may
                        // have replaced the key with the full URL.
                        putBleacheryContentRequest(showId, userId, backgroundPic.getBackground_name(), et_title.getText().toString(), list_content_rowsJson, activityId, listJson,foodId);
                    }
                };
                // With nothing pending, either because no upload started or because all have
                // finished, the post goes at once.
                if (uploading == 0) {
                    sendAfterUpload.run();
                }
                break;

            case R.id.rl_yulan:
                // Preview needs a cover and a title, like send, and then passes the whole editor
                // state to BleacheryPreviewActivity.
                if (background_picUrl == null && background_picPath == null) {
                    THToast.showText(this, "请添加封面图");
                    return;
                }
                if (et_title.getText().toString().length() < 1) {
                    THToast.showText(this, "请填写标题");
                    return;
                }
                Intent intent3 = new Intent(this, BleacheryPreviewActivity.class);
                if (backgroundPic != null) {
                    intent3.putExtra("backgroundPic", backgroundPic);
                }
                intent3.putExtra("title", et_title.getText().toString());
                intent3.putExtra("showId", showId);
                intent3.putExtra("listEditorBean", (Serializable) listEditorBean);
                intent3.putExtra("list_display_tag", list_display_tag);
                intent3.putExtra("from", "show");
                intent3.putExtra("typeId", "2");
                intent3.putExtra("userId", userId);
                intent3.putExtra("activityID", activityId);
                intent3.putExtra("caogaoid", caogaoid);
                intent3.putExtra("foodId",foodId);
                intent3.putExtra("foodTitle",foodTitle);
                startActivity(intent3);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button. super is not called, so the screen
        // closes only through finish() in those paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userId.length() > 0) {
                checkSave();
            } else {
                setBackTipDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides what leaving does. A published post offers only exit or stay. Otherwise the screen
     * closes at once only when there is no cover, the title is empty, there are no tags, and the
     * single text row has an empty value and a local path of at most one character. Any other
     * content leads to the save-draft prompt.
     */
    private void checkSave() {
        if (from != null && from.equals("我的晒记")) {
            final MyDialog dialog = new MyDialog(this, "已发布的文章不能保存为草稿，\n 是否要退出编辑", "确定", "取消");
            dialog.show();
            dialog.setOk(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCanel(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            if (TextUtils.isEmpty(background_picUrl) && TextUtils.isEmpty(background_picPath) && et_title.getText().length() <= 0 && list_display_tag.size() <= 0 && listEditorBean.size() <= 1) {
                if (listEditorBean.size() == 1) {
                    if (listEditorBean.get(0).getValue().length() <= 0 && listEditorBean.get(0).getImageLocalPath().length() <= 1) {
                        finish();
                    } else {
                        getDialog();
                    }
                }
            } else {
                getDialog();
            }

        }

    }

    /**
     * Asks whether to save a draft. Both answers close the screen, and the confirm answer saves
     * first.
     */
    private void getDialog() {
        final MyDialog dialog = new MyDialog(this, "是否保存草稿", "确定", "取消");
        dialog.show();
        dialog.setOk(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCaoGao();
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCanel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    // 保存草稿: 来自草稿箱则更新, 否则新增一条草稿
    private void saveCaoGao() {
        // The whole editor state is serialized as one JSON string with type "show"; the database
        // row stores only that string.
        Bleachery_SaveDraftBean saveDraftBean = new Bleachery_SaveDraftBean("show", backgroundPic, et_title.getText().toString(), listEditorBean, list_display_tag, foodTitle,foodId);
        String json = gson.toJson(saveDraftBean);
        THLog.e("json", json);
        if (from != null && from.equals("我的草稿")) {
            dbAccess.updateCaogao(json, caogaoid + "");
        } else {
            dbAccess.insertBeacheryCaogao(userId, json);
            // Reads back the new row's id and switches from, so later saves update this row and a
            // successful send deletes it.
            caogaoid = dbAccess.queryLastCaogaoId();
            from="我的草稿";
        }
        THToast.showText(this, "保存成功");
    }

    /**
     * Shown to users who are not logged in: log in (the screen stays, and onResume picks up the
     * new user id), leave without saving, or stay.
     */
    private void setBackTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        //填充对话框的布局
        dialog.setContentView(R.layout.dialog_item_finish_tip);
        //初始化控件
        TextView tv_login = (TextView) dialog.findViewById(R.id.tv_login);
        TextView tv_no_save = (TextView) dialog.findViewById(R.id.tv_no_save);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(BleacheryReleaseActivity.this, LoginMainActivity.class));
            }
        });
        tv_no_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns a cover file path under "CAMEAR_PATH". Each time a fresh key under
        // IMAGE_SHOW_PATH is generated, which marks the new cover as not yet uploaded for the send
        // check.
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
        // 233: 选图返回, 666: 预览返回
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");


            }
            // Each photo becomes an image row keyed by a new UUID name, followed by an empty text
            // row so the user can type below every picture. Position 0 is moved to 1 so photos go
            // below the first text row, and the index is capped at the list size. Example: rows
            // [text], no focus, two photos: insert at 1, giving [text, img, text, img, text].
            if (photos != null) {
                List<Bleachery_BaseEditorBean> editorBeanList = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    editorBeanList.add(new Bleachery_BaseEditorBean(2, "img", HttpConstant.IMAGE_SHOW_PATH + UUID.randomUUID().toString() + ".jpg", photos.get(i)));
                    editorBeanList.add(new Bleachery_BaseEditorBean(1, "p", "", ""));

                }
                if (selectPosition == 0) {
                    selectPosition++;
                }
                selectPosition = Math.min(selectPosition, listEditorBean.size());
                listEditorBean.addAll(selectPosition, editorBeanList);

                mQuickAdapter.notifyItemRangeInserted(selectPosition, editorBeanList.size());

            }
            // Posted so the scroll runs after the new rows are laid out; it also runs when no
            // photos came back.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Adapter over listEditorBean with two row types, 1 for text and 2 for images. Rows write
     * edits straight back into the bean objects, so listEditorBean holds the text as typed.
     */
    public class BleacheryEditorItemQuickAdapter extends BaseMultiItemQuickAdapter<Bleachery_BaseEditorBean, BaseViewHolder> {

        private Context context;

        public BleacheryEditorItemQuickAdapter(Context context, List data) {
            super(data);
            this.context = context;
            // These type numbers must match getItemType of the beans: 1 selects the text layout, 2
            // the image layout.
            addItemType(1, R.layout.rv_shaiji_editor_text_item);
            addItemType(2, R.layout.rv_shaiji_editor_img_item);
        }

        /**
         * Binds a recycled row view to item. Listeners are replaced on every bind, so they refer
         * to the item currently shown.
         */
        @Override
        protected void convert(final BaseViewHolder helper, final Bleachery_BaseEditorBean item) {
            switch (helper.getItemViewType()) {
                case 1:
                    final EditText edContent = helper.getView(R.id.ed_content);
                    // Only the first row shows the writing prompt.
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
                    // The text is set before the new watcher is attached, so binding itself does
                    // not write into the item.
                    edContent.setText(item.getValue());
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Writes every edit back into the bound item; drafts, preview and send
                            // read values from listEditorBean, not from the views.
                            item.setValue(edContent.getText().toString());
                        }
                    };
                    edContent.addTextChangedListener(watcher);
                    edContent.setTag(watcher);
                    edContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                // Focusing a text row moves the photo insertion point to just
                                // below that row.
                                selectPosition = helper.getAdapterPosition() + 1;
                                THLog.e(TAG, selectPosition + "       setOnFocusChangeListener=====");
                            }
                        }
                    });
                    break;
                case 2:
                    ImageView iv_saiji_pic = helper.getView(R.id.iv_saiji_pic);
                    ImageButton ib_delete = helper.getView(R.id.ib_delete);
                    // A local file is shown when present, otherwise the remote URL in value; with
                    // neither, the image and the delete button are hidden.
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
                            // Removes only this image row from the adapter's data; the text row
                            // that followed it stays.
                            getData().remove(helper.getAdapterPosition());// 从数据集中移除该Item对象
                            notifyItemRemoved(helper.getAdapterPosition());// 通知Remove该Item的动画

                        }
                    });
                    break;
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            // Scales the row layout to the screen through the AutoLayout helper.
            AutoUtils.autoSize(holder.itemView);
            return holder;
        }
    }


    /**
     * The key is the object name under which the file is stored, and the token comes from
     * getTokenRequest. When the last upload of a send is done, the post goes if all of them worked;
     * otherwise the user is told and a fresh token is asked for the next send.
     */
    private void uploadImage(String data, String key, String token) {
        // Counted before the upload starts, so the send handler sees it pending and leaves the
        // post to the callback.
        uploading++;
        //参数建议：data存放在SD卡上的图片路径，相比较byte[]来讲，有效降低复制图片带来的内存开销。
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only the cover's name is rewritten to domain + key; body image rows already
                // carry that URL in the upload rows built on send.
                if (info.isOK()) {
                    Log.e("qiniu complete", "Upload Success");
                    if (key.equals(backgroundPic.getBackground_name())) {
                        backgroundPic.setBackground_name(upLoadImageUrl + key);
                    }
                } else {
                    Log.e("qiniu complete", "Upload Fail");
                    uploadFailed = true;
                }
                Log.e("qiniu complete", key + ",\r\n " + info + ",\r\n " + response);
                // The last pending upload decides the outcome. Any failure in the batch cancels
                // this post, resets the flag, shows a toast and refreshes the token; otherwise the
                // deferred post runs.
                if (--uploading == 0) {
                    if (uploadFailed) {
                        uploadFailed = false;
                        THToast.showText(BleacheryReleaseActivity.this, "上传服务器异常");
                        getTokenRequest();
                    } else {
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
     * Upload token from getTokenRequest, replaced after a failed batch.
     */
    private String QNToken;
    /**
     * Domain that is prefixed to keys to form image URLs.
     */
    private String upLoadImageUrl;
    /**
     * Number of uploads started and not yet completed.
     */
    private int uploading;
    /**
     * Set by any failed upload in the current batch and cleared when the batch ends.
     */
    private boolean uploadFailed;
    /**
     * The post for the latest send, run by the last upload callback or directly when nothing is
     * pending.
     */
    private Runnable sendAfterUpload;

    private RelativeLayout rl_head_pic;
    private RelativeLayout rl_huodong;
    private RelativeLayout rl_yulan;


    /**
     * Requests a Qiniu token and domain. Only Success is handled here, and it fills QNToken and
     * upLoadImageUrl.
     */
    private void getTokenRequest() {
        new HttpQiNiuTokenRequest() {
            @Override
            public void Success(String qiNiuToken, String domain) {
                QNToken = qiNiuToken;
                upLoadImageUrl = domain;
            }
        }.getTokenRequest(this);
    }

    /**
     * Executing a post request to save or update the show content
     * URL = "show/saveOrUpdateV2"
     */
    private void putBleacheryContentRequest(String showId, String userId, String backgroundPicName, String title, String ContentJson, String ActivityId, String flagItemJson,String collocation_id) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        // The request carries an id only when editing an existing show, whose id came from the
        // draft bean.
        if (showId != null && showId.length() > 0) {
            params.put("id", showId);
        }
        params.put("user_id", userId);
        params.put("type", "2");
        params.put("cover_pic_review", backgroundPicName);
        params.put("title_review", title);
        params.put("content_review", ContentJson);
        params.put("activity_id", ActivityId);
        params.put("item_review", flagItemJson);
        params.put("platform", "app");
        params.put("collocation_id",collocation_id);
        HttpRequest.post(this, "show/saveOrUpdateV2", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getJSONObject("meta").getInt("code");
                    // On code 200 the stored draft is deleted if this post came from one, and the
                    // success screen opens; other codes cause no action.
                    if (code == 200) {
                        if (from != null && from.equals("我的草稿")) {
                            dbAccess.deleteBleacheryCaogao(caogaoid);
                        }
                        Intent intent = new Intent(BleacheryReleaseActivity.this, BleacherySendSuccessActivity.class);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing meta field ends here with a toast.
                    THToast.showText(BleacheryReleaseActivity.this, "保存出现异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {
            }
        });
    }


}
