/*
 * Finds the threshold screen's back row and list in the activity window and stores them in its
 * fields, then nulls them in unbind, which throws if called a second time. An id missing from the
 * layout leaves its field null.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;

public class ThresholdActivity_ViewBinding implements Unbinder {
  private ThresholdActivity target;

  @UiThread
  public ThresholdActivity_ViewBinding(ThresholdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThresholdActivity_ViewBinding(ThresholdActivity target, View source) {
    this.target = target;

    target.lin_threshold_back = Utils.findOptionalViewAsType(source, R.id.lin_threshold_back, "field 'lin_threshold_back'", LinearLayout.class);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_threshold_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThresholdActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_threshold_back = null;
    target.mListView = null;
  }
}
