/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows hide a menu (built by the SwipeMenuCreator) on their right. Swiping a row
 * to the left uncovers it; released past half the menu's width the row stays open, otherwise it
 * closes. A tap on an uncovered item calls the OnMenuItemClickListener with the row's position,
 * its menu and the item's index; unless the listener returns true the row closes afterwards.
 * A touch anywhere else while a row is open only closes that row.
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

    private static final int TOUCH_REST = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_VERTICAL = 2;
    /** The gesture only closed an open row and is swallowed until it ends. */
    private static final int TOUCH_CLOSING = 3;

    private final int mTouchSlop;

    private SwipeMenuCreator mMenuCreator;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchState = TOUCH_REST;

    private float mDownX;

    private float mDownY;

    private float mSwipeStartX;

    private int mSwipeStartOffset;

    private SwipeMenuLayout mTouchLayout;

    private SwipeMenuLayout mOpenLayout;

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
        mOpenLayout = null;
        mTouchLayout = null;
        mTouchState = TOUCH_REST;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    /**
     * Sets what fills each row's menu; rows already shown are rebuilt with it.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        if (getAdapter() != null) {
            invalidateViews();
        }
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * True when the point (in this list's coordinates) is on a row that has a menu, or when a row
     * is open (the touch will then close it).
     */
    protected boolean isSwipeTarget(float x, float y) {
        if (mOpenLayout != null && mOpenLayout.isOpen()) {
            return true;
        }
        SwipeMenuLayout layout = findLayoutAt(x, y);
        return layout != null && layout.hasMenu();
    }

    private SwipeMenuLayout findLayoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_REST;
                mTouchLayout = findLayoutAt(mDownX, mDownY);
                if (mOpenLayout != null && mOpenLayout.isOpen()) {
                    boolean onOpenMenu = mTouchLayout == mOpenLayout
                            && mOpenLayout.isOnMenu(mDownX - mOpenLayout.getLeft());
                    if (!onOpenMenu) {
                        mOpenLayout.smoothClose();
                        mTouchState = TOUCH_CLOSING;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_REST && checkSwipeStart(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (mTouchState) {
            case TOUCH_CLOSING:
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mTouchState = TOUCH_REST;
                }
                return true;
            case TOUCH_SWIPE:
                handleSwipe(ev);
                return true;
            default:
                if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_REST && checkSwipeStart(ev)) {
                    return true;
                }
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Decides, once the finger has moved past the touch slop, whether the gesture is a horizontal
     * swipe on a row with a menu; if so the swipe starts and the list's own press and scroll
     * handling for this gesture are cancelled.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
            mTouchState = TOUCH_VERTICAL;
            return false;
        }
        if (Math.abs(dx) <= mTouchSlop || mTouchLayout == null || !mTouchLayout.hasMenu()) {
            return false;
        }
        mTouchState = TOUCH_SWIPE;
        mSwipeStartX = ev.getX();
        mTouchLayout.cancelAnimation();
        mSwipeStartOffset = mTouchLayout.getOffset();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private void handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mTouchLayout.setOffset(mSwipeStartOffset + (int) (ev.getX() - mSwipeStartX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-mTouchLayout.getOffset() > mTouchLayout.getMenuWidth() / 2) {
                    mTouchLayout.smoothOpen();
                } else {
                    mTouchLayout.smoothClose();
                }
                mTouchState = TOUCH_REST;
                break;
            default:
                break;
        }
    }

    void onMenuOpened(SwipeMenuLayout layout) {
        if (mOpenLayout != null && mOpenLayout != layout) {
            mOpenLayout.smoothClose();
        }
        mOpenLayout = layout;
    }

    void onMenuClosed(SwipeMenuLayout layout) {
        if (mOpenLayout == layout) {
            mOpenLayout = null;
        }
    }

    void onMenuItemClicked(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        if (!keepOpen) {
            layout.smoothClose();
        }
    }
}
