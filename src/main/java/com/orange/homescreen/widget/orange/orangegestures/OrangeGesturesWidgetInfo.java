package com.orange.homescreen.widget.orange.orangegestures;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

/**
 * Info for the Orange Gestures widget
 */
public class OrangeGesturesWidgetInfo extends OrangeAppShortcutWidgetInfo {

    /**
     * Constructor
     *
     * @param context Context.
     */
    public OrangeGesturesWidgetInfo(Context context) {

        // Fixed internal name. The displayed label comes from resources in initMembers.
        super(context, "Orange Gestures", new OrangeGesturesWidgetProvider());
        initMembers();
    }

    /**
     * Method initializing the member of OrangeWidgetInfo
     */
    private void initMembers() {

        // Information coming from resources
        fillInfoFromResource();
        // Label widget is coming from resources by default
        mLabel = mContext.getString(R.string.ogestures_shortcut_label);
    }

    /**
     * @see com.orange.homescreen.widget.orange.OrangeWidgetInfo#onChangeContext(android.content.Context)
     */
    @Override
    protected void onChangeContext(Context context) {

        super.onChangeContext(context);
        // Re-reads span sizes and icon so they follow the resources of the new context.
        fillInfoFromResource();
    }

    /**
     * Fill the essential info for this widget (dimensions and icon)
     */
    private void fillInfoFromResource() {

        // Set default position on grid
        int spanX = mContext.getResources().getInteger(R.integer.owidget_gestures_spanx);
        int spanY = mContext.getResources().getInteger(R.integer.owidget_gestures_spany);
        // Spans come from gestures-specific resources, not the shared default widget spans.
        mPreferredWidth = spanXToWidth(spanX);
        mPreferredHeight = spanYToHeight(spanY);

        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_orange_gestures);
    }

    /**
     * Setup the appwidget
     * @see Widget#setup(android.content.Context, Widget)
     *
     * Nothing needs to be done for this type of widget
     */
    @Override
    public boolean setup(Context context, Widget widget) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.orange.homescreen.widget.WidgetInfo#isAvailable()
     */
    @Override
    public boolean isAvailable() {
        // Always true here. The feature flag in OrangeWidgetInfoProvider decides whether this info
        // is created at all.
        return true;
    }
}
