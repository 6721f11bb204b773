package com.orange.common.views;

import android.widget.ListAdapter;

/**
 * Interface which specifies the necessary methods for the 
 * {@linkplain PagedListView}'s {@linkplain ListAdapter}.
 */
public interface PagedListAdapter extends ListAdapter {
    /**
     * Returns the height of the item at this adapter position, so items need not share one height.
     */
    public int getItemHeight(int itemPosition);
}
