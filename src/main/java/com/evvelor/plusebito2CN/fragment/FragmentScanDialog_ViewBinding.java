/*
 * Fills a FragmentScanDialog's seven annotated view fields by optional id lookups in the given
 * root view, and clears them again in unbind(), which may be called only once after construction.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;

public class FragmentScanDialog_ViewBinding implements Unbinder {
  private FragmentScanDialog target;

  @UiThread
  public FragmentScanDialog_ViewBinding(FragmentScanDialog target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is absent, which is why the dialog's fields
    // are marked @Nullable.
    target.progress = Utils.findOptionalViewAsType(source, R.id.pb, "field 'progress'", ProgressBar.class);
    target.tvProgress = Utils.findOptionalViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.linearProgress = Utils.findOptionalViewAsType(source, R.id.ll_progress, "field 'linearProgress'", LinearLayout.class);
    target.lvDevice = Utils.findOptionalViewAsType(source, R.id.list_device, "field 'lvDevice'", ListView.class);
    target.btnOffline = Utils.findOptionalViewAsType(source, R.id.btn_offline, "field 'btnOffline'", Button.class);
    target.btnExist = Utils.findOptionalViewAsType(source, R.id.btn_exist, "field 'btnExist'", Button.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentScanDialog target = this.target;
    // A second unbind finds the reference already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, releasing the dialog's views.
    target.progress = null;
    target.tvProgress = null;
    target.linearProgress = null;
    target.lvDevice = null;
    target.btnOffline = null;
    target.btnExist = null;
    target.tvTitle = null;
  }
}
