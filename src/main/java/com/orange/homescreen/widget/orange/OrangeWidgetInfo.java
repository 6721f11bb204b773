/*
 * Common base for Orange widget descriptions: it sets the private Orange type, the Orange category
 * and a low priority, and keeps the provider that later builds the views. It also converts grid
 * spans to sizes and turns a JSON string into construct params bound to this info.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetRawData;

public abstract class OrangeWidgetInfo extends WidgetInfo {

	public OrangeWidgetProvider mProvider;
	
	private void initMembers() {
		// Nothing to do.
	}
	
	public OrangeWidgetInfo(Context context, String ident, OrangeWidgetProvider provider) {
		super(context, ident);
		
		initMembers();
		mType = WidgetConstants.WIDGET_ORANGE_PRIVATE;
		mCategory = WidgetConstants.CATEGORY_ORANGE;
		mPriority = WidgetConstants.makePriority(WidgetConstants.PRIORITY_LOW, 0);
		mProvider = provider;
	}
	
	protected int spanXToWidth(int spanX) {
		int gridWidth = WidgetConstants.getGridWidth();
		int gridHeight = WidgetConstants.getGridHeight();
		// Uses the smaller of cell width and height for both spans; for example, with cells 80 by
		// 100 and spanX 2 the result is 80*2-1 = 159.
		return Math.min(gridWidth, gridHeight) * spanX - 1;
	}
	
	protected int spanYToHeight(int spanY) {
		int gridWidth = WidgetConstants.getGridWidth();
		int gridHeight = WidgetConstants.getGridHeight();
		// Same formula as spanXToWidth: height also uses the smaller cell side, not the cell
		// height alone.
		return Math.min(gridWidth, gridHeight) * spanY - 1;
	}
	
	@Override
	public WidgetConstructParams generateConstructParams(String jsonString) {
		WidgetConstructParams constructParams = new WidgetConstructParams(this);
		if (constructParams != null) {
			// The params are bound to this info and filled from the JSON string by decodeParams.
			constructParams.decodeParams(jsonString);
		}
		return constructParams;
	}
	
	@Override
	public void onFillRawData(Context context, WidgetRawData rawData) {
		// Nothing to do.
	}
	
	public boolean isOrangeAppShortcut() {
		// Subclass check that tells app shortcuts apart from other Orange widgets.
		return (this instanceof OrangeAppShortcutWidgetInfo);
	}

}
