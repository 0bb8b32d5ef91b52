/*
 * Assigns the DFUActivity fields dfu_progress and tv_dfu_update from their layout views by id,
 * failing if either view is missing or of the wrong type. The one-argument constructor looks them
 * up from the activity window's decor view, and unbind clears them.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.chring.R;

public class DFUActivity_ViewBinding implements Unbinder {
  private DFUActivity target;

  @UiThread
  public DFUActivity_ViewBinding(DFUActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DFUActivity_ViewBinding(DFUActivity target, View source) {
    this.target = target;

    target.dfu_progress = Utils.findRequiredViewAsType(source, R.id.dfu_progress, "field 'dfu_progress'", DonutProgress.class);
    target.tv_dfu_update = Utils.findRequiredViewAsType(source, R.id.tv_dfu_update, "field 'tv_dfu_update'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DFUActivity target = this.target;
    // A second unbind is an error; the target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfu_progress = null;
    target.tv_dfu_update = null;
  }
}
