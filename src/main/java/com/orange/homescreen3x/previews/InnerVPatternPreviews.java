/*
 * Shows every workspace page as a scaled thumbnail inside a VPatternLayout placed in the shared
 * PreviewsWindow, and hides and locks the workspace, bottom bar and page indicator while it is up.
 * onShowPreviews sizes the thumbnails from the first page's padded size and a third of the
 * workspace size. It renders each page through the PreviewCreator and stores the window, bitmaps
 * and layout as a PreviewData tag on the anchor view. onDismissPreviews reads that tag back
 * through mAnchor, detaches and recycles the bitmaps, hides the window and restores the
 * components. Clicking a thumbnail snaps the workspace to that page and then posts the dismissal.
 */
package com.orange.homescreen3x.previews;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.common.utils.ViewHelper;
import com.orange.homescreen.R;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.BottomBar;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.PageIndicator;
import com.orange.homescreen3x.ui.Workspace;

import java.util.ArrayList;

public class InnerVPatternPreviews extends Previews {
	public static final String PREVIEW_NAME = "innervpatternpreviews ";
	
	/**
	 * Scratch rect reused on each show to read the background drawable's padding.
	 */
	private Rect mRect = new Rect();
	
	/**
	 * One instance per show serves every thumbnail and the layout itself.
	 */
	class PreviewTouchHandler 
	implements View.OnClickListener, Runnable, View.OnFocusChangeListener {
		@Override
		public void onClick(View v) {
			Workspace workspace = (Workspace) 
					UIComponentManager.getUIComponent("workspace");
			if (workspace != null) {
				Object tag = v.getTag();
				// Only thumbnails carry an Integer page tag, so a click on the layout background
				// skips the snap but still dismisses.
				if (tag instanceof Integer) {
					workspace.snapToPage((Integer) tag);
				}
			}

			// Posted rather than run inline, so the dismissal happens after this click callback
			// has returned and not while the clicked view is being torn down.
			v.post(this);
		}

		@Override
		public void run() {
			InnerVPatternPreviews.this.dismissPreviews();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				Workspace workspace = (Workspace) 
						UIComponentManager.getUIComponent("workspace");
			}			
		}
	}
	
	/**
	 * Everything onDismissPreviews needs to undo a show, kept as the anchor view's tag.
	 */
	class PreviewData {
		PreviewsWindow window;
		ArrayList<Bitmap> bitmaps;
		View preview;
	}
	
	/**
	 * Set only when a show reached the PreviewsWindow, and cleared on dismissal; it gates
	 * onDismissPreviews.
	 */
	private View mAnchor = null;
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor	
	///////////////////////////////////////////////////////////////////////////
	public InnerVPatternPreviews(Context context, PreviewCreator creator) {
		super(context, creator);
	}
	
	@Override
	public void onShowPreviews(View anchor) {
		Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
		if (workspace != null) {
			int currScrreen = workspace.getCurrentPage();
			int count = workspace.getChildCount();
			// Only odd page counts (1, 3, 5...) are laid out, yet showPreviews still marks the
			// previews as shown when this returns early.
			if (count == 0 || count % 2 == 0) {
				/* in case of no pages or even pages */
				return;
			}
			
			// The first page supplies the thumbnail size used for every page.
			CellLayout celllayout = (CellLayout) workspace.getChildAt(0);
			if (celllayout == null) {
				return;
			}

			int orientation = ViewHelper.getOrientationFromConfiguration(mContext);
			int pvWidth = celllayout.getWidth();
			int pvHeight = celllayout.getHeight();
			pvWidth -= (celllayout.getLeftPadding() + celllayout.getRightPadding());
			pvHeight -= (celllayout.getTopPadding() + celllayout.getBottomPadding());
			// Aborts when the page has no area yet or its padding exceeds its size.
			if (pvWidth <= 0 || pvHeight <= 0) {
				return;
			}
			
			int winWidth = workspace.getWidth();
			int winHeight = workspace.getHeight();
			Resources res = mContext.getResources();

			winWidth = workspace.getWidth();
			winHeight = workspace.getHeight();

			Drawable previewBG = res.getDrawable(R.drawable.asset_preview_vpattern_background);
			int extraW = 0, extraH = 0;
			if (previewBG != null) {
				previewBG.getPadding(mRect);
				// The padding is reserved once per page in both directions: 5 pages with 8+8 px
				// side padding take 80 px off the width.
				extraW = (mRect.left + mRect.right) * count;
				extraH = (mRect.top + mRect.bottom) * count;
			}
			
			winWidth -= extraW;
			winHeight -= extraH;
			
			// The integer division happens before the float conversion, so a width of 1000 gives
			// 333.0, not 333.33.
			float splitW = winWidth / 3;
			float splitH = winHeight / 3;			
			float scale = 1f;
			// In landscape the thumbnail height is fitted to a third of the window height,
			// otherwise the width to a third of the width. E.g. a split of 333 over a 480 px page
			// gives a scale of about 0.694.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				scale = splitH / pvHeight;
			} else {
				scale = splitW / pvWidth;
			}
			
			Log.d(getClass().getSimpleName(), 
					String.format("showPreviews(): orientation(%s), win(w: %d, h: %d), split(c: %d, w: %f, h: %f), pv(w: %d, h: %d), scale(%f)",
							orientation == Configuration.ORIENTATION_LANDSCAPE ? "LADN" : "PORT",
							winWidth, winHeight, 3, splitW, splitH, pvWidth, pvHeight, scale));
			
			// The thumbnail keeps the page's aspect ratio; the int casts at bitmap creation
			// truncate it.
			float gridWidth = pvWidth * scale;
			float gridHeight = pvHeight * scale;

			Log.d(getClass().getSimpleName(), 
					String.format("showPreviews(): pv(w:%d, h:%d), grid(w:%f, h:%f)", 
							pvWidth, pvHeight, gridWidth, gridHeight));

			VPatternLayout preview = new VPatternLayout(mContext);
			preview.setBackgroundColor(0x48FFFFFF);		// translucent white
			
			PreviewTouchHandler handler = new PreviewTouchHandler();
			// The layout is clickable too, so a tap between thumbnails dismisses the previews.
			preview.setOnClickListener(handler);
            
			View focusChild = null;
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(count);
			View prevChild = null;
			
			for (int i = 0; i < count; i++) {
				ImageView image = new ImageView(mContext);

				CellLayout cell = (CellLayout) workspace.getChildAt(i);
				
				// Passing the page padding as the start offset pushes the padded edges outside the
				// bitmap.
				Bitmap bitmap = mCreator.createPreview(cell, cell.getLeftPadding(), 
						cell.getTopPadding(), (int) gridWidth, (int) gridHeight, scale);
				
				// Ids are the page index shifted left by 8 bits (0, 256, 512...), and they are
				// used below to chain left/right focus.
				int childId = i << 8;
				image.setBackgroundDrawable(i == currScrreen ?
						mContext.getResources().getDrawable(R.drawable.asset_preview_vpattern_background_current) :
						mContext.getResources().getDrawable(R.drawable.asset_preview_vpattern_background));
				image.setImageBitmap(bitmap);
				image.setTag(Integer.valueOf(i));
				image.setOnClickListener(handler);
				image.setOnFocusChangeListener(handler);
				image.setFocusable(true);
				image.setId(childId);
				
				if (i == workspace.getCurrentScreen()) {
					focusChild = image;
				}
				
				preview.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				bitmaps.add(bitmap);
				
				// Each thumbnail points right to the next one, and the next points left back to
				// it, giving a focus chain in page order.
				if (prevChild != null) {
					prevChild.setNextFocusRightId(childId);
					image.setNextFocusLeftId(prevChild.getId());
				}
				prevChild = image;
			}

			PreviewsWindow p = (PreviewsWindow) 
					UIComponentManager.getUIComponent(PreviewsWindow.UI_COMPONENT_NAME);
			// With no registered PreviewsWindow, nothing is shown and mAnchor stays null, so a
			// later dismissal does nothing.
			if (p != null) {

				// The components are hidden and locked before the content is swapped in;
				// unlockHSComponents reverses this on dismissal.
				lockHSComponents();
				
				p.setContentView(preview);

				// The window takes focus first and then the current page's thumbnail, so key
				// navigation starts on the current page.
				p.requestFocus();
				if (focusChild != null) {
					focusChild.requestFocus();
				}
				
				p.show();
				
				PreviewData data = new PreviewData();
				data.window = p;
				data.bitmaps = bitmaps;
				data.preview = preview;
				// Replaces any earlier tag on the anchor; onDismissPreviews reads it back through
				// mAnchor.
				anchor.setTag(data);
				
				mAnchor = anchor;
			}
		}
	}
	@Override
	public void onDismissPreviews() {
		// Does nothing unless a show reached the PreviewsWindow.
		if (mAnchor != null) {
			unlockHSComponents();
			
			PreviewData data = (PreviewData) mAnchor.getTag();
			PreviewsWindow window = data.window;

			if (window != null) {
				
				// clean up contents prior to release window
				ViewGroup group = (ViewGroup) data.preview;
				// Images are detached from their views before recycling, so no ImageView is left
				// holding a recycled bitmap.
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					((ImageView) group.getChildAt(i)).setImageDrawable(null);
				}
				ArrayList<Bitmap> bitmaps = data.bitmaps;
				for (Bitmap bitmap : bitmaps) {
					// createPreview can return null for a page, so each entry is checked.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				// The window is hidden and then emptied; setContentView(null) removes the layout
				// from the shared window.
				window.dismiss();
				window.setContentView(null);
			}

			// Clearing the tag and mAnchor turns a repeated dismissal into a no-op.
			mAnchor.setTag(null);
			mAnchor = null;
		}
	}
	
	@Override
	public String getName() {
		return PREVIEW_NAME;
	}
	
	/**
	 * Looks up each component by its registered name and skips any that is missing; the bottom
	 * bar's running animation is also cleared.
	 */
	private void lockHSComponents() {
		Workspace workspace = (Workspace) 
				UIComponentManager.getUIComponent("workspace");
		BottomBar bottombar = (BottomBar) 
				UIComponentManager.getUIComponent("bottombar");
		PageIndicator indicator = (PageIndicator) 
				UIComponentManager.getUIComponent("pageIndicator");		

		if (workspace != null) {
			workspace.lock();
			workspace.setVisibility(View.INVISIBLE);
		}
		
		if (bottombar != null) {
			bottombar.lock();
			bottombar.setVisibility(View.INVISIBLE);
			bottombar.clearAnimation();
		}
		
		if (indicator != null) {
			indicator.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirrors lockHSComponents but has no animation step.
	 */
	private void unlockHSComponents() {
		Workspace workspace = (Workspace) 
				UIComponentManager.getUIComponent("workspace");
		BottomBar bottombar = (BottomBar) 
				UIComponentManager.getUIComponent("bottombar");
		PageIndicator indicator = (PageIndicator) 
				UIComponentManager.getUIComponent("pageIndicator");		

		if (workspace != null) {
			workspace.unLock();
			workspace.setVisibility(View.VISIBLE);
		}
		
		if (bottombar != null) {
			bottombar.unLock();
			bottombar.setVisibility(View.VISIBLE);
		}
		
		if (indicator != null) {
			indicator.setVisibility(View.VISIBLE);
		}
	}
}
