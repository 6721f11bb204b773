/*
 * Abstract shortcut whose target app comes from a subclass's getOrangeApp() rather than from
 * stored configuration. On postInitialization and on each application-list change, it takes the
 * app's intent and derives package and class names from its component, or else from the first
 * activity PackageManager resolves. It feeds "<package> <class>" to the base parseConfiguration
 * and, on success, writes the widget's configuration to the database. Only the label is persisted,
 * so encode and decode carry a single writeUTF string.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.widget.orange.OrangeShortcutLayout;
import com.orange.homescreen.widget.orange.ShortcutLayout;
import com.orange.homescreen.widget.provider.WidgetsModal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class OrangeAppShortcutWidget extends BaseAppShortcutWidget {

	public OrangeAppShortcutWidget(Context context) {
		this(context, null);
	}

	public OrangeAppShortcutWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrangeAppShortcutWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initMembers();
	}
	
	// ---------------------------------------------------------------------
	// Init
	// ---------------------------------------------------------------------
	private void initMembers() {
	}
	
	// ---------------------------------------------------------------------
	// Override method
	// ---------------------------------------------------------------------

	@Override
	public void decodeConfiguration(byte[] configInBtyes) {
		// Reads only the label; an empty or malformed blob prints the trace and keeps the previous
		// label, and the UI is refreshed either way. Package and class come from getOrangeApp, not
		// from this blob.
		if (configInBtyes != null) {
			DataInputStream istream = new DataInputStream(
					new ByteArrayInputStream(configInBtyes));
			try {
				mLabel = istream.readUTF();
				istream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Generate UI
			refreshUI();
		}
	}

	@Override
	public byte[] encodeConfiguration() {
		// Example: label "TV" gives 00 02 54 56. A null label gives an empty array, which
		// decodeConfiguration fails to read (EOF) and ignores.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		DataOutputStream ostream = new DataOutputStream(bytestream);
		try {
			if (mLabel != null) {
				ostream.writeUTF(mLabel);
			}
			ostream.flush();
			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytestream.toByteArray();
	}
	
	// ---------------------------------------------------------------------
	// Override method
	// ---------------------------------------------------------------------

	@Override
	public void postInitialization() {
		// Resolves the app before the base postInitialization, which then syncs again with the
		// names just parsed.
		parseConfiguration(getOrangeApp());
		super.postInitialization();
	}
	
	@Override
	protected void prepareApplicationInfo() {
		super.prepareApplicationInfo();
		// Called from the listener's update before syncApplicationInfo, so a changed app intent is
		// parsed before the lookup.
		parseConfiguration(getOrangeApp());
	}
	
	// ---------------------------------------------------------------------
	// Internal method
	// ---------------------------------------------------------------------

	private boolean parseConfiguration(OrangeApplicationInterface.OrangeApp app) {
		boolean ret = false;
		do {
			// A null app or null intent returns false without touching any state.
			if (app == null) {
				break;
			}
			Intent intent = app.getIntent();
			if (intent == null) {
				break;
			}
			
			// Grab the application info
			String pkgName = null;
			String clsName = null;
			ComponentName component = intent.getComponent();

			if (component != null) {
				pkgName = component.getPackageName();
				clsName = component.getClassName();
			}
			// Falls back to resolving the intent when the component is missing or incomplete, and
			// the first match wins; the package comes from applicationInfo and the class from the
			// activity name, so either can still be null.
			if (pkgName == null || clsName == null) {
				ResolveInfo info = queryApplicationInfo(intent);
				if (info != null) {
					ActivityInfo activity = info.activityInfo;
					if (activity != null) {
						if (activity.applicationInfo != null) {
							pkgName = activity.applicationInfo.packageName;
						}
						clsName = activity.name;
					}
				}
			}

			// String.format turns a null name into the text "null", e.g. "com.a null", which the
			// base parser takes as the class name.
			String config = String.format("%s %s", pkgName, clsName);
			ret = super.parseConfiguration(config);
			if (ret) {
				// Persists the configuration only after the base parse has synced successfully.
				WidgetsModal.updateWidgetConfigurationInDatabase(mContext, this);
			}
		} while (false);

    	return ret;
	}
	
	private ResolveInfo queryApplicationInfo(Intent i) {
		// Returns the first activity PackageManager resolves for the intent with no flags, or null
		// when nothing matches or there is no PackageManager.
		PackageManager pkgmgr = mContext.getPackageManager(); 
		ResolveInfo ret = null;
		do {
			if (pkgmgr == null) {
				ret = null;
				break;
			}
			List<ResolveInfo> list = pkgmgr.queryIntentActivities(i, 0);
			if (list != null && list.size() > 0) {
				ret = list.get(0);
			}
		} while (false);
		return ret;
	}

	// ---------------------------------------------------------------------
	// Abstract method
	// ---------------------------------------------------------------------

	@Override
	public ShortcutLayout setupShortcutLayout() {
		return new OrangeShortcutLayout();
	}
	
	abstract protected OrangeApplicationInterface.OrangeApp getOrangeApp();

}
