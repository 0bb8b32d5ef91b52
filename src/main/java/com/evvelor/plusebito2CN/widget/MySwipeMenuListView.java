package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list placed inside a ViewPager. While a finger is down on a row that has a menu,
 * the pager is told not to take the touch, so a horizontal swipe opens the row's menu instead of
 * turning the page.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    @Nullable
    private ViewPager mNestedParent;

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param parent the pager that holds this list
     */
    public void setNestedParent(@Nullable ViewPager parent) {
        mNestedParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mNestedParent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (isSwipeTarget(ev.getX(), ev.getY())) {
                        mNestedParent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mNestedParent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
