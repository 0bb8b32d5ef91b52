/*
 * Connects O2InfoFragment's view fields to views in the inflated layout and clears them again. The
 * constructor looks up each id under source. The six fields marked @Nullable use optional lookups
 * that may leave the field null, while tv_btLoader and tv_app use required lookups. unbind nulls
 * every field and works once per binding.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;

public class O2InfoFragment_ViewBinding implements Unbinder {
  private O2InfoFragment target;

  @UiThread
  public O2InfoFragment_ViewBinding(O2InfoFragment target, View source) {
    this.target = target;

    target.version_up_to_date = Utils.findOptionalViewAsType(source, R.id.version_up_to_date, "field 'version_up_to_date'", TextView.class);
    target.mSoftware = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoTextSoftware, "field 'mSoftware'", TextView.class);
    target.mSoftwareNew = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoTextSoftwareNew, "field 'mSoftwareNew'", TextView.class);
    target.mUpdate = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoBnUpdate, "field 'mUpdate'", Button.class);
    target.lin_update_back = Utils.findOptionalViewAsType(source, R.id.lin_update_back, "field 'lin_update_back'", LinearLayout.class);
    target.tv_last_ver = Utils.findOptionalViewAsType(source, R.id.tv_last_ver, "field 'tv_last_ver'", TextView.class);
    // Required lookups throw if the layout lacks the id, unlike the optional ones above.
    target.tv_btLoader = Utils.findRequiredViewAsType(source, R.id.tv_btLoader, "field 'tv_btLoader'", TextView.class);
    target.tv_app = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tv_app'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2InfoFragment target = this.target;
    // A second unbind throws here because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version_up_to_date = null;
    target.mSoftware = null;
    target.mSoftwareNew = null;
    target.mUpdate = null;
    target.lin_update_back = null;
    target.tv_last_ver = null;
    target.tv_btLoader = null;
    target.tv_app = null;
  }
}
