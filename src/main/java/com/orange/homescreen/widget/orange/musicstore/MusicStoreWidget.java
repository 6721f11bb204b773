/*
 * Builds the music store home-screen widget view. All three constructors chain to the
 * three-argument one, which inflates the widget layout into this view. Later, postInitialization
 * finds the shortcut child and gives it an ACTION_VIEW intent. That intent points at the store
 * link that the widget's MusicStoreWidgetInfo holds for the device's MCC.
 */
package com.orange.homescreen.widget.orange.musicstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.utils.URIUtil;
import com.orange.homescreen3x.ui.OrangeConnectionShortcut;

public class MusicStoreWidget extends OrangeWidget {

    public MusicStoreWidget(Context context) {

        this(context, null);
    }

    public MusicStoreWidget(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public MusicStoreWidget(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // The layout is inflated with this view as its parent, so its children are attached here
        // and findViewById in postInitialization can reach them.
        initMembers();
    }

    private void initMembers() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.layout_owidget_music_store, this);
    }

    /**
     * @see com.orange.homescreen.widget.orange.OrangeWidget#postInitialization()
     */
    @Override
    public void postInitialization() {

        super.postInitialization();

        // If the layout has no shortcut view, no intent is set.
        OrangeConnectionShortcut ows = (OrangeConnectionShortcut) findViewById(R.id.shortcut);
        if(ows != null) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            // This cast throws ClassCastException if widgetInfo holds another info type. A null
            // widgetInfo skips the intent setup.
            MusicStoreWidgetInfo winfo = (MusicStoreWidgetInfo) widgetInfo;
            if(winfo != null) {

                // The link is looked up by the device MCC and is null when no parsed country
                // setting matched that MCC.
                String linkstr = winfo.getMusicStoreLinks(mContext);
                if(linkstr != null) {

                    // A link that URIUtil cannot parse gives null here, and setIntent is then
                    // never called.
                    Uri uri = URIUtil.parseUri(linkstr);
                    if(uri != null) {

                        i.setData(uri);
                        ows.setIntent(i);

                    }
                }
            }
        }
    }
}
