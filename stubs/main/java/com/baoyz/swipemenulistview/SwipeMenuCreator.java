/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one row. SwipeMenuListView calls it once for every row view it builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
