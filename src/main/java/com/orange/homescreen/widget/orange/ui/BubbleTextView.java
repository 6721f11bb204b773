/*
 * A TextView subclass that adds nothing of its own, so an inflated label behaves exactly like the
 * framework's TextView.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label of a BubbleTextShortcut, with its icon drawn on top (layout_bubble_text_shortcut).
 */
public class BubbleTextView extends TextView {

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
