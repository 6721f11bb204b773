/*
 * A click listener that launches a stored Intent through ActivityLauncher and shows a toast
 * message when the launch fails. The intent comes from the constructor, setIntent or the static
 * parseIntent, which reads it from XML. On a click, an optional PrepareLauncherListener runs
 * first, then an optional LaunchChecker gates the launch. The host view is held through a
 * WeakReference so the launcher does not keep it alive.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.utils.Notification;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class IntentLauncher implements View.OnClickListener {

	private WeakReference<View> mHostView;
	
	private Intent mIntent;
	
	private LaunchChecker mChecker;
	
	private PrepareLauncherListener mPrepareLauncherListener;
	
	/**
	 * Maps failures to messages: SecurityException gets the permission-denied string;
	 * ActivityNotFoundException and every other exception get the no-activity string. It does
	 * nothing when ActivityManager has no context.
	 */
	private ActivityLauncher.OnExceptionHandler mOnExceptionHandler = new ActivityLauncher.OnExceptionHandler() {
		
		@Override
		public void onException(Intent intent, Exception e) {
			Context c = ActivityManager.getContext();
			if (c != null) {
				Resources r = c.getResources();
				if (r != null) {
					String err;
					if (e instanceof ActivityNotFoundException) {
						err = r.getString(R.string.err_no_activity_found);
					} else if (e instanceof SecurityException) {
						err = r.getString(R.string.err_permission_denied);
					} else { 
						err = r.getString(R.string.err_no_activity_found);
					}

					if (err != null) {
						Notification.showNotifications(err, Toast.LENGTH_LONG);
					}
				}
			}
		}
	};

	public static interface PrepareLauncherListener {

		void onPrepareLauncher(IntentLauncher launcher);

	}

	public IntentLauncher() {
		this(null);
	}

	public IntentLauncher(Intent i) {
		initMembers();
		setIntent(i);
	}

	private void initMembers() {
		mIntent = null;
		mChecker = null;
		mHostView = null;
	}
	
	/**
	 * Registers this as the view's click listener; a null view is ignored.
	 */
	public void bindView(View hostView) {
		if (hostView != null) {
			hostView.setOnClickListener(this);
			mHostView = new WeakReference<View>(hostView);
		}
	}

	/**
	 * Clears the listener and reference only if the view still exists; once it has been collected,
	 * the empty reference stays.
	 */
	public void unbindView() {
		if (mHostView != null) {
			View hostView = mHostView.get();
			if (hostView != null) {
				hostView.setOnClickListener(null);
				mHostView = null;
			}
		}
	}

	/**
	 * Reads the intentUri string attribute and parses it with Intent.parseUri. It returns null
	 * when the context or attrs is null, the attribute is missing, or the URI cannot be parsed.
	 */
	public static Intent parseIntent(Context context, AttributeSet attrs) {
		Intent i = null;
		if (context != null && attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Shortcut);
			if (typedArray != null) {
			    String uri = typedArray.getString(R.styleable.Shortcut_intentUri);
				if (uri != null) {
					try {
						i = Intent.parseUri(uri, 0);
					} catch (URISyntaxException e) {
						e.printStackTrace();
						i = null;
					}
				}
				typedArray.recycle();
			}
		}
		return i;
	}

	public void setIntent(Intent i) {
		// null is ignored, so a launcher's intent can be replaced but never cleared.
		if (i != null) {
			mIntent = i;
		}
	}

	public Intent getIntent() {
		return mIntent;
	}
	
	@Override
	public void onClick(View v) {
	    Log.d(getClass().getSimpleName(), String.format("onClick(): v(%s)", v));
		// The prepare listener runs before the intent is read, so it can still change the intent
		// through setIntent.
		if (mPrepareLauncherListener != null) {
			mPrepareLauncherListener.onPrepareLauncher(this);
		}
		if (mIntent != null) {
			// With no checker the launch always goes ahead; otherwise checkValidation must return
			// true.
			if (mChecker == null || mChecker.checkValidation()) {
				ActivityLauncher.launchActivity(mIntent, mOnExceptionHandler);
			}
		}
	}

	public void setLaunchChecker(LaunchChecker checker) {
		mChecker = checker;
	}

	public void setPrepareLauncherListener(PrepareLauncherListener l) {
		mPrepareLauncherListener = l;
	}

}
