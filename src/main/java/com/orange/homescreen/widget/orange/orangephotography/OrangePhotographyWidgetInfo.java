/*
 * Describes the photography widget to the catalogue. The constructor gives a fixed name and a new
 * OrangePhotographyWidgetProvider, then reads span sizes and the icon from resources and sets a
 * localized label. onChangeContext re-reads sizes and icon for the new context but keeps the
 * earlier label. setup always returns false.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

/**
 * class OrangePhotographyWidgetInfo
 *
 */
public class OrangePhotographyWidgetInfo extends OrangeWidgetInfo {

    public OrangePhotographyWidgetInfo(Context context) {
        super(context, "Orange Photography", new OrangePhotographyWidgetProvider());
        initMembers();
    }

    /*
     * members
     */
    private void initMembers() {
        fillInfoFromResource();
        // The label is set only at construction, not on a context change.
        mLabel = mContext.getString(R.string.widget_name_orange_photography);
    }

    @Override
    protected void onChangeContext(Context context) {
        super.onChangeContext(context);
        fillInfoFromResource();
    }

    private void fillInfoFromResource() {
        // Cell spans come from integer resources, so they can differ per device configuration; the
        // base class converts them into the preferred pixel width and height.
        int spanX = mContext.getResources().getInteger(R.integer.owidget_photograhpy_spanx);
        int spanY = mContext.getResources().getInteger(R.integer.owidget_photograhpy_spany);
        // set preferred size
        mPreferredWidth = spanXToWidth(spanX);
        mPreferredHeight = spanYToHeight(spanY);
        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_orange_photography);
    }

    @Override
    public boolean setup(Context context, Widget widget) {
        return false;
    }
}
