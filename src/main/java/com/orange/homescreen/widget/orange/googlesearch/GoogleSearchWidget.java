/*
 * Widget that inflates the search bar layout into itself and tells the Search view it contains to
 * animate this whole widget instead of only the Search view.
 */
package com.orange.homescreen.widget.orange.googlesearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;

/**
 * Orange widget that gives access to Google Search
 *
 */
public class GoogleSearchWidget extends OrangeWidget {

    public GoogleSearchWidget(Context context) {
        this(context, null);
    }

    public GoogleSearchWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleSearchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMembers();
    }

    private void initMembers() {
    	LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_google_search, this);    	
    	
    	// If the layout has no search_root view, the widget is still shown, but no outside view is
    	// set on any Search.
    	Search s = (Search) findViewById(R.id.search_root);
    	if (null != s) {
    		s.setOutsideView(this);
    	}
    	
        // With clipping turned off, children can draw outside this view's bounds while they are
        // translated.
        setClipChildren(false);
        setClipToPadding(false);
    }

}
