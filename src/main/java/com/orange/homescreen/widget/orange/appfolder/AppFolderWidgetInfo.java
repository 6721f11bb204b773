/*
 * Catalogue entry for the folder widget. It is registered under "AppFolder" with an
 * AppFolderWidgetProvider and takes its preferred size from the default span integers and its icon
 * from resources. It reports itself not visible, and its setup always returns false. A context
 * change re-reads only the resource values.
 */
package com.orange.homescreen.widget.orange.appfolder;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

public class AppFolderWidgetInfo extends OrangeWidgetInfo {

    public AppFolderWidgetInfo(Context applicationContext) {
        super(applicationContext, "AppFolder", new AppFolderWidgetProvider());
        initMembers();
    }

    private void initMembers() {
        fillInfoFromResource();
        // Set after the resource values and not reset in onChangeContext, so the fixed English
        // text survives context changes.
        mLabel = "Application Folder";

    }

    @Override
    protected void onChangeContext(Context applicationContext) {
        super.onChangeContext(applicationContext);
        fillInfoFromResource();
    }

    private void fillInfoFromResource() {
        int spanX = mContext.getResources().getInteger(R.integer.owidget_default_spanx);
        int spanY = mContext.getResources().getInteger(R.integer.owidget_default_spany);
        // The default spans become pixel sizes through the inherited spanXToWidth and
        // spanYToHeight.
        mPreferredWidth = spanXToWidth(spanX);
        mPreferredHeight = spanYToHeight(spanY);
        mIcon = mContext.getResources().getDrawable(R.drawable.asset_owidget_folder);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean setup(Context context, Widget widget) {
        return false;
    }

}
