/*
 * Lists first-aid topics read from the local database and shows a like count next to each one.
 * onCreateView loads the topics in initData before initView hands that list to the adapter. Each
 * onResume posts to "aid/count", refills list_rows in place and tells the adapter to redraw.
 * getView pairs each count with a topic by index alone. Tapping a topic opens
 * First_Aid_Content_Activity with its name, content and id.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.First_Aid_bean;
import com.alveren.ugc.bean.First_aid_Zan_JsonBean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.db_access.ExternalDBQueryUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.First_Aid_Content_Activity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 急救界面
 */
public class FirstAidFragment extends BaseFragment {

    private static final String TAG = "First_aid_Activity";

    /**
     * Topics from the local database. The adapter holds this same list, and the click handler
     * indexes it by row position.
     */
    private List<First_Aid_bean> list_title;
    /**
     * Holds the title of the most recently tapped topic; it is overwritten on each click.
     */
    private String first_aid_tile = "";
    private MyAdapter myAdapter;
    /**
     * Like counts from the server. Row i of the topic list shows entry i here, with no matching by
     * id.
     */
    private List<First_aid_Zan_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();

    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dictionary_first_aid, container, false);
        }
        // initData must run before initView, because the adapter keeps a reference to list_title
        // and reads it for every row.
        initData();
        initView(view);

        return view;
    }

    private void initView(View view) {
        ListView lv_first_aid = (ListView) view.findViewById(R.id.lv_first_aid);
        myAdapter = new MyAdapter(getActivity(), list_title);
        lv_first_aid.setAdapter(myAdapter);

        lv_first_aid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), First_Aid_Content_Activity.class);

                // Name, content and id all come from the local topic, not from the server rows.
                // The id is sent as a string extra.
                first_aid_tile = list_title.get(position).getName();
                String content = list_title.get(position).getContent();
                int first_aid_id = list_title.get(position).getId();

                intent.putExtra("first_aid_tile", first_aid_tile);
                intent.putExtra("content", content);
                intent.putExtra("first_aid_id", first_aid_id + "");
                startActivity(intent);
            }
        });

    }

    private void initData() {
        list_title = new ArrayList<>();
        list_title = ExternalDBQueryUtils.query_FirstAid();
    }

    /**
     * Sends no parameters. The rows are cleared first, so a response with null data leaves no
     * counts to show.
     */
    private void getZan_Request() {
        HttpRequest.post(getActivity(), "aid/count", null, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                list_rows.clear();

                First_aid_Zan_JsonBean aid_zan_jsonBean = GsonUtils.jsonToBean(responseString, First_aid_Zan_JsonBean.class);

                First_aid_Zan_JsonBean.DataEntity dataEntity = aid_zan_jsonBean.getData();
                if (dataEntity != null) {

                    list_rows.addAll(dataEntity.getRows());
                }
                // Notifies even when nothing was added, so the visible rows are redrawn against
                // the current counts.
                myAdapter.notifyDataSetChanged();

            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * Runs the count request on every resume, so counts are fetched again, for example when the
     * user comes back from the content screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getZan_Request();
    }

    /**
     * Caches the title and count views of a row through its tag.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_zan;
    }

    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<First_Aid_bean> list;


        public MyAdapter(Context context, List<First_Aid_bean> list) {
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
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so layout_* attributes on the item's root are not
                // applied against the ListView.
                convertView = mInflater.inflate(R.layout.lv_first_aid_item,
                        null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_disease);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView); // 《- 不要忘了这一句
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_title.setText(list.get(position).getName());
            // 点赞数只在服务器返回了该条目时显示
            if (position < list_rows.size()) {
                holder.tv_zan.setText(list_rows.get(position).getCount());
            }


            return convertView;
        }
    }


}
