/*
 * Adds group, priority and preview data to app widget descriptions that are already registered,
 * taking the data from each provider's own XML metadata. run() queries broadcast receivers for the
 * widget update action that also carry ORANGE_CATEGORY, asking for their metadata. parseGroupInfo
 * builds each receiver's component name, looks up the matching WidgetInfo registered as
 * WIDGET_GOOGLE_APPWIDGET, and opens the receiver's META_WIDGET_EXTRA XML. parseGroupMeta then
 * reads the first start tag and, if it is TAG_WIDGET_EXTRA, updates that WidgetInfo in place.
 * Receivers with no registered WidgetInfo or no such metadata are skipped.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadGroupInfoForAppWidgetStep extends StepProcedure.ThreadStep {

    private static final String ACTION_WIDGET_QUERY = "android.appwidget.action.APPWIDGET_UPDATE";

    private static final String TAG_WIDGET_EXTRA = "orange-widget-extra";

    private static final String ORANGE_CATEGORY = "android.intent.category.ORANGE";

    private static final String META_WIDGET_EXTRA = "orange.widget.extra";

    /**
     * Namespace used only for the preview attribute; the group and priority attributes are read
     * without a namespace.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private static final String ATTR_PREVIEW = "iconPreview";
    private static final String ATTR_GROUP = "group";
    private static final String ATTR_PRIORITY_LEVEL = "level";
    private static final String ATTR_PRIORITY_NUM = "priority";

    private Context mContext;

    public LoadGroupInfoForAppWidgetStep(Context context) {
        super("Load group information for AppWidget");

        mContext = context;
    }

    @Override
    public void run() {

        if (mContext == null) {
            return;
        }

        PackageManager pm = mContext.getPackageManager();

        if (pm == null) {
            return;
        }

        Intent i = new Intent(ACTION_WIDGET_QUERY);
        i.addCategory(ORANGE_CATEGORY);

        // GET_META_DATA is needed so that loadXmlMetaData in parseGroupInfo can find the
        // META_WIDGET_EXTRA entry.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(i, PackageManager.GET_META_DATA);

        Log.d(getClass().getSimpleName(), String.format("run(): receivers(%s)", receivers));

        if (receivers == null || receivers.size() <= 0) {
            return;
        }

        for (ResolveInfo rInfo : receivers) {
            parseGroupInfo(pm, rInfo);
        }
    }

    private void parseGroupInfo(PackageManager pm, ResolveInfo rInfo) {

        if (pm == null || rInfo == null) {
            return;
        }

        ActivityInfo activityInfo = rInfo.activityInfo;
        if (activityInfo == null) {
            return;
        }

        ApplicationInfo appInfo = activityInfo.applicationInfo;
        if (appInfo == null) {
            return;
        }

        // The short flattened form, such as com.example.app/.WidgetReceiver, is the key used to
        // find the registered WidgetInfo.
        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

        Log.d(getClass().getSimpleName(), String.format("parseGroupInfo(): componentName(%s)", componentName.flattenToShortString()));

        if (componentName == null) {
            return;
        }

        WidgetInfo winfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.WIDGET_GOOGLE_APPWIDGET, componentName.flattenToShortString());

        Log.d(getClass().getSimpleName(), String.format("parseGroupInfo(): winfo(%s)", winfo));

        if (winfo == null) {
            return;
        }

        XmlPullParser parser = activityInfo.loadXmlMetaData(pm, META_WIDGET_EXTRA);

        if (parser == null) {
            return;
        }

        parseGroupMeta(winfo, pm, activityInfo.applicationInfo.packageName, parser);
    }

    private void parseGroupMeta(WidgetInfo winfo, PackageManager pm, String packageName, XmlPullParser parser) {
        if (winfo == null || parser == null) {
            return;
        }

        AttributeSet attrs = Xml.asAttributeSet(parser);
        if (attrs == null) {
            return;
        }

        int type;
        try {
            // Skips the start-of-document event and any other events until the first start tag or
            // the end of the document. At the end, getName() returns null, so the tag check fails
            // and winfo is left unchanged.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                // Empty loop
            }

            String nodeName = parser.getName();

            if (TAG_WIDGET_EXTRA.equals(nodeName)) {

                // Gives 0 when the preview attribute is absent.
                int previewResourceId = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, ATTR_PREVIEW, 0);

                String groupId = attrs.getAttributeValue(null, ATTR_GROUP);

                String priLvl = attrs.getAttributeValue(null, ATTR_PRIORITY_LEVEL);
                String priNum = attrs.getAttributeValue(null, ATTR_PRIORITY_NUM);

                Log.d(getClass().getSimpleName(), String.format("parseGroupMeta(): previewResourceId(%d), group(%s), pri[lvl: %s, num: %s]",
                        previewResourceId, groupId, priLvl, priNum));

                if (groupId != null) {
                    winfo.setGroupId(groupId);
                }

                // priLvl is read only for the log; the level passed to makePriority is always
                // PRIORITY_HIGH.
                int lvl = WidgetConstants.PRIORITY_HIGH;

                // Default used when the priority attribute is missing (parseInt(null) throws
                // NumberFormatException) or is not an integer. For example, priority="20" gives
                // 20, while priority="high" keeps 100.
                int num = 100;
                try {
                    num = Integer.parseInt(priNum);
                } catch (NumberFormatException e) {
                    // ignored
                }

                winfo.mPriority = WidgetConstants.makePriority(lvl, num);

                // The thumbnail is set from the provider's package and the preview resource id,
                // which may be 0.
                winfo.setThumbnail(packageName, previewResourceId);

                winfo.mCategory = WidgetConstants.CATEGORY_ORANGE;
            }

        } catch (XmlPullParserException e) {
            // A parse error is printed, and any fields already set on winfo keep their new values.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
