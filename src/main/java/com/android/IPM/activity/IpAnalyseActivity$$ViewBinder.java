package com.android.IPM.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.android.IPM.R;

/**
 * @generated
 */
public class IpAnalyseActivity$$ViewBinder<T extends com.android.IPM.activity.IpAnalyseActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.totol, "field 'totol'");
    target.totol = finder.castView(view, R.id.totol, "field 'totol'");
    view = finder.findRequiredView(source, R.id.layout_freq, "field 'layout_freq'");
    target.layout_freq = view;
    view = finder.findRequiredView(source, R.id.freq, "field 'freq'");
    target.freq = finder.castView(view, R.id.freq, "field 'freq'");
    view = finder.findRequiredView(source, R.id.layout_closedegree, "field 'layout_closedegree'");
    target.layout_closedegree = view;
    view = finder.findRequiredView(source, R.id.closedegree, "field 'closedegree'");
    target.closedegree = finder.castView(view, R.id.closedegree, "field 'closedegree'");
    view = finder.findRequiredView(source, R.id.layout_period, "field 'layout_period'");
    target.layout_period = view;
    view = finder.findRequiredView(source, R.id.period, "field 'period'");
    target.period = finder.castView(view, R.id.period, "field 'period'");
    view = finder.findRequiredView(source, R.id.layout_level, "field 'layout_level'");
    target.layout_level = view;
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = finder.castView(view, R.id.level, "field 'level'");
    view = finder.findRequiredView(source, R.id.layout_group, "field 'layout_group'");
    target.layout_group = view;
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = finder.castView(view, R.id.group, "field 'group'");
    view = finder.findRequiredView(source, R.id.layout_age, "field 'layout_age'");
    target.layout_age = view;
    view = finder.findRequiredView(source, R.id.age, "field 'age'");
    target.age = finder.castView(view, R.id.age, "field 'age'");
    view = finder.findRequiredView(source, R.id.layout_sex, "field 'layout_sex'");
    target.layout_sex = view;
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.layout_native_place, "field 'layout_native_place'");
    target.layout_native_place = view;
    view = finder.findRequiredView(source, R.id.native_place, "field 'native_place'");
    target.native_place = finder.castView(view, R.id.native_place, "field 'native_place'");
    view = finder.findRequiredView(source, R.id.layout_live_place, "field 'layout_live_place'");
    target.layout_live_place = view;
    view = finder.findRequiredView(source, R.id.live_place, "field 'live_place'");
    target.live_place = finder.castView(view, R.id.live_place, "field 'live_place'");
    view = finder.findRequiredView(source, R.id.layout_trade, "field 'layout_trade'");
    target.layout_trade = view;
    view = finder.findRequiredView(source, R.id.trade, "field 'trade'");
    target.trade = finder.castView(view, R.id.trade, "field 'trade'");
    view = finder.findRequiredView(source, R.id.layout_education, "field 'layout_education'");
    target.layout_education = view;
    view = finder.findRequiredView(source, R.id.education, "field 'education'");
    target.education = finder.castView(view, R.id.education, "field 'education'");
    view = finder.findRequiredView(source, R.id.layout_nation, "field 'layout_nation'");
    target.layout_nation = view;
    view = finder.findRequiredView(source, R.id.nation, "field 'nation'");
    target.nation = finder.castView(view, R.id.nation, "field 'nation'");
    view = finder.findRequiredView(source, R.id.layout_relige, "field 'layout_relige'");
    target.layout_relige = view;
    view = finder.findRequiredView(source, R.id.relige, "field 'relige'");
    target.relige = finder.castView(view, R.id.relige, "field 'relige'");
    view = finder.findRequiredView(source, R.id.layout_known_long, "field 'layout_known_long'");
    target.layout_known_long = view;
    view = finder.findRequiredView(source, R.id.known_long, "field 'known_long'");
    target.known_long = finder.castView(view, R.id.known_long, "field 'known_long'");
  }

  @Override
  public void unbind(T target) {
    target.totol = null;
    target.layout_freq = null;
    target.freq = null;
    target.layout_closedegree = null;
    target.closedegree = null;
    target.layout_period = null;
    target.period = null;
    target.layout_level = null;
    target.level = null;
    target.layout_group = null;
    target.group = null;
    target.layout_age = null;
    target.age = null;
    target.layout_sex = null;
    target.sex = null;
    target.layout_native_place = null;
    target.native_place = null;
    target.layout_live_place = null;
    target.live_place = null;
    target.layout_trade = null;
    target.trade = null;
    target.layout_education = null;
    target.education = null;
    target.layout_nation = null;
    target.nation = null;
    target.layout_relige = null;
    target.relige = null;
    target.layout_known_long = null;
    target.known_long = null;
  }
}
