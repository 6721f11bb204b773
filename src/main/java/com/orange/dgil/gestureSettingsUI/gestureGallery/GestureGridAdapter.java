/*
 * Builds paged grids of gesture symbols, where each adapter item is one page of mNLines rows by
 * mNCols cells and each cell is an inflated item showing a symbol's trail and, when a shortcut is
 * mapped to it, that shortcut's icon. Pages are built on the first getView for their position and
 * kept in mArrayGridViews, so a position always yields the same page object. notifyDataSetChanged
 * rewrites the cells of cached pages in place instead of rebuilding them. Grid size comes from
 * dimension resources chosen by screen orientation. Every gesture cell shares one CheckForTap
 * listener, whose pending callback onDestroy removes.
 */
package com.orange.dgil.gestureSettingsUI.gestureGallery;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.customization.GestureShortcut;
import com.orange.dgil.gestureSettingsUI.CheckForTap;
import com.orange.dgil.gestureSettingsUI.GestureSettingsActivity;
import com.orange.dgil.gestureSettingsUI.GestureSettingsPreferences;
import com.orange.dgil.gestureSettingsUI.R;
import com.orange.dgil.gestureanimate.GestureView;

import java.util.ArrayList;
import java.util.HashMap;

public class GestureGridAdapter extends ArrayAdapter<String> {

	//---------------------------------- Static and attributes ------------------------------------------------
	private static final String LOGTAG = "GestureGridAdapter";
	private static final boolean LOG = false;
	/**
	 * Static layout params are shared by every gesture view, row and cell that this class creates.
	 */
	private static final RelativeLayout.LayoutParams fillLayoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		private static final LinearLayout.LayoutParams rowLayoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		private static final LinearLayout.LayoutParams cellLayoutParams =
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		/**
		 * Cache of built pages, indexed by page position.
		 */
		private final ArrayList<WHRatioLinearLayout> mArrayGridViews = new ArrayList<WHRatioLinearLayout>();

	//---------------------------------- GestureGridAdapter ------------------------------------------------

	private final DgilCustomization mDgilCustomization;
	private final GestureSettingsActivity mSettingsActivity;
	private final int mNLines, mNCols;
	private final int mNbPages;
	private final CheckForTap mTouchListener;
	private final HashMap<String, GestureShortcut> mMapNormal;

	public GestureGridAdapter (GestureSettingsActivity gestureSettingsActivity, int nlines, int ncolumns) {
		// The adapter's item count is one null placeholder per page, ceil(symbols / (lines *
		// cols)); for example 25 symbols on a 3x3 grid give ceil(2.78) = 3 pages.
		super(	// one dummy item per page
				gestureSettingsActivity,
				0,
				new String[(int) Math.ceil((float) DgilCustomization.getInstance(gestureSettingsActivity
						.getApplicationContext()).getNumSymbols() / (ncolumns * nlines))]);
		mNLines = nlines;
		mNCols = ncolumns;
		this.mSettingsActivity = gestureSettingsActivity;
		mDgilCustomization = DgilCustomization.getInstance(gestureSettingsActivity.getApplicationContext());
		mTouchListener = new CheckForTap(gestureSettingsActivity, false /*no autoplay*/);
		mMapNormal = mDgilCustomization == null ? null : mDgilCustomization.getNormalShortcutsMap();
		// Same page count as passed to super, kept for notifyDataSetChanged.
		mNbPages = (int) Math.ceil((float) mDgilCustomization.getNumSymbols() / (mNCols * mNLines));
	}

	public int getNumLines () {
		return mNLines;
	}

	public int getNumCols () {
		return mNCols;
	}	

	public GestureGridAdapter (GestureSettingsActivity gestureSettingsActivity) {
		this(gestureSettingsActivity,
				getSize(gestureSettingsActivity, true/*nlines*/),
				getSize(gestureSettingsActivity, false/*ncolumns*/));
	}

	public void onDestroy () {
		// prevent memory leaks
		mTouchListener.removeTapCallback();
	}

	/**
	 * Reads the row or column count from dimension resources, truncating the float to an int; an
	 * undefined orientation logs a warning and falls back to the landscape values, and nlines
	 * picks rows (true) or columns (false).
	 */
	public static int getSize (Context ctx, boolean nlines) {
		final int orientation = ctx.getResources().getConfiguration().orientation;
		final int l, c;
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			Log.w(LOGTAG, "orientation unknown?");
			l = (int) ctx.getResources().getDimension(R.dimen.ogestures_grid_land_lines);
			c = (int) ctx.getResources().getDimension(R.dimen.ogestures_grid_land_cols);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			l = (int) ctx.getResources().getDimension(R.dimen.ogestures_grid_land_lines);
			c = (int) ctx.getResources().getDimension(R.dimen.ogestures_grid_land_cols);
		} else {
			l = (int) ctx.getResources().getDimension(R.dimen.ogestures_grid_portrait_lines);
			c = (int) ctx.getResources().getDimension(R.dimen.ogestures_grid_portrait_cols);
		}
		return nlines ? l : c;
	}

	public static float getWidthHeigthRatio (Context ctx) {
		// Columns divided by rows, for example 4 columns and 3 lines give 1.33.
		return (float) getSize(ctx, false) / getSize(ctx, true);
	}

	public int getPageNumber () {
		return mNbPages;
	}

	private WHRatioLinearLayout getGridView (int position) {
		// A page is only ever appended at the end, so a position can be fetched only once every
		// lower position is already cached.
		if (position >= mArrayGridViews.size()) {
			mArrayGridViews.add(newGridTableView(position, /*convertView*/ null));
		}
		return mArrayGridViews.get(position);
	}

	/**
	 * called back from user code when we want to update the pages
	 */
	@Override
	public void notifyDataSetChanged () {
		// Only pages already built are refreshed; a page built later reads the current symbols
		// anyway.
		for (int i = 0 ; i < mNbPages ; i++) {
			if (i < mArrayGridViews.size()) {
				updateGridTableView(i, mArrayGridViews.get(i));
			}
		}
	}

	/** NOTICE: for GestureGridView, always return the same view */
	@Override
	public WHRatioLinearLayout getView (int position, View convertView, ViewGroup parent) {
		// convertView and parent are ignored so the cached page is returned.
		return getGridView(position);
	}

	/** uses the adapter to instantiate the views */
	private WHRatioLinearLayout newGridTableView (int position, View convertView) {
		final Context ctxApp = getContext().getApplicationContext();
		final WHRatioLinearLayout conv = (WHRatioLinearLayout) convertView;
		final WHRatioLinearLayout table =
				new WHRatioLinearLayout(ctxApp, getWidthHeigthRatio(ctxApp));
		table.setOrientation(LinearLayout.VERTICAL);
		// Index of the page's first symbol; for example page 2 of a 3x3 grid starts at 2 * 3 * 3 =
		// 18.
		int k = mNLines * position * mNCols;
		final int nbSymbols = mDgilCustomization.getNumSymbols();
		for (int i = 1 ; i <= mNLines ; i++) {
			final LinearLayout lineLayout = new LinearLayout(ctxApp);
			lineLayout.setLayoutParams(rowLayoutParams);
			table.addView(lineLayout);
			int j = 1;
			// A row that starts past the last symbol gets no cells and leaves j at 1; a partly
			// filled row is padded with blank Views so every cell keeps the same width.
			if (k < nbSymbols) for ( ; j <= mNCols ; j++) {
				if (k < nbSymbols) {
					lineLayout.addView(getGridItemView(k), cellLayoutParams);
				} else {
					lineLayout.addView(new View(ctxApp), cellLayoutParams);
				}
				k++;
			}
			// Blank cells also advance j, so the proportion is 1.0 whenever the first row holds a
			// symbol and 0 otherwise.
			if (i == 1) {
				// proportion of the columns actually filled in the first line
				table.setProportionCols((float) (j-1) / mNCols);
			}
		}
		return table;
	}

	private WHRatioLinearLayout updateGridTableView (int position, View convertView) {
		final WHRatioLinearLayout table = (WHRatioLinearLayout) convertView;
		// Walks the same symbol indices as newGridTableView, relying on the page's rows and cells
		// being laid out in that same order.
		int k = mNLines * position * mNCols;
		final int nbSymbols = mDgilCustomization.getNumSymbols();
		for (int i = 1 ; i <= mNLines ; i++) {
			final LinearLayout lineLayout = (LinearLayout) table.getChildAt(i - 1);
			int j = 1;
			if (k < nbSymbols) for ( ; j <= mNCols ; j++) {
				// Cells past the last symbol are left untouched.
				if (k < nbSymbols) {
					final RelativeLayout rl = (RelativeLayout) lineLayout.getChildAt(j - 1);
					updateGridItemView(rl, k);
				}
				k++;
			}
		}
		return table;
	}


	/** uses the adapter to instantiate the views */
	private RelativeLayout getGridItemView (int k) {
		/** NOTICE: always forces new view */
		//inflate view
		final RelativeLayout gi = (RelativeLayout) View.inflate(mSettingsActivity, R.layout.gesture_grid_item, null);
		// The item is inflated with the activity as context and filled through the same path used
		// for updates.
		updateGridItemView(gi, k);
		return gi;
	}

	private void updateGridItemView (RelativeLayout gi, int k) {
		// Children 1 and 2 of the inflated item are taken as the gesture view and the icon view,
		// so the layout's child order must match.
		final GestureView gv = (GestureView) gi.getChildAt(1);
		final ImageView iv = (ImageView) gi.getChildAt(2);
		gi.setFocusable(true);
		final String symbol = mDgilCustomization.getSymbolAll(k);
		final GestureShortcut gs = mMapNormal.get(symbol);
		// The icon is set to null when no shortcut is mapped, so a refreshed cell does not keep a
		// stale icon.
		if (gs != null) {
			iv.setBackgroundDrawable(gs.getIcon());
		} else {
			iv.setBackgroundDrawable(null);
		}
		gv.setLayoutParams(fillLayoutParams);
		gv.setGesture(symbol);
		gv.setTrailColor(GestureSettingsPreferences.GESTURE_COLOR, Color.BLACK);
		// The symbol is stored as the view's tag, next to the shared touch listener.
		gv.setTag(symbol);
		gv.setOnTouchListener(mTouchListener);
		gv.display(symbol);
	}

}
