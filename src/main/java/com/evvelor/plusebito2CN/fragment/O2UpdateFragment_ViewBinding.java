/*
 * Binds O2UpdateFragment's progress ring and status text from an inflated view, and clears both
 * fields again on unbind.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.chring.R;

public class O2UpdateFragment_ViewBinding implements Unbinder {
    private O2UpdateFragment target;

    @UiThread
    public O2UpdateFragment_ViewBinding(O2UpdateFragment target, View source) {
        this.target = target;

        // Optional lookup: a missing id leaves the field null instead of throwing, which matches
        // the @Nullable fields.
        target.mArcProgress = Utils.findOptionalViewAsType(source, R.id.arc_progress, "field 'mArcProgress'",
                DonutProgress.class);
        target.tv_O2_update = Utils.findOptionalViewAsType(source, R.id.tv_O2_update, "field 'tv_O2_update'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        O2UpdateFragment target = this.target;
        // A second unbind throws; target is cleared first so that the binding no longer holds the
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mArcProgress = null;
        target.tv_O2_update = null;
    }
}
