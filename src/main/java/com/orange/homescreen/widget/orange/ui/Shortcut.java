package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.orange.homescreen.R;

import java.net.URISyntaxException;

/**
 * This class is the generic view for a "shortcut to an object". It is a simple
 * container that defines the generic rules to implement a shortcut.
 * <ul>
 * <li>Icon (Drawable)
 * <li>Label (1 or 2 lines)
 * <li>Link to an action
 * </ul>
 * Shortcut can be "UI-enabled" but is not mandatory, such shortcut is a simple
 * bundle to a link to an object 
 */
public abstract class Shortcut extends LinearLayout {
	/** Class used to lanch the intent */
	private IntentLauncher mIntentLauncher;
	
	/** App's context */
	protected Context mContext;
	
	/**
	 * Instantiates a new shortcut
	 * 
	 * @param context App's context
	 */
	public Shortcut(Context context) {
		// With null attrs the styled array holds defaults, so no intent string is found and no
		// click listener is attached.
		this(context, null);
	}

	/**
	 * Instantiates a new shortcut
	 * 
	 * @param context App's context
	 * @param attrs Attributes
	 */
	public Shortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// The launcher must exist before parseIntent(), whose setIntent() call dereferences it.
		initMembers();
		
		// parse attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Shortcut);
		
		parseIntent(a);
		
		a.recycle();
	}
	
	/**
	 * Initializes members
	 */
	private void initMembers() {
		mIntentLauncher = new IntentLauncher();
	}
	
	/**
	 * Sets a prepare-intent launcher listener
	 * 
	 * @param listener Listener
	 */
	public void setPrepareLaunchListener(IntentLauncher.PrepareLauncherListener listener) {
		if (mIntentLauncher != null) {
			mIntentLauncher.setPrepareLauncherListener(listener);
		}
	}
	
	/**
	 * Tries to parse intent from attributes
	 * 
	 * @param a Attributes
	 */
	private void parseIntent(TypedArray a) {
		// grab intent data
		String intent = a.getString(R.styleable.Shortcut_intentUri);
		
		if (intent != null) {
			Intent i = null;
			try {
				// A malformed URI is logged and dropped, which leaves the shortcut without an
				// intent or click listener.
				i = Intent.parseUri(intent, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			if (i != null) {
				setIntent(i);
			}
		}
	}
	
	/**
	 * Sets the shortcut's intent
	 * 
	 * @param intent Intent to launch
	 */
	public void setIntent(Intent intent) {
		// A null intent is ignored, so any previous intent and listener stay in place.
		if (intent != null) {
			mIntentLauncher.setIntent(intent);
			// The launcher is itself the click listener, so clicks do nothing until an intent is
			// set.
			setOnClickListener(mIntentLauncher);
		}
	}
	
	/**
	 * Gets the shortcut's intent
	 * 
	 * @return Intent
	 */
	public Intent getIntent() {
		return mIntentLauncher == null ? null : mIntentLauncher.getIntent();
	}
	
    /**
     * Sets the launch filter
     * 
     * @param intentChecker Filter
     */
	public void setLaunchFilter(LaunchChecker intentChecker) {
		if (mIntentLauncher != null) mIntentLauncher.setLaunchChecker(intentChecker);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		
		// Children handle the event first, and the pressed state is then set on the whole
		// shortcut. Actions are compared unmasked, so only single-pointer DOWN, UP and CANCEL
		// toggle it.
		boolean result = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} else if (action == MotionEvent.ACTION_UP 
				|| action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
		}
		return result;
	}
	
	/**
	 * Key events never reach child views through this method. The KeyEvent.Callback methods of
	 * this view receive them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatch the key directly to this view's callbacks
        return event.dispatch(this);
	}
}
