/*
 * Workspace is one; DragLayer calls onDropCompleted once per drag, after onDrop or on a cancel,
 * before the view is shown again.
 */
package com.orange.homescreen3x.ui.dragdrop;

import android.view.View;

/**
 * A view that items are dragged out of.
 */
public interface DragSource {

	void setDragger(DragController dragger);

	/**
	 * Called when a drag out of this source ends; target is null when the item fell on no drop
	 * target, and success tells whether the target took it.
	 */
	void onDropCompleted(View target, boolean success);
}
