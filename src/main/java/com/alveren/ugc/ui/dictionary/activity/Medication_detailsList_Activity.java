/*
 * Shows a paged list of medicines for one disease, read from the "symptom_name" extra and fetched
 * from "medicine/disease" 20 rows at a time, with three drop-down filters for ingredient type,
 * prescription/OTC class and insurance class. Each filter popup's checkboxes update a boolean flag
 * and a list of string codes held in fields. Touching the popup's root view while it shows resets
 * paging to page 1 and re-requests with every category's codes joined by "-". Scrolling to the end
 * asks for the next page with the same filters until the loaded count reaches the server's total.
 * Tapping a row opens Medication_FilterList_Activity with the medicine name, disease and the three
 * code lists.
 */
package com.alveren.ugc.ui.dictionary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Medication_detaiList_Jsonbean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All list, paging and filter state lives in fields. The popup listeners, the load-more listener
 * and the HTTP callback all read and change the same page, total, list_rows and code lists.
 */
public class Medication_detailsList_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Medication_detailsList_Activity";
    private String titleName;
    private TextView tvMedicationType;
    private TextView tvIfOtc, tvYblx;
    private TextView btIfOtc, btYblx;
    private RelativeLayout rlYylb, rlOtc, rlYblx;
    /**
     * The same list instance is handed to commonAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what changes the screen. Assigning a new list would leave
     * the adapter showing the old one.
     */
    private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private RecyclerViewFinal lv_medication_details;
    private ImageView ivYplbXiala, ivYblxXiala, ivOtcXiala;
    private View ivOtcDiver, ivYblxDiver, ivYplbDiver;
    /**
     * Holds only the popup that is currently open. It is set to null once a filter is applied,
     * which the touch and back-key handlers check before they touch it.
     */
    private PopupWindow popupWindow;
    private MyAdapter myAdapter;
    /**
     * The 1-based page number sent with each request. Load-more raises it, closing a filter popup
     * resets it to 1, and a failed request for a page above 1 lowers it again.
     */
    private int page = 1;
    /**
     * Starts empty and is not changed in this class. It is sent as "general_name" and passed on to
     * the next screen as "search_name".
     */
    private String search_name = "";
    private String symptom_name;
    /**
     * Updated from every successful response. It is compared with list_rows.size() to decide
     * whether load-more stays enabled.
     */
    private int total = 0;//列表总数
    private PtrClassicFrameLayout mPtrRvLayout;
    private CommonAdapter<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> commonAdapter;
    /**
     * Each code list holds the codes of the ticked boxes in the order they were ticked. The get*
     * joiners keep that order, so ticking 3 and then 1 sends "3-1".
     */
    private ArrayList<String> list_yiyao = new ArrayList<>();//”1”-西药，”2”-中成药，”3”-其他类
    private ArrayList<String> list_otc = new ArrayList<>();//”4”-处方药，”5”-OTC甲，”6”-OTC乙，”7”-未知
    private ArrayList<String> list_yibao = new ArrayList<>();//”8”-医保甲，”9”-医保乙，”10”-非医保，”11”-未知
    /**
     * These flags mirror the checkboxes, because every popup is inflated fresh and initCheck
     * restores its ticks from them. They must change together with the matching code list.
     */
    private boolean yiyao_xiyao = false, yiyao_zhongchengyao = false, yiyao_qitalei = false;
    private boolean otc_chufangyao = false, otc_jia = false, otc_yi = false, otc_weizhi = false;
    private boolean yibao_jia = false, yibao_yi = false, yibao_feiyibao = false, yibao_weizhi = false;

    /**
     * Reads the disease name before initView builds the list and adapter. The response callback
     * uses both, so the first request is sent last, with page 1 and empty strings for all three
     * filter labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_detailslist);
        // getStringExtra returns null when the extra is absent, and that value is then sent as
        // "disease".
        symptom_name = getIntent().getStringExtra("symptom_name");
        setTitle(this, "药品清单");
        initView();
        Medication_Request(symptom_name, search_name, "", "", "");
    }

    /**
     * Binds the three filter headers to onClick, hides their underline views, and sets up a
     * vertical RecyclerViewFinal. That view is backed by list_rows and has load-more paging.
     */
    private void initView() {
        rlYylb = (RelativeLayout) findViewById(R.id.rl_yylb);
        rlOtc = (RelativeLayout) findViewById(R.id.rl_otc);
        rlYblx = (RelativeLayout) findViewById(R.id.rl_yblx);
        rlYylb.setOnClickListener(this);
        rlOtc.setOnClickListener(this);
        rlYblx.setOnClickListener(this);
        tvMedicationType = ((TextView) findViewById(R.id.tv_medication_type));
        tvIfOtc = ((TextView) findViewById(R.id.tv_if_otc));
        tvYblx = ((TextView) findViewById(R.id.tv_yblx));
        ivYplbXiala = (ImageView) findViewById(R.id.iv_yplb_xiala);
        ivYblxXiala = (ImageView) findViewById(R.id.iv_yblx_xiala);
        ivOtcXiala = (ImageView) findViewById(R.id.iv_otc_xiala);
        ivYblxDiver = findViewById(R.id.iv_yblx_diver);
        ivOtcDiver = findViewById(R.id.iv_otc_diver);
        ivYplbDiver = findViewById(R.id.iv_yplb_diver);
        // All three underlines start hidden. onClick shows the one under the header whose popup is
        // being opened.
        ivYblxDiver.setVisibility(View.INVISIBLE);
        ivOtcDiver.setVisibility(View.INVISIBLE);
        ivYplbDiver.setVisibility(View.INVISIBLE);
        lv_medication_details = (RecyclerViewFinal) findViewById(R.id.lv_medication_details);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_medication_details.setLayoutManager(linearLayoutManager);
        // Each row shows the medicine's general name and count, taken from the RowsEntity at that
        // position in list_rows.
        commonAdapter = new CommonAdapter<Medication_detaiList_Jsonbean.DataEntity.RowsEntity>(this,
                R.layout.lv_symptom_detailslist_item, list_rows) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Medication_detaiList_Jsonbean.DataEntity.RowsEntity rowsEntity, int position) {
                holder.setText(R.id.tv_medication_name, rowsEntity.getGeneral_name());
                holder.setText(R.id.tv_medication_count, rowsEntity.getCount());
            }

            @Override
            public void onViewHolderCreated(com.zhy.adapter.recyclerview.base.ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                // Passes every newly created item view through the autolayout library's autoSize,
                // so its dimensions scale the same way as layouts elsewhere in the app.
                AutoUtils.autoSize(itemView);
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(Medication_detailsList_Activity.this, Medication_FilterList_Activity.class);
                intent.putExtra("name", list_rows.get(position).getGeneral_name());
                intent.putExtra("search_name", search_name);
                intent.putExtra("disease", symptom_name);
                intent.putExtra("from", "mediction_details");
                // These are the field lists themselves, so they carry whatever is ticked at the
                // moment of the tap, even if that popup was closed with the back key and no
                // request was made.
                intent.putStringArrayListExtra("list_yplx", list_yiyao);
                intent.putStringArrayListExtra("list_otc", list_otc);
                intent.putStringArrayListExtra("list_yb", list_yibao);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        lv_medication_details.setAdapter(commonAdapter);
        // Turned on here so the first scroll to the bottom can ask for page 2. The response
        // callback turns it off again once every row is loaded.
        lv_medication_details.setHasLoadMore(true);
        lv_medication_details.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // When every row the server reported is already loaded, no request is made. After
                // a 1000 ms delay the loading footer is finished and load-more is turned off.
                // Example: with total 45, after pages of 20, 20 and 5 the size is 45, so it stops
                // here.
                if (list_rows.size() == total) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_medication_details.onLoadMoreComplete();
                            lv_medication_details.setHasLoadMore(false);
                        }
                    }, 1000);
                } else {
                    // The page number rises before the request, because Medication_Request reads
                    // it from the field. If the request fails, myOnError steps it back so the next
                    // scroll asks for the same page again.
                    page++;
                    // The current code lists are rebuilt here, so appended pages use the same
                    // filters as the rows already shown, as long as no ticks changed after the
                    // last filter was applied.
                    String yiyao = getYiyao(list_yiyao);
                    String Otc = getOtc(list_otc);
                    String yibao = getYibao(list_yibao);
                    Medication_Request(symptom_name, search_name, yiyao, Otc, yibao);
                }
            }
        });

    }

    /**
     * Sets a checkbox and its separate tick image to the same state: yyzs_dx when checked and
     * yyzs_dx2 when not.
     */
    private void initCheck(CheckBox checkBox, ImageView imageView, boolean check) {
        if (check) {
            checkBox.setChecked(true);
            imageView.setImageResource(R.drawable.yyzs_dx);
        } else {
            checkBox.setChecked(false);
            imageView.setImageResource(R.drawable.yyzs_dx2);
        }
    }

    /**
     * Joins the codes with "-" and cuts off the trailing dash. Example: ["1","3"] builds "1-3-"
     * and returns "1-3". An empty list returns "", which is sent as the ingredient_label.
     */
    private String getYiyao(List<String> list_yiyao) {
        String yiyao = "";
        if (list_yiyao.size() > 0) {
            for (int i = 0; i < list_yiyao.size(); i++) {
                yiyao += list_yiyao.get(i) + "-";//”1”-西药，”2”-中成药，”3”-其他类
            }
            yiyao = yiyao.substring(0, yiyao.length() - 1);
        }
        return yiyao;
    }

    /**
     * Same joining for prescription codes. Example: ["5","4"] gives "5-4-" and then "5-4". An
     * empty list gives "".
     */
    private String getOtc(List<String> list_otc) {
        String Otc = "";
        if (list_otc.size() > 0) {
            for (int i = 0; i < list_otc.size(); i++) {
                Otc += list_otc.get(i) + "-";//”4”-处方药，”5”-OTC甲，”6”-OTC乙，”7”-未知
            }
            Otc = Otc.substring(0, Otc.length() - 1);
        }
        return Otc;
    }

    /**
     * Same joining for insurance codes. Example: ["10"] gives "10-" and then "10". Two-digit codes
     * are not split, because "-" is the only separator.
     */
    private String getYibao(List<String> list_yibao) {
        String yibao = "";
        if (list_yibao.size() > 0) {
            for (int i = 0; i < list_yibao.size(); i++) {
                yibao += list_yibao.get(i) + "-";//”8”-医保甲，”9”-医保乙，”10”-非医保，”11”-未知
            }
            yibao = yibao.substring(0, yibao.length() - 1);
        }
        return yibao;
    }

    /**
     * Scans by index and removes the entry equal to code. The tick handlers add a code only when
     * it is absent, so the list holds at most one copy of each code.
     */
    private void removeYiyao(String code) {
        for (int i = 0; i < list_yiyao.size(); i++) {
            String item = list_yiyao.get(i);
            if (code.equals(item)) {
                list_yiyao.remove(i);
            }
        }
    }

    /**
     * The same index-scan removal for the prescription code list, which the tick handlers also
     * keep free of duplicates.
     */
    private void removeOtc(String code) {
        for (int i = 0; i < list_otc.size(); i++) {
            String item = list_otc.get(i);
            if (code.equals(item)) {
                list_otc.remove(i);
            }
        }
    }

    /**
     * The same index-scan removal for the insurance code list.
     */
    private void removeYibao(String code) {
        for (int i = 0; i < list_yibao.size(); i++) {
            String item = list_yibao.get(i);
            if (code.equals(item)) {
                list_yibao.remove(i);
            }
        }
    }

    /**
     * Each header tap inflates a new popup, shows it under the header, and restores its ticks from
     * the flags. It then wires tick listeners that keep the flags and code lists in step, and a
     * root touch listener that applies all filters and closes the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Ingredient-type filter: its arrow switches to yyzs_xiala2, its underline shows, and
            // the other two underlines hide.
            case R.id.rl_yylb:
                ivYplbXiala.setImageResource(R.drawable.yyzs_xiala2);
                ivYblxDiver.setVisibility(View.INVISIBLE);
                ivOtcDiver.setVisibility(View.INVISIBLE);
                ivYplbDiver.setVisibility(View.VISIBLE);
                View pop_view = getLayoutInflater().inflate(R.layout.popwindos_medication_item, null, false);
                // This constructor makes the window focusable, so it receives key events such as
                // back, which setPopwindosDismiss depends on.
                popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(view, 0, 0);
                // Must come after popupWindow is assigned, because that method sets options on the
                // field itself.
                setPopwindosDismiss(pop_view);
                CheckBox checkBox1 = (CheckBox) pop_view.findViewById(R.id.checkBox1);
                CheckBox checkBox2 = (CheckBox) pop_view.findViewById(R.id.checkBox2);
                CheckBox checkBox3 = (CheckBox) pop_view.findViewById(R.id.checkBox3);
                final ImageView iv_checkBox1 = (ImageView) pop_view.findViewById(R.id.iv_checkBox1);
                final ImageView iv_checkBox2 = (ImageView) pop_view.findViewById(R.id.iv_checkBox2);
                final ImageView iv_checkBox3 = (ImageView) pop_view.findViewById(R.id.iv_checkBox3);
                checkBox1.setText("西药");
                checkBox2.setText("中成药");
                checkBox3.setText("其他类");
                // initCheck runs before the change listeners are attached, so restoring saved
                // ticks does not fire them and does not add codes a second time.
                initCheck(checkBox1, iv_checkBox1, yiyao_xiyao);
                initCheck(checkBox2, iv_checkBox2, yiyao_zhongchengyao);
                initCheck(checkBox3, iv_checkBox3, yiyao_qitalei);
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The flag is set first so that reopening this popup shows the same tick,
                        // whatever the code-list check below finds.
                        yiyao_xiyao = isChecked;
                        if (isChecked) {
                            // The contains guard keeps each code in the list at most once, even if
                            // the listener fires again for an already ticked box.
                            if (!list_yiyao.contains("1")) {
                                list_yiyao.add("1");
                            }
                            iv_checkBox1.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yiyao.contains("1")) {
                                removeYiyao("1");
                            }
                            iv_checkBox1.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        yiyao_zhongchengyao = isChecked;
                        if (isChecked) {
                            if (!list_yiyao.contains("2")) {
                                list_yiyao.add("2");
                            }
                            iv_checkBox2.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yiyao.contains("2")) {
                                removeYiyao("2");
                            }
                            iv_checkBox2.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        yiyao_qitalei = isChecked;
                        if (isChecked) {
                            if (!list_yiyao.contains("3")) {
                                list_yiyao.add("3");
                            }
                            iv_checkBox3.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yiyao.contains("3")) {
                                removeYiyao("3");
                            }
                            iv_checkBox3.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });

                // A touch reaching the popup's root view applies the selection. It clears the
                // rows, resets page to 1, joins all three code lists, so choices in the other
                // categories are kept, requests, then closes the popup and restores this header's
                // underline and arrow.
                pop_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //点击非弹出区域
                        if (popupWindow != null && popupWindow.isShowing()) {
                            // The rows are cleared at once so the old results are gone before the
                            // response arrives. The page == 1 branch in the callback clears the
                            // list again.
                            list_rows.clear();
                            page = 1;
                            String yiyao = getYiyao(list_yiyao);
                            String Otc = getOtc(list_otc);
                            String yibao = getYibao(list_yibao);
                            Medication_Request(symptom_name, search_name, yiyao, Otc, yibao);
                            popupWindow.dismiss();
                            ivYplbDiver.setVisibility(View.INVISIBLE);
                            ivYplbXiala.setImageResource(R.drawable.yyzs_xiala);
                            // A single touch gesture delivers several events. Nulling the field
                            // makes the null check fail for the rest, so one gesture sends only
                            // one request. Returning false leaves the event to the popup's
                            // children.
                            popupWindow = null;
                        }
                        return false;
                    }
                });
                break;
            // Prescription/OTC filter: the popwindos_medication_item2 layout with four boxes,
            // which map to codes 4 to 7 in list_otc.
            case R.id.rl_otc:
                ivOtcXiala.setImageResource(R.drawable.yyzs_xiala2);
                ivYblxDiver.setVisibility(View.INVISIBLE);
                ivOtcDiver.setVisibility(View.VISIBLE);
                ivYplbDiver.setVisibility(View.INVISIBLE);
                View pop_view2 = getLayoutInflater().inflate(R.layout.popwindos_medication_item2, null, false);
                popupWindow = new PopupWindow(pop_view2, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(view, 0, 0);
                CheckBox cb_cfy = (CheckBox) pop_view2.findViewById(R.id.checkBox1);
                CheckBox cb_otcj = (CheckBox) pop_view2.findViewById(R.id.checkBox2);
                CheckBox cb_otcy = (CheckBox) pop_view2.findViewById(R.id.checkBox3);
                CheckBox cb_otcWeizhi = (CheckBox) pop_view2.findViewById(R.id.checkBox4);
                final ImageView iv_checkBox4 = (ImageView) pop_view2.findViewById(R.id.iv_checkBox1);
                final ImageView iv_checkBox5 = (ImageView) pop_view2.findViewById(R.id.iv_checkBox2);
                final ImageView iv_checkBox6 = (ImageView) pop_view2.findViewById(R.id.iv_checkBox3);
                final ImageView iv_checkBox7 = (ImageView) pop_view2.findViewById(R.id.iv_checkBox4);
                // Called after the view lookups but still after popupWindow is assigned, which is
                // all the method needs.
                setPopwindosDismiss(pop_view2);
                cb_cfy.setText("处方药");
                cb_otcj.setText("OTC甲");
                cb_otcy.setText("OTC乙");
                cb_otcWeizhi.setText("未知");
                initCheck(cb_cfy, iv_checkBox4, otc_chufangyao);
                initCheck(cb_otcj, iv_checkBox5, otc_jia);
                initCheck(cb_otcy, iv_checkBox6, otc_yi);
                // As in the first popup, the four boxes are restored before their listeners exist,
                // so no code is added twice.
                initCheck(cb_otcWeizhi, iv_checkBox7, otc_weizhi);
                cb_cfy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Each of the four handlers follows one pattern: set the flag, add the
                        // code if it is missing or remove it if present, then swap the tick image.
                        otc_chufangyao = isChecked;
                        if (isChecked) {
                            if (!list_otc.contains("4")) {
                                list_otc.add("4");
                            }
                            iv_checkBox4.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_otc.contains("4")) {
                                removeOtc("4");
                            }
                            iv_checkBox4.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                cb_otcj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        otc_jia = isChecked;
                        if (isChecked) {
                            if (!list_otc.contains("5")) {
                                list_otc.add("5");
                            }
                            iv_checkBox5.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_otc.contains("5")) {
                                removeOtc("5");
                            }
                            iv_checkBox5.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                cb_otcy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        otc_yi = isChecked;
                        if (isChecked) {
                            if (!list_otc.contains("6")) {
                                list_otc.add("6");
                            }
                            iv_checkBox6.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_otc.contains("6")) {
                                removeOtc("6");
                            }
                            iv_checkBox6.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                cb_otcWeizhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        otc_weizhi = isChecked;
                        if (isChecked) {
                            if (!list_otc.contains("7")) {
                                list_otc.add("7");
                            }
                            iv_checkBox7.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_otc.contains("7")) {
                                removeOtc("7");
                            }
                            iv_checkBox7.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same apply-and-close logic as the ingredient popup. Here the underline and arrow
                // being restored belong to the OTC header.
                pop_view2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //点击非弹出区域
                        if (popupWindow != null && popupWindow.isShowing()) {
                            list_rows.clear();
                            page = 1;
                            String yiyao = getYiyao(list_yiyao);
                            String Otc = getOtc(list_otc);
                            String yibao = getYibao(list_yibao);
                            Medication_Request(symptom_name, search_name, yiyao, Otc, yibao);
                            popupWindow.dismiss();
                            popupWindow = null;
                            ivOtcDiver.setVisibility(View.INVISIBLE);
                            ivOtcXiala.setImageResource(R.drawable.yyzs_xiala);
                        }
                        return false;
                    }
                });
                break;
            // Insurance filter: it reuses the four-box popwindos_medication_item2 layout with new
            // labels, and the boxes map to codes 8 to 11 in list_yibao.
            case R.id.rl_yblx:
                ivYblxDiver.setVisibility(View.INVISIBLE);
                ivOtcDiver.setVisibility(View.INVISIBLE);
                ivYblxDiver.setVisibility(View.VISIBLE);
                ivYblxXiala.setImageResource(R.drawable.yyzs_xiala2);
                View pop_view3 = getLayoutInflater().inflate(R.layout.popwindos_medication_item2, null, false);
                popupWindow = new PopupWindow(pop_view3, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // Runs before showAsDropDown, which is allowed because the method only needs
                // popupWindow to be assigned.
                setPopwindosDismiss(pop_view3);
                popupWindow.showAsDropDown(view, 0, 0);
                CheckBox cb_ybj = (CheckBox) pop_view3.findViewById(R.id.checkBox1);
                CheckBox cb_yby = (CheckBox) pop_view3.findViewById(R.id.checkBox2);
                CheckBox cb_fyb = (CheckBox) pop_view3.findViewById(R.id.checkBox3);
                CheckBox cb_wz = (CheckBox) pop_view3.findViewById(R.id.checkBox4);
                final ImageView iv_checkBox8 = (ImageView) pop_view3.findViewById(R.id.iv_checkBox1);
                final ImageView iv_checkBox9 = (ImageView) pop_view3.findViewById(R.id.iv_checkBox2);
                final ImageView iv_checkBox10 = (ImageView) pop_view3.findViewById(R.id.iv_checkBox3);
                final ImageView iv_checkBox11 = (ImageView) pop_view3.findViewById(R.id.iv_checkBox4);
                cb_ybj.setText("医保甲");
                cb_yby.setText("医保乙");
                cb_fyb.setText("非医保");
                cb_wz.setText("未知");
                initCheck(cb_ybj, iv_checkBox8, yibao_jia);
                initCheck(cb_yby, iv_checkBox9, yibao_yi);
                initCheck(cb_fyb, iv_checkBox10, yibao_feiyibao);
                initCheck(cb_wz, iv_checkBox11, yibao_weizhi);
                cb_ybj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Same flag-then-list update as the other popups, applied to the insurance
                        // codes.
                        yibao_jia = isChecked;
                        if (isChecked) {
                            if (!list_yibao.contains("8")) {
                                list_yibao.add("8");
                            }
                            iv_checkBox8.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yibao.contains("8")) {
                                removeYibao("8");
                            }
                            iv_checkBox8.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                cb_yby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        yibao_yi = isChecked;
                        if (isChecked) {
                            if (!list_yibao.contains("9")) {
                                list_yibao.add("9");
                            }
                            iv_checkBox9.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yibao.contains("9")) {
                                removeYibao("9");
                            }
                            iv_checkBox9.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                cb_fyb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        yibao_feiyibao = isChecked;
                        if (isChecked) {
                            if (!list_yibao.contains("10")) {
                                list_yibao.add("10");
                            }
                            iv_checkBox10.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yibao.contains("10")) {
                                removeYibao("10");
                            }
                            iv_checkBox10.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                cb_wz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        yibao_weizhi = isChecked;
                        if (isChecked) {
                            if (!list_yibao.contains("11")) {
                                list_yibao.add("11");
                            }
                            iv_checkBox11.setImageResource(R.drawable.yyzs_dx);
                        } else {
                            if (list_yibao.contains("11")) {
                                removeYibao("11");
                            }
                            iv_checkBox11.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });

                // Same apply-and-close logic. On close, only the insurance arrow is reset to
                // yyzs_xiala.
                pop_view3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //点击非弹出区域
                        if (popupWindow != null && popupWindow.isShowing()) {
                            list_rows.clear();
                            page = 1;
                            String yiyao = getYiyao(list_yiyao);
                            String Otc = getOtc(list_otc);
                            String yibao = getYibao(list_yibao);
                            Medication_Request(symptom_name, search_name, yiyao, Otc, yibao);
                            popupWindow.dismiss();
                            popupWindow = null;
                            ivYblxXiala.setImageResource(R.drawable.yyzs_xiala);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Makes the popup and its root view focusable so the root view gets key events, then closes
     * the popup on the back key. Closing this way skips the root touch listener, so no request is
     * sent. Ticks changed before that stay in the flags and lists and take effect on the next
     * applied filter or load-more.
     */
    private void setPopwindosDismiss(View popwindows_view) {
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popwindows_view.setFocusable(true);
        popwindows_view.setFocusableInTouchMode(true);
        popwindows_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both the press and the release of the key. The null check only
                // guards against a popup that was already cleared by an applied filter.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false lets the back key keep its normal handling after the popup is
                // dismissed.
                return false;
            }
        });
    }

    /**
     * 请求数据
     */
    private void Medication_Request(String disease, String search_name, String ingredient_label, String prescription_label, String insurance_label) {
        // Insertion order is kept for the form fields. The page comes from the field and not from
        // a parameter, so callers set page before calling. The row count per page is fixed at
        // "20", which is what the load-more arithmetic expects.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("disease", disease);
        params.put("rows", "20");
        params.put("page", page + "");
        params.put("general_name", search_name);
        // The three label parameters are the "-"-joined code strings from getYiyao, getOtc and
        // getYibao. An empty category is sent as "".
        params.put("ingredient_label", ingredient_label);
        params.put("prescription_label", prescription_label);
        params.put("insurance_label", insurance_label);
        HttpRequest.post(this, "medicine/disease", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // total is taken from every parsed response, including one whose rows are null.
                Medication_detaiList_Jsonbean medication_list_bean = GsonUtils.jsonToBean(responseString, Medication_detaiList_Jsonbean.class);
                Medication_detaiList_Jsonbean.DataEntity dataEntity = medication_list_bean.getData();
                total = dataEntity.getTotal();
                // With no rows, the list is left as it is. After a filter change it was already
                // cleared, so the screen stays empty, and if the reported total is 0, the check
                // below (0 >= 0) also turns load-more off.
                if (dataEntity.getRows() == null) {
                    THToast.showText(Medication_detailsList_Activity.this, "没有查找到数据,请重新选择");
                } else {
                    // Only page 1 replaces the list and switches load-more on again. Later pages
                    // are appended after the rows already shown.
                    if (page == 1) {
                        list_rows.clear();
                        lv_medication_details.setHasLoadMore(true);
                    }
                    list_rows.addAll(dataEntity.getRows());
                }
                // Turns load-more off once everything is loaded. Example: total 45 with 40 rows
                // after page 2 keeps it on, and 45 rows after page 3 turns it off.
                if (list_rows.size() >= total) {
                    lv_medication_details.setHasLoadMore(false);
                }
                commonAdapter.notifyDataSetChanged();
                // Finishes the loading footer on every success, whether the request came from
                // load-more, a filter or onCreate.
                lv_medication_details.onLoadMoreComplete();
            }

            @Override
            public void myOnError(String responseString) {
                // Rolls back the page that load-more raised. Example: a failed page 3 sets page to
                // 2, so the next scroll asks for page 3 again. Page 1 is never lowered below 1.
                if (page > 1) {
                    page--;
                }
                lv_medication_details.onLoadMoreComplete();
                THToast.showText(Medication_detailsList_Activity.this, "网络异常");
            }
        });
    }

    /**
     * A ListView-style adapter over a row list. It shows the same two fields as commonAdapter,
     * using the same item layout and view ids.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list;

        public MyAdapter(Context context, List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is offered for reuse. The holder is stored
            // in the view's tag so reused views skip the id lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_symptom_detailslist_item, null);
                holder.tv_medication_name = (TextView) convertView.findViewById(R.id.tv_medication_name);
                holder.tv_medication_count = (TextView) convertView.findViewById(R.id.tv_medication_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_medication_name.setText(list.get(position).getGeneral_name());
            holder.tv_medication_count.setText(list.get(position).getCount());
            return convertView;
        }
    }

    /**
     * Caches a row view's two TextViews so getView can fill a reused view without calling
     * findViewById again.
     */
    static class ViewHolder {
        TextView tv_medication_name;
        TextView tv_medication_count;
    }
}
