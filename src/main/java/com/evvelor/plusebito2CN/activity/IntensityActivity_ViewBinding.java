/*
 * Binds IntensityActivity's back button and plain ListView by ID, searching either the decor view
 * or a given root. Optional lookups leave a field null if its ID is missing. unbind clears both
 * fields and the target, and a second call throws IllegalStateException.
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

public class IntensityActivity_ViewBinding implements Unbinder {
    private IntensityActivity target;

    @UiThread
    public IntensityActivity_ViewBinding(IntensityActivity target) {
        // Delegates with the decor view as root so views anywhere in the window's layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntensityActivity_ViewBinding(IntensityActivity target, View source) {
        this.target = target;

        target.lin_intensity_back = Utils.findOptionalViewAsType(source, R.id.lin_intensity_back, "field 'lin_intensity_back'", LinearLayout.class);
        target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_intensity_list, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntensityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any later unbind hit the exception
        // above.
        this.target = null;

        target.lin_intensity_back = null;
        target.mListView = null;
    }
}
