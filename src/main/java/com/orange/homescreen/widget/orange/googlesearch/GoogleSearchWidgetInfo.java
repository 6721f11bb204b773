/*
 * Describes the search widget. Its size in cells and its icon come from resources and are read
 * again on every context change; its label comes from a string resource and is set once.
 */
package com.orange.homescreen.widget.orange.googlesearch;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

public class GoogleSearchWidgetInfo extends OrangeWidgetInfo {

	public GoogleSearchWidgetInfo(Context context) {
    	super(context, "Google Search", new GoogleSearchWidgetProvider());
    	initMembers();
    }

    private void initMembers() {
    	fillInfoFromResource();
        // The label is set only here and not on a context change, so it keeps the value resolved
        // from the constructor's context.
        mLabel = mContext.getString(R.string.widget_name_google_search);
    }
    
    @Override
    protected void onChangeContext(Context newContext) {
    	super.onChangeContext(newContext);
    	fillInfoFromResource();
    }
	
	/**
	 * Spans are cell counts from integer resources, turned into preferred pixel sizes by
	 * spanXToWidth and spanYToHeight.
	 */
	private void fillInfoFromResource() {
        int spanX = mContext.getResources().getInteger(R.integer.owidget_googlesearch_spanx);
        int spanY = mContext.getResources().getInteger(R.integer.owidget_googlesearch_spany);
        mPreferredWidth = spanXToWidth(spanX);
    	mPreferredHeight = spanYToHeight(spanY);
    	mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_google_search);
	}
	
	
	@Override 
	public boolean setup(Context context, Widget widget) {
		return false;
	}	
}
