/*
 * Lists the current user's saved drafts as a two-column grid of cards. It reads the rows from the
 * local draft database each time the screen resumes. Each row's JSON content is parsed into a
 * draft bean and kept only if its flag is "food" or "show". A parallel list of database rows is
 * pruned so that grid position n maps to database row n. Tapping a card reopens the matching
 * editor with that draft and its row id, and a long press asks for confirmation before deleting
 * the row from the database and from both lists.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.BleacheryCaoDB_Bean;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_SaveDraftBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.ui.food.activity.BleacheryFoodReleaseActivity;
import com.alveren.ugc.view.MyDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的草稿
 */

public class BleacheryDraftActivity extends BaseActivity {

    /**
     * User id read from global data, defaulting to an empty string; it is the key for the draft
     * query.
     */
    private String userid;
    private static final String TAG = "BleacheryDraftActivity";

    private RecyclerView mRecyclerView;

    private DBAccess dbAcces;

    /**
     * Empty-state view, handed to the adapter in initData and shown while saveDraftBeanList has no
     * entries.
     */
    private View no_result_view;

    private QuickAdapter mQuickAdapter;

    /**
     * Scratch holder for the background picture of the draft being parsed; it is overwritten on
     * every parsed row.
     */
    private Bleachery_SaveDraftBean.BleacheryBackgroundPic backgroundPic = null;

    /**
     * Used as the screen title in onCreate; initData overwrites it with each parsed draft's title.
     */
    private String title = "我的草稿";

    /**
     * Card data for the grid and the adapter's backing list; after initData, index n matches index
     * n of caoDBBeanList.
     */
    private List<Bleachery_SaveDraftBean> saveDraftBeanList = new ArrayList<>();

    /**
     * Database rows behind the cards; the row at index n supplies the id that is sent or deleted
     * for card n.
     */
    private List<BleacheryCaoDB_Bean> caoDBBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbAcces = new DBAccess(this);
        setContentView(R.layout.activity_my_bleachery);
        setTitle(this, title);
        userid = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate lets the grid reflect drafts that were saved
        // or changed in an editor opened from this screen once the user comes back.
        initData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_collect);
        TextView tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        // Clears the shared right button's background; its click listener does nothing.
        tvRightButton.setBackgroundResource(0);
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tv_create = (TextView) findViewById(R.id.tv_create);
        // Hides the create button of the shared layout on this screen.
        tv_create.setVisibility(View.GONE);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mQuickAdapter = new QuickAdapter(R.layout.lv_mycollect_bleach_item, saveDraftBeanList);
        // Inflated without a parent; it is attached to the adapter as the empty view on each load.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.loadingpic);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("没有草稿哦~");
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                // Only "food" and "show" drafts survive initData, so the flag is non-null here;
                // "food" opens the food editor and "show" falls to the general release screen.
                if (saveDraftBeanList.get(position).getFlag().equals("food")) {
                    Intent intent = new Intent(BleacheryDraftActivity.this, BleacheryFoodReleaseActivity.class);
                    // The draft bean travels as an Intent extra, and "caogaoid" is the database
                    // row id at the same position, so the editor knows which row it is editing.
                    intent.putExtra("bianji", saveDraftBeanList.get(position));
                    intent.putExtra("caogaoid", caoDBBeanList.get(position).getId());
                    intent.putExtra("from", "我的草稿");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BleacheryDraftActivity.this, BleacheryReleaseActivity.class);
                    intent.putExtra("bianji", saveDraftBeanList.get(position));
                    intent.putExtra("caogaoid", caoDBBeanList.get(position).getId());
                    intent.putExtra("from", "我的草稿");
                    startActivity(intent);
                }

            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final MyDialog myDialog = new MyDialog(BleacheryDraftActivity.this, "确定要删除这条草稿?", "确定", "取消");
                myDialog.show();
                myDialog.setOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the database row first, then removes the same index from
                        // caoDBBeanList and from the adapter so positions stay lined up; position
                        // is the one captured when the dialog opened.
                        dbAcces.deleteBleacheryCaogao(caoDBBeanList.get(position).getId());
                        caoDBBeanList.remove(position);
                        mQuickAdapter.remove(position);
                        myDialog.dismiss();
                    }
                });
                myDialog.setCanel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    /**
     * Rebuilds both lists from the database for the current user. Rows with null or empty content,
     * and rows with flags other than "food" and "show", add nothing to saveDraftBeanList and are
     * dropped from caoDBBeanList too, so both lists stay aligned.
     */
    private void initData() {
        // Both lists are cleared before reloading so repeated onResume calls do not duplicate
        // cards.
        caoDBBeanList.clear();
        saveDraftBeanList.clear();
        caoDBBeanList.addAll(dbAcces.queryAllCaogao(userid));
        for (int i = 0; i < caoDBBeanList.size(); i++) {
            String string_caogao = caoDBBeanList.get(i).getContent();
            // A row with null or empty content is not parsed; it adds no card and is removed by
            // the check below.
            if (string_caogao != null && string_caogao.length() > 0) {
                Bleachery_SaveDraftBean SaveDraftBean = GsonUtils.jsonToBean(string_caogao, Bleachery_SaveDraftBean.class);
                backgroundPic = SaveDraftBean.getBackground_pic();
                if (backgroundPic != null) {
                    backgroundPic.getBackground_Path();
                }
                title = SaveDraftBean.getTitle();
                List<Bleachery_BaseEditorBean> list_content_rows = SaveDraftBean.getEditorBeen();
                List<Bleachery_Tag_huodongBean> list_tag = SaveDraftBean.getBleachery_Tag_huodongBean();
                // Food drafts carry classify, relate and material fields, and show drafts use the
                // constructor with food title and food id. Putting the literal first tolerates a
                // null flag, which matches neither branch.
                if ("food".equals(SaveDraftBean.getFlag())) {
                    Bleachery_SaveDraftBean bleachery_saveDraftBean = new Bleachery_SaveDraftBean(SaveDraftBean.getFlag(), backgroundPic, title, list_content_rows, list_tag, SaveDraftBean.getClassify(), SaveDraftBean.getRelate(), SaveDraftBean.getList_material());
                    saveDraftBeanList.add(bleachery_saveDraftBean);
                } else if ("show".equals(SaveDraftBean.getFlag())) {
                    Bleachery_SaveDraftBean bleachery_saveDraftBean = new Bleachery_SaveDraftBean(SaveDraftBean.getFlag(), backgroundPic, title, list_content_rows, list_tag, SaveDraftBean.getFoodTitle(), SaveDraftBean.getFoodId());
                    saveDraftBeanList.add(bleachery_saveDraftBean);
                }
            }
            // Row i added no card: it leaves caoDBBeanList as well.
            if (saveDraftBeanList.size() == i) {
                // Each earlier kept row added exactly one card, so the card count equals i before
                // row i. For example, with rows food, empty, show: i=0 adds a card (size 1); i=1
                // adds nothing, so row 1 is removed and i steps back; the loop brings i back to 1,
                // and the show row now at that index adds the second card.
                caoDBBeanList.remove(i);
                i--;
            }
        }
        // Re-attached on every load; the adapter displays it only while the list is empty.
        mQuickAdapter.setEmptyView(no_result_view);
        mQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter that renders one draft card per bean, with a title, an optional cover read from
     * a local file path and a fixed draft label.
     */
    public class QuickAdapter extends BaseQuickAdapter<Bleachery_SaveDraftBean, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_SaveDraftBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales the inflated card's dimensions through AutoUtils before the holder is built.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bleachery_SaveDraftBean item) {
            RoundedImageView iv_pic = helper.getView(R.id.iv_shaiji_pic);
            ImageView iv_shaiji_jing = helper.getView(R.id.iv_shaiji_jing);
            RelativeLayout rl_status = helper.getView(R.id.rl_status);
            TextView tv_status = helper.getView(R.id.tv_status);
            TextView tv_author = helper.getView(R.id.tv_author);
            TextView tv_title = helper.getView(R.id.tv_show_title);

            // Hides two views of the shared card layout that draft cards do not fill.
            iv_shaiji_jing.setVisibility(View.GONE);
            tv_author.setVisibility(View.GONE);

            Uri uri;
            // A null or empty title shows "无标题" instead.
            if (item.getTitle() != null && !item.getTitle().equals("")) {
                tv_title.setText(item.getTitle());
            } else {
                tv_title.setText("无标题");
            }
            if (item.getBackground_pic() != null) {
                String pic = item.getBackground_pic().getBackground_Path();
                // The cover path is a local file, so it is turned into a file Uri; with no
                // background or an empty path, no image is loaded for this card.
                if (pic != null && pic.length() > 0) {
                    uri = Uri.fromFile(new File(pic));
                    GlideUtils.loadImageUriView(BleacheryDraftActivity.this, uri, iv_pic);
                }
            }
            // Every draft card hides the status layout and shows the same colored "【草稿】" label.
            rl_status.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("【草稿】");
            tv_status.setTextColor(Color.parseColor("#e15436"));

        }
    }
}
