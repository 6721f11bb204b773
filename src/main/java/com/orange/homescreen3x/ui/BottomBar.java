/*
 * A LinearLayout that inflates the bottom-bar layout into itself, registers with
 * UIComponentManager under the name "bottombar", and lays out horizontally in portrait and
 * vertically otherwise. onMeasure and onLayout replace LinearLayout's weighting: the bar's length
 * minus padding is split equally among its direct children, and each child is centred in its own
 * cell. A lock flag makes the bar swallow all touches. Item queries read the children of an inner
 * container view, not the bar's direct children. When focus search runs past the bar, the search
 * is handed to the MainActivity workspace.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.R;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.UIComponentManager;

import java.util.ArrayList;

public class BottomBar extends LinearLayout implements INameWatchable
{
    public static final String UI_COMPONENT_NAME = "bottombar";
	private ViewGroup mItemsContainer;
	private int mMeasureLimitation;
	/**
	 * While true, the bar intercepts and consumes every touch event, so no item receives one.
	 */
	private boolean mLocked = false;	
	protected Context mContext;

	public BottomBar(Context context) {
		this(context, null);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		initMembers();
	}
	
	private void initMembers(){
		LayoutInflater inflater = LayoutInflater.from(mContext);		
		inflater.inflate(R.layout.layout_bottom_bar, this);

		mItemsContainer = (ViewGroup) findViewById(R.id.btm_items_container);		
		mMeasureLimitation = 0;
		setBackgroundResource(R.drawable.asset_bottom_bar_bg_v3);
		UIComponentManager.registerUIComponent(this);

		// The orientation is read only here, at construction, from the configuration current at
		// that moment.
		int orientationconfig = getResources().getConfiguration().orientation;
		if (orientationconfig == Configuration.ORIENTATION_PORTRAIT)
			setOrientation(HORIZONTAL);
		else
			setOrientation(VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int orientation = getOrientation();

		int maxChildWidth = 0;
		int maxChildHeight = 0;

		int childWidthMeasureSpec = widthMeasureSpec;
		int childHeightMeasureSpec = heightMeasureSpec;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int nBarItemLeft = getPaddingLeft();
		final int nBarItemRight = getPaddingRight();
		final int nBarItemTop = getPaddingTop();
		final int nBarItemBottom = getPaddingBottom();

		// Children share the bar length equally along the orientation
		if (count > 0) {
			// Example: a width of 480, padding of 10 on each side and 4 children gives (480 - 20)
			// / 4 = 115 per child. The count includes GONE children, so a hidden child still takes
			// a share.
			if (orientation == HORIZONTAL)
				widthSize = (widthSize - (nBarItemLeft + nBarItemRight))/count;
			else
				heightSize = (heightSize - (nBarItemTop + nBarItemBottom))/count;
		}

		// Only the main axis is forced to EXACTLY; the cross axis keeps the parent's spec.
		if (orientation == HORIZONTAL)
			childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
		else
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
		
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if(child.getVisibility() != GONE ){
				// measureChildWithMargins subtracts the bar's padding again; the negative "used"
				// value cancels that, so only the child's margins are taken off the per-child
				// share, which already excludes the padding.
				measureChildWithMargins(child, childWidthMeasureSpec,
						orientation == HORIZONTAL ? -(nBarItemLeft + nBarItemRight) : 0, childHeightMeasureSpec,
						orientation == HORIZONTAL ? 0 : -(nBarItemTop + nBarItemBottom));
				
				maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
				maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			}
		}
		
		// The bar's wanted size is the largest child plus padding, raised to the suggested minimum
		// and then resolved against the parent's specs.
		maxChildWidth = maxChildWidth + (nBarItemLeft + nBarItemRight);
		maxChildHeight = maxChildHeight + (nBarItemTop + nBarItemBottom);

		maxChildHeight = Math.max(maxChildHeight, getSuggestedMinimumHeight());
		maxChildWidth = Math.max(maxChildWidth, getSuggestedMinimumWidth());
		widthSize = resolveSize(maxChildWidth, widthMeasureSpec);
		heightSize = resolveSize(maxChildHeight, heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		final int orientation = getOrientation();

		// The same split as in onMeasure is used. Example: a width of 480, padding of 10/10 and 4
		// children give cells of 115; a child 100 wide lands at 10 + 15/2 = 17, and the next one
		// at 125 + 7 = 132. GONE children still advance the offset.
		int availableWidth = r - l - (getPaddingLeft() + getPaddingRight());
		int availableHeight = b - t - (getPaddingTop() + getPaddingBottom());
		
		if(count >0){
			if (orientation == HORIZONTAL)
				availableWidth = availableWidth / count;
			else
				availableHeight = availableHeight / count;
		}
		
		int xOffset = getPaddingLeft();
		int yOffset = getPaddingTop();
		
		// Each child is centered in its own cell
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);				
			int childLeft = xOffset + (availableWidth - child.getMeasuredWidth()) / 2;
			int childTop = yOffset + (availableHeight - child.getMeasuredHeight()) / 2;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			if (orientation == HORIZONTAL)
				xOffset += availableWidth;
			else
				yOffset += availableHeight;
		}
	}

	public int getMeasureLimitation() {
		return mMeasureLimitation;
	}
	
	/********************************************************************************************************************************
	 * 
	 * 
	 *                          Items management
	 * 
	 * 
	 ********************************************************************************************************************************/
	public int getItemsCount() {
		// Counts the inner container's children, which may differ from the number of cells used in
		// layout.
		return (mItemsContainer==null) ? 0 : mItemsContainer.getChildCount();
	}

    /**
     * Returns null, not an empty list, when the container is missing or empty. Children that are
     * not BottomBarItem are skipped, so the list can be shorter than getItemsCount, or empty.
     */
    public ArrayList<BottomBarItem> listItems() {
		if(mItemsContainer==null)
			return null;
		
		int count = mItemsContainer.getChildCount();
		if (count == 0)
			return null;

		final ArrayList<BottomBarItem> items = new ArrayList<BottomBarItem>();
		for(int i=0; i<count; i++){
			View view = mItemsContainer.getChildAt(i);
			if(view instanceof BottomBarItem)
				items.add((BottomBarItem) view);
		}

		return items;
	}

	@Override
	public String getName() {
		return UI_COMPONENT_NAME;
	}
	
	public void lock(){
		mLocked = true;
	}
	
	public void unLock(){
		mLocked = false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mLocked ? true : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mLocked ? true : super.onTouchEvent(event);
	}
	
	@Override
	public View focusSearch(View focused, int direction) {
		// If the default search finds nothing and the bar belongs to MainActivity, the workspace
		// is told of the unhandled move. Focus then stays on the bar for FOCUS_DOWN and moves to
		// the workspace for any other direction. With any other context the result stays null.
		View result = super.focusSearch(focused, direction);
		if (result == null && mContext instanceof MainActivity) {
			final MainActivity launcher = (MainActivity) mContext;
			Workspace mainView = launcher.getWorkspace();
			mainView.dispatchUnhandledMove(null, direction);
			result = (direction == View.FOCUS_DOWN) ? this : mainView;
		}
		return result;
	}
}
