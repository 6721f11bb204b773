/*
 * LinearLayout for spinner items that ignores every setPressed call, so the item never shows a
 * pressed state; both constructors pass the application context to the superclass instead of the
 * given context.
 */
package com.orange.dgil.gestureSettingsUI.gestureGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

//------------------------------------------ GestureSpinnerItem ------------------------------------------
public class GestureSpinnerItem extends LinearLayout {

	//---------------------------------- GestureSpinnerItem ------------------------------------------------

	public GestureSpinnerItem (Context context) {
		super(context.getApplicationContext());
	}

	public GestureSpinnerItem (Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
	}

	@Override
	public void setPressed (boolean state) {
		/** items never take the pressed state */
		return;
	}

}
