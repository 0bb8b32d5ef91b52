/*
 * Binds the back button and swipe list of DeviceListActivity by ID, searching either the window's
 * decor view or a given root. Views are looked up optionally, so an ID missing from the layout
 * leaves its field null instead of throwing. unbind nulls the fields and may run only once.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.widget.MySwipeMenuListView;

public class DeviceListActivity_ViewBinding implements Unbinder {
    private DeviceListActivity target;

    @UiThread
    public DeviceListActivity_ViewBinding(DeviceListActivity target) {
        // With no root given, the search starts from the window's decor view, which covers the
        // whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceListActivity_ViewBinding(DeviceListActivity target, View source) {
        this.target = target;

        target.lin_device_back = Utils.findOptionalViewAsType(source, R.id.lin_device_back, "field 'lin_device_back'", LinearLayout.class);
        target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_device_list, "field 'mListView'", MySwipeMenuListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceListActivity target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lin_device_back = null;
        target.mListView = null;
    }
}
