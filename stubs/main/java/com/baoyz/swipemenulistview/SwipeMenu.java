/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items shown behind one row when it is swiped to the left, in the order they were added
 * (index 0 is the leftmost one).
 */
public class SwipeMenu {

    private final int mViewType;

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    public List<SwipeMenuItem> getMenuItems() {
        return Collections.unmodifiableList(mItems);
    }

    /**
     * The adapter's view type of the row this menu belongs to.
     */
    public int getViewType() {
        return mViewType;
    }
}
