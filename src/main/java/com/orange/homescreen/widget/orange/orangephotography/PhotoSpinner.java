/*
 * Shows photos as a fanned stack in an animated spinner, drawing each card at a small tilt and the
 * front card with a swing that shrinks as it nears the centre. Measuring works out how much a
 * 4-degree tilt enlarges a child's box and gives each child that much less room. Clicking a photo
 * opens it through the photos interface when the adapter is a PhotosAdapter. Selection changes and
 * adapter swaps tell every bound flip host to resync.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.SpinnerAdapter;

import com.orange.common.views.AdapterView;
import com.orange.common.views.AnimatedSpinner;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.PhotosInterface;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;
import com.orange.homescreen3x.ui.CellLayout;

import java.util.ArrayList;

public class PhotoSpinner extends AnimatedSpinner 
	implements FlipClient
{
	/**
	 * Tilt in degrees per step of the stack; onMeasure also uses it to size the rotation margin.
	 */
	private final static float DEFAULT_ROTATION_DEGREE = 4;
	protected static final boolean ENABLE_ALPHA	= false;
	protected static final boolean ENABLE_ROTATION = true;
	private static final int FLING_DURATION_UNIT = 3;
	private static final float PI = 3.1425927f;
	private Paint mPaint;
	/**
	 * Extra width and height a tilted child needs; calculateAdjustmentForRotation fills these
	 * during onMeasure and measureChildWithLayoutParams takes them from each child's space.
	 */
	private int mRotationAdjustmentX;
	private int mRotationAdjustmentY;
	/**
	 * Hosts registered through onBindWithHost; each one gets requestSyncClient when the selection
	 * or the adapter changes.
	 */
	private ArrayList<FlipHost> mFlipHosts;
	
	public PhotoSpinner(Context context) {
		this(context, null);
	}

	public PhotoSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMembers();
	}

	private void initMembers() {
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		
		mFlipHosts = new ArrayList<FlipHost>();

		setOnItemClickListener(mPhotoClickListener);
		
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(getClass().getSimpleName(), String.format("onItemSelected(): parent(%s), position(%d), id(%d)",
					parent, position, id));
				requestHostSync();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				requestHostSync();
			}
		});
		
		// A cancelled long press on the spinner also cancels it on the nearest CellLayout
		// ancestor. That ancestor is found by walking up getParent() until a CellLayout turns up,
		// or a parent that is not a View ends the search with null.
		setOnCancelLongPressListener(new OnCancelLongPressListener() {
			private CellLayout findCellLayoutInParents(View child){
				ViewParent parent;
				if (child == null || (parent = child.getParent()) == null){
					return null;
				} 
				return parent instanceof CellLayout ?
						(CellLayout) parent : (parent instanceof View ? findCellLayoutInParents((View)parent) : null);
			}
			@Override
			public void onCancelLongPress(AnimatedSpinner sender) {
				CellLayout parent = findCellLayoutInParents(PhotoSpinner.this);
				if (parent != null){
					parent.cancelLongPress();
				}
			}
		});
	}
	
	/**
	 * Converts using the class's PI constant and rounds up, so any positive fraction becomes the
	 * next whole degree.
	 */
	private int radianToDegree(float a_radian){
		return (int) Math.ceil(a_radian / PI * 180.0f);
	}
	
	private float degreeToRadian(int a_degree){
		return PI * a_degree / 180.0f;
	}
	
	/**
	 * Returns the angle of (a_x, a_y) about the origin. A point on the vertical axis gives plus or
	 * minus half of PI; any other point gives the arctangent, plus PI when it lies left of the
	 * origin, so all four quadrants are covered.
	 */
	private float coordsToAngle(int a_x, int a_y){
		final float x = 0 /* local X axis of the mirror */;
		final float y = 0/* local Y axis of the mirror */;
		float result = (a_x == x) ? 
										(a_y > y ? PI /2.0f  : PI /-2.0f)
									: 
										((float) Math.atan( 
														(a_y - y) / 
														(a_x - x)));
		if (a_x < x){
			result += PI;
		}
		return result;
	}
	
	@Override
	protected void onMeasure(int a_widthMeasureSpec, int a_heightMeasureSpec) {
		super.onMeasure(a_widthMeasureSpec, a_heightMeasureSpec);
		final int measuredWidth = getMeasuredWidth(), measuredHeight = getMeasuredHeight();
		int[] adjust = new int[2];
		// Called for its side effect of storing mRotationAdjustmentX/Y, which
		// measureChildWithLayoutParams later adds to each child's padding.
		calculateAdjustmentForRotation(measuredWidth, measuredHeight, (int) DEFAULT_ROTATION_DEGREE, adjust);
		// Later child measurement is capped at the height just measured.
		mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
	}

	/**
	 * Rotates the half-size corner (width/2, height/2) and doubles how far it moved on each axis.
	 * Example: a 200x100 view at 4 degrees moves (100, 50) to (104, 58), giving adjustments of 8
	 * and 16. An angle of 0 or a short array returns early and leaves the stored adjustments
	 * unchanged.
	 */
	private void calculateAdjustmentForRotation(int a_width, int a_height, int a_angleInDegree, int[] a_out_adjust){
		if (a_out_adjust == null || a_out_adjust.length < 2 || a_angleInDegree == 0){
			return;
		}
		int x = a_width / 2, y = a_height / 2;
		final int before[] = {x, y};
		adjustDimensionForRotation(before, a_angleInDegree);
		a_out_adjust[0] = 2 * (before[0] - x);
		a_out_adjust[1] = 2 * (before[1] - y);
		mRotationAdjustmentX = a_out_adjust[0];
		mRotationAdjustmentY = a_out_adjust[1];
	}
	
	/**
	 * Rotates an {x, y} point in whole degrees: the point's own angle a, the radius and each new
	 * coordinate are all rounded up. For positive angles x uses cos(angle - a) and y uses sin(a +
	 * angle), so (100, 50) gives a = 27, r = 112, cos(-23) and sin(31).
	 */
	private void adjustDimensionForRotation(int[] a_inout_dimens, int a_angleInDegree){
		if (a_inout_dimens == null || a_inout_dimens.length < 2 || a_angleInDegree == 0){
			return;
		}		
		int x = a_inout_dimens[0], y = a_inout_dimens[1];
		int a = radianToDegree( coordsToAngle(x, y) );
		int angleY = a_angleInDegree > 0 ? a + a_angleInDegree : 180 - a + a_angleInDegree;
		int angleX = a_angleInDegree > 0 ? -a + a_angleInDegree :  a + a_angleInDegree;
		int r = (int)Math.ceil(Math.hypot(x, y));
		a_inout_dimens[0] = (int) Math.ceil( r * Math.cos( degreeToRadian(angleX)) );
		a_inout_dimens[1] = (int) Math.ceil( r * Math.sin( degreeToRadian(angleY)) );
	}
	
	@Override
	protected void measureChildWithLayoutParams(View child,
			ViewGroup.LayoutParams lp) {
		if (child == null || lp == null){
			return;
		}
		// Adding the rotation margin to the padding measures the child smaller by that amount,
		// leaving room for its tilt inside the spinner.
		int childHeightSpec = getChildMeasureSpec(mHeightMeasureSpec, mSpinnerPadding.top
				+ mSpinnerPadding.bottom + mRotationAdjustmentY
				, lp.height);
		int childWidthSpec = getChildMeasureSpec(mWidthMeasureSpec,
				mSpinnerPadding.left + mSpinnerPadding.right + mRotationAdjustmentX
				, lp.width);
		// Height is forced to EXACTLY so every card fills the available height whatever its layout
		// params say; width keeps the mode that getChildMeasureSpec chose.
		childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childHeightSpec), MeasureSpec.EXACTLY);
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	private AdapterView.OnItemClickListener mPhotoClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only a PhotosAdapter can map a position to a photo, so with any other adapter a
			// click does nothing; a null item is also ignored.
			Adapter adapter = getAdapter();
			if (adapter instanceof PhotosAdapter) {
				PhotosAdapter photosAdapter = (PhotosAdapter) adapter;
				PhotosInterface photoInterfc = (PhotosInterface) PILInterfaceManager
						.getInterface(PhotosInterface.class);
				PhotosInterface.IPhoto photo = photosAdapter.getItem(position);
				if (photo != null) {
					Intent i = photoInterfc.getViewPhotoIntent(photo.getUri());
					ActivityLauncher.launchActivity(i);
				}
			}
		}
	};
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getChildCount() == 0){
			return;
		}
		final long drawingTime = getDrawingTime();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i), topChild = getTopChild();
			Bitmap childCache3D = null;
			// A drawing-cache bitmap, when present, is drawn directly with the filtering paint;
			// otherwise the child draws itself.
			childCache3D = child.getDrawingCache();
			final int camX = child.getLeft() + child.getWidth() / 2, camY = child.getTop() + child.getHeight() / 2;
	        canvas.save();
			if (child == topChild){
				// pre is the ratio of the child's centre to the spinner's centre, floored at 0;
				// the top card's swing fades to zero as pre reaches 1.
				float pre = (float) getChildCenter(child) / getCenter();
				if (pre < 0){
					pre = 0;
				}
				final int alpha = (int)(255.0f * pre);
				
				// When mFirstPosition is even, the top card swings left around a pivot one card
				// width left of its centre, and when it is odd it swings right. The full swing is
				// the angle of the card's diagonal, about 27 degrees for a 200x100 card.
				final boolean rToLeft = (mFirstPosition % 2) == 0;
				final int degInTheFirstQuration = radianToDegree(coordsToAngle(child.getWidth(), child.getHeight()));
				float degree = (1.0f - pre) * (rToLeft ? -degInTheFirstQuration : degInTheFirstQuration);
				canvas.rotate(degree, rToLeft ? camX - child.getWidth() : child.getWidth() + camX, camY);
			} else {
				// Cards under the top one start from the base tilt. Only the first child and the
				// two children just before the last get more, scaled by how far the top card has
				// moved.
				float degree = DEFAULT_ROTATION_DEGREE;
				float pre = (float) getChildCenter(topChild) / getCenter();
				if (pre < 0){
					pre = 0;
				}
				if (i == 0){
					// When there are more children than the inherited fill buffer size, the first
					// child's tilt is fixed at one step for each buffered slot except one.
					if (childCount > mFillBufferSize){
						degree *= (mFillBufferSize - 1);
					} else if (pre < 0.7f){
						// Below 0.7 the extra tilt blends in: with 4 children, i = 0 and pre =
						// 0.35 gives 0.5*4 + 4*2 = 10 degrees, and from 0.7 on it is 12.
						degree = pre / 0.7f * degree + degree * (childCount - i - 2);
					} else {
						degree *= (childCount - i - 1);
					}
				} else if (i == childCount - 2 || i == childCount -3){
					if (pre < 0.7f){
						degree = pre / 0.7f * degree + degree * (childCount - i - 2);
					} else {
						degree *= (childCount - i - 1);
					}
				}
				canvas.rotate(degree, camX, camY);
				mPaint.setAlpha(255);
			}
			if (childCache3D != null){
				canvas.drawBitmap(childCache3D, child.getLeft(), child.getTop(), mPaint);
			} else {
				drawChild(canvas, child, drawingTime);
			}
			canvas.restore();
		}
	}
	
	@Override
	public void flipToNext() {
		scrollPrevPosition();
	}

	@Override
	public void flipToPrev() {
		scrollNextPosition();
	}

	@Override
	public boolean isFlipToBottom() {
		final Adapter a = getAdapter();
        // An absent or empty adapter reports both ends as reached; otherwise bottom means the
        // first item is selected and top means the last one is.
        return (a == null || a.getCount() <= 0)? true : (getSelectedItemPosition() == 0);
	}

	@Override
	public boolean isFlipToTop() {
		final Adapter a = getAdapter();
        return (a == null || a.getCount() <= 0)? true : (getSelectedItemPosition() == a.getCount() - 1);
	}

	@Override
	public int getFirstDisplayedPosition() {
		// Both the first and the last displayed position report only the current selection.
		return getSelectedItemPosition();
	}

	@Override
	public int getLastDisplayedPosition() {
		return getSelectedItemPosition();
	}

	@Override
	public boolean isScrolling() {
		return false;
	}
	
	@Override
	public void onBindWithHost(FlipHost host) {
		// Binding the same host twice adds it twice, so it gets synced twice per change; an unbind
		// removes only one of those entries.
		if (mFlipHosts != null){
			mFlipHosts.add(host);
		}
	}
	
	@Override
	public void onUnbindWithHost(FlipHost host) {
		if (mFlipHosts != null){
			mFlipHosts.remove(host);		
		}
	}
	
	private void requestHostSync(){
		Log.d(getClass().getSimpleName(), String.format("requestSyncClient(): mFlipHosts(%s)", mFlipHosts));
		if (mFlipHosts != null){
			// The size is read once before the loop, so a host that binds or unbinds from inside
			// requestSyncClient changes the list while it is being walked. Null entries are
			// skipped.
			for (int i = 0, iEnd = mFlipHosts.size(); i < iEnd; ++i){
				FlipHost host = mFlipHosts.get(i);
				if (host != null){
					host.requestSyncClient();
				}
			}
		}
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Hosts are asked to resync only after the superclass has installed the new adapter.
		super.setAdapter(adapter);
		Log.d(getClass().getSimpleName(), String.format("setAdapter(): adapter(%s)", adapter));
		requestHostSync();
	}
	
	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}

	@Override
	public View getEmptyView() {
		return super.getEmptyView();
	}
}
