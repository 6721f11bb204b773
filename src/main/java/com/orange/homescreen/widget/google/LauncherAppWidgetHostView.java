/*
 * Replaces a hosted widget's error view with an inflated layout that shows the label given to
 * setLabel. When tapped, the view passes a no-activity-found message with Toast.LENGTH_LONG to
 * Notification.showNotifications, taking the string from the resources of ActivityManager's
 * current context.
 */
package com.orange.homescreen.widget.google;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.homescreen.R;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.utils.Notification;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
	
	private LayoutInflater mInflater;
	private String mLabel = null;

	public LauncherAppWidgetHostView(Context context) {
		super(context);		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	protected View getErrorView() {
		// attachToRoot is false, so the view is only returned here and is not added to this host
		// view.
		View errorView = mInflater.inflate(R.layout.layout_appwidget_error, this, false);
		if (null == errorView) {
			return null;
		}
		
		TextView tvLabel = (TextView)errorView.findViewById(R.id.appwidget_error_label);
		// The label is applied only if setLabel ran before the error view was built; otherwise the
		// layout's own text stays.
		if ((null != tvLabel) && (null != mLabel)) {
			tvLabel.setText(mLabel);
		}				
		
		errorView.setOnClickListener(mErrorViewOnClickListener);
		
		return errorView;
	}
	
	private OnClickListener mErrorViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Uses the context from ActivityManager, not the view's own, and does nothing if the
			// context, its resources or the string is missing.
			Context context = ActivityManager.getContext();
			if (null == context) {
				return;
			}
			Resources res = context.getResources();
			if (null == res) {
				return;
			}
			String message = res.getString(R.string.err_no_activity_found);
			if (null != message) {
				Notification.showNotifications(message, Toast.LENGTH_LONG);
			}
		}
	};
	
	public void setLabel(String label) {
		mLabel = label;
	}
}
