/*
 * Builds, in code, a title above a frame, and setContentView swaps whatever the frame holds.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.homescreen.R;

/**
 * A vertical layout with a title (tlt_lv_title) above a content view.
 */
public class TitleLayout extends LinearLayout {

	protected Context mContext;
	private TextView mTitle;
	private FrameLayout mContent;

	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(VERTICAL);

		mTitle = new TextView(context);
		mTitle.setId(R.id.tlt_lv_title);
		// Added first, so the title sits above the content in the vertical layout.
		addView(mTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContent = new FrameLayout(context);
		// Height 0 with weight 1 gives the frame all the height left below the title.
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setContentView(View view) {
		// Clearing first keeps at most one content view in the frame.
		mContent.removeAllViews();
		mContent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
