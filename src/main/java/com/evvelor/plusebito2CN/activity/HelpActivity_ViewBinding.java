/*
 * Binds HelpActivity's back button and top and bottom text views by ID, searching either the
 * window's decor view or a given root. Optional lookups leave a field null when its ID is absent
 * from the layout. unbind nulls all three fields and throws if called twice.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        // Without an explicit root, the decor view is searched so every view in the content layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target, View source) {
        this.target = target;

        target.lin_help_back = Utils.findOptionalViewAsType(source, R.id.lin_help_back, "field 'lin_help_back'", LinearLayout.class);
        target.tv_help_top = Utils.findOptionalViewAsType(source, R.id.tv_help_top, "field 'tv_help_top'", TextView.class);
        target.tv_help_bottom = Utils.findOptionalViewAsType(source, R.id.tv_help_bottom, "field 'tv_help_bottom'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpActivity target = this.target;
        // target is cleared right after this check, so a repeated unbind fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lin_help_back = null;
        target.tv_help_top = null;
        target.tv_help_bottom = null;
    }
}
