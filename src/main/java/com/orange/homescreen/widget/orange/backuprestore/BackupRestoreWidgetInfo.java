/*
 * Describes the backup-and-restore shortcut widget to the home screen: it gives it a name, pairs
 * it with the provider that builds its views, and stores the target app taken from the platform
 * interface registry. The app is fetched again after each context change.
 */
package com.orange.homescreen.widget.orange.backuprestore;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

public class BackupRestoreWidgetInfo extends OrangeAppShortcutWidgetInfo
{
	public BackupRestoreWidgetInfo(Context context) {
		super(context, "Backup and Restore", new BackupRestoreWidgetProvider());
		initMembers();
	}
	
	private void initMembers() {
		OrangeApplicationInterface itf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		OrangeApplicationInterface.OrangeApp app = null;
		if (itf!=null) {
			app = itf.backupRestore(mContext);
		}
		// A null app is stored as is when the interface is not registered.
		setOrangeApp(app);
	}
	
	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		// Runs after the base class has handled the new context, so the app is looked up again
		// through the current mContext.
		initMembers();
	}

}
