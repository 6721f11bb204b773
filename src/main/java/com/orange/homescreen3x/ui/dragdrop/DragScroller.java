/*
 * Implemented by Workspace; DragLayer calls one of these after the finger waits in a side zone.
 */
package com.orange.homescreen3x.ui.dragdrop;

/**
 * Scrolls the pages when a dragged item is held near the left or right edge.
 */
public interface DragScroller {

	void scrollLeft();

	void scrollRight();
}
