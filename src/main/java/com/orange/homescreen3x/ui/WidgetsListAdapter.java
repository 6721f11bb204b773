/*
 * Binds WidgetInfo entries to rows of the add-to-home list. Each row shows the widget label with
 * its icon as a fixed-size left drawable, and the number returned by WidgetManager.getWidgetsCount
 * for the widget's name. Resource id 0 goes to the superclass because getView inflates its own row
 * layout.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetManager;

import java.util.List;

public class WidgetsListAdapter extends ArrayAdapter<WidgetInfo> {

	protected Context mContext;
	private final LayoutInflater mInflater;

	public WidgetsListAdapter(Context context, List<WidgetInfo> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		TextView tv = null;

		// A recycled view is reused only when it is a RelativeLayout; any other view causes a
		// fresh inflation.
		if (!(view instanceof RelativeLayout)) {
			view = mInflater.inflate(R.layout.layout_addtohome_item_new, null);
		}
		
		tv = (TextView) view.findViewById(R.id.addToHomeView);
		
		
		WidgetInfo info = getItem(position);
		tv.setText(info.mLabel);
		
		Drawable dl = info.mIcon;
		if (dl != null) {
			int isize = mContext.getResources().getDimensionPixelSize(R.dimen.add_to_home_item_icon_size);
			int dPadding = mContext.getResources().getDimensionPixelSize(R.dimen.add_to_home_item_drawable_padding);

			// Bounds must be set here because setCompoundDrawables draws using the drawable's
			// current bounds; the icon is sized to a square from the item icon dimension.
			dl.setBounds(new Rect(0, 0, isize, isize));	
			tv.setCompoundDrawables(dl, null, null, null);
			tv.setCompoundDrawablePadding(dPadding);
		}
		
		TextView tvcount = (TextView) view.findViewById(R.id.addToHomeCountView);
		int count = WidgetManager.getWidgetsCount(info.getName());
		// The int is turned into a string so that setText does not treat it as a resource id.
		tvcount.setText(count+"");
		
		return view;
	}

}
