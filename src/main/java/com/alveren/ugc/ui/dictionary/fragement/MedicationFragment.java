/*
 * Shows a two-pane medication dictionary backed by ExternalDBQueryUtils. The left list holds
 * disease names, and the right list holds the entries for the selected name. Tapping an entry
 * opens Medication_detailsList_Activity with that entry's name. onCreateView loads the names, then
 * initView wires both lists. The right list's rows live in list_disease_details, which is shared
 * with MyAdapter2, so the left click handler refills it in place and notifies that adapter. Each
 * adapter tracks its highlighted row as an index and redraws it on invalidation.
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
import com.alveren.ugc.bean.Medication_DiseaseBean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.db_access.ExternalDBQueryUtils;
import com.alveren.ugc.ui.dictionary.activity.Medication_detailsList_Activity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicationFragment extends BaseFragment {

    private ListView lv_disease_detail;
    private View view;
    /**
     * Replaced wholesale by initData, so the empty list created here is only a placeholder until
     * the first onCreateView.
     */
    private List<Medication_DiseaseBean> list_disease = new ArrayList();//存储疾病名称
    /**
     * The same instance is handed to MyAdapter2, so it must be refilled with clear and addAll
     * rather than reassigned. Otherwise the adapter would keep drawing the old list.
     */
    private ArrayList<Medication_DiseaseBean> list_disease_details = new ArrayList<Medication_DiseaseBean>();//存储该疾病的详细内容
    private MyAdapter2 detailsAdapter2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused. initData and initView still run on every call, so
        // adapters and listeners are rebuilt each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dictionary_medication_assistant, container, false);
        }
        // initData must run first. initView builds the adapter from list_disease and reads
        // list_disease.get(0), and initData replaces that list reference.
        initData();
        initView(view);

        return view;
    }

    private void initView(View view) {
        final ListView lv_disease = (ListView) view.findViewById(R.id.lv_disease);
        final MyAdapter diseaseAdapter = new MyAdapter(getActivity(), list_disease);
        lv_disease.setAdapter(diseaseAdapter);
        lv_disease.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only scrolls to the top. The highlight on row 0 comes from MyAdapter's selectItem
        // starting at 0, which matches the right pane being preloaded from item 0.
        lv_disease.setSelection(0);
        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getContext(), "dict_medicine_class");
                // Refilled in place so detailsAdapter2, which holds this list, sees the new rows
                // after notifyDataSetChanged.
                list_disease_details.clear();
                list_disease_details.addAll(ExternalDBQueryUtils.queryMedicaitonDisease(list_disease.get(position).getId()));
                detailsAdapter2.notifyDataSetChanged();
                // notifyDataSetInvalidated makes every visible row redraw, so the previously
                // highlighted row loses its highlight and the tapped one gains it.
                diseaseAdapter.setSelectItem(position);
                diseaseAdapter.notifyDataSetInvalidated();
            }
        });

        lv_disease_detail = (ListView) view.findViewById(R.id.lv_disease_detail);
        list_disease_details.clear();
        // Preloads the right pane with the first name's entries. get(0) needs at least one row
        // from queryMedicationDiseaseName, and an empty result throws here.
        list_disease_details.addAll(ExternalDBQueryUtils.queryMedicaitonDisease(list_disease.get(0).getId()));
        detailsAdapter2 = new MyAdapter2(getActivity(), list_disease_details);
        lv_disease_detail.setAdapter(detailsAdapter2);
        lv_disease_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped entry in the right pane before the new screen opens.
                detailsAdapter2.setSelectItem(position);
                detailsAdapter2.notifyDataSetInvalidated();
                Intent intent = new Intent(getActivity(), Medication_detailsList_Activity.class);
                // Only the entry's name is passed, under the key symptom_name.
                intent.putExtra("symptom_name", list_disease_details.get(position).getName());
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "dict_medicine_disease");
            }
        });
    }

    private void initData() {
        list_disease = ExternalDBQueryUtils.queryMedicationDiseaseName();

    }

    /**
     * Left-pane adapter. Its getView reads getResources from the enclosing fragment, so rows can
     * only be drawn while the fragment is attached.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Starts at 0 so the first name is highlighted on first draw, in step with the preload in
         * initView.
         */
        private int selectItem = 0;

        private LayoutInflater mInflater;
        private List<Medication_DiseaseBean> list;

        public MyAdapter(Context context, List<Medication_DiseaseBean> list) {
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
            // The row position doubles as the id; no id from the beans is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a fresh row is inflated, looked up and auto-sized once. A recycled
            // row reuses the holder from its tag and keeps the sizing it already has.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_symptom_disease_item, parent, false);
                holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
                holder.ll_lv_symptom_item = (LinearLayout) convertView.findViewById(R.id.ll_lv_symptom_item);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_disease.setText(list.get(position).getName());

            // Both branches set text color, background and icon visibility, because a recycled row
            // can carry the other state. For example, a row drawn selected at position 0 and
            // reused for position 5 would stay yellow without the else branch.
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

        public void setSelectItem(int position) {
            selectItem = position;
        }

    }

    /**
     * Caches the three child views of one left-pane row so getView skips findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        TextView tv_disease;
        LinearLayout ll_lv_symptom_item;
        ImageView iv_select;
    }

    /**
     * Right-pane adapter over the shared list_disease_details. Refilling the list does not reset
     * selectItem, so a highlighted index carries over to the new rows.
     */
    private class MyAdapter2 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Medication_DiseaseBean> list;

        public MyAdapter2(Context context, List<Medication_DiseaseBean> list) {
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

        /**
         * -1 matches no position, so no entry is highlighted until one is tapped.
         */
        private int selectItem = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.lv_simlpe_text_item, parent, false);
                holder.tv_disease_details = (TextView) convertView.findViewById(R.id.tv_show_title);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tv_disease_details.setText(list.get(position).getName());
            // Sets the color in both branches so recycled rows do not keep a stale highlight.
            if (position == selectItem) {
                holder.tv_disease_details.setTextColor(getResources().getColor(R.color.main_yellow_300));
            } else {
                holder.tv_disease_details.setTextColor(getResources().getColor(R.color.disease_black));
            }
            return convertView;
        }

        public void setSelectItem(int position) {
            selectItem = position;
        }
    }

    /**
     * Caches the single title view of a right-pane row.
     */
    static class ViewHolder2 {
        TextView tv_disease_details;
    }
}
