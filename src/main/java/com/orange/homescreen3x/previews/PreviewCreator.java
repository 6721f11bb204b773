/*
 * Renders a view into a new ARGB_8888 bitmap of a given size and scale, leaving the drawing itself
 * to subclasses through drawPreview. The canvas is scaled and then translated by the negative
 * offsets in source units, so the offset point of the source lands at the bitmap's origin.
 */
package com.orange.homescreen3x.previews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public abstract class PreviewCreator {
	
	///////////////////////////////////////////////////////////////////////////
	// Implementations
	///////////////////////////////////////////////////////////////////////////
	public Bitmap createPreview(View pvsrc, int destw, int desth, float scale) {
		return createPreview(pvsrc, 0, 0, destw, desth, scale);
	}

	public Bitmap createPreview(View pvsrc, int startOffsetX, int startOffsetY, int destw, int desth, float scale) {
		Bitmap bitmap = null;
		if (pvsrc == null) {
			return bitmap;
		}
		
		// Zero sizes return null, and creation failures (including out-of-memory) are printed and
		// also yield null, so callers must handle a null bitmap.
		if (destw == 0 || desth == 0) {
			return bitmap;
		}

		try {
			bitmap = Bitmap.createBitmap(destw, desth, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (bitmap == null) {
			return bitmap;
		}
		
		Canvas c = new Canvas(bitmap);
		if (c == null) {
			bitmap = null;
			return bitmap;		
		}
		
		// Scaling comes before translation, so the offset is in source coordinates: an offset of
		// 20 at scale 0.5 moves the content 10 px in the bitmap.
		c.scale(scale, scale);
		c.translate(-startOffsetX, -startOffsetY);

		drawPreview(pvsrc, c);
		
		return bitmap;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Override routines
	///////////////////////////////////////////////////////////////////////////
	protected abstract void drawPreview(View pvsrc, Canvas c); 
}
