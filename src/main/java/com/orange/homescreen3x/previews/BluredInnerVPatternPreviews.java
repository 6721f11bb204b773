/*
 * Blurs what lies behind the inner V-pattern previews by setting FLAG_BLUR_BEHIND on the main
 * activity's window before the superclass shows them, and clears the flag after the superclass has
 * dismissed them.
 */
package com.orange.homescreen3x.previews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;

public class BluredInnerVPatternPreviews extends InnerVPatternPreviews {
	public static final String PREVIEW_NAME = "bluredinnervpatternpreviews";

	///////////////////////////////////////////////////////////////////////////
	// Constructor	
	///////////////////////////////////////////////////////////////////////////
	public BluredInnerVPatternPreviews(Context context, PreviewCreator creator) {
		super(context, creator);
	}
	
	@Override
	public void showPreviews(View anchor) {
		// blur the contents behind the previews
		Activity mainact = ActivityManager.getActivity(MainActivity.class);
		// The flag is set even when the superclass declines to show anything (for example an even
		// page count), so dismissPreviews must still run to clear it; with no main activity
		// registered, previews show without blur.
		if (mainact != null) {
			mainact.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}

		super.showPreviews(anchor);
	}

	@Override
	public void dismissPreviews() {
		super.dismissPreviews();

		Activity mainact = ActivityManager.getActivity(MainActivity.class);
		// Cleared only after the superclass dismissal has finished.
		if (mainact != null) {
			mainact.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
	}
	
	@Override
	public String getName() {
		return PREVIEW_NAME;
	}
}
