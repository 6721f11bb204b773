/*
 * Supplies one ImageView per widget in the list, each showing that widget's thumbnail scaled to
 * fit inside the view.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.orange.homescreen.widget.WidgetInfo;

import java.util.List;

/**
 * Adapter showing the thumbnails of the widgets in the widget selector.  
 *
 */
public class WidgetSelectorAdapter extends ArrayAdapter<WidgetInfo> {
	
	protected Context mContext;	

	public WidgetSelectorAdapter(Context context, List<WidgetInfo> infos) {
		// Resource id 0 is never inflated, because getView is overridden and builds its own views.
		super(context, 0, infos);
		this.mContext = context;
		
		printInfos(infos);
	}
	
	/**
	 * Print the informations of the list.
	 * 
	 * @param infos
	 */
	private void printInfos(List<WidgetInfo> infos) {
		if (infos != null) {
			final int count = infos.size();
			for (int i = 0; i < count; i++) {
				WidgetInfo info = infos.get(i);
				Log.d(getClass().getSimpleName(), String.format("printInfos(): itemIndex(%d), widget(%s)", i, info.getIdentifier()));
			}
		}		
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already an ImageView; anything else is
		// replaced.
		if (!(convertView instanceof ImageView)) {
			convertView = new ImageView(mContext);
		}
		
		ImageView iv = (ImageView)convertView;
		// Out-of-range positions and null items return the view as it is, so a recycled view keeps
		// its earlier thumbnail.
		if (position >= 0 && position < getCount()) {
			WidgetInfo winfo = getItem(position);
			if (winfo != null) {
				Drawable thumbnail = winfo.dumpThumbnail(mContext);
				if (iv != null) {
					iv.setImageDrawable(thumbnail);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
		}
		
		return convertView;
	}	
}
