/*
 * Inflates the Orange World layout into this widget view and, after initialization, points its
 * shortcut at a browser link chosen by the device's mobile country code. The link comes from the
 * OrangeWorldWidgetInfo attached as widgetInfo, which collects links per country from parsed
 * country settings. A missing shortcut view, missing info, missing link or unparsable URI each
 * leaves the shortcut without an intent.
 */
package com.orange.homescreen.widget.orange.orangeworld;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.utils.URIUtil;
import com.orange.homescreen3x.ui.OrangeConnectionShortcut;

/**
 * Widget for OrangeWorld, opens the country specific link in a browser
 *
 */
public class OrangeWorldWidget extends OrangeWidget {

	public OrangeWorldWidget(Context context) {
		this(context, null);
	}
	
	public OrangeWorldWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrangeWorldWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        // initialize members
        initMembers();
	}

    private void initMembers() {
        // Inflating with this widget as root attaches the layout's views to it, which is what lets
        // postInitialization find ow_shortcut later.
        LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_orange_world, this);
    }

    @Override
    public void postInitialization() {
        super.postInitialization();

        OrangeConnectionShortcut ows = (OrangeConnectionShortcut) findViewById(R.id.ow_shortcut);
        if(ows == null) {
            return;
        }

        // The intent is built before the link is known but is only handed to the shortcut once a
        // valid URI is found.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // link depends on the current country
        OrangeWorldWidgetInfo winfo = (OrangeWorldWidgetInfo)widgetInfo;
        // With no widget info there is no link, so the method returns and the shortcut keeps
        // whatever intent it had.
        String linkstr = (winfo == null)?null:winfo.getOrangeWorldSimpleLinks(mContext);
        if(linkstr == null) {
            return;
        }
        // A link that URIUtil.parseUri turns into null is treated like a missing link.
        Uri uri = URIUtil.parseUri(linkstr);
        if(uri == null) {
            return;
        }
        intent.setData(uri);
        ows.setIntent(intent);
    }
}
