/*
 * Base for preview presenters: showPreviews and dismissPreviews wrap the subclass hooks and keep
 * the shown flag that isShown reports. The flag is set after onShowPreviews returns, whether or
 * not anything was displayed, and cleared after onDismissPreviews. Subclasses share the context
 * and the PreviewCreator that renders page thumbnails.
 */
package com.orange.homescreen3x.previews;

import android.content.Context;
import android.view.View;

import com.orange.core.manager.INameWatchable;

public abstract class Previews implements INameWatchable {
	protected Context mContext = null;
	protected PreviewCreator mCreator = null;

	private boolean mIsShown = false;
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	public Previews(Context context, PreviewCreator creator) {
		mContext = context;
		mCreator = creator;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Implementations
	///////////////////////////////////////////////////////////////////////////
	public void showPreviews(View anchor) {
		onShowPreviews(anchor);
		mIsShown = true;
	}
	
	public void dismissPreviews() {
		onDismissPreviews();
		mIsShown = false;
	}
	
	public boolean isShown() {
		return mIsShown;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Override routines
	///////////////////////////////////////////////////////////////////////////
	public abstract void onShowPreviews(View anchor);
	public abstract void onDismissPreviews();
}
