/*
 * Butter Knife binder that creates a Personal_InforActivity_ViewBinding for the given activity,
 * finder and source and returns it as the Unbinder.
 */
package com.alveren.ugc.ui.my.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Personal_InforActivity_ViewBinder implements ViewBinder<Personal_InforActivity> {
  @Override public Unbinder bind(Finder finder, Personal_InforActivity target, Object source) {
    return new Personal_InforActivity_ViewBinding<>(target, finder, source);
  }
}
