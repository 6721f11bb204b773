/*
 * Splits list positions into pages by summing item heights against the height of a PagedListView,
 * keeping the first position of each page in an ascending list that every page query reads.
 * syncPagePositions rebuilds that list, then fixLastPagePosition moves the last page start back so
 * the final page is filled. Until a sync succeeds the list is empty and queries return -1, 0 or
 * false.
 */
package com.orange.common.views;

import android.util.Log;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class DynamicPageAdapter extends PageAdapter {
	/**
	 * First item position of each page, ascending, starting with 0 after a sync.
	 */
	private ArrayList<Integer> mPagePositions = null;
	/**
	 * Item count recorded during the last sync; it is used only for the end of the last page.
	 */
	private int mItemCount;

	public DynamicPageAdapter() {
		super();
		initMembers();
	}

	private void initMembers() {
	    mPagePositions = new ArrayList<Integer>();
	}

	@Override
	public int estimateFirstPositionOfPrevPage(int currPosition) {
		if (mPagePositions != null && mPagePositions.size() != 0) {
			int count = mPagePositions.size();
			int curr = 0;
			// Returns the largest page start below currPosition, or the first start if there is
			// none, e.g. with starts [0, 5, 9]: 9 gives 5, 7 gives 5, 0 gives 0.
			for (int i = count - 1; i >= 0; --i) {
				curr = mPagePositions.get(i);
				if (currPosition > curr) {
					break;
				}
			}

			return curr;
		}

		return -1;
	}

	@Override
	public int estimateFirstPositionOfNextPage(int currPosition) {
		if (mPagePositions != null && mPagePositions.size() != 0) {
			int count = mPagePositions.size();
			int curr = 0;
			// Returns the smallest page start above currPosition, or the last start if there is
			// none, e.g. with starts [0, 5, 9]: 5 gives 9, 12 gives 9.
			for (int i = 0; i < count; ++i) {
				curr = mPagePositions.get(i);
				if (currPosition < curr) {
					break;
				}
			}

			return curr;
		}

		return -1;
	}

	@Override
	public int getPageOfPosition(int position) {
		int result = -1;

		if (mPagePositions != null && mPagePositions.size() > 0) {
			int pageCount = mPagePositions.size();
			int page = 0;
			// Gives the last page whose start is not above position. A position below the first
			// start gives -1.
			for (page = 0; page < pageCount; ++page) {
				if (position >= mPagePositions.get(page)) {
					continue;
				} else {
					break;
				}
			}

			// E.g. with starts [0, 5, 9], position 7 stops the loop at page 2 and gives page 1;
			// position 12 runs past the end and gives page 2.
			result = page - 1;
		}

		return result;
	}

	@Override
	public boolean isAtFirstPage(int position) {
		return (getPageOfPosition(position) == 0);
	}

	@Override
	public boolean isAtLastPage(int position) {
		return (mPagePositions != null && mPagePositions.size() > 0) ? (getPageOfPosition(position) == mPagePositions
				.size() - 1)
				: false;
	}

	@Override
	public int getFirstPositionOfPage(int page) {
		return (mPagePositions == null) ? -1
				: ((page >= 0 && page < mPagePositions.size()) ? mPagePositions
						.get(page) : -1);
	}

	@Override
	public int getLastPositionOfPage(int page) {
		// The last page ends at the final item and other pages end just before the next start,
		// e.g. starts [0, 5, 9] with 12 items give 4 for page 0 and 11 for page 2.
		return (mPagePositions == null) ? -1
				: ((page >= 0 && page < mPagePositions.size()) ? ((page == mPagePositions
						.size() - 1) ? (mItemCount - 1)
						: (mPagePositions.get(page + 1) - 1))
						: -1);
	}

	@Override
	public int getPageCount() {
		return (mPagePositions == null) ? 0 : mPagePositions.size();
	}

	@Override
	public void syncPagePositions(PagedListView listView) {
		if (listView == null) {
			return;
		}

		ListAdapter adapter = listView.getAdapter();
		if (!(adapter instanceof PagedListAdapter)) {
			return;
		}

		PagedListAdapter pAdapter = (PagedListAdapter) adapter;
		int count = adapter.getCount();
		if (count == 0) {
			return;
		}

		int pageHeight = listView.getHeight();
		if (pageHeight == 0) {
			return;
		}

		// The earlier returns come before this clear, so the previous pages survive while the list
		// is empty or not yet laid out.
		mPagePositions.clear();

		int height = 0;
		Log.d(getClass().getSimpleName(), String.format(
				"syncPagePositions(): pageHeight(%d)", pageHeight));
		mPagePositions.add(0);
		for (int i = 0; i < count; ++i) {
			int itemHeight = pAdapter.getItemHeight(i)
					+ listView.getItemExtraHeight(i);
			height += itemHeight;
			if (height >= pageHeight) {
				// An exact fit starts the next page at the following item, if there is one; an
				// overflow starts it at the overflowing item, which counts toward the new page.
				// E.g. page height 100 with heights 40, 40, 40: the third item reaches 120, so the
				// starts become [0, 2].
				if (height == pageHeight) {
					height = 0;
					if (i + 1 < count) {
						mPagePositions.add(i + 1);
					}
				} else {
					height = itemHeight;
					mPagePositions.add(i);
				}
			}
		}

		fixLastPagePosition(listView, pAdapter);

		Log.d(getClass().getSimpleName(), String.format(
				"syncPagePositions(): pagePositions(%s)", mPagePositions));
	}

	private void fixLastPagePosition(PagedListView listView, PagedListAdapter adapter) {
		if (listView == null || mPagePositions == null || mPagePositions.size() <= 0 ||
				adapter == null) {
			return;
		}

		int count = adapter.getCount();
		if (count == 0) {
			return;
		}

		int pageHeight = listView.getHeight();
		if (pageHeight == 0) {
			return;
		}

		// Find the first item from which the remaining items fill a whole page
		int height = pageHeight;
		int lastIndex = -1;
		for (int i = count - 1; i >= 0; --i) {
			int itemHeight = adapter.getItemHeight(i) + listView.getItemExtraHeight(i);
			height -= itemHeight;

			if (height > 0) {
				continue;
			}
			// Exactly zero means the tail from item i fills the page; below zero, item i no longer
			// fits and the tail begins at i + 1.
			lastIndex = (height < 0) ? i + 1 : i;
			break;
		}

		int oldPos = mPagePositions.get(mPagePositions.size() - 1);
		if (lastIndex >= 0 && oldPos != lastIndex) {
			// The last start only ever moves earlier; continuing the example, 100 - 40 - 40 - 40 =
			// -20 at item 0 gives lastIndex 1 and starts [0, 1]. If all items together fit in one
			// page, lastIndex stays -1 and nothing changes.
			mPagePositions.set(mPagePositions.size() - 1, Math.min(lastIndex, oldPos));
		}
		mItemCount = count;
	}
}
