/*
 * A drop target that appears only while a workspace cell is dragged and removes the dropped
 * widget's stored row. The drag controller calls onDragStart and onDragEnd around each drag.
 * mTrackingDrag remembers whether this drag showed the zone, so onDragEnd only restores visibility
 * that this zone changed; a null handle is tolerated throughout.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.ui.dragdrop.DragController;
import com.orange.homescreen3x.ui.dragdrop.DragSource;
import com.orange.homescreen3x.ui.dragdrop.DropTarget;

/**
 * Shown in place of its handle (the bottom bar) while a widget is dragged. A widget dropped on it
 * is deleted from the database; its drag source takes the view off the screen.
 */
public class DeleteZone extends ImageView implements DropTarget, DragController.DragListener {

	private MainActivity mLauncher;
	private DragController mDragController;
	private View mHandle;
	private boolean mTrackingDrag;

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLauncher(MainActivity launcher) {
		mLauncher = launcher;
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	public void setHandle(View handle) {
		mHandle = handle;
	}

	@Override
	public void onDragStart(View v, DragSource source, Object info, int dragAction) {
		// Drags whose info is not a CellInfo leave the zone hidden and untracked.
		if (info instanceof CellLayout.CellInfo) {
			mTrackingDrag = true;
			setVisibility(VISIBLE);
			if (mHandle != null) {
				mHandle.setVisibility(INVISIBLE);
			}
		}
	}

	@Override
	public void onDragEnd() {
		if (mTrackingDrag) {
			mTrackingDrag = false;
			setVisibility(INVISIBLE);
			if (mHandle != null) {
				mHandle.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		// Every drop is accepted; onDrop casts the drag info to CellInfo.
		return true;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle) {
		return null;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		// Selected while the dragged item is over the zone, and cleared again on exit.
		setSelected(true);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		setSelected(false);
	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		View cell = ((CellLayout.CellInfo) dragInfo).cell;
		// Only widgets have a row removed; other dropped cells leave the database untouched.
		if (cell instanceof Widget) {
			((Widget) cell).deleteFromDB();
		}
	}
}
