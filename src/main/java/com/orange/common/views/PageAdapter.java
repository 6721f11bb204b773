/*
 * Abstract paging contract for a PagedListView. After syncPagePositions has read the list, a
 * subclass maps list positions to page indices and answers the first and last position of each
 * page and where the next or previous page starts.
 */
package com.orange.common.views;

public abstract class PageAdapter {

    /**
     * Get page-count of the list last synchronized with this adapter.
     * 
     * @return
     *   The number of pages.
     */
    public abstract int getPageCount();

    public abstract void syncPagePositions(PagedListView pagedListView);

    public abstract int getFirstPositionOfPage(int pageIndex);

    public abstract int getLastPositionOfPage(int pageIndex);

    public int getItemCountInPage(int pageIndex) {
        int fpos = getFirstPositionOfPage(pageIndex);
        int lpos = getLastPositionOfPage(pageIndex);

        // A -1 from either bound, or an inverted range, counts as an empty page; first 6 and last
        // 9 give 4 items.
        if ( fpos == -1 || lpos == -1 || fpos > lpos ) {
            return 0;
        }

        return lpos - fpos + 1;
    }

    public abstract int getPageOfPosition(int listPosition);

    public abstract boolean isAtLastPage(int listPosition);

    public abstract boolean isAtFirstPage(int listPosition);

    public abstract int estimateFirstPositionOfNextPage(int currPosition);

    public abstract int estimateFirstPositionOfPrevPage(int currPosition);
}
