package com.evvelor.plusebito2CN.tools;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over the given view. The window's
 * visible frame shrinks while the keyboard is shown; a shrink of more than a quarter of the root
 * view's height counts as the keyboard.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private final Rect visibleFrame = new Rect();
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(@NonNull View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View rootView = activityRootView.getRootView();
        int rootHeight = rootView.getHeight();
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
        int heightDiff = rootHeight - (visibleFrame.bottom - visibleFrame.top);
        boolean keyboardShown = heightDiff > rootHeight / 4;
        if (!isSoftKeyboardOpened && keyboardShown) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && !keyboardShown) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(@NonNull SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
