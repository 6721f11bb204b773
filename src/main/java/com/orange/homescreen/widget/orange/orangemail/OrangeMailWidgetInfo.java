/*
 * Describes the mail shortcut widget. The constructor passes a fixed name and a new
 * OrangeMailWidgetProvider to the superclass, then stores the mail app entry with setOrangeApp.
 * onChangeContext repeats that lookup once the superclass has handled the new context, so the
 * stored app is refreshed each time the context changes.
 */
package com.orange.homescreen.widget.orange.orangemail;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

public class OrangeMailWidgetInfo extends OrangeAppShortcutWidgetInfo {

    public OrangeMailWidgetInfo(Context context) {

        super(context, "Orange Mail", new OrangeMailWidgetProvider());
        initMembers();
    }

    /**
     * Method initializing the member of OrangeWidgetInfo
     */
    private void initMembers() {

        OrangeApplicationInterface.OrangeApp app = null;
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        if (orangeAppIf != null) {
            app = orangeAppIf.orangeMail(mContext);
        }
        // setOrangeApp receives null when no OrangeApplicationInterface is registered.
        setOrangeApp(app);
    }

    /**
     * @see com.orange.homescreen.widget.orange.OrangeWidgetInfo#onChangeContext(android.content.Context)
     */
    @Override
    protected void onChangeContext(Context context) {

        // The superclass handles the new context before the app lookup runs again against
        // mContext.
        super.onChangeContext(context);
        initMembers();

    }
}
