/*
 * Keeps a per-screen map of which grid cells are taken and uses it to find a free area of a given
 * span. The map is built from widget provider rows whose container is -100. It is rebuilt lazily:
 * once startObserver registers the content observer, a provider change only sets a dirty flag, and
 * the next findSlots call reloads the grid size and all rows before searching. stopObserver
 * unregisters the observer again.
 */
package com.orange.homescreen.widget.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.orange.homescreen.R;
import com.orange.homescreen3x.ui.CellLayout;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

public class DBSlots {

	/**
	 * Maps a screen number to a grid indexed [x][y]; a screen with no rows has no entry.
	 */
	private Map<Integer, boolean[][]> mScreens = new HashMap<Integer, boolean[][]>();

	private int mXCount;
	private int mYCount;

	/**
	 * Starts true so the first findSlots call loads the data and the grid size; mXCount and
	 * mYCount are zero until then.
	 */
	private boolean mDataDirty = true;

	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			updateDB();
		}
	};

	private ContentResolver mContentResolver;

	public boolean findSlots(Context context, int[] xy, int screen,
			int spanX, int spanY, int preferredX, int preferredY) {
		if (mDataDirty) {
			mDataDirty = false;
			updateOccupiedSlots(context);
		}

		boolean[][] occupied = mScreens.get(Integer.valueOf(screen));

		// A screen with no rows gets a fresh all-false grid that is not stored, so every cell on
		// it counts as free.
		if (occupied == null) {
			occupied = (boolean[][]) Array.newInstance(boolean.class, new int[] { mXCount, mYCount });
		}

		return CellLayout.findVacantCellWithPrefer(xy, spanX, spanY, mXCount, mYCount, occupied, preferredX, preferredY);
	}

	public void updateDB() {
		mDataDirty = true;
	}

	public void startObserver(Context context) {
		if (context != null) {
			mContentResolver = context.getContentResolver();
			mContentResolver.registerContentObserver(WidgetsProvider.WidgetColumns.CONTENT_URI, true, mContentObserver);
		}
	}

	public void stopObserver() {
		if (mContentResolver != null) {
			mContentResolver.unregisterContentObserver(mContentObserver);
			mContentResolver = null;
		}
	}

	private void cleanOccupied() {
		mScreens.clear();
	}

	private void addOccupied(int cellX, int cellY, int spanX, int spanY, int screen) {
		boolean[][] occupied = mScreens.get(Integer.valueOf(screen));
		if (occupied == null) {
			occupied = (boolean[][]) Array.newInstance(boolean.class, new int[] { mXCount, mYCount });
			mScreens.put(Integer.valueOf(screen), occupied);
		}

		// Marking is clipped to the grid: cellX 3 with spanX 2 and mXCount 4 marks only column 3.
		for (int x = cellX; x < cellX + spanX && x < mXCount; x++) {
			for (int y = cellY; y < cellY + spanY && y < mYCount; y++) {
				occupied[x][y] = true;
			}
		}
	}

	private void updateOccupiedSlots(Context context) {
		cleanOccupied();

		// The grid size is re-read from resources on each rebuild, before addOccupied allocates
		// any grid.
		mXCount = context.getResources().getInteger(R.integer.cell_layout_shortaxis_cells);
		mYCount = context.getResources().getInteger(R.integer.cell_layout_longaxis_cells);

		ContentResolver cr = context.getContentResolver();
		// Every matching row is read on each rebuild. The cursor is closed in the finally even if
		// reading fails, and the rows read before a failure stay marked.
		Cursor c = cr.query(
				WidgetsProvider.WidgetColumns.CONTENT_URI,
				new String[] { "cellX", "cellY", "spanX", "spanY", "screen" },
				"container=-100",
				null,
				null);

		final int cellXIndex = c.getColumnIndexOrThrow("cellX");
		final int cellYIndex = c.getColumnIndexOrThrow("cellY");
		final int spanXIndex = c.getColumnIndexOrThrow("spanX");
		final int spanYIndex = c.getColumnIndexOrThrow("spanY");
		final int screenIndex = c.getColumnIndexOrThrow("screen");

		try {
			while (c.moveToNext()) {
				final int cellX = c.getInt(cellXIndex);
				final int cellY = c.getInt(cellYIndex);
				final int spanX = c.getInt(spanXIndex);
				final int spanY = c.getInt(spanYIndex);
				final int screen = c.getInt(screenIndex);
				addOccupied(cellX, cellY, spanX, spanY, screen);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
	}
}
