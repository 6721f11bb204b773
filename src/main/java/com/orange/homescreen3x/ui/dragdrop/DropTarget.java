/*
 * DragLayer calls onDragEnter on the first move over a target, onDragOver on later moves and
 * onDragExit when the finger leaves. On release it calls onDragExit, then acceptDrop, then onDrop
 * only if the drop was accepted.
 */
package com.orange.homescreen3x.ui.dragdrop;

import android.graphics.Rect;

/**
 * A view that dragged items can be dropped on. x and y are the finger position in the target's
 * own coordinates; xOffset and yOffset are the finger position inside the dragged view. dragInfo
 * is a CellLayout.CellInfo whose cell is the dragged Widget.
 */
public interface DropTarget {

	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * Workspace gives no estimate and returns null.
	 */
	Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle);

	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
}
