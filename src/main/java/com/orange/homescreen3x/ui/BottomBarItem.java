/*
 * Abstract base for one bottom-bar entry: it inflates an icon and label layout, applies the
 * itemImage and itemText XML attributes, and then hides the label. A tap calls the subclass's
 * launchFunction; a long press asks the running MainActivity, found through ActivityManager, to
 * show previews. Pressed, selected and focus states are forwarded to the icon, and pressed and
 * selected to the label, so they draw together.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.common.views.IndicatorIconView;
import com.orange.homescreen.R;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;

public abstract class BottomBarItem extends FrameLayout
{
	protected IndicatorIconView mIndView;
	private TextView mItemText;
	
	/**
	 * -1 means the current image or text did not come from a resource; the direct drawable and
	 * text setters reset these fields to -1.
	 */
	private int mItemImageResourceId;
	private int mItemTextResourceId;
	
	private Rect mHitRect = new Rect();
	protected Context mContext;
	
	public BottomBarItem(Context context) {
		this(context, null);
	}

	public BottomBarItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		// Must run before the attributes are applied, because the setters below write into the
		// inflated child views.
		initMembers();
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
		// A missing attribute yields -1, which the setter ignores, leaving whatever the inflated
		// layout shows.
		int imgIdRes = a.getResourceId(R.styleable.BottomBarItem_itemImage, -1);
		setItemImageResource(imgIdRes);

		int txtIdRes = a.getResourceId(R.styleable.BottomBarItem_itemText, -1);
		setItemTextResource(txtIdRes);

		a.recycle();

		// The label is not displayed
		mItemText.setVisibility(GONE);
	}
	
	private void initMembers(){
		LayoutInflater li = LayoutInflater.from(mContext);
		li.inflate(R.layout.layout_bottom_bar_item, this);
		
		mIndView = (IndicatorIconView) findViewById(R.id.bbi_image);
		mItemText = (TextView) findViewById(R.id.bbi_text);
		mItemImageResourceId = -1;
		mItemTextResourceId = -1;
		setFocusable(true);
		setClickable(true);
		setBackgroundResource(R.drawable.asset_bbi_bg);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchFunction();
			}
		});
		setLongClickable(true);
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return launchLongPressFunction();
			}
		});
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		mIndView.setPressed(pressed);
		mItemText.setPressed(pressed);
	}
	
	@Override
	public void dispatchSetSelected(boolean selected) {
		super.dispatchSetSelected(selected);
		mIndView.setSelected(selected);
		mItemText.setSelected(selected);
	}
	
	/**
	 * Focus drives the icon's selected state, so moving focus onto an item highlights it like a
	 * selection.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(mIndView != null)
			mIndView.setSelected(gainFocus);
	}
	
	/**
	 * Negative ids are ignored, and the id is recorded only once a drawable was actually obtained.
	 */
	protected void setItemImageResource(int resourceId) {
		if(resourceId < 0)
			return;

		Drawable draw = mContext.getResources().getDrawable(resourceId); 
		if(draw != null) {
			mIndView.setImageDrawable(draw);
			mItemImageResourceId = resourceId;
		}
	}
	
	protected void setItemImageDrawable(Drawable drawable){
		if(drawable != null){
			mIndView.setImageDrawable(drawable);
			mItemImageResourceId = -1;
		}
	}

	public void setItemTextResource(int resourceId){
		if(resourceId < 0)
			return;

		CharSequence title = mContext.getResources().getString(resourceId); 
		if(title != null) {
			// Ellipsizing is cleared only on this resource path; setItemText leaves it as it is.
			mItemText.setEllipsize(null);
			mItemText.setText(title);
			mItemTextResourceId = resourceId;
		}
	}
	
	protected void setItemText(CharSequence title){
		if(title != null){
			mItemText.setText(title);
			mItemTextResourceId = -1;
		}
	}
	
	/**
	 * Returns true even when no MainActivity is found, so the long press always counts as handled.
	 */
	public boolean launchLongPressFunction() {
		MainActivity aCaller = (MainActivity) ActivityManager.getActivity(MainActivity.class);
		if(aCaller != null)
			aCaller.showPreviews();
        return true;
    }
	
	/**
	 * Subclasses define what a tap does; the click listener discards the returned value.
	 */
	public abstract boolean launchFunction();
}
