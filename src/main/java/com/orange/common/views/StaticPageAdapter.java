/*
 * Splits a list into pages of a fixed item count, with the last page always ending at the list's
 * final item and starting a full page before it when the list is long enough. All page math uses
 * three values captured by syncPagePositions from the PagedListView's adapter. Before the first
 * sync, or with zero items, the position queries return -1 or false.
 */
package com.orange.common.views;

import android.util.Log;
import android.widget.ListAdapter;

public class StaticPageAdapter extends PageAdapter {

    private int mItemInPage = 4;
    private int mItemCount = 0;
    private int mPageCount = 0;
    /**
     * The first list position of the last page. It stays -1 until the
     * first sync.
     */
    private int mLastPageFirstPosition = -1;

    public StaticPageAdapter(int itemInPage) {
        initMembers();
        mItemInPage = itemInPage;
    }

    private void initMembers() {
    }

    @Override
    public int estimateFirstPositionOfPrevPage(int currPosition) {
        if ( mItemCount == 0 || mItemInPage == 0 ) {
            return -1;
        }

        int currPageIndex = getPageOfPosition(currPosition);
        if ( currPageIndex == -1 ) {
            return -1;
        }

        // On the first page the index stays at 0, so the result is position 0.
        if ( currPageIndex != 0 ) {
            currPageIndex--;
        }

        return getFirstPositionOfPage(currPageIndex);
    }

    @Override
    public int estimateFirstPositionOfNextPage(int currPosition) {
        if ( mItemCount == 0 || mItemInPage == 0 ) {
            return -1;
        }

        int currPageIndex = getPageOfPosition(currPosition);
        if ( currPageIndex == -1 ) {
            return -1;
        }

        // On the last page the index stays, so the result is that page's own start.
        if ( currPageIndex != mPageCount-1 ) {
            currPageIndex++;
        }

        return getFirstPositionOfPage(currPageIndex);
    }

    @Override
    public int getFirstPositionOfPage(int pageIndex) {
        if ( pageIndex < 0 || pageIndex >= mPageCount ) {
            return -1;
        }

        // The last page starts at itemCount minus itemInPage, so it can overlap the page before
        // it: with 10 items and 4 per page, the pages are 0-3, 4-7 and 6-9.
        if ( pageIndex == mPageCount - 1 ) {
            return mLastPageFirstPosition;
        }
        return pageIndex * mItemInPage;
    }

    @Override
    public int getLastPositionOfPage(int pageIndex) {
        if ( pageIndex < 0 || pageIndex >= mPageCount ) {
            return -1;
        }

        if ( pageIndex == mPageCount - 1 ) {
            return mItemCount - 1;
        }

        return pageIndex * mItemInPage + mItemInPage - 1;
    }

    @Override
    public int getPageOfPosition(int listPosition) {
        int pageIndex = -1;
        if ( mItemCount == 0 || mItemInPage == 0 ) {
            return -1;
        }

        // Positions in the overlap belong to the last page. With 10 items and 4 per page, position
        // 6 gives page 2, while position 5 gives 5 / 4 = 1.
        if ( listPosition >= mLastPageFirstPosition ) {
            pageIndex = mPageCount == 0 ? mPageCount : mPageCount - 1;
        }
        else {
            pageIndex = listPosition / mItemInPage;
        }

        return pageIndex;
    }

    @Override
    public boolean isAtFirstPage(int listPosition) {
        return getPageOfPosition(listPosition) == 0 ? true : false;
    }

    @Override
    public boolean isAtLastPage(int listPosition) {
        boolean ret = false;

        if ( mItemCount == 0 || mItemInPage == 0 ) {
            return ret;
        }

        // No upper bound is checked, so any position at or beyond the last page's start counts as
        // being on it.
        if ( listPosition >= mLastPageFirstPosition ) {
            ret = true;
        }

        return ret;
    }

    @Override
    public int getPageCount() {
        return mPageCount;
    }

    @Override
    public void syncPagePositions(PagedListView lv) {
        if ( lv == null ) {
            return;
        }

        ListAdapter la = lv.getAdapter();
        if ( la == null ) {
            return;
        }

        if ( mItemInPage <= 0 ) {
            return;
        }

        mItemCount = la.getCount();
        // Ceiling division: 10 items at 4 per page give (10 - 1 + 4) / 4 = 3 pages, and 0 items
        // give 0 pages.
        mPageCount = (mItemCount - 1 + mItemInPage) / mItemInPage;
        mLastPageFirstPosition = mItemCount - mItemInPage;
        // With fewer items than a page, for example 3, the value would be -1, so it is clamped to
        // 0 and the single page starts at position 0.
        if ( mLastPageFirstPosition < 0 ) {
            mLastPageFirstPosition = 0;
        }
        Log.d(this.getClass().getSimpleName(),
                String.format("syncPagePositions(): mItemCount(%d), mPageCount(%d), mLastPageIndex(%d)",
                        mItemCount,mPageCount,mLastPageFirstPosition));
    }
}
