/*
 * Lets the user build a list of selected tag strings, starting from the "biaoqing" intent extra
 * and ending by posting the list back to the previous screen. Suggestions come from a
 * "showItem/find" request in three groups, each shown in its own flow layout. Tapping a suggestion
 * appends it to the selection if absent, tapping a selected tag removes it, and tags typed in
 * BleacheryAddTagActivity arrive as Bleachery_AddTagEvent. The right button wraps the selection in
 * a BleacheryTagListEvent, posts it and closes the screen. All these paths share select_list,
 * which backs the top adapter, so each change is followed by tagAdapter.notifyDataChanged().
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.BleacheryItembean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.bean.eventbusbean.BleacheryTagListEvent;
import com.alveren.ugc.bean.eventbusbean.Bleachery_AddTagEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BleacheryShowTagActivity extends BaseActivity implements View.OnClickListener {

  private TagFlowLayout flowlayout_already_add;
  private TagFlowLayout mFlowLayout_goud2;
  private TagFlowLayout flowlayout_comment3;
  private TagFlowLayout flowlayout_hot4;
  /**
   * Backing list of tagAdapter itself, so changes made here show up only after notifyDataChanged()
   * redraws the top layout.
   */
  private List<String> select_list = new ArrayList<>();


  private TagAdapter tagAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bleachery_show_tag);
    // Registered here and unregistered in onDestroy, so add-tag events are only delivered while
    // this screen exists.
    EventBus.getDefault().register(this);
    select_list.addAll(getIntent().getStringArrayListExtra("biaoqing"));
    itemRequest();
    initView();
  }

  /**
   * Suggestion lists start empty; their adapters wrap these same instances, so the response
   * handler only needs addAll plus a notify.
   */
  private List<String> class_list2 = new ArrayList<>();
  private List<String> comment_list3 = new ArrayList<>();
  private List<String> hot_list4 = new ArrayList<>();

  /**
   * Tags typed on the add screen are appended with no duplicate check, unlike suggestion taps, so
   * the same text can appear twice.
   */
  @Subscribe
  public void onEventMainThread(Bleachery_AddTagEvent event) {
    select_list.add(event.getContent());
    tagAdapter.notifyDataChanged();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void initView() {
    TextView tvback = (TextView) findViewById(R.id.back_iv);
    TextView tv_add_tag = (TextView) findViewById(R.id.tv_add_tag);
    TextView tv_right_button = (TextView) findViewById(R.id.tv_right_button);
    tv_right_button.setOnClickListener(this);
    tvback.setOnClickListener(this);
    tv_add_tag.setOnClickListener(this);

    flowlayout_already_add = (TagFlowLayout) findViewById(R.id.flowlayout_already_add);
    tagAdapter = new TagAdapter<String>(select_list) {

      @Override
      public View getView(FlowLayout parent, final int position, String s) {
        View view = LayoutInflater.from(BleacheryShowTagActivity.this).inflate(R.layout.saiji_biaoqian_item, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_tag);
        tv.setText(s);
        tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Removes by the index bound when this view was built; the notify rebuilds every view
            // so indexes realign. Example: [a, b, c], tap b at 1, list becomes [a, c] and c is
            // rebuilt at 1.
            select_list.remove(position);
            tagAdapter.notifyDataChanged();
          }
        });
        return view;
      }
    };
    flowlayout_already_add.setAdapter(tagAdapter);
    mFlowLayout_goud2 = (TagFlowLayout) findViewById(R.id.flowlayout_groud);
    myTagAdapter2 = new myTagAdapter(class_list2, mFlowLayout_goud2);
    mFlowLayout_goud2.setAdapter(myTagAdapter2);
    flowlayout_comment3 = (TagFlowLayout) findViewById(R.id.flowlayout_comment);
    myTagAdapter3 = new myTagAdapter(comment_list3, flowlayout_comment3);
    flowlayout_comment3.setAdapter(myTagAdapter3);
    flowlayout_hot4 = (TagFlowLayout) findViewById(R.id.flowlayout_hot);
    myTagAdapter4 = new myTagAdapter(hot_list4, flowlayout_hot4);
    flowlayout_hot4.setAdapter(myTagAdapter4);
  }

  private myTagAdapter myTagAdapter2, myTagAdapter3, myTagAdapter4;


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_iv:
        finish();
        break;
      case R.id.tv_right_button:
        // Each selected string becomes one bean with an empty second field, keeping the on-screen
        // order.
        List<Bleachery_Tag_huodongBean> huodongBeanList = new ArrayList<>();
        for (int i = 0; i < select_list.size(); i++) {
          huodongBeanList.add(new Bleachery_Tag_huodongBean(select_list.get(i), ""));
        }
        EventBus.getDefault().post(new BleacheryTagListEvent(huodongBeanList));
        finish();
        break;
      case R.id.tv_add_tag:
        Intent intent = new Intent(BleacheryShowTagActivity.this, BleacheryAddTagActivity.class);
        startActivity(intent);
        overridePendingTransition(-1, -1);
        break;
      default:
        break;
    }
  }


  /**
   * One instance per suggestion group; viewGroup is the parent used for inflating each tag.
   */
  class myTagAdapter extends TagAdapter<String> {
    private ViewGroup viewGroup;

    public myTagAdapter(List<String> datas) {
      super(datas);
    }

    public myTagAdapter(List<String> datas, ViewGroup viewGroup) {
      super(datas);
      this.viewGroup = viewGroup;
    }

    @Override
    public View getView(FlowLayout parent, int position, final String s) {
      // Inflated with attachToRoot false, so the flow layout adds the returned view itself.
      TextView tv = (TextView) LayoutInflater.from(BleacheryShowTagActivity.this).inflate(R.layout.tag_tv, viewGroup, false);
      tv.setText(s);
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The contains check keeps the selection free of repeats: tapping the same suggestion
          // twice adds it once.
          if (!select_list.contains(s)) {
            select_list.add(s);
            tagAdapter.notifyDataChanged();
          }
        }
      });
      return tv;
    }
  }


  private void itemRequest() {
    // Sends no parameters; the suggestion groups come only from the response body.
    HttpRequest.post(this, "showItem/find", null, true, new MyStringCallback() {
      @Override
      public void myResponse(String responseString) {
        BleacheryItembean bleacheryItembean = GsonUtils.jsonToBean(responseString, BleacheryItembean.class);
        BleacheryItembean.DataEntity dataEntity = bleacheryItembean.getData();
        // With no data object a toast is shown and all lists stay as they were.
        if (dataEntity == null) {
          THToast.showText(BleacheryShowTagActivity.this, "没有查找到数据,请重新选择");
        } else {
          // Each group is checked on its own, so a missing group leaves only its own layout empty.
          if (dataEntity.getClassItem() != null) {
            class_list2.addAll(dataEntity.getClassItem());
          }
          if (dataEntity.getCommonlyItem() != null) {
            comment_list3.addAll(dataEntity.getCommonlyItem());
          }
          if (dataEntity.getHotItem() != null) {
            hot_list4.addAll(dataEntity.getHotItem());
          }
          // All four adapters are refreshed because the three suggestion lists changed and the
          // selected layout is redrawn with them.
          tagAdapter.notifyDataChanged();
          myTagAdapter2.notifyDataChanged();
          myTagAdapter3.notifyDataChanged();
          myTagAdapter4.notifyDataChanged();
        }
      }

      @Override
      public void myOnError(String responseString) {
      }
    });
  }
}
