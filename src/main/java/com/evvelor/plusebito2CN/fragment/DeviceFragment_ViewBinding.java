/*
 * Binds a DeviceFragment's views and later clears them, using the ButterKnife Unbinder contract.
 * The constructor looks up each view by id inside the given root view, casts it to the field's
 * type and stores it in the matching field of the fragment. unbind() reverses this by dropping the
 * fragment reference and setting every one of those fields back to null, so the constructor must
 * run first and unbind() may run only once.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;

public class DeviceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; it is non-null from construction until unbind(), and
   * null afterwards marks the binding as already cleared.
   */
  private DeviceFragment target;

  @UiThread
  public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
    this.target = target;

    // Each lookup is optional, so an id absent from the inflated layout leaves its field null
    // rather than failing, and code reading these fields has to cope with null. The quoted text
    // names the field in the error raised when a found view cannot be cast to the requested class.
    target.rl_intensity = Utils.findOptionalViewAsType(source, R.id.rl_intensity, "field 'rl_intensity'", RelativeLayout.class);
    target.rl_threshold = Utils.findOptionalViewAsType(source, R.id.rl_threshold, "field 'rl_threshold'", RelativeLayout.class);
    target.rl_device_update = Utils.findOptionalViewAsType(source, R.id.rl_device_update, "field 'rl_device_update'", RelativeLayout.class);
    target.rl_device_reset = Utils.findOptionalViewAsType(source, R.id.rl_device_reset, "field 'rl_device_reset'", RelativeLayout.class);
    target.rl_choose_device = Utils.findOptionalViewAsType(source, R.id.rl_choose_device, "field 'rl_choose_device'", RelativeLayout.class);
    // The o2_* fields hold the device picture, its name and a disconnected label, bound the same
    // way as the rows above.
    target.o2_pic = Utils.findOptionalViewAsType(source, R.id.o2_pic, "field 'o2_pic'", ImageView.class);
    target.st_switch = Utils.findOptionalViewAsType(source, R.id.st_switch, "field 'st_switch'", Switch.class);
    target.o2_name = Utils.findOptionalViewAsType(source, R.id.o2_name, "field 'o2_name'", TextView.class);
    target.o2_disconnected = Utils.findOptionalViewAsType(source, R.id.o2_disconnected, "field 'o2_disconnected'", TextView.class);
    target.tv_switch = Utils.findOptionalViewAsType(source, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    target.tv_intensity = Utils.findOptionalViewAsType(source, R.id.tv_intensity, "field 'tv_intensity'", TextView.class);
    target.tv_intensity_val = Utils.findOptionalViewAsType(source, R.id.tv_intensity_val, "field 'tv_intensity_val'", TextView.class);
    target.tv_threshold = Utils.findOptionalViewAsType(source, R.id.tv_threshold, "field 'tv_threshold'", TextView.class);
    target.tv_threshold_val = Utils.findOptionalViewAsType(source, R.id.tv_threshold_val, "field 'tv_threshold_val'", TextView.class);
    target.tv_device_update = Utils.findOptionalViewAsType(source, R.id.tv_device_update, "field 'tv_device_update'", TextView.class);
    target.tv_device_reset = Utils.findOptionalViewAsType(source, R.id.tv_device_reset, "field 'tv_device_reset'", TextView.class);
    target.tv_choose_device = Utils.findOptionalViewAsType(source, R.id.tv_choose_device, "field 'tv_choose_device'", TextView.class);
    // The pic_* image views pair with the rows and labels bound above by the shared suffix in
    // their ids.
    target.pic_switch = Utils.findOptionalViewAsType(source, R.id.pic_switch, "field 'pic_switch'", ImageView.class);
    target.pic_intensity = Utils.findOptionalViewAsType(source, R.id.pic_intensity, "field 'pic_intensity'", ImageView.class);
    target.pic_threshold = Utils.findOptionalViewAsType(source, R.id.pic_threshold, "field 'pic_threshold'", ImageView.class);
    target.pic_device_reset = Utils.findOptionalViewAsType(source, R.id.pic_device_reset, "field 'pic_device_reset'", ImageView.class);
    target.pic_device_update = Utils.findOptionalViewAsType(source, R.id.pic_device_update, "field 'pic_device_update'", ImageView.class);
    target.pic_choose_device = Utils.findOptionalViewAsType(source, R.id.pic_choose_device, "field 'pic_choose_device'", ImageView.class);
    target.rl_help = Utils.findOptionalViewAsType(source, R.id.rl_help, "field 'rl_help'", RelativeLayout.class);
    //获取view(设备版本号)
    target.tv_device_version_val = Utils.findOptionalViewAsType(source, R.id.tv_device_version_val, "field 'tv_device_version_val'", TextView.class);
  }

  /**
   * Fields cleared here must mirror those set in the constructor; a field bound there but not
   * nulled here keeps its view reachable from the fragment after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    // A second call finds the reference already dropped and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding stops holding the fragment even
    // though the local copy is still used below.
    this.target = null;

    // Nulling each field lets the old view hierarchy be collected while the fragment object itself
    // may stay alive.
    target.rl_intensity = null;
    target.rl_threshold = null;
    target.rl_device_update = null;
    target.rl_device_reset = null;
    target.rl_choose_device = null;
    target.o2_pic = null;
    target.st_switch = null;
    target.o2_name = null;
    target.o2_disconnected = null;
    target.tv_switch = null;
    target.tv_intensity = null;
    target.tv_intensity_val = null;
    target.tv_threshold = null;
    target.tv_threshold_val = null;
    target.tv_device_update = null;
    target.tv_device_reset = null;
    target.tv_choose_device = null;
    target.pic_switch= null;
    target.pic_intensity= null;
    target.pic_threshold= null;
    target.pic_device_reset = null;
    target.pic_device_update = null;
    target.pic_choose_device =null;
    target.rl_help = null;
    //view(设备版本号设置为null)
    target.tv_device_version_val = null;
  }
}
