/*
 * A frame that registers itself with UIComponentManager under a fixed name at construction, so
 * preview presenters can look it up and swap one content view in and out. setContentView keeps at
 * most one child it added itself, first detaching a new view from any earlier parent. show and
 * dismiss only toggle visibility between VISIBLE and INVISIBLE.
 */
package com.orange.homescreen3x.previews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.orange.core.manager.INameWatchable;
import com.orange.homescreen3x.manager.UIComponentManager;

public class PreviewsWindow
extends FrameLayout 
implements INameWatchable {
	public static final String UI_COMPONENT_NAME = "previewswin";

	protected Context mContext = null;
	private View mContentView;
	
	public PreviewsWindow(Context context) {
		this(context, null);
	}
	
	public PreviewsWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PreviewsWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		initMembers();
		// Registration happens on every constructor path, since the shorter ones chain here.
		UIComponentManager.registerUIComponent(this);
	}
	
	private void initMembers() {
		mContentView = null;
	}
	
	@Override
	public String getName() {
		return UI_COMPONENT_NAME;
	}
	
	@Override
	public View focusSearch(int direction) {
		// Delegates to FrameLayout and only logs the result.
		View focus = super.focusSearch(direction);
		
		Log.d(getClass().getSimpleName(), 
				String.format("focusSearch(): focus(%s)", focus));
		
		return focus;
	}
	
	public void setContentView(View view) {
		// clean up content view
		if (mContentView != null) {
			// Only the view added by this method is removed; other children stay.
			removeView(mContentView);
			mContentView = null;
		}
		
		if (view != null) {
			ViewParent parent = view.getParent();
			// A view still attached elsewhere is first removed from that parent, because addView
			// throws for a child that already has a parent.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}

			addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		
		mContentView = view;

		Log.d(getClass().getSimpleName(), 
				String.format("setContentView(): view(%s)", view));
	}
	
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}
	
	public void dismiss() {
		if (getVisibility() == View.VISIBLE) {
			// INVISIBLE, unlike GONE, keeps the window's layout space.
			setVisibility(View.INVISIBLE);
		}
	}
}
