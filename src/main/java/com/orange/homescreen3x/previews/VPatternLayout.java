/*
 * Lays out its children in a V shape: the middle child sits alone in the bottom band at the
 * horizontal centre, and each row above holds one child from before the middle on the left and one
 * from after it on the right, each farther out than the row below. onLayout gets the row count
 * from calRows, walks each row's two sides, drops the second slot of row 0 with isAllowed, maps
 * each slot to a child with getChildIndex, and centres that child on a grid point at its measured
 * size.
 */
package com.orange.homescreen3x.previews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class VPatternLayout extends FrameLayout {
	
	protected Context mContext;

	public VPatternLayout(Context context) {
		this(context, null);
	}

	public VPatternLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VPatternLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		initMembers();
	}

	private void initMembers() {
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d(this.getClass().getSimpleName(),
			  String.format("onLayout(): changed(%s), l(%d), t(%d), r(%d), b(%d)",
					  		changed, l, t, r, b));
		
		int childCount = getChildCount();
		int rows = calRows(childCount);
		// The grid has twice as many columns and bands as rows: 5 children give 3 rows and 6
		// splits each way.
		int horiSplit = rows * 2;
		int vertSplit = rows * 2;

		int width = getWidth();
		int height = getHeight();
		width -= (getPaddingLeft() + getPaddingRight());
		height -= (getPaddingTop() + getPaddingBottom());
		
		Log.d(this.getClass().getSimpleName(),
			  String.format("onLayout(): width(%d), height(%d), horiSplit(%d), vertSplit(%d)",
					  		width, height, horiSplit, vertSplit));

		// The padded size is used only for this check; with no children the splits are 0, so this
		// fallback also keeps the divisions below from dividing by zero.
		if (width <= 0 || height <= 0 || vertSplit <= 0 || horiSplit <= 0) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		
		// Offsets come from the full, unpadded size, and integer division already truncates: a
		// 600-pixel width with 6 splits gives 100.
		int horiCLOffset = (int) Math.floor(getWidth() / horiSplit);
		int vertCLOffset = (int) Math.floor(getHeight() / vertSplit);
		
		Log.d(this.getClass().getSimpleName(),
			  String.format("onLayout(): horiCLOffset(%d), vertCLOffset(%d)",
					  		horiCLOffset, vertCLOffset));

		int cx = 0;
		int cy = 0;
		int cl = 0;
		int ct = 0;
		int child_index = 0;
		// For an even count the middle leans left: 4 children give middle 1, so row 2 asks for
		// child -1 on the left, which the bounds check below skips.
		int middle_index = (childCount - 1) / 2;
		for (int row_index = 0; row_index < rows; row_index++) {
			// Row 0 is the bottom band and higher rows move up: with 3 rows, row 0 centres 5 bands
			// down, row 1 at 3 and row 2 at 1.
			cy = (rows - row_index) * 2 - 1;
			cy *= vertCLOffset;
			
			for (int row_offset = 0; row_offset < 2; row_offset++) {
				if (!isAllowed(row_index, row_offset)) {
					continue;
				}
				
				child_index = getChildIndex(row_index, row_offset, middle_index);
				if (child_index < 0 || child_index >= childCount) {
					continue;
				}
				
				View child = getChildAt(child_index);
				if (child == null) {
					continue;
				}
				
				// The distance from the side edge shrinks as rows rise, so upper children sit
				// farther out: with 3 rows and 100-pixel columns, row 0 sits 300 from l and row 2
				// sits 100 in from l or r.
				cx = (rows - row_index);
				cx *= horiCLOffset;
				if (row_offset == 0) {
					cx = l + cx;
				} else {
					cx = r - cx;
				}
				
				// Each child is centred on (cx, cy) at its measured size; it is not resized to fit
				// its slot.
				cl = cx - (child.getMeasuredWidth() / 2);
				ct = cy - (child.getMeasuredHeight() / 2);
				
				child.layout(
						cl,
						ct,
						cl + child.getMeasuredWidth(),
						ct + child.getMeasuredHeight());
			}
		}
	}
	
	private void printLayout() {
		int childrenCount = getChildCount();
		Log.d(this.getClass().getSimpleName(),
			  String.format("printLayout(): childrenCount(%d)",
					  		childrenCount));
		for (int i = 0; i < childrenCount; i++) {
			View child = getChildAt(i);
			if (child != null) {
				Log.d(this.getClass().getSimpleName(),
					  String.format("printLayout(): child[%d]: tag(%s)",
							  		i, child.getTag()));
			}
		}
	}
	
	/**
	 * An even count is rounded up to the next odd one, giving one row for the middle plus one per
	 * pair; zero or a negative count gives 0 rows, which sends onLayout to the fallback.
	 */
	private int calRows(int count) {
		// ex.
		//					 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16
		//	calibrated count 1 3 3 5 5 7 7 9 9 11 11 13 13 15 15 17
		//	rows			 1 2 2 3 3 4 4 5 5 6  6  7  7  8  8  9
		
		if (count <= 0) {
			return 0;
		}
		count = ((count % 2) == 0) ? count + 1 : count;
		return ((count - 1) / 2) + 1;
	}
	
	private int getRowIndexOfChild(int child_index) {
		// Child 0 is on row 0, then two children per row
		if (child_index < 0) {
			return -1;
		}
		
		// Child 4, for example, gives (3 / 2) + 1 = 2; a negative index gives -1.
		return (child_index == 0) ? 0 : ((child_index - 1) / 2) + 1;
	}
	
	private int getRowOffsetOfChild(int child_index) {
		// Odd children take offset 0, even children (except 0) take offset 1
		if (child_index < 0) {
			return -1;
		}
		
		return (child_index == 0) ? 0 : ((child_index % 2) == 0) ? 1 : 0;
	}
	
	/**
	 * The result can fall outside 0..childCount-1, so callers must bounds-check it as onLayout
	 * does; a negative row or an offset outside 0..1 gives -1.
	 */
	private int getChildIndex(int row_index, int row_offset, int middle_index) {
		// Row 0 holds the middle child; other rows hold the children
		// row_index before (offset 0) and after (offset 1) the middle one
		if (row_index < 0) {
			return -1;
		}
		
		if (row_offset < 0 || row_offset >= 2) {
			return -1;
		}
		
		int child_index = -1;
		if (row_index == 0) {
			child_index = middle_index;
		} else {
			if (row_offset == 0) {
				child_index = middle_index - row_index;
			} else {
				child_index = middle_index + row_index;
			}
		}
		
		return child_index;
	}
	
	private boolean isAllowed(int row_index, int row_offset) {
		// Row 0 only allows offset 0, other rows allow offsets 0 and 1
		if (row_index < 0 || row_offset < 0) {
			return false;
		}
		
		// This keeps the middle child from being laid out twice, since getChildIndex returns the
		// middle index for both offsets of row 0.
		return row_offset <= ((row_index == 0) ? 0 : 1);
	}
		
	/**
	 * Logs calRows for counts 0 to 9 so the results can be checked against the table in calRows.
	 */
	private void testCalRows() {
		for (int count = 0; count < 10; count++) {
			Log.d(this.getClass().getSimpleName(),
				  String.format("testCalRows(): count(%d) -> rows(%d)",
						  		count, calRows(count)));
		}
	}
	
	private void testGetRowIndexOfChild() {
		for (int childIndex = 0; childIndex < 10; childIndex++) {
			Log.d(this.getClass().getSimpleName(),
				  String.format("testGetRowOfChild(): childIndex(%d) -> row(%d)",
						  		childIndex, getRowIndexOfChild(childIndex)));
		}
	}
	
	private void testGetRowOffsetOfChild() {
		for (int childIndex = 0; childIndex < 10; childIndex++) {
			Log.d(this.getClass().getSimpleName(),
				  String.format("testGetRowOffsetOfChild(): childIndex(%d) -> rowOffset(%d)",
						  		childIndex, getRowOffsetOfChild(childIndex)));
		}
	}
}
