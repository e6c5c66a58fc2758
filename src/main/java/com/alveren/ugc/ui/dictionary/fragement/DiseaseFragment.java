/*
 * Two-pane disease browser. The left list holds subjects read from the local database; the right
 * list holds the conditions of the selected subject, fetched by a POST to "condition/condition".
 * initData loads the subjects and requests conditions for the first one, and initView builds both
 * adapters. A subject click sends a new request and moves the left highlight. Each response
 * refills list_rows in place, and MyAdapter2 holds that same list. A condition click opens
 * Disease_WebDetails_Activity with that condition's name and ids.
 */
package com.alveren.ugc.ui.dictionary.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Disease_ConditionSubject_bean;
import com.alveren.ugc.bean.Disease_LibarySubject_bean;
import com.alveren.ugc.bean.Disease_Libary_Jsonbean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.db_access.ExternalDBQueryUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 疾病库界面
 */
public class DiseaseFragment extends BaseFragment {

    private static final String TAG = "Disease_Library_Activity";

    /**
     * Filled by initData. Its indices match the left list's positions, so the click handler and
     * MyAdapter index it directly.
     */
    private List<Disease_LibarySubject_bean> list_subject;
    private List<Disease_ConditionSubject_bean> list_condition = new ArrayList<Disease_ConditionSubject_bean>();
    /**
     * Shared by reference with MyAdapter2. Disease_Request clears and refills this same object
     * rather than replacing it, so the adapter always reads the latest rows.
     */
    private List<Disease_Libary_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private MyAdapter2 detailsAdapter2;
    private ListView lv_disease_detail;
    private View  view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is reused on later calls, but initData runs again each time, so
        // subjects are reloaded and the first subject is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dictionary_disease_library, container, false);
        }
        // initData must run before initView, because it loads list_subject, which the left adapter
        // and its click handler read.
        initData();

        initView(view);

        return view;
    }

    private void initView(View view) {
        ListView lv_disease = (ListView) view.findViewById(R.id.lv_disease);
        // Declared final so the click listener can update its highlight.
        final MyAdapter diseaseAdapter = new MyAdapter(getActivity(), list_subject);
        lv_disease.setAdapter(diseaseAdapter);

        // Single choice with row 0 selected matches MyAdapter's default selectItem and the first
        // request sent from initData.
        lv_disease.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_disease.setSelection(0);

        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getContext(), "dict_condition_class");

                // Requests the clicked subject's conditions; the id is turned into a string by
                // concatenating it with "".
                Disease_Request(list_subject.get(position).getId() + "");
                diseaseAdapter.setSelectItem(position);
                // Invalidating makes every visible row call getView again, so the old highlight is
                // cleared and the new one drawn.
                diseaseAdapter.notifyDataSetInvalidated();
            }
        });

        lv_disease_detail = (ListView) view.findViewById(R.id.lv_disease_detail);
        detailsAdapter2 = new MyAdapter2(getActivity(), list_rows);
        lv_disease_detail.setAdapter(detailsAdapter2);

        lv_disease_detail.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lv_disease_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the tapped condition before opening its detail screen, so the
                // highlight is there on return.
                detailsAdapter2.setSelectItem(position);
                detailsAdapter2.notifyDataSetInvalidated();

                Intent intent = new Intent(getActivity(), Disease_WebDetails_Activity.class);
                // The detail screen receives title_name, Condition_id and Subject_id. Both ids are
                // sent as strings.
                intent.putExtra("title_name", list_rows.get(position).getCondition_name());
                intent.putExtra("Condition_id", list_rows.get(position).getCondition_id()+"");
                intent.putExtra("Subject_id", list_rows.get(position).getSubject_id()+"");

                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "dict_condition_detail");

            }
        });
    }

    private void initData() {

        // The subject list must not be empty, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        list_subject = ExternalDBQueryUtils.queryAllSubjectName();
        Disease_Request(list_subject.get(0).getId() + "");
    }

    private void Disease_Request(String subject_id) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("subject_id", subject_id);

        // The only parameter is subject_id. The response is handled in myResponse; failures go to
        // myOnError.
        HttpRequest.post(getActivity(), "condition/condition", params, true, new MyStringCallback() {

            @Override
            public void myResponse(String responseString) {
                // Cleared before parsing, so a response with null rows leaves the right pane empty
                // rather than showing the previous subject's conditions.
                list_rows.clear();
                Disease_Libary_Jsonbean disease_libary_jsonbean = GsonUtils.jsonToBean(responseString, Disease_Libary_Jsonbean.class);
                Disease_Libary_Jsonbean.DataEntity dataEntity = disease_libary_jsonbean.getData();
                if (dataEntity.getRows() == null) {
                    THToast.showText(getActivity(), "没有查找到数据,请重新选择");
                } else {
                    list_rows.addAll(dataEntity.getRows());
                }
                // Setting the same adapter again makes the ListView rebuild its rows from the
                // refilled list_rows.
                lv_disease_detail.setAdapter(detailsAdapter2);
            }

            @Override
            public void myOnError(String responseString) {

            }
        });


    }

    /**
     * Row views found once and stored in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_select;
        LinearLayout ll_lv_symptom_item;
        TextView tv_disease;
    }

    /**
     * 左侧疾病类别的适配器
     */
    class MyAdapter extends BaseAdapter {


        private LayoutInflater mInflater;
        private List<Disease_LibarySubject_bean> list;
        /**
         * Index of the highlighted subject. It starts at 0 to match the subject loaded in
         * initData.
         */
        private int selectItem = 0;  //默认选中第一条

        /**
         * Keeps the caller's list reference, so the row count follows list_subject.
         */
        public MyAdapter(Context context, List<Disease_LibarySubject_bean> list) {
            this.mInflater = LayoutInflater.from(context);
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
            ViewHolder holder = null;
            // Only a new row is inflated, sized by AutoUtils and given a holder. A recycled row
            // brings back its holder through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_symptom_disease_item,
                        parent, false);
                holder.tv_disease = (TextView) convertView
                        .findViewById(R.id.tv_disease);
                holder.ll_lv_symptom_item = (LinearLayout) convertView.findViewById(R.id.ll_lv_symptom_item);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView); // 《- 不要忘了这一句
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_disease.setText(list.get(position).getSubject_name());

            // Both branches set all three properties, because a recycled row may still carry the
            // highlighted look from another position.
            if (position == selectItem) {

                holder.tv_disease.setTextColor(getResources().getColor(R.color.main_yellow_300));
                holder.ll_lv_symptom_item.setBackgroundResource(R.color.white);
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.tv_disease.setTextColor(getResources().getColor(R.color.disease_no_select));
                holder.ll_lv_symptom_item.setBackgroundResource(R.color.activity_backgroundf2f3);
                holder.iv_select.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Only stores the index. The caller must then notify the adapter, as the click handler
         * does, for the highlight to move.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    static class ViewHolder2 {
        TextView tv_disease_details;
    }

    /**
     * 右侧条件适配器
     */
    private class MyAdapter2 extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<Disease_Libary_Jsonbean.DataEntity.RowsEntity> list;
        /**
         * -1 matches no row, so no condition is highlighted until one is tapped. It is not reset
         * when another subject loads, so the same index stays highlighted in the new rows.
         */
        private int selectItem = -1; //条目的索引，默认是没有的

        private MyAdapter2(Context context, List<Disease_Libary_Jsonbean.DataEntity.RowsEntity> list) {
            this.mInflater = LayoutInflater.from(context);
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
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.lv_simlpe_text_item,
                        parent, false);
                holder.tv_disease_details = (TextView) convertView
                        .findViewById(R.id.tv_show_title);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView); // 《- 不要忘了这一句
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Condition names are trimmed before display. Only the text colour marks the selected
            // row.
            holder.tv_disease_details.setText(list.get(position).getCondition_name().trim());

            if (position == selectItem) {
                holder.tv_disease_details.setTextColor(getResources().getColor(R.color.main_yellow_300));
            } else {
                holder.tv_disease_details.setTextColor(getResources().getColor(R.color.disease_black));
            }

            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }


}
