package com.orange.homescreen.widget;

import android.content.Context;
import android.util.Log;

import com.orange.homescreen.widget.provider.WidgetsModal;

import java.util.ArrayList;

/**
 * This is an 'UselessWidgetDBItemsCollector' that is used to collect all useless widgetDBItems found during reading from database, 
 * so that they can be removed from the database later in one query.
 */
public class UselessWidgetDBItemsCollector {
	
	/**
	 * Shared by all callers; every access goes through the synchronized static methods, so the
	 * class lock guards it.
	 */
	private static volatile ArrayList<WidgetsModal.WidgetDBItemInfo> sWidgetDBItems = new ArrayList<WidgetsModal.WidgetDBItemInfo>();

	/**
	 * Add an useless WidgetDBItemInfo object to the collection.
	 * 
	 * @param widgetDBItem may be null.
	 */
	public static synchronized void addUselessWidgetDBItem(WidgetsModal.WidgetDBItemInfo widgetDBItem) {
		if (widgetDBItem != null) {
			sWidgetDBItems.add(widgetDBItem);
		}
	}
	
	/**
	 * Deletes all collected items from the database, matching each one by screen and cell position,
	 * and then clears the collection.
	 * 
	 * @param context may be null, in which case nothing is done.
	 */
	public static synchronized void removeUselessWidgetDBItems(Context context) {
		// With a null context nothing is deleted and the collected items are kept for a later
		// call.
		if (context != null) {
			int count = sWidgetDBItems.size(); 
			if (count > 0) {
				StringBuilder queryBuilder = new StringBuilder();
				for (int i=0; i < count; i++) {
					WidgetsModal.WidgetDBItemInfo info = sWidgetDBItems.get(i);
					// One clause per item, joined by OR except after the last; two items give
					// "(screen='1' AND cellX='0' AND cellY='2') OR (...)".
					queryBuilder.append(String.format("(%s='%s' AND %s='%s' AND %s='%s')%s", 
							"screen", info.screen, 
							"cellX", info.cellX, 
							"cellY", info.cellY, (i == count-1)? "" : " OR "));
				}
				Log.d(UselessWidgetDBItemsCollector.class.getSimpleName(), String.format("removeUselessWidgetDBItems(): queryBuilder(%s)", queryBuilder));
				// Values are written into the selection text itself, so no selection arguments are
				// passed.
				WidgetsModal.deleteWidgetFromDatabase(context, queryBuilder.toString(), null);
				
				// clear all elements
				sWidgetDBItems.clear();
			}
		}
	}
}
