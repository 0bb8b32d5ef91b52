/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's own row view, with the row's menu laid out just
 * right of it. Swiping moves both to the left by up to the menu's width, which uncovers the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    private final SwipeMenuListView mListView;

    private final View mContentView;

    private final LinearLayout mMenuView;

    private SwipeMenu mMenu = new SwipeMenu();

    private SwipeMenuCreator mCreator;

    private int mPosition;

    /**
     * How far the row is moved: 0 closed, -menu width fully open.
     */
    private int mOffset = 0;

    SwipeMenuLayout(Context context, View contentView, SwipeMenuListView listView) {
        super(context);
        mListView = listView;
        mContentView = contentView;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    /**
     * Ties this row to an adapter position; the menu is built again, closed, when the creator
     * differs from the one it was built with.
     */
    void bind(int position, SwipeMenuCreator creator) {
        mPosition = position;
        if (creator == mCreator) {
            return;
        }
        mCreator = creator;
        mMenu = new SwipeMenu();
        creator.create(mMenu);
        mMenuView.removeAllViews();
        for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = mMenu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // Not focusable, so the row itself still receives the list's item clicks.
            button.setFocusable(false);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.onMenuItemClicked(SwipeMenuLayout.this, mPosition, mMenu, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(
                    item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setOffset(0);
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return mOffset;
    }

    /**
     * Moves the row, kept between closed and fully open.
     */
    void setOffset(int offset) {
        int clamped = Math.max(-getMenuWidth(), Math.min(0, offset));
        int delta = clamped - mOffset;
        mOffset = clamped;
        mContentView.offsetLeftAndRight(delta);
        mMenuView.offsetLeftAndRight(delta);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, mContentView.getLayoutParams().height));
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(mOffset, 0, mOffset + width, height);
        mMenuView.layout(mOffset + width, 0, mOffset + width + mMenuView.getMeasuredWidth(), height);
    }
}
