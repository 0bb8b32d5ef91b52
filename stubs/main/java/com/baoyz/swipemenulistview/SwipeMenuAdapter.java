/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Hands every call on to the app's adapter and wraps each row view it returns in a
 * SwipeMenuLayout holding that row's menu. Positions and ids stay the app's own, and the list
 * watches the app's adapter for changes.
 */
class SwipeMenuAdapter extends BaseAdapter {

    private final ListAdapter mAdapter;

    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
        View oldContent = layout == null ? null : layout.getContentView();
        View content = mAdapter.getView(position, oldContent, parent);
        if (content != oldContent) {
            layout = new SwipeMenuLayout(parent.getContext(), content, mListView);
        }
        layout.bind(position, mListView.getMenuCreator());
        return layout;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }
}
