package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;

/**
 * Binds HomeFragment's chart title and chart area. Both lookups are optional, so a layout without
 * one of the ids leaves that field null.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mChartTitle = Utils.findOptionalViewAsType(source, R.id.chart_title, "field 'mChartTitle'", TextView.class);
    target.mChartMain = Utils.findOptionalViewAsType(source, R.id.O2ReChartMain, "field 'mChartMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChartTitle = null;
    target.mChartMain = null;
  }
}
