/*
 * A Shortcut whose content is a BubbleTextView showing a label with an icon above it, inflated
 * from a layout into this view. The XML constructor reads icon and label resource ids from the
 * SimpleShortcut styleable and applies them. An id of 0, the default for a missing attribute, is
 * ignored, so an unset attribute leaves that part empty.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.orange.homescreen.R;
import com.orange.homescreen3x.utils.Utilities;

public class BubbleTextShortcut extends Shortcut {

	private BubbleTextView mTextView;
	
	public BubbleTextShortcut(Context context) {
		super(context, null);
		initView();
	}

	public BubbleTextShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleShortcut);
		int id;
		id = typedArray.getResourceId(R.styleable.SimpleShortcut_shortcutIcon, 0);
		setIcon(id);
		id = typedArray.getResourceId(R.styleable.SimpleShortcut_shortcutLabel, 0);
		setText(id);
		typedArray.recycle();
	}
	
	/**
	 * Uses the inherited mContext and must run before setIcon or setText, since both reach
	 * mTextView.
	 */
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_bubble_text_shortcut, this);
		
		mTextView = (BubbleTextView) findViewById(R.id.bubble_text);
	}
	
	/**
	 * Resizes the drawable through createIconThumbnail before showing it; call setIconResized for
	 * a drawable that is already sized.
	 */
	public void setIcon(Drawable d) {
		Drawable resizedDrawable = Utilities.createIconThumbnail(d, mContext);
		setIconResized(resizedDrawable);
	}

	public void setIconResized(Drawable d) {
		// The drawable goes in the top slot at its intrinsic size, so the icon is drawn above the
		// label.
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
	}

	public void setIcon(int resId) {
		if (resId > 0) {
			Drawable d = getResources().getDrawable(resId);
			setIcon(d);
		}
	}

	public void setText(int resId) {
		if (resId > 0) {
			mTextView.setText(resId);
		}
	}

	public void setText(String str) {
		mTextView.setText(str);
	}

}
