/*
 * ButterKnife binder that fills DailyGroupMemberActivity's five bound fields with views found by
 * id in source, and sets them back to null in unbind.
 */
package com.android.IPM.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.android.IPM.R;

public class DailyGroupMemberActivity$$ViewBinder<T extends DailyGroupMemberActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // findRequiredView fails with the given field description when the id is missing from source;
    // castView converts the view to the field's type.
    View view;
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'tv_sub_title'");
    target.tv_sub_title = finder.castView(view, R.id.tv_sub_title, "field 'tv_sub_title'");
    view = finder.findRequiredView(source, R.id.btn_remove, "field 'btn_remove'");
    target.btn_remove = finder.castView(view, R.id.btn_remove, "field 'btn_remove'");
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'btn_edit'");
    target.btn_edit = finder.castView(view, R.id.btn_edit, "field 'btn_edit'");
    view = finder.findRequiredView(source, R.id.btn_star, "field 'btn_star'");
    target.btn_star = finder.castView(view, R.id.btn_star, "field 'btn_star'");
    view = finder.findRequiredView(source, R.id.btn_sms, "field 'btn_sms'");
    target.btn_sms = finder.castView(view, R.id.btn_sms, "field 'btn_sms'");
  }

  /**
   * Clearing the fields drops the activity's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.tv_sub_title = null;
    target.btn_remove = null;
    target.btn_edit = null;
    target.btn_star = null;
    target.btn_sms = null;
  }
}
