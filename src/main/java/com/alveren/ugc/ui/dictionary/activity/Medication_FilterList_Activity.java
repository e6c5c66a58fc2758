/*
 * Shows a paged list of medicines from the "medicine/searchNext" endpoint. The list is filtered by
 * text criteria from the launching Intent and by three multi-select code groups (ingredient type,
 * prescription class, insurance class) chosen in drop-down popups. onCreate reads the extras,
 * seeds the three code lists and their boolean flags, builds the views and sends the first
 * request. Popup checkboxes edit the shared lists and flags; touching the popup resets page to 1,
 * clears the rows and re-requests. Medication_Request fills list_rows, which backs the adapter,
 * and records total so load-more knows when to stop.
 */
package com.alveren.ugc.ui.dictionary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.alveren.ugc.bean.Medication_List_jsonbean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Medication_FilterList_Activity extends BaseActivity implements View.OnClickListener {
    private RecyclerViewFinal lv_medication_details;
    private PtrClassicFrameLayout mPtrRvLayout;
    private ArrayList<String> list_medicaiton_names=new ArrayList<String>();
    /**
     * Rows currently shown. The adapter was built over this same list object, so it is mutated in
     * place with clear/addAll and then announced with notifyDataSetChanged; assigning a new list
     * here would leave the adapter showing the old one.
     */
    private List<Medication_List_jsonbean.DataEntity.RowsEntity> list_rows=new ArrayList<Medication_List_jsonbean.DataEntity.RowsEntity>();
    private CommonAdapter<Medication_List_jsonbean.DataEntity.RowsEntity> commonAdapter;
    /**
     * One-based page number sent with each request; Medication_Request reads it from this field
     * rather than from a parameter. Load-more increments it before requesting, the error callback
     * rolls it back when above 1, and applying a popup filter resets it to 1.
     */
    private int page=1;
    private String medication_name;
    private RelativeLayout rlYylb;
    private RelativeLayout rlOtc;
    private RelativeLayout rlYblx;
    private TextView tvMedicationType;
    private TextView tvIfOtc;
    private TextView tvYblx;
    private ImageView ivYplbXiala;
    private ImageView ivYblxXiala;
    private ImageView ivOtcXiala;
    private View ivYblxDiver;
    private View ivOtcDiver;
    private View ivYplbDiver;
    /**
     * Only one popup is tracked at a time: each header click overwrites this field, and the touch
     * handlers set it to null after dismissing so their isShowing check fails on later touches.
     */
    private PopupWindow popupWindow;//声明弹出窗口

    /**
     * Each flag mirrors whether its code is present in the matching list: yiyao flags for
     * list_yiyao codes "1" to "3", otc flags for list_otc "4" to "7", yibao flags for list_yibao
     * "8" to "11". initCheck reads them to restore checkbox state, because every popup is inflated
     * fresh.
     */
    private boolean yiyao_xiyao=false;  //药品种类全部没选中
    private boolean yiyao_zhongchengyao=false;
    private boolean yiyao_qitalei=false;
    private boolean otc_chufangyao=false;
    private boolean otc_jia=false;
    private boolean otc_yi=false;
    private boolean otc_weizhi=false;
    private boolean yibao_jia=false;
    private boolean yibao_yi=false;
    private boolean yibao_feiyibao=false;
    private boolean yibao_weizhi=false;
    /**
     * Selected codes in the order they were checked; getYiyao, getOtc and getYibao join them with
     * "-" into the label parameters, so ["3","1"] is sent as "3-1".
     */
    private ArrayList<String> list_yiyao=new ArrayList<String>();
    private ArrayList<String> list_otc=new ArrayList<String>();
    private ArrayList<String> list_yibao=new ArrayList<String>();
    /**
     * Total match count from the latest response; both the load-more listener and the response
     * handler compare list_rows.size() against it to decide whether another page exists.
     */
    private int total;
    private String content="";
    /**
     * Criteria from the Intent. getStringExtra returns null for a missing extra, which replaces
     * these "" defaults; only disease is turned back into "" before sending.
     */
    private String disease="";
    private String price_max="";
    private String price_min="";
    private String dosage="";
    private String from="";
    private String search_name="";
    private String ingredient="";
    private String enterprises="";
    private String number="";
    private String symptom="";
    private static final String TAG = "Medication_FilterList_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_details);
        Intent intent = getIntent();
        medication_name=intent.getStringExtra("name");
        disease=intent.getStringExtra("disease");
        price_max=intent.getStringExtra("price_max");
        price_min=intent.getStringExtra("price_min");
        dosage=intent.getStringExtra("list_dosage");
        search_name=intent.getStringExtra("search_name");
        ingredient=intent.getStringExtra("ingredient");
        enterprises=intent.getStringExtra("enterprises");
        number=intent.getStringExtra("number");
        symptom=intent.getStringExtra("symptom");
        from=intent.getStringExtra("from");
        // Filter lists are seeded only when from equals this exact string; in that case all three
        // list extras must be present, since addAll throws NullPointerException on a null
        // collection.
        if (from!=null && from.equals("mediction_details")){
            list_yiyao.addAll(intent.getStringArrayListExtra("list_yplx"));
            list_otc.addAll(intent.getStringArrayListExtra("list_otc"));
            list_yibao.addAll(intent.getStringArrayListExtra("list_yb"));
            // The flags are derived from the seeded lists so a popup opened later shows the
            // incoming selection; for example list_yplx ["1","3"] sets yiyao_xiyao and
            // yiyao_qitalei true and leaves yiyao_zhongchengyao false.
            yiyao_xiyao=list_yiyao.contains("1");
            yiyao_zhongchengyao=list_yiyao.contains("2");
            yiyao_qitalei=list_yiyao.contains("3");
            otc_chufangyao=list_otc.contains("4");
            otc_jia=list_otc.contains("5");
            otc_yi=list_otc.contains("6");
            otc_weizhi=list_otc.contains("7");
            yibao_jia=list_yibao.contains("8");
            yibao_yi=list_yibao.contains("9");
            yibao_feiyibao=list_yibao.contains("10");
            yibao_weizhi=list_yibao.contains("11");
        }
        setTitle(this,medication_name);
        initView();
        // 网络请求
        String yiyao=getYiyao(list_yiyao);
        // With nothing seeded each list is empty and its label goes out as ""; page is still its
        // initial 1 here.
        String Otc=getOtc(list_otc);
        String yibao=getYibao(list_yibao);
        Medication_Request(medication_name,yiyao,Otc,yibao,disease,price_max,price_min,dosage,search_name,ingredient,enterprises,number,symptom);
    }
    /**
     * Binds the three filter headers with their arrow icons and underline views, then sets up the
     * RecyclerView with a vertical layout, the row adapter, the item click handler and the
     * load-more listener. The underlines start hidden and onClick shows the one for the header
     * that opened a popup.
     */
    private void initView() {
        rlYylb = (RelativeLayout) findViewById(R.id.rl_yylb);
        rlOtc = (RelativeLayout) findViewById(R.id.rl_otc);
        rlYblx = (RelativeLayout) findViewById(R.id.rl_yblx);
        rlYylb.setOnClickListener(this);
        rlOtc.setOnClickListener(this);
        rlYblx.setOnClickListener(this);
        tvMedicationType=(TextView) findViewById(R.id.tv_medication_type);
        tvIfOtc=(TextView)findViewById(R.id.tv_if_otc);
        tvYblx=(TextView)findViewById(R.id.tv_yblx);
        ivYplbXiala=(ImageView)findViewById(R.id.iv_yplb_xiala);
        ivYblxXiala=(ImageView)findViewById(R.id.iv_yblx_xiala);
        ivOtcXiala=(ImageView)findViewById(R.id.iv_otc_xiala);
        ivYblxDiver=findViewById(R.id.iv_yblx_diver);
        ivOtcDiver=findViewById(R.id.iv_otc_diver);
        ivYplbDiver=findViewById(R.id.iv_yplb_diver);
        //初始时三个小细条隐藏
        ivYblxDiver.setVisibility(View.INVISIBLE);
        ivOtcDiver.setVisibility(View.INVISIBLE);
        ivYplbDiver.setVisibility(View.INVISIBLE);

        lv_medication_details = (RecyclerViewFinal) findViewById(R.id.lv_medication_details);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(Medication_FilterList_Activity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_medication_details.setLayoutManager(linearLayoutManager);
        // Each row's three codes are turned back into the same labels the popups offer. Any code
        // without a case falls to the default branch, so an ingredient other than "1" or "2" shows
        // 其他类. The codes must be non-null, because a switch on a null String throws
        // NullPointerException.
        commonAdapter=new CommonAdapter<Medication_List_jsonbean.DataEntity.RowsEntity>(Medication_FilterList_Activity.this,R.layout.lv_medication_detail_item,list_rows) {
            @Override
            protected void convert(ViewHolder holder, Medication_List_jsonbean.DataEntity.RowsEntity rowsEntity, int position) {
                String Stryplx;
                switch (rowsEntity.getIngredient()){
                    case "1":
                        Stryplx = "西药";
                        break;
                    case "2":
                        Stryplx = "中成药";
                        break;
                    default:
                        Stryplx = "其他类";
                        break;
                }
                String strOtc;
                // Code "7" has no case of its own and, like any unknown code, shows 未知, the same
                // text the OTC popup gives its fourth checkbox.
                switch (rowsEntity.getPrescription()) {
                    case "5":
                        strOtc = "OTC甲";
                        break;
                    case "6":
                        strOtc = "OTC乙";
                        break;
                    case "4":
                        strOtc = "处方药";
                        break;
                    default:
                        strOtc = "未知";
                        break;
                }
                String strCfy;
                // Codes "11" and anything unlisted both produce 未知类.
                switch (rowsEntity.getInsurance()) {
                    case "8":
                        strCfy = "医保甲";
                        break;
                    case "9":
                        strCfy = "医保乙";
                        break;
                    case "10":
                        strCfy = "非医保";
                        break;
                    case "11":
                        strCfy = "未知类";
                        break;
                    default:
                        strCfy = "未知类";
                        break;
                }
                // The row's main text is the production enterprise; the general name is not shown
                // here and is only passed on when the row is clicked.
                holder.setText(R.id.tv_medication_name,rowsEntity.getProduction_enterprises());
                holder.setText(R.id.iv_yp,Stryplx);
                holder.setText(R.id.iv_otc,strOtc);
                holder.setText(R.id.iv_yb,strCfy);
            }
            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView); // 适配
            }
        };
        // The click handler indexes list_rows directly with the adapter position and passes the
        // row's id, general name and disease to Medication_Webdetails_Activity.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(Medication_FilterList_Activity.this, Medication_Webdetails_Activity.class);
                intent.putExtra("medication_id",list_rows.get(position).getId());
                intent.putExtra("medication_name",list_rows.get(position).getGeneral_name());
                intent.putExtra("disease",list_rows.get(position).getDisease());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        lv_medication_details.setAdapter(commonAdapter);
        // Load-more starts enabled; the response handler turns it off once list_rows reaches total
        // and back on whenever a page-1 response arrives.
        lv_medication_details.setHasLoadMore(true);
        lv_medication_details.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // 如果已经加载全部数据则不再执行加载更多操作
                if (list_rows.size() == total){
                    // When every row is already loaded, completion and disabling are posted one
                    // second later on a Handler for the current thread. Because total starts at 0,
                    // a load-more before the first response arrives with an empty list (0 == 0)
                    // also takes this branch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_medication_details.onLoadMoreComplete();
                            lv_medication_details.setHasLoadMore(false);
                        }
                    }, 1000);
                }else {
                    // The field is advanced before the request, so the new value is what gets
                    // sent; with 20 rows shown and total 45, page goes from 1 to 2 and rows 21 to
                    // 40 are requested.
                    page += 1;
                    //网络请求,将每次获得的数据加到集合中
                    String yiyao=getYiyao(list_yiyao);
                    String Otc=getOtc(list_otc);
                    String yibao=getYibao(list_yibao);
                    Medication_Request(medication_name,yiyao,Otc,yibao,disease,price_max,price_min,dosage,search_name,ingredient,enterprises,number,symptom);
                }
            }
        });
    }
    //抽取方法
    private void initCheck(CheckBox cb, ImageView imageView, boolean checked){
        if (checked){
            cb.setChecked(true);
            imageView.setImageResource(R.drawable.yyzs_dx);
        }else {
            cb.setChecked(false);
            imageView.setImageResource(R.drawable.yyzs_dx2);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_yylb:
                ivYplbXiala.setImageResource(R.drawable.yyzs_xiala2);
                ivYblxDiver.setVisibility(View.INVISIBLE);
                ivOtcDiver.setVisibility(View.INVISIBLE);
                ivYplbDiver.setVisibility(View.VISIBLE);
                View pop_view = getLayoutInflater().inflate(R.layout.popwindos_medication_item, null, false);
                // The final true makes the popup focusable, which together with
                // setPopwindosDismiss lets the back key reach pop_view's key listener.
                popupWindow = new PopupWindow(pop_view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
                popupWindow.showAsDropDown(v,0,0);
                setPopwindosDismiss(pop_view);
                final CheckBox cb_xiyao=(CheckBox)pop_view.findViewById(R.id.checkBox1);
                final CheckBox cb_zhongchengyao=(CheckBox)pop_view.findViewById(R.id.checkBox2);
                final CheckBox cb_qitalei=(CheckBox)pop_view.findViewById(R.id.checkBox3);
                final ImageView iv_checkBox1=(ImageView) pop_view.findViewById(R.id.iv_checkBox1);
                final ImageView iv_checkBox2=(ImageView) pop_view.findViewById(R.id.iv_checkBox2);
                final ImageView iv_checkBox3=(ImageView) pop_view.findViewById(R.id.iv_checkBox3);
                cb_xiyao.setText("西药");
                cb_zhongchengyao.setText("中成药");
                cb_qitalei.setText("其他类");
                initCheck(cb_xiyao,iv_checkBox1,yiyao_xiyao);
                initCheck(cb_zhongchengyao,iv_checkBox2,yiyao_zhongchengyao);
                initCheck(cb_qitalei,iv_checkBox3,yiyao_qitalei);
                // Each checkbox listener keeps its flag and its list in step: checking adds the
                // code only if absent, so repeated toggles never duplicate it, and unchecking
                // removes it. The companion image is swapped to match the new state.
                cb_xiyao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yiyao_xiyao = isChecked;
                        if (isChecked){
                            if (!list_yiyao.contains("1"))
                                list_yiyao.add("1");
                            iv_checkBox1.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yiyao.contains("1")){
                                removeYiyao("1");
                            }
                            iv_checkBox1.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern as the first checkbox, for code "2" and yiyao_zhongchengyao.
                cb_zhongchengyao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yiyao_zhongchengyao = isChecked;
                        if (isChecked){
                            if (!list_yiyao.contains("2"))
                                list_yiyao.add("2");
                            iv_checkBox2.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yiyao.contains("2")){
                                removeYiyao("2");
                            }
                            iv_checkBox2.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "3" and yiyao_qitalei.
                cb_qitalei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yiyao_qitalei = isChecked;
                        if (isChecked){
                            if (!list_yiyao.contains("3"))
                                list_yiyao.add("3");
                            iv_checkBox3.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yiyao.contains("3")){
                                removeYiyao("3");
                            }
                            iv_checkBox3.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                //触摸弹窗时按当前筛选条件重新请求并关闭弹窗
                pop_view.setOnTouchListener(new View.OnTouchListener(){
                    // The isShowing check, together with setting popupWindow to null afterwards,
                    // limits this to one re-request per popup. Returning false leaves the touch
                    // unconsumed.
                    public boolean onTouch(View v, MotionEvent event) {
                       if (popupWindow != null && popupWindow.isShowing()) {
                           // Rows are cleared and page reset so the response replaces the list
                           // rather than appending to it. The code lists are joined again as
                           // edited in this popup.
                           list_rows.clear();
                           page=1;
                           String yiyao=getYiyao(list_yiyao);
                           String Otc=getOtc(list_otc);
                           String yibao=getYibao(list_yibao);
                           Medication_Request(medication_name,yiyao,Otc,yibao,disease,price_max,price_min,dosage,search_name,ingredient,enterprises,number,symptom);
                            popupWindow.dismiss();
                           ivYplbDiver.setVisibility(View.INVISIBLE);
                           ivYplbXiala.setImageResource(R.drawable.yyzs_xiala);
                           popupWindow=null;
                       }
                       return false;
                    }
                });
                break;
            // Prescription popup follows the same flow with list_otc codes "4" to "7" and four
            // checkboxes; this branch also turns tvIfOtc white.
            case R.id.rl_otc:
                ivOtcXiala.setImageResource(R.drawable.yyzs_xiala2);
                ivYblxDiver.setVisibility(View.INVISIBLE);
                ivOtcDiver.setVisibility(View.VISIBLE);
                ivYplbDiver.setVisibility(View.INVISIBLE);
                tvIfOtc.setTextColor(Color.WHITE);
                View pop_view2 = getLayoutInflater().inflate(R.layout.popwindos_medication_item2, null, false);
                popupWindow = new PopupWindow(pop_view2,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
                popupWindow.showAsDropDown(v,0,0);
                final CheckBox cb_cfy=(CheckBox)pop_view2.findViewById(R.id.checkBox1);
                final CheckBox cb_otcj=(CheckBox)pop_view2.findViewById(R.id.checkBox2);
                final CheckBox cb_otcy=(CheckBox)pop_view2.findViewById(R.id.checkBox3);
                final CheckBox cb_otcWeizhi=(CheckBox)pop_view2.findViewById(R.id.checkBox4);
                // The layout reuses ids checkBox1 to checkBox4 and iv_checkBox1 to iv_checkBox4;
                // the local numbers 4 to 7 match the code each one controls.
                final ImageView iv_checkBox4=(ImageView) pop_view2.findViewById(R.id.iv_checkBox1);
                final ImageView iv_checkBox5=(ImageView) pop_view2.findViewById(R.id.iv_checkBox2);
                final ImageView iv_checkBox6=(ImageView) pop_view2.findViewById(R.id.iv_checkBox3);
                final ImageView iv_checkBox7=(ImageView) pop_view2.findViewById(R.id.iv_checkBox4);
                setPopwindosDismiss(pop_view2);
                //触摸弹窗时按当前筛选条件重新请求并关闭弹窗
                pop_view2.setOnTouchListener(new View.OnTouchListener(){
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            list_rows.clear();
                            page=1;
                            String yiyao=getYiyao(list_yiyao);
                            String Otc=getOtc(list_otc);
                            String yibao=getYibao(list_yibao);
                            Medication_Request(medication_name,yiyao,Otc,yibao,disease,price_max,price_min,dosage,search_name,ingredient,enterprises,number,symptom);
                            popupWindow.dismiss();
                            popupWindow=null;
                            ivOtcDiver.setVisibility(View.INVISIBLE);
                            ivOtcXiala.setImageResource(R.drawable.yyzs_xiala);
                        }
                        return false;
                    }
                });
                cb_cfy.setText("处方药");
                cb_otcj.setText("OTC甲");
                cb_otcy.setText("OTC乙");
                cb_otcWeizhi.setText("未知");
                initCheck(cb_cfy,iv_checkBox4,otc_chufangyao);
                initCheck(cb_otcj,iv_checkBox5,otc_jia);
                initCheck(cb_otcy,iv_checkBox6,otc_yi);
                initCheck(cb_otcWeizhi,iv_checkBox7,otc_weizhi);
                // Checking adds "4" once, unchecking removes it; otc_chufangyao tracks the state
                // for the next popup.
                cb_cfy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        otc_chufangyao = isChecked;
                        if (isChecked){
                            if (!list_otc.contains("4"))
                                list_otc.add("4");
                            iv_checkBox4.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_otc.contains("4")){
                                removeOtc("4");
                            }
                            iv_checkBox4.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "5" and otc_jia.
                cb_otcj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        otc_jia = isChecked;
                        if (isChecked){
                            if (!list_otc.contains("5"))
                                list_otc.add("5");
                            iv_checkBox5.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_otc.contains("5")){
                                removeOtc("5");
                            }
                            iv_checkBox5.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "6" and otc_yi.
                cb_otcy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        otc_yi = isChecked;
                        if (isChecked){
                            if (!list_otc.contains("6"))
                                list_otc.add("6");
                            iv_checkBox6.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_otc.contains("6")){
                                removeOtc("6");
                            }
                            iv_checkBox6.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "7" and otc_weizhi.
                cb_otcWeizhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        otc_weizhi = isChecked;
                        if (isChecked){
                            if (!list_otc.contains("7"))
                                list_otc.add("7");
                            iv_checkBox7.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_otc.contains("7")){
                                removeOtc("7");
                            }
                            iv_checkBox7.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                break;
            // Insurance popup reuses layout popwindos_medication_item2 with list_yibao codes "8"
            // to "11". Here the popup is shown only after its dismiss and touch handlers are
            // attached.
            case R.id.rl_yblx:
                ivYblxDiver.setVisibility(View.INVISIBLE);
                ivOtcDiver.setVisibility(View.INVISIBLE);
                ivYblxDiver.setVisibility(View.VISIBLE);
                ivYblxXiala.setImageResource(R.drawable.yyzs_xiala2);
                View pop_view3 = getLayoutInflater().inflate(R.layout.popwindos_medication_item2, null, false);
                popupWindow = new PopupWindow(pop_view3,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
                setPopwindosDismiss(pop_view3);
                //触摸弹窗时按当前筛选条件重新请求并关闭弹窗
                pop_view3.setOnTouchListener(new View.OnTouchListener(){
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            list_rows.clear();
                            page=1;
                            String yiyao=getYiyao(list_yiyao);
                            String Otc=getOtc(list_otc);
                            String yibao=getYibao(list_yibao);
                            Medication_Request(medication_name,yiyao,Otc,yibao,disease,price_max,price_min,dosage,search_name,ingredient,enterprises,number,symptom);
                            popupWindow.dismiss();
                            popupWindow=null;
                            ivYblxXiala.setImageResource(R.drawable.yyzs_xiala);
                        }
                        return false;
                    }
                });
                popupWindow.showAsDropDown(v,0,0);
                final CheckBox cb_ybj=(CheckBox)pop_view3.findViewById(R.id.checkBox1);
                final CheckBox cb_yby=(CheckBox)pop_view3.findViewById(R.id.checkBox2);
                final CheckBox cb_fyb=(CheckBox)pop_view3.findViewById(R.id.checkBox3);
                final CheckBox cb_wz=(CheckBox)pop_view3.findViewById(R.id.checkBox4);
                // Local numbers 8 to 11 again match the codes, while the layout ids run 1 to 4.
                final ImageView iv_checkBox8=(ImageView) pop_view3.findViewById(R.id.iv_checkBox1);
                final ImageView iv_checkBox9=(ImageView) pop_view3.findViewById(R.id.iv_checkBox2);
                final ImageView iv_checkBox10=(ImageView) pop_view3.findViewById(R.id.iv_checkBox3);
                final ImageView iv_checkBox11=(ImageView) pop_view3.findViewById(R.id.iv_checkBox4);
                cb_ybj.setText("医保甲");
                cb_yby.setText("医保乙");
                cb_fyb.setText("非医保");
                cb_wz.setText("未知");
                initCheck(cb_ybj,iv_checkBox8,yibao_jia);
                initCheck(cb_yby,iv_checkBox9,yibao_yi);
                initCheck(cb_fyb,iv_checkBox10,yibao_feiyibao);
                initCheck(cb_wz,iv_checkBox11,yibao_weizhi);
                // Checking adds "8" once, unchecking removes it; yibao_jia follows the state.
                cb_ybj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yibao_jia = isChecked;
                        if (isChecked){
                            if (!list_yibao.contains("8"))
                                list_yibao.add("8");
                            iv_checkBox8.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yibao.contains("8")){
                                removeYibao("8");
                            }
                            iv_checkBox8.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "9" and yibao_yi.
                cb_yby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yibao_yi = isChecked;
                        if (isChecked){
                            if (!list_yibao.contains("9"))
                                list_yibao.add("9");
                            iv_checkBox9.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yibao.contains("9")){
                                removeYibao("9");
                            }
                            iv_checkBox9.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "10" and yibao_feiyibao.
                cb_fyb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yibao_feiyibao = isChecked;
                        if (isChecked){
                            if (!list_yibao.contains("10"))
                                list_yibao.add("10");
                            iv_checkBox10.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yibao.contains("10")){
                                removeYibao("10");
                            }
                            iv_checkBox10.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                // Same pattern for code "11" and yibao_weizhi.
                cb_wz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        yibao_weizhi = isChecked;
                        if (isChecked){
                            if (!list_yibao.contains("11"))
                                list_yibao.add("11");
                            iv_checkBox11.setImageResource(R.drawable.yyzs_dx);
                        }else {
                            if (list_yibao.contains("11")){
                                removeYibao("11");
                            }
                            iv_checkBox11.setImageResource(R.drawable.yyzs_dx2);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Must be called after popupWindow is assigned, because it configures that field. It makes
     * pop_view focusable in touch mode so it can receive key events and dismisses the popup on
     * back. Back only dismisses: it sends no request, so checkbox edits made in that popup stay in
     * the lists and flags and go out with the next request.
     */
    private void setPopwindosDismiss(View pop_view) {
        // Touches outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        pop_view.setFocusable(true);
        pop_view.setFocusableInTouchMode(true);
        pop_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode== KeyEvent.KEYCODE_BACK&&popupWindow!=null){
                    popupWindow.dismiss();
                }
                // Returning false lets the key event continue to other handlers.
                return false;
            }
        });
    }

    /**
     * Builds form parameters in a LinkedHashMap, so they are sent in insertion order, and posts
     * them to "medicine/searchNext". The three label arguments are the "-"-joined code strings.
     * Only disease has null replaced by ""; the other criteria are passed as given and can be null
     * when their extra was absent.
     */
    private void Medication_Request(String medication_name, String ingredient_label,String prescription_label,String insurance_label,String disease,String price_max,String price_min,String dosage,String search_name,String ingredient,String enterprises,String number,String symptom) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", medication_name);
        if (disease==null){
            params.put("disease","");
        }else {
            params.put("disease",disease);
        }
        params.put("ingredient_label",ingredient_label);
        params.put("prescription_label",prescription_label);
        params.put("insurance_label",insurance_label);
        params.put("price_max",price_max);
        params.put("price_min",price_min);
        params.put("dosage",dosage);
        params.put("search_name",search_name);
        params.put("ingredient",ingredient);
        params.put("enterprises",enterprises);
        params.put("number",number);
        params.put("symptom",symptom);
        params.put("page", ""+page);
        // Page size is fixed at 20, so page n covers rows (n-1)*20+1 through n*20; page 3 asks for
        // rows 41 to 60.
        params.put("rows", "20");
        HttpRequest.post(this, "medicine/searchNext", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String errorMsg) {
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; page 1 is never decremented.
                if (page>1){
                    page--;
                }
                lv_medication_details.onLoadMoreComplete();
                THToast.showText(Medication_FilterList_Activity.this,"网络异常");
            }

            @Override
            public void myResponse(String jsonResult) {
                // The parsed bean and its data must be non-null, since getData and getTotal are
                // called without checks.
                Medication_List_jsonbean medication_list_bean = GsonUtils.jsonToBean(jsonResult, Medication_List_jsonbean.class);
                Medication_List_jsonbean.DataEntity dataEntity = medication_list_bean.getData();
                // total is taken from every response, including one whose rows are null.
                total=dataEntity.getTotal();
                // Null rows only show a toast and leave list_rows as it was; after a popup filter
                // was applied it is already empty, so the list shows nothing.
                if(dataEntity.getRows()==null){
                    THToast.showText(Medication_FilterList_Activity.this,"没有查找到数据,请重新选择");
                }else {
                    // A page-1 response replaces the contents and re-enables load-more, undoing
                    // any disable from an earlier filter; later pages append.
                    if (page==1){
                        list_rows.clear();
                        lv_medication_details.setHasLoadMore(true);
                        list_rows.addAll(dataEntity.getRows());
                    }else {
                        list_rows.addAll(dataEntity.getRows());
                    }
                }
                // Example: with total 45, the third page brings list_rows to 45 rows, 45 >= 45
                // holds, and load-more is turned off. With total 0 and no rows it is turned off at
                // once.
                if (list_rows.size() >= total) {
                    lv_medication_details.setHasLoadMore(false);
                }
                // The adapter is told about the change only after the list has been rewritten, and
                // the load-more state is then ended on both the success and error paths.
                commonAdapter.notifyDataSetChanged();
                lv_medication_details.onLoadMoreComplete();
            }
        });
    }

    /**
     * Joins the codes with "-" and then cuts the trailing dash, so ["1","2"] becomes "1-2-" and
     * then "1-2". An empty list skips the trim and returns "", which avoids substring(0, -1). It
     * reads its parameter, not the field of the same name.
     */
    private String getYiyao(List<String> list_yiyao) {
        String yiyao="";
        if (list_yiyao.size()>0){
            for (int i=0;i<list_yiyao.size();i++){
                yiyao=yiyao+list_yiyao.get(i)+"-";
            }
            yiyao=yiyao.substring(0,yiyao.length()-1);
        }
        return yiyao;
    }
    /**
     * Same join as getYiyao, for the prescription codes; ["4"] gives "4".
     */
    private String getOtc(List<String> list_otc) {
        String Otc="";
        if (list_otc.size()>0){
            for (int i=0;i<list_otc.size();i++){
                Otc=Otc+list_otc.get(i)+"-";
            }
            Otc=Otc.substring(0,Otc.length()-1);
        }
        return Otc;
    }
    /**
     * Same join for the insurance codes; ["8","10","11"] gives "8-10-11".
     */
    private String getYibao(List<String> list_yibao) {
        String yibao="";
        if (list_yibao.size()>0){
            for (int i=0;i<list_yibao.size();i++){
                yibao=yibao+list_yibao.get(i)+"-";
            }
            yibao=yibao.substring(0,yibao.length()-1);
        }
        return yibao;
    }
    /**
     * Scans by index and removes the entry equal to code; callers check contains first. Codes
     * added through the popup appear only once, because the listeners add a code only when it is
     * absent.
     */
    private void removeYiyao(String code) {
        for(int i=0;i<list_yiyao.size();i++){
            if (code.equals(list_yiyao.get(i))){
                list_yiyao.remove(i);
            }
        }
    }
    /**
     * Same index scan as removeYiyao, over list_otc.
     */
    private void removeOtc(String code) {
        for(int i=0;i<list_otc.size();i++){
            if (code.equals(list_otc.get(i))){
                list_otc.remove(i);
            }
        }
    }
    /**
     * Same index scan, over list_yibao.
     */
    private void removeYibao(String code) {
        for(int i=0;i<list_yibao.size();i++){
            if (code.equals(list_yibao.get(i))){
                list_yibao.remove(i);
            }
        }
    }
}
