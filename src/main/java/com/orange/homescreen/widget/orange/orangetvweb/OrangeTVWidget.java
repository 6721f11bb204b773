/*
 * A widget view that inflates the TV layout into itself and, after initialization, points its
 * shortcut at a web link chosen by country. postInitialization asks the widget's info object for
 * the link that matches the current context's MCC and, if one exists, gives the shortcut a VIEW
 * intent on that URI. If there is no info, no link, or the link does not parse, the shortcut keeps
 * the intent it already had.
 */
package com.orange.homescreen.widget.orange.orangetvweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.ui.Shortcut;
import com.orange.homescreen.widget.utils.URIUtil;

/**
 * OrangeTVWidget
 *
 */
public class OrangeTVWidget extends OrangeWidget{

	
	
    public OrangeTVWidget(Context context) {
        this(context, null);
    }

    public OrangeTVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrangeTVWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initMembers();
    }

    private void initMembers() {
        // The layout is attached to this view, and initTVWithURI depends on it holding a Shortcut
        // with id shortcut.
        LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_orange_tv, this);
    }
    
    
    @Override
    public void postInitialization() {
    	super.postInitialization();
    	
    	// widgetInfo must be this package's OrangeTVWidgetInfo; any other type makes the cast
    	// throw ClassCastException.
    	OrangeTVWidgetInfo winfo = (OrangeTVWidgetInfo)widgetInfo;
    	if (winfo != null) {
    		// mContext must not be null here, because getOrangeTVSimpleLinks throws
    		// IllegalArgumentException for a null context.
    		String linkstr = winfo.getOrangeTVSimpleLinks(mContext);
    		if (linkstr != null) {
    			initTVWithURI(linkstr);
    		}
    	}	
    }
    
    
    private void initTVWithURI(String link) {
    	Shortcut shortcut = (Shortcut)findViewById(R.id.shortcut);
    	Uri uri = URIUtil.parseUri(link);
		// A link that URIUtil cannot parse leaves the shortcut's intent unchanged.
		if (uri != null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(uri);
    		shortcut.setIntent(i);
		}    	
    }
	
}
