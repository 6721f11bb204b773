package com.orange.homescreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.orange.homescreen.widget.provider.WidgetsModal;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

public class Widget extends FrameLayout {

	public static final int INVALID_ID = -1;

	public int _id;

	public WidgetInfo widgetInfo;

	public WidgetConstructParams widgetConstructParams;

    protected Context mContext;

	private boolean mHasPerformedLongPress;

	private CheckForLongPress mPendingCheckForLongPress;

	@Override
	public String toString() {
		WidgetInfo winfo = widgetInfo;
		// A widget with no info yet prints "N/A" for type and identifier instead of failing.
		return String.format("widget(0x%08x):\n_id = %d,\nwType = %s\nwId = %s",
				hashCode(),
				_id,
				winfo == null ? "N/A" : WidgetConstants.convertWidgetTypeToString(winfo.getType()),
				winfo == null ? "N/A" : winfo.getIdentifier()
		);
	}
	

	public Widget(Context context) {
        this(context, null);
    }

    public Widget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Widget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initMembers();
    }
    
    private void initMembers() {
    	// The id stays INVALID_ID until a caller assigns one.
    	_id = INVALID_ID;
    	// Children may draw outside this frame and its padding.
    	setClipChildren(false);
    	setClipToPadding(false);
    }

	/**
	 * Empty hooks for subclasses to override.
	 */
	public void postInitialization() {
	}

    public void postFinalization() {
    }
    
    public void onFreeze() {
    }
    
    public void onUnFreeze() {
    }

    /** 
     * Parse widget's configuration.
     * 
     * @param configObject may be null.
     * @return true is success or false otherwise.
     */
    public boolean parseConfiguration(Object configObject) {
    	// Default accepts any configuration, null included.
    	return true;
    }
    
    /** 
     * Decode widget's configuration and then do necessary changes.
     */
    public void decodeConfiguration(byte[] configInBytes) {
    	// do nothing here
    }
    
    /** 
     * Encode widget's configuration to a byte array.
     * 
     * @return null or a byte array that indicates the widget's configuration
     * in a special format.
     */
    public byte[] encodeConfiguration() {
    	// Default null means this widget has no configuration to store.
    	return null;
    }
    
    /**
     * Watches touch events for a long press on the widget.
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The flag is set only by a long click that was consumed, so the next event is intercepted
		// once and the flag cleared.
		if (mHasPerformedLongPress) {
			// Consume the next touch event after a long press, so that a scroll
			// or tap does not cancel the long press.
			mHasPerformedLongPress = false;
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press restarts the long-press timer.
			postCheckForLongClick();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHasPerformedLongPress = false;
			// Releasing or cancelling before the timeout removes the pending check, so no long
			// click fires.
			if (mPendingCheckForLongPress != null)
				removeCallbacks(mPendingCheckForLongPress);
			break;
		}
		// Events are not intercepted otherwise, so child views still receive them.
		return false;
	}

    /**
     * Schedules a long press check after the system long press timeout.
     */
	private void postCheckForLongClick() {
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}
		// Recorded at press time so the check can skip a widget detached and reattached while the
		// timer ran.
		mPendingCheckForLongPress.rememberWindowAttachCount();
		postDelayed(mPendingCheckForLongPress, ViewConfiguration
				.getLongPressTimeout());
	}
	
	/**
	 * Also cancels the pending long press check of this widget.
	 */
	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		// Clears the flag too, so the next touch is not swallowed.
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
		}
	}
	
    /**
     * Performs the long click if the widget is still attached, focused and not already long pressed.
     */
	class CheckForLongPress implements Runnable {
		private int mOriginalWindowAttachCount;

		@Override
		public void run() {
			// Fires only if the widget is still in a parent, its window has focus, it was not
			// reattached, and no long click happened yet.
			if ((Widget.this.getParent() != null)
					&& Widget.this.hasWindowFocus()
					&& (mOriginalWindowAttachCount == Widget.this
							.getWindowAttachCount())
					&& !Widget.this.mHasPerformedLongPress) {
				if (Widget.this.performLongClick()) {
					// Set only when a listener consumed the long click; this makes the next touch
					// event be intercepted.
					mHasPerformedLongPress = true;
				}
			}
		}

		public void rememberWindowAttachCount() {
			mOriginalWindowAttachCount = Widget.this.getWindowAttachCount();
		}
	}

	/**
	 * Removes the cell of this widget from the workspace.
	 */
	public void deleteFromWorkspace() {
		// The tag must be a CellLayout.CellInfo or null; any other tag throws ClassCastException.
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) getTag();
		if (cellInfo != null) {
			// Without a registered workspace the cell is left in place silently.
			Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
			if (workspace != null) {
				workspace.removeCell(cellInfo);
			}
		}
	}

	/**
	 * Unregisters this widget and deletes it from the database.
	 */
	public void deleteFromDB() {
		// Unregistered before the database row is removed.
		WidgetManager.unregisterWidget(this);
		WidgetsModal.deleteWidgetFromDatabase(mContext, this);
	}
}
