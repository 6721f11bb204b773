/*
 * Shows message items in an AnimatedSpinner with one selected item at a time, and acts as a
 * FlipClient for any number of bound FlipHosts. A tap on an item opens that item's thread through
 * MessagesInterface. Selection changes and adapter changes call requestHostSync, which asks each
 * bound host to resync. dispatchDraw shrinks every child except the top one, by an amount set by
 * how far the top child sits from the center. Flipping is inverted: flipToNext scrolls to the
 * previous position, and isFlipToBottom/isFlipToTop match that direction.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.SpinnerAdapter;

import com.orange.common.views.AdapterView;
import com.orange.common.views.AnimatedSpinner;
import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.defaultimpl.messages.MessageInfo;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;
import com.orange.homescreen3x.ui.CellLayout;

import java.util.ArrayList;

/**
 * This widget is a simple list to show sms message thread.
 * This also works as FlipClient.
 */
public class MessageDetailSpinner extends AnimatedSpinner implements FlipClient {
	/**
	 * Scale given to non-top children when the top child's center equals the spinner's center; at
	 * a ratio of 0 the scale is 1.
	 */
	private static final float DEFAULT_SCALE_PERCENTAGE = 0.50f;

	/**
	 * Hosts to notify in requestHostSync; add does no duplicate check, so binding the same host
	 * twice makes it notified twice.
	 */
	private ArrayList<FlipHost> mFlipHosts;
	/**
	 * Bitmap-filtering, dithered, anti-aliased paint used when a child is drawn from its drawing
	 * cache.
	 */
	private Paint mPaint;

	public MessageDetailSpinner(Context context) {
		this(context, null);
	}

	public MessageDetailSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageDetailSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initMembers();
	}

	private void initMembers() {
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		mFlipHosts = new ArrayList<FlipHost>();

		// Works only when the adapter is a MessagesAdapter; the tapped item's thread id goes to
		// MessagesInterface, and the tap does nothing when the item or the interface is null.
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Adapter adapter = MessageDetailSpinner.this.getAdapter();
					if (!(adapter instanceof MessagesAdapter)) {
						return;
					}
					MessagesAdapter msgAdapter = (MessagesAdapter)adapter;
					MessageInfo info = msgAdapter.getItem(position);
					if (info == null) {
						return;
					}
					long threadId = info.getThreadId();
		
					//Launch Message Thread View
					MessagesInterface messagesInterface = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
					Log.d(getClass().getSimpleName(), String.format("onItemClick(): info(%s), threadId(%d)", info, threadId));
					if (messagesInterface != null) {
						messagesInterface.launchMessageThreadView(mContext, threadId);
					}
				}
			});

		// Both a new selection and a cleared selection notify the bound hosts.
		this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Log.d(getClass().getSimpleName(), String.format("onItemSelected(): parent(%s), position(%d), id(%d)", parent, position, id));
					requestHostSync();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					requestHostSync();
				}
			});

		this.setOnCancelLongPressListener(new AnimatedSpinner.OnCancelLongPressListener() {

				// Climbs the parent chain recursively and returns the first CellLayout; it returns
				// null at the root or at a parent that is not a View.
				private CellLayout findCellLayoutInParents(View parent) {
					if (parent == null) {
						return null;
					}
					ViewParent target = parent.getParent();
					if (target == null) {
						return null;
					} else if (target instanceof CellLayout) {
						return (CellLayout)target;
					} else if (target instanceof View) {
						return findCellLayoutInParents((View)target);
					} else {
						return null;
					}
				}

				@Override
				public void onCancelLongPress(AnimatedSpinner spinner) {
					// Cancels the enclosing CellLayout's long press together with the spinner's
					// own.
					CellLayout parent = findCellLayoutInParents(MessageDetailSpinner.this);
					if (parent != null) {
						parent.cancelLongPress();
					}
				}
			});

		
	}

	/*
	 * View Methods
	 * 
	 */

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getChildCount() == 0)
			return;

		long drawingTime = getDrawingTime();
		
		final int count = getChildCount();
		for (int i=0; i<count; i++) {
			View child = getChildAt(i);
			View topChild = getTopChild();
			// The drawing cache may be null, in which case the child is drawn normally with
			// drawChild.
			Bitmap bitmap = child.getDrawingCache();
			int delta = child.getLeft() + child.getWidth()/2;
			int delta2 = child.getTop() + child.getHeight()/2;
			canvas.save();
			if (child != topChild) {
				// Shrink non-top children depending on how far the top child is from the center
				float percentage = DEFAULT_SCALE_PERCENTAGE;
				int childCenter = getChildCenter(topChild);
				float screenCenter = getCenter();
				// Ratio of the top child's center to the spinner's center, clamped below at 0; for
				// example, 120 / 240 = 0.5.
				float p = childCenter/screenCenter;
				if (p < 0) {
					p = 0;
				}
				// Moves linearly from 1 at p = 0 to 0.5 at p = 1; for p = 0.5, 0.5 * 0.5 + 0.5 =
				// 0.75.
				percentage = (1-percentage) * (1-p) + percentage;
				if (percentage > 1) {
					percentage = 1;
				}
				// The offsets are the child's center times (1 - percentage); for a center x of 100
				// at 0.75 this gives 25, and the translate happens in the already-scaled
				// coordinates.
				int delta3 = Math.round((child.getLeft() + child.getWidth()/2.f) * (1-percentage));
				int delta4 = Math.round((child.getTop() + child.getHeight()/2.f) * (1-percentage));
				canvas.scale(percentage, percentage);
				canvas.translate(delta3, delta4);
				mPaint.setAlpha(255);
			}
			if (bitmap != null)
				canvas.drawBitmap(bitmap, child.getLeft(), child.getTop(), mPaint);
			else
				drawChild(canvas, child, drawingTime);
			// Undoes the per-child scale and translate, so the next child starts from the
			// untransformed canvas.
			canvas.restore();
		}
	}

	/*
	 * FlipClient methods
	 * 
	 */

	@Override
	public void flipToNext() {
		// Inverted on purpose to match isFlipToBottom, which treats position 0 as the bottom.
		scrollPrevPosition();
	}

	@Override
	public void flipToPrev() {
		scrollNextPosition();
	}

	@Override
	public boolean isFlipToBottom() {
		Adapter adapter = this.getAdapter();
		// With no adapter or no items, both isFlipToBottom and isFlipToTop report true.
		if (adapter == null || adapter.getCount() <= 0) {
			return true;
		}
		int pos = this.getSelectedItemPosition();
		return pos == 0;
	}

	@Override
	public boolean isFlipToTop() {
		Adapter adapter = this.getAdapter();
		if (adapter == null || adapter.getCount() <= 0) {
			return true;
		}
		int pos = this.getSelectedItemPosition();
		return pos == adapter.getCount()-1;
	}

	@Override
	public void onBindWithHost(FlipHost flipHost) {
		if (mFlipHosts != null) {
			mFlipHosts.add(flipHost);
		}
	}

	@Override
	public void onUnbindWithHost(FlipHost flipHost) {
		if (mFlipHosts != null) {
			// Removes only the first matching entry from the host list.
			mFlipHosts.remove(flipHost);
		}
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		Log.d(getClass().getSimpleName(), String.format("setAdapter(): adapter(%s)", adapter));
		// Hosts are notified after the new adapter is in place, so anything they query reflects
		// the new data.
		requestHostSync();
	}

	private void requestHostSync() {
		if (mFlipHosts != null) {
			final int NUM_HOSTS = mFlipHosts.size();
			for (int cnt = 0; cnt < NUM_HOSTS; cnt++) {
				FlipHost host = mFlipHosts.get(cnt);
				if (host != null) {
					host.requestSyncClient();
				}
			}
		}
	}

	@Override
	public boolean isScrolling() {
		// Always reports not scrolling, even during a spinner animation.
		return false;
	}

	/*
	 * Proxy methods
	 * 
	 */

	@Override
	public int getFirstDisplayedPosition() {
		// Only one item shows at a time, so the selected position is both the first and the last
		// displayed position.
		return this.getSelectedItemPosition();
	}

	@Override
	public int getLastDisplayedPosition() {
		return this.getSelectedItemPosition();
	}

	@Override
	public void setEmptyView(View empty) {
		super.setEmptyView(empty);
	}

	@Override
	public View getEmptyView() {
		return super.getEmptyView();
	}
}
