/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row when it is swiped to the left, in the order they were added
 * (index 0 is the leftmost one).
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
