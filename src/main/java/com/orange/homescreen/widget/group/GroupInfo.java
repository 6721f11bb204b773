/*
 * Holds a widget group's id, its priority and the resource ids of its label and icon.
 * fillResources resolves those ids against the owning package's resources into a label string and
 * an icon drawable, which stay null until then or when the lookup fails.
 */
package com.orange.homescreen.widget.group;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GroupInfo {
	
	public String groupId;
	public int groupLabelResource;
	public int groupIconResource;
	public int groupPriority;
	
	public String groupLabel;
	public Drawable groupIcon;

	public GroupInfo(String wgId, int labelId, int iconId, int priority) {
		groupId = wgId;
		groupLabelResource = labelId;
		groupIconResource = iconId;
		groupPriority = priority;
		groupLabel = null;
		groupIcon = null;
	}
	
	@Override
	public String toString() {
		return String.format("%s(0x%08x): group(%s), labelResId(%d), iconResId(%d)",
				getClass().getSimpleName(), hashCode(), groupId, groupLabelResource, groupIconResource);
	}
	
	public void fillResources(PackageManager pm, String packageName) {
		if (pm == null | packageName == null)
			return;
		
		Resources res = null;
		try {
			res = pm.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package leaves the label and icon untouched, because res stays null and
			// the method returns.
			e.printStackTrace();
			res = null;
		}
		
		if (res == null)
			return;
		
		// Ids of zero or below mean no resource, so the matching field stays null.
		if (groupLabelResource > 0) {
			groupLabel = res.getString(groupLabelResource);
		}
		
		if (groupIconResource > 0) {
			groupIcon = res.getDrawable(groupIconResource);
		}
	}
	
}
