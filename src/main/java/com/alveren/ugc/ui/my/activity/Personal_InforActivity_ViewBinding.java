/*
 * Binds the profile activity's views to its fields with ButterKnife and routes row clicks back to
 * it. The constructor looks up 23 views by id in source and assigns them to fields of target. It
 * gives 11 of them, the RelativeLayout rows, a debounced click listener that forwards to
 * target.onClick, and keeps each of those rows in a private View field. unbind reverses this: it
 * nulls the target's fields, removes the row listeners through the stored Views, and marks the
 * binding as spent, so it may run only once.
 */
package com.alveren.ugc.ui.my.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alveren.ugc.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is bounded by the activity type, so a subclass of Personal_InforActivity can reuse this
 * binding with its own type as target.
 */
public class Personal_InforActivity_ViewBinding<T extends Personal_InforActivity> implements Unbinder {
  /**
   * Held only so unbind can reach the activity's fields; the click listeners capture the
   * constructor parameter instead, so nulling this field alone would not release the activity from
   * the views.
   */
  protected T target;

  /**
   * Each clickable row also keeps its raw View here, because unbind nulls the activity's own field
   * before it removes the listener and needs another way to reach the row.
   */
  private View rlTouxiangView;

  private View rlNichengView;

  private View rlXingbieView;

  private View rlBirthdayView;

  private View rlCityView;

  private View rlShoujihaomaView;

  private View rlWxView;

  private View rlWbView;

  private View rlQqView;

  private View rlXiugaimimaView;

  private View rlSignView;

  public Personal_InforActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // If the id is absent from source, findRequiredView throws, and this description, naming both
    // the field and the onClick method, goes into the error message.
    view = finder.findRequiredView(source, R.id.rl_touxiang, "field 'rlTouxiang' and method 'onClick'");
    // castView checks that the found View is a RelativeLayout and throws with the description
    // otherwise; the same View object also goes into rlTouxiangView for unbind.
    target.rlTouxiang = finder.castView(view, R.id.rl_touxiang, "field 'rlTouxiang'", RelativeLayout.class);
    rlTouxiangView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances, so
    // after a click every debounced row ignores taps until the flag is reset on the next
    // main-thread post; a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row forwards to the same target.onClick and passes the clicked View, so the
        // activity has to tell the rows apart by that View.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_nicheng, "field 'rlNicheng' and method 'onClick'");
    target.rlNicheng = finder.castView(view, R.id.rl_nicheng, "field 'rlNicheng'", RelativeLayout.class);
    rlNichengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one step;
    // no View field is kept for them because there is no listener to remove.
    target.tvXingbie = finder.findRequiredViewAsType(source, R.id.tv_xingbie, "field 'tvXingbie'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_xingbie, "field 'rlXingbie' and method 'onClick'");
    target.rlXingbie = finder.castView(view, R.id.rl_xingbie, "field 'rlXingbie'", RelativeLayout.class);
    rlXingbieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_birthday = finder.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_birthday, "field 'rlBirthday' and method 'onClick'");
    target.rlBirthday = finder.castView(view, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
    rlBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_city, "field 'rlCity' and method 'onClick'");
    target.rlCity = finder.castView(view, R.id.rl_city, "field 'rlCity'", RelativeLayout.class);
    rlCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shoujihaoma, "field 'rlShoujihaoma' and method 'onClick'");
    target.rlShoujihaoma = finder.castView(view, R.id.rl_shoujihaoma, "field 'rlShoujihaoma'", RelativeLayout.class);
    rlShoujihaomaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDisanfang = finder.findRequiredViewAsType(source, R.id.tv_disanfang, "field 'tvDisanfang'", TextView.class);
    target.tvWxBd = finder.findRequiredViewAsType(source, R.id.tv_wx_bd, "field 'tvWxBd'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_wx, "field 'rlWx' and method 'onClick'");
    target.rlWx = finder.castView(view, R.id.rl_wx, "field 'rlWx'", RelativeLayout.class);
    rlWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWb = finder.findRequiredViewAsType(source, R.id.tv_wb, "field 'tvWb'", TextView.class);
    target.tvWbBd = finder.findRequiredViewAsType(source, R.id.tv_wb_bd, "field 'tvWbBd'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_wb, "field 'rlWb' and method 'onClick'");
    target.rlWb = finder.castView(view, R.id.rl_wb, "field 'rlWb'", RelativeLayout.class);
    rlWbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvQqBd = finder.findRequiredViewAsType(source, R.id.tv_qq_bd, "field 'tvQqBd'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_qq, "field 'rl_qq' and method 'onClick'");
    target.rl_qq = finder.castView(view, R.id.rl_qq, "field 'rl_qq'", RelativeLayout.class);
    rlQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_xiugaimima, "field 'rlXiugaimima' and method 'onClick'");
    target.rlXiugaimima = finder.castView(view, R.id.rl_xiugaimima, "field 'rlXiugaimima'", RelativeLayout.class);
    rlXiugaimimaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvXiugaimima = finder.findRequiredViewAsType(source, R.id.tv_xiugaimima, "field 'tvXiugaimima'", TextView.class);
    // Cast to CircleImageView, so the binding throws if the layout declares this id with another
    // view class.
    target.ib_touxiang = finder.findRequiredViewAsType(source, R.id.ib_touxiang, "field 'ib_touxiang'", CircleImageView.class);
    target.tvSign = finder.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvSignJinru = finder.findRequiredViewAsType(source, R.id.tv_sing_jinru, "field 'tvSignJinru'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_sign, "field 'rlSign' and method 'onClick'");
    target.rlSign = finder.castView(view, R.id.rl_sign, "field 'rlSign'", RelativeLayout.class);
    rlSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called at most once per binding; a second call finds target null and throws before it
   * touches any view.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields drops its references to the layout, so activity code that
    // runs after unbind reads null from these fields.
    target.rlTouxiang = null;
    target.rlNicheng = null;
    target.tvXingbie = null;
    target.rlXingbie = null;
    target.tv_birthday = null;
    target.rlBirthday = null;
    target.tvCity = null;
    target.rlCity = null;
    target.rlShoujihaoma = null;
    target.tvDisanfang = null;
    target.tvWxBd = null;
    target.rlWx = null;
    target.tvWb = null;
    target.tvWbBd = null;
    target.rlWb = null;
    target.tvQqBd = null;
    target.rl_qq = null;
    target.rlXiugaimima = null;
    target.tvXiugaimima = null;
    target.ib_touxiang = null;
    target.tvSign = null;
    target.tvSignJinru = null;
    target.rlSign = null;

    // The anonymous listeners hold the activity, so each row's listener is cleared here through
    // the stored View; otherwise a view that outlives the activity would keep it reachable.
    rlTouxiangView.setOnClickListener(null);
    rlTouxiangView = null;
    rlNichengView.setOnClickListener(null);
    rlNichengView = null;
    rlXingbieView.setOnClickListener(null);
    rlXingbieView = null;
    rlBirthdayView.setOnClickListener(null);
    rlBirthdayView = null;
    rlCityView.setOnClickListener(null);
    rlCityView = null;
    rlShoujihaomaView.setOnClickListener(null);
    rlShoujihaomaView = null;
    rlWxView.setOnClickListener(null);
    rlWxView = null;
    rlWbView.setOnClickListener(null);
    rlWbView = null;
    rlQqView.setOnClickListener(null);
    rlQqView = null;
    rlXiugaimimaView.setOnClickListener(null);
    rlXiugaimimaView = null;
    rlSignView.setOnClickListener(null);
    rlSignView = null;

    // Clearing target is what makes the check at the top of unbind reject a repeat call.
    this.target = null;
  }
}
