/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows hide a menu (built by the SwipeMenuCreator) on their right. Swiping a row
 * to the left uncovers it; released past half the menu's width the row stays open, otherwise it
 * closes. A tap on an uncovered item calls the OnMenuItemClickListener with the row's position,
 * its menu and the item's index; unless the listener returns true the row closes afterwards.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Called when an item of an open row's menu is tapped.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;

    private SwipeMenuCreator mMenuCreator;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    private float mDownX;

    private float mDownY;

    /** The row being swiped, and its offset when the swipe began; null when no swipe is on. */
    private SwipeMenuLayout mSwiped;

    private int mSwipeStartOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SwipeMenuAdapter(adapter, this));
    }

    /**
     * Sets what fills each row's menu; rows already shown are rebuilt with it.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        invalidateViews();
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * True when the point (in this list's coordinates) is on a row that has a menu.
     */
    protected boolean isSwipeTarget(float x, float y) {
        SwipeMenuLayout layout = findLayoutAt(x, y);
        return layout != null && layout.getMenuWidth() > 0;
    }

    private SwipeMenuLayout findLayoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        return (SwipeMenuLayout) getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiped = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwiped == null) {
            return startSwipe(ev) || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mSwiped.setOffset(mSwipeStartOffset + (int) (ev.getX() - mDownX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiped.setOffset(-mSwiped.getOffset() > mSwiped.getMenuWidth() / 2 ? -mSwiped.getMenuWidth() : 0);
                mSwiped = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a swipe once the finger has moved sideways past the touch slop on a row with a menu;
     * the list's own press and scroll handling for this gesture are then cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)
                || !isSwipeTarget(mDownX, mDownY)) {
            return false;
        }
        mSwiped = findLayoutAt(mDownX, mDownY);
        mSwipeStartOffset = mSwiped.getOffset();
        mDownX = ev.getX();
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    void onMenuItemClicked(SwipeMenuLayout layout, int position, SwipeMenu menu, int index) {
        if (!mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
            layout.setOffset(0);
        }
    }
}
