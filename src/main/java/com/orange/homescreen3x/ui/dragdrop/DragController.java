/*
 * Implemented by DragLayer; Workspace receives one through DragSource.setDragger and calls
 * startDrag with DRAG_ACTION_MOVE.
 */
package com.orange.homescreen3x.ui.dragdrop;

import android.graphics.Rect;
import android.view.View;

/**
 * Starts drags and tells a listener when they start and end.
 */
public interface DragController {

	/** The dragged view is hidden while it is dragged and shown again when the drag ends. */
	int DRAG_ACTION_MOVE = 0;

	/**
	 * DragLayer calls onDragStart after hiding the view, and onDragEnd after the view is visible
	 * again.
	 */
	public interface DragListener {
		void onDragStart(View v, DragSource source, Object info, int dragAction);

		/** Called when a drag ends, whether it ended in a drop or was cancelled. */
		void onDragEnd();
	}

	/**
	 * @param rect where the view is shown on the controller at the start (left and top are read);
	 *            null places it where v is
	 */
	void startDrag(View v, DragSource source, Object dragInfo, int dragAction, Rect rect);
}
