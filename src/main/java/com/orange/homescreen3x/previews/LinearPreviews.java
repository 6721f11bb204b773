/*
 * Shows every workspace page as a scaled thumbnail in a horizontal row inside a PopupWindow
 * dropped below the anchor. The thumbnails share the workspace width, minus the bottom bar in
 * landscape and the background padding of each page. Clicking a thumbnail snaps to its page and
 * posts the dismissal, and focusing one also snaps. The popup, bitmaps and row are stored as
 * PreviewData on the anchor, and onDismissPreviews uses them to recycle the bitmaps once the popup
 * has closed.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.orange.homescreen.R;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

import java.util.ArrayList;

public class LinearPreviews extends Previews {
	public static final String PREVIEW_NAME = "linearpreview";
	
	private Rect mRect = new Rect();
	
	class PreviewTouchHandler 
	implements View.OnClickListener, Runnable, View.OnFocusChangeListener {
		@Override
		public void onClick(View v) {
			Workspace workspace = (Workspace) 
					UIComponentManager.getUIComponent("workspace");
			if (workspace != null) {
				// Relies on the Integer page tag set on each thumbnail.
				workspace.snapToPage((Integer) v.getTag());
			}
			
			v.post(this);
		}

		@Override
		public void run() {
			LinearPreviews.this.dismissPreviews();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Moving focus with the keys snaps the workspace along with the highlighted thumbnail.
			if (hasFocus) {
				Workspace workspace = (Workspace) 
						UIComponentManager.getUIComponent("workspace");
				if (workspace != null) {
					workspace.snapToPage((Integer) v.getTag());
				}
			}			
		}
	}
	
	class PreviewData {
		PopupWindow window;
		ArrayList<Bitmap> bitmaps;
		View preview;
	}
	
	private View mAnchor = null;
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor	
	///////////////////////////////////////////////////////////////////////////
	public LinearPreviews(Context context, PreviewCreator creator) {
		super(context, creator);
	}
	
	@Override
	public void onShowPreviews(View anchor) {
		Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
		if (workspace != null) {
			int count = workspace.getChildCount();
			// Any non-zero page count is accepted here, odd or even.
			if (count == 0) {
				/* in case no pages */
				return;
			}
			
			CellLayout celllayout = (CellLayout) workspace.getChildAt(0);
			if (celllayout == null) {
				return;
			}

			int pvWidth = celllayout.getWidth();
			int pvHeight = celllayout.getHeight();
			pvWidth -= (celllayout.getLeftPadding() + celllayout.getRightPadding());
			pvHeight -= (celllayout.getTopPadding() + celllayout.getBottomPadding());
			if (pvWidth <= 0 || pvHeight <= 0) {
				return;
			}
			
			Resources res = mContext.getResources();

			int winWidth = workspace.getWidth();
			Configuration config = res.getConfiguration();
			// In landscape the bottom bar's width is also taken off the available row width.
			if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				View btmbar = UIComponentManager.getUIComponent("bottombar");
				if (btmbar != null) {
					winWidth -= btmbar.getWidth();
				}
			}

			Drawable previewBG = res.getDrawable(R.drawable.asset_preview_background);
			previewBG.getPadding(mRect);
			
			// Horizontal padding is paid once per page, vertical padding only once because the row
			// is a single thumbnail high; e.g. 4 pages with 10+10 px padding take 80 px of width.
			int extraW = (mRect.left + mRect.right) * count;
			int extraH = (mRect.top + mRect.bottom);
			
			winWidth -= extraW;
			// Integer division: 700 px over 3 pages gives 233.0, and scale then fits the padded
			// page width into that share.
			float splitW = winWidth / count;
			float scale = splitW / pvWidth;
			
			float gridWidth = pvWidth * scale;
			float gridHeight = pvHeight * scale;

			Log.d(getClass().getSimpleName(), 
					String.format("showPreviews(): pv(w:%d, h:%d), grid(w:%f, h:%f)", 
							pvWidth, pvHeight, gridWidth, gridHeight));

			LinearLayout preview = new LinearLayout(mContext);
			
			PreviewTouchHandler handler = new PreviewTouchHandler();
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(count);
			for (int i = 0; i < count; i++) {
				ImageView image = new ImageView(mContext);

				CellLayout cell = (CellLayout) workspace.getChildAt(i);
				
				Bitmap bitmap = mCreator.createPreview(cell, cell.getLeftPadding(), 
						cell.getTopPadding(), (int) gridWidth, (int) gridHeight, scale);
				
				image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.asset_preview_background));
				image.setImageBitmap(bitmap);
				image.setTag(Integer.valueOf(i));
				image.setOnClickListener(handler);
				image.setOnFocusChangeListener(handler);
				image.setFocusable(true);
				
				if (i == workspace.getCurrentScreen()) {
					image.requestFocus();
				}				
				preview.addView(image, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				bitmaps.add(bitmap);
			}
			
			PopupWindow p = new PopupWindow(mContext);
			p.setContentView(preview);
			// Popup size is the thumbnails plus all padding; the float product is truncated once.
			p.setWidth((int) (count * gridWidth + extraW));
			p.setHeight((int) (gridHeight + extraH));
			p.setAnimationStyle(R.style.PreviewAnimation);
			p.setOutsideTouchable(true);
			// With a non-null background set, outside touchability lets a tap outside the popup
			// dismiss it.
			p.setFocusable(true);
			p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			p.showAsDropDown(anchor, 0, 0);
			// Dismissals the popup makes on its own route through dismissPreviews, so the bitmaps
			// are recycled and the shown flag is cleared.
			p.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					LinearPreviews.this.dismissPreviews();
				}
			});
			
			PreviewData data = new PreviewData();
			data.window = p;
			data.bitmaps = bitmaps;
			data.preview = preview;
			anchor.setTag(data);
			
			mAnchor = anchor;
		}
	}
	@Override
	public void onDismissPreviews() {
		if (mAnchor != null) {
			// Declared final so the cleanup listener can capture them.
			final PreviewData data = (PreviewData) mAnchor.getTag();
			final PopupWindow window = data.window;
			
			if (window != null) {
				// Replaces the listener set in onShowPreviews, so the popup's own dismissal does
				// not call dismissPreviews again; recycling waits until the popup has closed.
				final PopupWindow.OnDismissListener cleanup = new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// clean up contents prior to release window
						ViewGroup group = (ViewGroup) data.preview;
						int count = group.getChildCount();
						for (int i = 0; i < count; i++) {
							((ImageView) group.getChildAt(i)).setImageDrawable(null);
						}
						ArrayList<Bitmap> bitmaps = data.bitmaps;
						for (Bitmap bitmap : bitmaps) {
							if (bitmap != null) {
								bitmap.recycle();
							}
						}

						// The listener detaches itself so that a later dismiss does not recycle
						// the bitmaps again.
						window.setOnDismissListener(null);
					}
				};
				window.setOnDismissListener(cleanup);
				// A popup that has already closed gets its cleanup run directly.
				if (window.isShowing()) {
					window.dismiss();
				} else {
					cleanup.onDismiss();
				}
			}
			
			// Clearing the tag and the anchor makes a second dismissal a no-op.
			mAnchor.setTag(null);
			mAnchor = null;
		}
	}
	
	@Override
	public String getName() {
		return PREVIEW_NAME;
	}
}
