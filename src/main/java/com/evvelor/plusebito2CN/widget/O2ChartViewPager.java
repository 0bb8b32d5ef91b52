package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * The pager of the trend charts on the Home tab, itself inside the tab pager. A horizontal swipe
 * on it pages the charts as long as there is a chart page in that direction; at its first or last
 * page, or for a vertical move, the touch is left to the parents, so the tabs move instead.
 */
public class O2ChartViewPager extends ViewPager {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mYielding = false;

    public O2ChartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Until the first move past the touch slop the parents may not take the touch. A horizontal
     * move towards an existing page is then left to the pager; any other move is given up: the
     * pager sees no more moves of this gesture and the parents may take it over.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mYielding = false;
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mYielding) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                        // a swipe to the left shows the next page, to the right the previous one
                        boolean horizontal = Math.abs(dx) > Math.abs(dy);
                        if (!horizontal || !canScrollHorizontally(dx < 0 ? 1 : -1)) {
                            mYielding = true;
                            disallowParentIntercept(false);
                        }
                    }
                }
                if (mYielding) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mYielding = false;
                disallowParentIntercept(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
