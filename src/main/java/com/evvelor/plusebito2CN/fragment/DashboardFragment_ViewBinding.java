/*
 * Binds the view fields of a DashboardFragment to views found under a given root view, and clears
 * them again later. The constructor looks up seven views by id. The five text and battery views
 * are optional and are left null when the layout lacks them, while the two ArcProgress views are
 * required. unbind may run only once, because it drops the target reference that a second call
 * checks.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.widget.ArcProgress;
import com.evvelor.plusebito2CN.widget.BatteryView;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.tv_state = Utils.findOptionalViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_battery_val = Utils.findOptionalViewAsType(source, R.id.tv_battery_val, "field 'tv_battery_val'", TextView.class);
    target.bv_dash_battery = Utils.findOptionalViewAsType(source, R.id.bv_dash_battery, "field 'bv_dash_battery'", BatteryView.class);
    target.tv_fitness_spo2 = Utils.findOptionalViewAsType(source, R.id.tv_fitness_spo2, "field 'tv_fitness_spo2'", TextView.class);
    target.tv_fitness_hr = Utils.findOptionalViewAsType(source, R.id.tv_fitness_hr, "field 'tv_fitness_hr'", TextView.class);
    // Required lookups throw when the id is missing or the view is not an ArcProgress, so the
    // layout must contain both arcs.
    target.arc_o2_progress = Utils.findRequiredViewAsType(source, R.id.arc_o2_progress, "field 'arc_o2_progress'", ArcProgress.class);
    target.arc_hr_progress = Utils.findRequiredViewAsType(source, R.id.arc_hr_progress, "field 'arc_hr_progress'", ArcProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes a repeated unbind fail instead of
    // silently running twice.
    this.target = null;

    target.tv_state = null;
    target.tv_battery_val = null;
    target.bv_dash_battery = null;
    target.tv_fitness_spo2 = null;
    target.tv_fitness_hr = null;
    target.arc_o2_progress = null;
    target.arc_hr_progress = null;
  }
}
