/*
 * Shows each home-screen page as a scaled thumbnail inside a popup the size of the workspace,
 * arranged by VPatternLayout, and tears it down again. onShowPreviews checks the page count, takes
 * one scale from the first page, builds a tagged, focus-linked ImageView per page from bitmaps
 * made by mCreator, hides and locks the home-screen components, shows the popup, and stores its
 * window, bitmaps and container in a PreviewData on the anchor's tag. onDismissPreviews reverses
 * this through mAnchor: it unlocks and shows the components, closes the popup and recycles the
 * bitmaps. A click on a thumbnail snaps the workspace to that page and then dismisses.
 */
package com.orange.homescreen3x.previews;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.orange.common.utils.ViewHelper;
import com.orange.homescreen.R;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.BottomBar;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.PageIndicator;
import com.orange.homescreen3x.ui.Workspace;

import java.util.ArrayList;

public class VPatternPreviews extends Previews {

	/**
	 * Reused buffer that receives the background drawable's padding.
	 */
	private Rect mRect = new Rect();
	/**
	 * Anchor of the preview now on screen; set at the end of onShowPreviews and cleared by
	 * onDismissPreviews, so a second dismiss does nothing.
	 */
	private View mAnchor = null;
	
	public static final String PREVIEW_NAME = "vpatternpreviews ";
	
	public VPatternPreviews(Context context, PreviewCreator creator) {
		super(context, creator);
	}
	
	@Override
	public void onShowPreviews(View anchor) {

		Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
		if (workspace == null) {
			return;
		}
		
		int childCount = workspace.getChildCount();
		
		// Precondition
		int splitCount = childCount;
		// Only an odd, non-zero page count is shown, which lets the V pattern pair pages evenly
		// around the middle one; 4 pages or none show nothing.
		if (splitCount == 0 || splitCount % 2 == 0) {
			return;
		}
		
		// Get the cell layout
		// All cells are the same
		// Use child 0 as the preview reference
		CellLayout cellLayout = (CellLayout) workspace.getChildAt(0);
		if (cellLayout == null) {
			return;
		}
		
		final int orientation = ViewHelper.getOrientationFromConfiguration(mContext);
		
		// Padding of cell layout
		int cellLeftPad = cellLayout.getLeftPadding();
		int cellRightPad = cellLayout.getRightPadding();
		int cellTopPad = cellLayout.getTopPadding();
		int cellBottomPad = cellLayout.getBottomPadding();
		
		// Precondition
		int pvWidth = cellLayout.getWidth();
		int pvHeight = cellLayout.getHeight();
		pvWidth -= (cellLeftPad + cellRightPad);
		pvHeight -= (cellTopPad + cellBottomPad);
		if (pvWidth <= 0 || pvHeight <= 0) {
			return;
		}
		
		// Popup window size = workspace size
		int popWinWidth = workspace.getWidth();
		int popWinHeight = workspace.getHeight();
		
		Resources res = mContext.getResources();
		
		// Available space equals to workspace
		int availableWidth = workspace.getWidth();
		int availableHeight = workspace.getHeight();
		
		// Minus background padding
		int leftPad = 0;
		int rightPad = 0;
		int topPad = 0;
		int bottomPad = 0;
		Drawable drawable = res.getDrawable(R.drawable.asset_preview_vpattern_background);
		if (drawable != null) {
			drawable.getPadding(mRect);
			leftPad = mRect.left;
			rightPad = mRect.right;
			topPad = mRect.top;
			bottomPad = mRect.bottom;
				
			// The horizontal and vertical padding totals are charged once per page: with 5 pages
			// and 8 pixels on each side, 16 × 5 = 80 pixels come off each dimension.
			leftPad += rightPad;
			topPad += bottomPad;
			leftPad *= splitCount;
			topPad *= splitCount;
		}
		availableWidth -= leftPad;
		availableHeight -= topPad;
		
		// The integer division happens before the conversion to float, so 430 / 3 gives 143.0; the
		// space is always split into thirds, whatever the page count.
		final float splitWidth = availableWidth / 3;
		final float splitHeight = availableHeight / 3;
		float scale = 1.0f;
		// Landscape fits the page height to a third and portrait fits the width, so the thumbnail
		// keeps the page's aspect ratio: 143 over a 440-pixel-wide page gives a scale of 0.325.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scale = splitHeight / pvHeight;
		} else {
			scale = splitWidth / pvWidth;
		}
		
		Log.d(this.getClass().getSimpleName(),
			  String.format("showPreviews(): orientation(%s), win(w: %d, h: %d), split(c: %d, w: %f, h: %f), pv(w: %d, h: %d), scale(%f)",
				  			orientation == Configuration.ORIENTATION_LANDSCAPE ? "LADN" : "PORT", availableWidth, availableHeight, 3, splitWidth, splitHeight, pvWidth, pvHeight, scale));
		
		// Scale the preview
		float gridWidth = pvWidth * scale;
		float gridHeight = pvHeight * scale;
		
		Log.d(this.getClass().getSimpleName(),
			  String.format("showPreviews(): pv(w:%d, h:%d), grid(w:%f, h:%f)",
					  		pvWidth, pvHeight, gridWidth, gridHeight));
		
		// Container
		final VPatternLayout previewContainer = new VPatternLayout(mContext);
		// Translucent white fill over the popup; a click on it outside any thumbnail carries no
		// Integer tag, so it only dismisses.
		previewContainer.setBackgroundColor(0x48FFFFFF);
		
		// Click listeners
		final PreviewTouchHandler listener = new PreviewTouchHandler();
		previewContainer.setOnClickListener(listener);
		
		// Previews
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(splitCount);
		Bitmap bitmap = null;
		
		View prevChild = null;
		int cellIndex = 0;
		// Every page reuses the scale and grid size taken from page 0, which relies on all pages
		// having the same size.
		for (int i = 0; i < splitCount; i++) {
			
			ImageView image = new ImageView(mContext);
			
			cellLayout = (CellLayout) workspace.getChildAt(i);
			bitmap = mCreator.createPreview(
					cellLayout,
					cellLayout.getLeftPadding(), cellLayout.getTopPadding(),
					(int)gridWidth, (int)gridHeight, scale);
			
			cellIndex = i;
			
			// Ids step by 256 per page, so page 3 gets 768; they form the left and right focus
			// chain built below.
			int imageId = cellIndex << 8;

			image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.asset_preview_vpattern_background));
			image.setImageBitmap(bitmap);
			// onClick reads this page-index tag to choose the page to snap to.
			image.setTag(cellIndex);
			image.setOnClickListener(listener);
			image.setOnFocusChangeListener(listener);
			
			image.setFocusable(true);
			image.setId(imageId);
			
			// Request focus on the preview of current screen  
        	if (i == workspace.getCurrentScreen()) {
        		image.requestFocus();
        	}
			
			previewContainer.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Save for release later
			bitmaps.add(bitmap);
			
			// Each thumbnail is linked to the one before it, so the left and right keys walk the
			// pages in order; the first has no left link and the last no right link.
			if (prevChild != null) {
				prevChild.setNextFocusRightId(imageId);
				image.setNextFocusLeftId(prevChild.getId());
			}
			prevChild = image;
		}
		
		// Lock the components
		lockHSComponents();
		
		final PopupWindow window = new PopupWindow(mContext);
		// Give PopupWindow a layout
		window.setContentView(previewContainer);
		// Set the contain view size
		window.setWidth(popWinWidth);
		window.setHeight(popWinHeight);

		window.setAnimationStyle(R.style.PreviewAnimation);
		
		// Being focusable lets the popup take key input, and being outside-touchable lets a touch
		// beyond it close it, which fires the dismiss listener set below.
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Show the bottom aligned
		window.showAtLocation(workspace, Gravity.BOTTOM, 0, 0);
		
		// Any close that onDismissPreviews did not start, such as back or an outside touch, is
		// routed through dismissPreviews, the same call the click handler uses.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				dismissPreviews();
			}
		});

   		// Attach data to anchor
		PreviewData data = new PreviewData();
		data.window = window;
		data.bitmaps = bitmaps;
		data.preview = previewContainer;
		anchor.setTag(data);
		mAnchor = anchor;
	}

	@Override
	public void onDismissPreviews() {
		// Does nothing unless a preview was shown and has not yet been dismissed.
		if (mAnchor != null) {
			// Unlock the components
			unlockHSComponents();
			
			final PreviewData data = (PreviewData)mAnchor.getTag();
			if (data.window != null) {
		   		final PopupWindow window = data.window;
		   		// The listener is replaced before dismiss, so this close releases the bitmaps
		   		// rather than calling dismissPreviews again. A popup that an outside touch or back
		   		// already closed is released at once.
		   		final PopupWindow.OnDismissListener cleanup = new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						// The images are cleared before the bitmaps are recycled, so no thumbnail
						// goes on drawing a recycled bitmap.
						final ViewGroup container = (ViewGroup)data.preview;
						int containerCount = container.getChildCount();
						for (int i = 0; i < containerCount; i++) {
							((ImageView)container.getChildAt(i)).setImageDrawable(null);
						}
						
						final ArrayList<Bitmap> bitmaps = data.bitmaps;
			   			for (Bitmap bitmap : bitmaps) {
			   				if (bitmap != null) {
			   					bitmap.recycle();
			   				}
			   			}
			   			// Removing itself keeps later dismiss calls on this window from running
			   			// the cleanup again.
			   			window.setOnDismissListener(null);
					}
		   		};
		   		window.setOnDismissListener(cleanup);
		   		if (window.isShowing()) {
		   			window.dismiss();
		   		} else {
		   			cleanup.onDismiss();
		   		}
			}
			
			// Clearing the tag and mAnchor drops the references to the window and bitmaps and
			// turns a repeat call into a no-op.
			mAnchor.setTag(null);
	   		mAnchor = null;
		}
	}

	@Override
	public String getName() {
		return PREVIEW_NAME;
	}

	/**
	 * Each component is looked up by name and skipped when it is not registered; the page
	 * indicator has no lock and is only hidden.
	 */
	private void lockHSComponents() {
		Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
		BottomBar bottombar = (BottomBar) UIComponentManager.getUIComponent("bottombar");
		PageIndicator pageIndicator = (PageIndicator) UIComponentManager.getUIComponent("pageIndicator");
		// Lock homescreen components (prevent users from touching the components)
		if (workspace != null) {
			workspace.lock();
			// Make invisible
			workspace.setVisibility(View.INVISIBLE);
		}
		if (bottombar != null) {
			bottombar.lock();
			// Make invisible
			bottombar.setVisibility(View.INVISIBLE);
		}
		if (pageIndicator != null) {
			// Make invisible
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirrors lockHSComponents, restoring input and visibility for each component that is
	 * registered.
	 */
	private void unlockHSComponents() {
		Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
		BottomBar bottombar = (BottomBar) UIComponentManager.getUIComponent("bottombar");
		PageIndicator pageIndicator = (PageIndicator) UIComponentManager.getUIComponent("pageIndicator");
		// Unlock homescreen components
		if (workspace != null) {
			workspace.unLock();
			// Make visible
			workspace.setVisibility(View.VISIBLE);
		}
		if (bottombar != null) {
			bottombar.unLock();
			// Make visible
			bottombar.setVisibility(View.VISIBLE);
		}
		if (pageIndicator != null) {
			// Make visible
			pageIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	class PreviewTouchHandler implements View.OnClickListener, Runnable, View.OnFocusChangeListener {

		@Override
		public void onClick(View v) {
			Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
			if (workspace != null) {
				Object tag = v.getTag();
				if (tag instanceof Integer) {
	 	       	int screenIndex = (Integer)tag;
	 	       	// The snap comes first, so the workspace is already on the chosen page when it
	 	       	// becomes visible again.
	 	       	workspace.snapToPage(screenIndex);
				}
			}

			// Dismissal is posted rather than run at once, so the popup is not torn down while its
			// view is still handling this click.
			v.post(this);
		}

		@Override
		public void run() {
			dismissPreviews();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
			}
		}
	}
	
	/**
	 * Holds everything onDismissPreviews needs to close the popup and free its bitmaps; it is kept
	 * on the anchor's tag.
	 */
	class PreviewData {
		PopupWindow window;
		ArrayList<Bitmap> bitmaps;
		View preview;
	}
}
