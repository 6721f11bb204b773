/*
 * Binds a list of applications to item views, reusing recycled views and showing each app's icon
 * above its title on a single TextView.
 */
package com.orange.homescreen3x.applauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;

import java.util.List;

/**
 * The applications of the app list, each drawn as its icon above its title.
 */
public class AppLauncherAdapter extends ArrayAdapter<ApplicationsInterface.ApplicationInfo> {
	private final LayoutInflater mInflater;

	public AppLauncherAdapter(Context context, List<ApplicationsInterface.ApplicationInfo> apps) {
		// Resource id 0 is never inflated, because getView is overridden and inflates
		// application_boxed itself.
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationsInterface.ApplicationInfo info = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.application_boxed, parent, false);
		}
		// The cast requires the root of application_boxed to be a TextView; the icon becomes its
		// top compound drawable at the icon's own size.
		TextView textView = (TextView) convertView;
		textView.setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
		textView.setText(info.title);
		return convertView;
	}
}
