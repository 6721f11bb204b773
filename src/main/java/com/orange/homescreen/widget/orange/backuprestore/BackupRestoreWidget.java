/*
 * Home-screen view that behaves as an app shortcut whose target app is supplied by the platform
 * interface registry. The inherited shortcut machinery asks getOrangeApp for that app; all three
 * constructors chain down to the styled one, which then runs the empty member setup.
 */
package com.orange.homescreen.widget.orange.backuprestore;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

public class BackupRestoreWidget extends OrangeAppShortcutWidget
{
	public BackupRestoreWidget(Context context) {
		this(context, null);
	}

	public BackupRestoreWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackupRestoreWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMembers();
	}

	private void initMembers()
	{
		
	}

	@Override
	protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
		OrangeApplicationInterface.OrangeApp app = null;
		// The registry is queried on every call rather than cached, and null comes back when no
		// OrangeApplicationInterface is registered.
		OrangeApplicationInterface itf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		if (itf!=null) {
			app = itf.backupRestore(mContext);
		}
		
		return app;
	}

}
