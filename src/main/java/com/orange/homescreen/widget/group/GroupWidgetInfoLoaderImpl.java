/*
 * Finds widget groups declared by installed packages. scanWidgets asks the package manager for
 * broadcast receivers of the group action; for each receiver, parseGroupWidgetInfo reads its XML
 * meta-data, and parseGroupWidgetInfoFromMeta takes the group id and the label and icon resource
 * ids from the first element. GroupInfo.fillResources then resolves those ids in the declaring
 * package, and a GroupWidgetInfo is built. A receiver that fails any step is skipped without
 * notice. No matching receivers gives null, while receivers that all fail give an empty list.
 */
package com.orange.homescreen.widget.group;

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

import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoLoaderImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupWidgetInfoLoaderImpl extends WidgetInfoLoaderImpl {

	private static final String ACTION_WIDGET_GROUP = "orange.intent.action.WIDGET_GROUP";
	/**
	 * Meta-data key under which a receiver points to its group XML resource.
	 */
	private static final String META_GROUP_EXTRA = "orange.widget.widgetgroup";
	private static final String TAG_GROUP_EXTRA = "orange-widget-group";
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private static final String ATTR_GROUP_ID = "groupId";
    private static final String ATTR_GROUP_ICON = "icon";
    private static final String ATTR_GROUP_LABEL = "label";
    
	@Override
	public ArrayList<WidgetInfo> scanWidgets(Context context) {
		if (context == null)
			return null;
		
		PackageManager pm = context.getPackageManager();
		if (pm == null)
			return null;
		
		Intent filter = new Intent(ACTION_WIDGET_GROUP);
		// GET_META_DATA makes each ResolveInfo carry the meta-data that loadXmlMetaData reads
		// later.
		List<ResolveInfo> fgroups = pm.queryBroadcastReceivers(filter, PackageManager.GET_META_DATA);
		if (fgroups == null || fgroups.size() <= 0)
			return null;
		
		ArrayList<WidgetInfo> results = new ArrayList<WidgetInfo>();
		for (ResolveInfo rinfo : fgroups) {
			GroupWidgetInfo ginfo = parseGroupWidgetInfo(context, pm, rinfo);
			if (ginfo != null) {
				results.add(ginfo);
			}
		}
        return results;
	}

	private GroupWidgetInfo parseGroupWidgetInfo(Context context, PackageManager pm, ResolveInfo rinfo) {
		if (context == null || pm == null || rinfo == null)
			return null;
		
		ActivityInfo ainfo = rinfo.activityInfo;
		if (ainfo == null)
			return null;
		
		ApplicationInfo appInfo = ainfo.applicationInfo;
		if (appInfo == null)
			return null;
		
		ComponentName cn = new ComponentName(
				ainfo.applicationInfo.packageName, ainfo.name);
		
		if (cn == null)
			return null;
		
		// Load meta-data
		XmlPullParser parser = ainfo.loadXmlMetaData(pm, META_GROUP_EXTRA);
		// A null parser means the receiver declares no such meta-data or it could not be loaded.
		if (parser == null)
			return null;
		
		GroupInfo gInfo = parseGroupWidgetInfoFromMeta(parser);
		Log.d(getClass().getSimpleName(), String.format("parseGroupWidgetInfo(): gInfo(%s)", gInfo));
		if (gInfo == null)
			return null;
		
		gInfo.fillResources(pm, ainfo.applicationInfo.packageName);
		// Both the label and the icon must resolve; a group missing either is dropped even though
		// its XML parsed.
		if (gInfo.groupLabel == null || gInfo.groupIcon == null)
			return null;
		
		return new GroupWidgetInfo(context, gInfo);
	}
	
	private GroupInfo parseGroupWidgetInfoFromMeta(XmlPullParser parser) {
		if (parser == null)
			return null;
		
		// The attribute set reads from the parser's current position, so after the loop below
		// reaches the start tag it returns that tag's attributes.
		AttributeSet attributes = Xml.asAttributeSet(parser);
		if (attributes == null)
			return null;
		
		GroupInfo groupInfo = null;
		try {
		    int type;
		    // Skips everything before the first element; END_DOCUMENT ends the loop so a file with
		    // no element returns null instead of spinning.
		    while ((type=parser.next()) != XmlPullParser.START_TAG &&
		            type != XmlPullParser.END_DOCUMENT) {
		        // Empty loop
		    }

		    if (type != XmlPullParser.START_TAG) {
		    	return null;
		    }
		    
			String nodeName = parser.getName(); 
			if (!TAG_GROUP_EXTRA.equals(nodeName)) {
				return null;
			}
			
			String groupId = attributes.getAttributeValue(null, ATTR_GROUP_ID);
			// getAttributeResourceValue returns the default 0 when the attribute is absent or is
			// not a resource reference, and the check below rejects that.
			int labelId = attributes.getAttributeResourceValue(ANDROID_NAMESPACE, ATTR_GROUP_LABEL, 0);
			int iconId = attributes.getAttributeResourceValue(ANDROID_NAMESPACE, ATTR_GROUP_ICON, 0);
			
			if (groupId == null || labelId <= 0 || iconId <= 0)
				return null;
			
			// Priority is not read from the XML: each group gets PRIORITY_HIGH with 100.
			groupInfo = new GroupInfo(groupId, labelId, iconId, WidgetConstants.makePriority(WidgetConstants.PRIORITY_HIGH, 100));
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			groupInfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			groupInfo = null; 
		}
		
		return groupInfo;
	}

}
