/*
 * Lays out a workspace page as a fixed grid, places children by their cell coordinates, and
 * reports where free cells are. Measuring comes first: onMeasure spreads the spare width and
 * height into gaps between cells and has each child's LayoutParams compute its pixel size and
 * position, which onLayout then applies unchanged. A touch down becomes a CellInfo tag describing
 * the touched cell. The vacancy helpers build an [x][y] occupancy grid from the children's spans
 * to find room for a span, preferring a given cell. Grid sizes come from resources and from the
 * orientation read at construction.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.orange.common.views.FlingChild;
import com.orange.common.views.FlingLayout;
import com.orange.homescreen.R;

/**
 * A workspace page: a grid of cells that holds views spanning whole cells. The grid has
 * cell_layout_shortaxis_cells along the short screen axis and cell_layout_longaxis_cells along the
 * long one, so X is the short axis in portrait and the long axis in landscape. Occupancy grids
 * are indexed [x][y].
 */
public class CellLayout extends ViewGroup implements FlingChild {

	/**
	 * A cell of a page: the view in it (null for an empty cell), its position and span. A CellInfo
	 * made by findAllVacantCells or findVacantCellsFromOccupied also knows which cells were free.
	 */
	public static final class CellInfo {
		public View cell;
		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;
		public int screen;
		/**
		 * Stays -1 unless a caller sets it; nothing in this class writes it.
		 */
		public int container = -1;
		/**
		 * In onInterceptTouchEvent, true for a touched child or a free cell inside the grid; in
		 * findAllVacantCells, true when at least one free cell exists.
		 */
		public boolean valid;

		private boolean[][] mOccupied;
		private int mCountX;
		private int mCountY;

		/**
		 * Takes the occupancy of a grid of xCount by yCount cells, flattened as
		 * occupied[y * xCount + x] (the form getOccupiedCells gives).
		 */
		public void findVacantCellsFromOccupied(boolean[] occupied, int xCount, int yCount) {
			mCountX = xCount;
			mCountY = yCount;
			// A fresh grid is made on every call, so earlier occupancy is dropped; a null occupied
			// leaves every cell free. The array must hold at least xCount * yCount entries.
			mOccupied = new boolean[xCount][yCount];
			if (occupied != null) {
				for (int y = 0; y < yCount; y++) {
					for (int x = 0; x < xCount; x++) {
						// Example: with xCount 4, cell (1, 2) is read from index 9.
						mOccupied[x][y] = occupied[y * xCount + x];
					}
				}
			}
		}

		/**
		 * Finds free cells for the span among the cells known to be free, preferring this info's
		 * own cell. False when the free cells are not known.
		 */
		public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
			if (mOccupied == null) {
				return false;
			}
			// The info's own cellX and cellY are the preferred position. A CellInfo made by
			// findAllVacantCells keeps both at 0, so its search prefers the top left cell.
			return findVacantCellWithPrefer(cellXY, spanX, spanY, mCountX, mCountY, mOccupied, cellX, cellY);
		}
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan;
		public int cellVSpan;

		int x;
		int y;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			cellHSpan = 1;
			cellVSpan = 1;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			cellHSpan = 1;
			cellVSpan = 1;
		}

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}

		void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, int left, int top) {
			// A span includes the gaps between its cells but not around them, minus the margins.
			// With cells 80 wide, a gap of 10 and no margins, a span of 2 is 2 * 80 + 10 = 170
			// pixels wide.
			width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
			height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
			// Each step from one cell to the next is one cell plus one gap, so with the numbers
			// above cellX 3 sits at left + 270.
			x = left + cellX * (cellWidth + widthGap) + leftMargin;
			y = top + cellY * (cellHeight + heightGap) + topMargin;
		}
	}

	private final boolean mPortrait;
	private final int mShortAxisCells;
	private final int mLongAxisCells;
	private final int mCellWidth;
	private final int mCellHeight;
	private int mWidthGap;
	private int mHeightGap;
	private final Rect mRect = new Rect();

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = context.getResources();
		mShortAxisCells = res.getInteger(R.integer.cell_layout_shortaxis_cells);
		mLongAxisCells = res.getInteger(R.integer.cell_layout_longaxis_cells);
		mCellWidth = res.getDimensionPixelSize(R.dimen.cell_layout_cell_width);
		mCellHeight = res.getDimensionPixelSize(R.dimen.cell_layout_cell_height);
		// Orientation is read only once, so getCountX and getCountY keep their axes for as long as
		// this view exists.
		mPortrait = res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		setAlwaysDrawnWithCacheEnabled(false);
	}

	public int getCountX() {
		return mPortrait ? mShortAxisCells : mLongAxisCells;
	}

	public int getCountY() {
		return mPortrait ? mLongAxisCells : mShortAxisCells;
	}

	/** The grid's padding; layouts give it per orientation as the view's padding. */
	public int getLeftPadding() {
		return getPaddingLeft();
	}

	public int getRightPadding() {
		return getPaddingRight();
	}

	public int getTopPadding() {
		return getPaddingTop();
	}

	public int getBottomPadding() {
		return getPaddingBottom();
	}

	/**
	 * Tags this layout with the touched cell on a down: the touched child's own CellInfo tag (or a
	 * new one), or an empty cell that is valid when it is inside the grid and free. The long click
	 * listener reads that tag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Adding the scroll offsets turns the touch point into content coordinates, which can
			// be compared with the children's hit rectangles.
			final int x = (int) ev.getX() + getScrollX();
			final int y = (int) ev.getY() + getScrollY();
			CellInfo cellInfo = null;
			// Children are tried from last to first, so where they overlap the one drawn on top
			// wins; invisible children are never picked.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				if (child.getVisibility() != VISIBLE) {
					continue;
				}
				child.getHitRect(mRect);
				if (mRect.contains(x, y)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					Object tag = child.getTag();
					// A child already tagged with a CellInfo has that object updated in place, so
					// the child and this layout end up sharing the same instance.
					cellInfo = (tag instanceof CellInfo) ? (CellInfo) tag : new CellInfo();
					cellInfo.cell = child;
					cellInfo.cellX = lp.cellX;
					cellInfo.cellY = lp.cellY;
					cellInfo.spanX = lp.cellHSpan;
					cellInfo.spanY = lp.cellVSpan;
					cellInfo.valid = true;
					break;
				}
			}
			if (cellInfo == null) {
				int[] cellXY = new int[2];
				pointToCell(x, y, cellXY);
				// pointToCell clamps to the grid, so a touch on the padding still maps to an edge
				// cell; this check keeps such a touch from counting as valid.
				boolean inside = x >= getPaddingLeft() && y >= getPaddingTop()
						&& x < getWidth() - getPaddingRight() && y < getHeight() - getPaddingBottom();
				cellInfo = new CellInfo();
				cellInfo.cellX = cellXY[0];
				cellInfo.cellY = cellXY[1];
				cellInfo.spanX = 1;
				cellInfo.spanY = 1;
				cellInfo.valid = inside && !findOccupiedCells(null)[cellXY[0]][cellXY[1]];
			}
			if (getParent() instanceof ViewGroup) {
				cellInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
			}
			setTag(cellInfo);
		}
		// Never intercepts: the tag is left for the long click listener while children still
		// receive the touch.
		return false;
	}

	private void pointToCell(int x, int y, int[] result) {
		// Clamped to the grid at both ends. Example: with paddingLeft 10, cell width 80 and gap
		// 10, x 200 gives (200 - 10) / 90 = 2. The gap comes from the last measure and is 0 before
		// one has run.
		result[0] = Math.max(0, Math.min(getCountX() - 1, (x - getPaddingLeft()) / (mCellWidth + mWidthGap)));
		result[1] = Math.max(0, Math.min(getCountY() - 1, (y - getPaddingTop()) / (mCellHeight + mHeightGap)));
	}

	/**
	 * Marks every cell covered by a child's span, skipping ignoreView so a dragged child does not
	 * block its own cells; spans that run past the grid edge are cut off there.
	 */
	private boolean[][] findOccupiedCells(View ignoreView) {
		final int countX = getCountX();
		final int countY = getCountY();
		boolean[][] occupied = new boolean[countX][countY];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == ignoreView) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
				for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
					occupied[x][y] = true;
				}
			}
		}
		return occupied;
	}

	/**
	 * @return the occupancy of the grid flattened as [y * getCountX() + x]
	 */
	public boolean[] getOccupiedCells() {
		final int countX = getCountX();
		final int countY = getCountY();
		boolean[][] occupied = findOccupiedCells(null);
		// Filled row by row at index y * countX + x, the layout that findVacantCellsFromOccupied
		// reads back.
		boolean[] flat = new boolean[countX * countY];
		for (int y = 0; y < countY; y++) {
			for (int x = 0; x < countX; x++) {
				flat[y * countX + x] = occupied[x][y];
			}
		}
		return flat;
	}

	/**
	 * @param occupied a flattened occupancy to use, or null for the children of this layout
	 * @param ignoreView a child counted as absent, or null
	 * @return a CellInfo for this page that knows its free cells; valid when there is one
	 */
	public CellInfo findAllVacantCells(boolean[] occupied, View ignoreView) {
		CellInfo cellInfo = new CellInfo();
		if (occupied != null) {
			cellInfo.findVacantCellsFromOccupied(occupied, getCountX(), getCountY());
		} else {
			// Here the grid is used directly instead of being flattened and rebuilt.
			cellInfo.mOccupied = findOccupiedCells(ignoreView);
			cellInfo.mCountX = getCountX();
			cellInfo.mCountY = getCountY();
		}
		if (getParent() instanceof ViewGroup) {
			cellInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
		}
		// The found cell is discarded; only whether any single free cell exists is kept, in valid.
		cellInfo.valid = cellInfo.findCellForSpan(new int[2], 1, 1);
		return cellInfo;
	}

	/**
	 * Finds free cells for a view whose top left corner is at (left, top), preferring the cell
	 * under the centre of that corner's cell.
	 */
	boolean findCellForDrop(int left, int top, int spanX, int spanY, View ignoreView, int[] outXY) {
		// Offsetting by half a cell picks the cell under the centre of the view's first cell
		// rather than the cell its corner falls in. outXY serves first as the preferred cell, then
		// as the result.
		pointToCell(left + mCellWidth / 2, top + mCellHeight / 2, outXY);
		return findVacantCellWithPrefer(outXY, spanX, spanY, getCountX(), getCountY(),
				findOccupiedCells(ignoreView), outXY[0], outXY[1]);
	}

	/**
	 * Spans are rounded up to whole cells of the smaller cell side.
	 */
	public int[] rectToCell(int width, int height) {
		int smallerSize = Math.min(mCellWidth, mCellHeight);
		// Rounds up: with a smaller side of 80, width 170 gives (170 + 79) / 80 = 3 cells and
		// width 160 gives 2.
		int spanX = (width + smallerSize - 1) / smallerSize;
		int spanY = (height + smallerSize - 1) / smallerSize;
		return new int[] { spanX, spanY };
	}

	/**
	 * Finds spanX by spanY free cells in a grid of xCount by yCount cells. The preferred cell is
	 * taken when the span fits there; otherwise the first fit in rows from the top left.
	 *
	 * @param occupied the occupancy indexed [x][y]
	 * @return whether outXY holds a free position
	 */
	public static boolean findVacantCellWithPrefer(int[] outXY, int spanX, int spanY, int xCount, int yCount,
			boolean[][] occupied, int prefX, int prefY) {
		// isVacant checks bounds first, so a preferred cell that is off the grid or too near its
		// edge simply falls through to the scan.
		if (isVacant(occupied, prefX, prefY, spanX, spanY, xCount, yCount)) {
			outXY[0] = prefX;
			outXY[1] = prefY;
			return true;
		}
		// The loop limits keep every tried span inside the grid. The first fit is taken, scanning
		// each row left to right and rows top to bottom; on false, outXY is left unchanged.
		for (int y = 0; y + spanY <= yCount; y++) {
			for (int x = 0; x + spanX <= xCount; x++) {
				if (isVacant(occupied, x, y, spanX, spanY, xCount, yCount)) {
					outXY[0] = x;
					outXY[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isVacant(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY,
			int xCount, int yCount) {
		// Bounds are checked before indexing, so occupied is never read outside the grid.
		if (cellX < 0 || cellY < 0 || cellX + spanX > xCount || cellY + spanY > yCount) {
			return false;
		}
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (occupied[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int countX = getCountX();
		final int countY = getCountY();
		// Example: width 480, no padding and 4 cells of 100 give hSpace 80 and a gap of 80 / 3 =
		// 26, leaving 2 pixels unused at the right edge.
		final int hSpace = widthSize - getPaddingLeft() - getPaddingRight() - countX * mCellWidth;
		final int vSpace = heightSize - getPaddingTop() - getPaddingBottom() - countY * mCellHeight;
		// The room left over is shared out between the cells.
		mWidthGap = countX > 1 ? hSpace / (countX - 1) : 0;
		mHeightGap = countY > 1 ? vSpace / (countY - 1) : 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Pixel positions are fixed here, so onLayout places children correctly only after a
			// measure pass that followed any cell change.
			lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, getPaddingLeft(), getPaddingTop());
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are not laid out, but findOccupiedCells still counts them as occupying
			// their cells.
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams pass, so the casts elsewhere always find cell
		// coordinates. Other params are converted by generateLayoutParams, which gives a 1 by 1
		// span at cell (0, 0).
		return p instanceof LayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public void onFling(FlingLayout parent, int currPage) {
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}
}
