/*
 * Common base for the widget views that the widget providers build, adding nothing to Widget
 * beyond the three-argument constructor.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.widget.Widget;

/**
 * Base class of every Orange widget (type 1), the view an OrangeWidgetProvider builds.
 */
public class OrangeWidget extends Widget {

	public OrangeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
