/*
 * Replacement for the unavailable swipe-menu list library (com.baoyz.swipemenulistview), compiled
 * with the app. Only the members the app calls, with working behaviour.
 */
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Hands every call on to the app's adapter and wraps each row view it returns in a
 * SwipeMenuLayout holding that row's menu. Positions, ids and view types stay the app's own.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter mAdapter;

    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        View oldContent = layout == null ? null : layout.getContentView();
        View content = mAdapter.getView(position, oldContent, parent);
        if (layout == null || content != oldContent) {
            layout = new SwipeMenuLayout(parent.getContext(), content, mListView);
        }
        layout.bind(position, mAdapter.getItemViewType(position), mListView.getMenuCreator());
        return layout;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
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

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
