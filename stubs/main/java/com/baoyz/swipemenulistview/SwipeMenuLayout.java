/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's own row view, with the row's menu laid out just
 * right of it. Swiping moves both to the left by up to the menu's width, which uncovers the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    private static final long ANIMATION_MS = 200;

    private final SwipeMenuListView mListView;

    private final View mContentView;

    private final LinearLayout mMenuView;

    private SwipeMenu mMenu;

    private SwipeMenuCreator mCreator;

    private int mPosition = -1;

    /**
     * How far the row is moved: 0 closed, -menu width fully open.
     */
    private int mOffset = 0;

    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenuListView listView) {
        super(context);
        mListView = listView;
        mContentView = contentView;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new android.widget.AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    /**
     * Ties this row to an adapter position. The menu is built again when the creator or the view
     * type differs from the one it was built with; a row moved to another position is closed.
     */
    void bind(int position, int viewType, SwipeMenuCreator creator) {
        if (mMenu == null || mCreator != creator || mMenu.getViewType() != viewType) {
            mCreator = creator;
            mMenu = new SwipeMenu(viewType);
            if (creator != null) {
                creator.create(mMenu);
            }
            buildMenuView();
            setOffset(0);
        } else if (position != mPosition) {
            setOffset(0);
        }
        mPosition = position;
    }

    private void buildMenuView() {
        cancelAnimation();
        mMenuView.removeAllViews();
        List<SwipeMenuItem> items = mMenu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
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
                    mListView.onMenuItemClicked(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(
                    item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    int getMenuWidth() {
        int width = 0;
        if (mMenu != null) {
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    boolean hasMenu() {
        return getMenuWidth() > 0;
    }

    int getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        return hasMenu() && mOffset < 0;
    }

    /**
     * True when x (in this row's coordinates) falls on the uncovered part of the menu.
     */
    boolean isOnMenu(float x) {
        return isOpen() && x >= getWidth() + mOffset;
    }

    /**
     * Moves the row without animation, kept between closed and fully open.
     */
    void setOffset(int offset) {
        int clamped = Math.max(-getMenuWidth(), Math.min(0, offset));
        int delta = clamped - mOffset;
        mOffset = clamped;
        if (delta != 0) {
            mContentView.offsetLeftAndRight(delta);
            mMenuView.offsetLeftAndRight(delta);
            invalidate();
        }
    }

    void smoothOpen() {
        animateTo(-getMenuWidth());
        mListView.onMenuOpened(this);
    }

    void smoothClose() {
        animateTo(0);
        mListView.onMenuClosed(this);
    }

    void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateTo(int target) {
        cancelAnimation();
        if (mOffset == target) {
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = mContentView.getLayoutParams();
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = resolveSize(mContentView.getMeasuredHeight(), heightMeasureSpec);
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
