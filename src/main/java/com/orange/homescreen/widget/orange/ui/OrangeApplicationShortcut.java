/*
 * Builds a shortcut view from an inflated layout holding an icon and a label, filled from XML
 * attributes, while the Shortcut base class handles intent parsing and launching on click. The
 * base constructor sets mContext before initView runs, so inflation can use it.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.homescreen.R;

public class OrangeApplicationShortcut extends Shortcut {

	private TextView mTextView;
	private ImageView mImageView;
	private LinearLayout mLinearLayout;

	public OrangeApplicationShortcut(Context context) {
		super(context);
	}

	public OrangeApplicationShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run first because setIcon and setText write into the views it looks up.
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SimpleShortcut);
		// A missing attribute yields 0, which the setters ignore, so the layout's own icon and
		// text stay.
		int idIcon = typedArray.getResourceId(R.styleable.SimpleShortcut_shortcutIcon, 0);
		setIcon(idIcon);
		int idText = typedArray.getResourceId(R.styleable.SimpleShortcut_shortcutLabel, 0);
		setText(idText);
		typedArray.recycle();
	}

	private void initView() {
		// Passing this as root attaches the inflated children directly to this LinearLayout.
		LayoutInflater.from(mContext).inflate(
				R.layout.layout_orange_application_shortcut, this);
		mTextView = (TextView) findViewById(R.id.text_orange_application_shortcut);
		mImageView = (ImageView) findViewById(R.id.icon_orange_application_shortcut);
		mLinearLayout = (LinearLayout) findViewById(R.id.orange_application_shortcut_linearlayout);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// A null rect means focus did not arrive from another view's position, so the label
		// background is left as it is.
		if (gainFocus && previouslyFocusedRect != null) {
			mTextView.setBackgroundResource(R.drawable.pressed_orange_application_shortcut_label_bg);
		}
	}

	public void setIcon(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setIcon(int resourceId) {
		if (resourceId > 0) {
			mImageView.setImageResource(resourceId);
		}
	}

	public void setText(int resourceId) {
		if (resourceId > 0) {
			mTextView.setText(resourceId);
		}
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
