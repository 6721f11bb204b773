/*
 * Renders a workspace page for a thumbnail by having a CellLayout draw its children onto the
 * canvas that PreviewCreator.createPreview has already scaled and offset.
 */
package com.orange.homescreen3x.previews;

import android.graphics.Canvas;
import android.view.View;

import com.orange.homescreen3x.ui.CellLayout;

public class CellLayoutPreviewCreator extends PreviewCreator {
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	public CellLayoutPreviewCreator() {
	}
	
	@Override
	protected void drawPreview(View pvsrc, Canvas c) {
		// Any other view type or a null canvas leaves the bitmap untouched, so createPreview
		// returns it blank and transparent.
		if (pvsrc instanceof CellLayout && c != null) {
			CellLayout cellLayout = (CellLayout) pvsrc;

			cellLayout.dispatchDraw(c);
		}
	}
}
