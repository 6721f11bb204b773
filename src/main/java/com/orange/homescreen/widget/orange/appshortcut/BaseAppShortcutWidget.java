/*
 * Base view for a shortcut that launches one application activity, identified by a package name
 * and a class name. The names arrive through parseConfiguration (a "<package> <class>" string or
 * AppShortcutConstructParams) or through decodeConfiguration (a writeUTF blob).
 * syncApplicationInfo then looks them up in the ApplicationsInterface from PILInterfaceManager to
 * fill the label, icon and launch intent. A PIL listener, registered at construction and again on
 * attach and removed on detach, re-runs prepareApplicationInfo and syncApplicationInfo when the
 * application list changes. Failed lookups go through setToErrorState, and refreshUI pushes the
 * fields to the view.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.orange.common.utils.GraphicsHelper;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.widget.orange.ShortcutWidget;
import com.orange.homescreen3x.utils.Utilities;
import com.orange.ohslib.development.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public abstract class BaseAppShortcutWidget extends ShortcutWidget {

	/**
	 * Identify the target activity; syncApplicationInfo needs both to be non-null and the class to
	 * be non-empty.
	 */
	private String mPkgName = null;
	private String mClsName = null;

	// Member for UI
	protected Drawable mIcon;
	/**
	 * Also written as the optional third field of the configuration blob.
	 */
	protected String mLabel;
	private Intent mIntent;
	/**
	 * Set true by a successful decode or parse, and false by resetConfiguration or a failed decode
	 * or parse.
	 */
	private boolean mIsValid;

	/**
	 * Fetched once from PILInterfaceManager; while it is null, syncApplicationInfo always fails
	 * and isApplicationInstalled returns false.
	 */
	private ApplicationsInterface mApplicationsInterface;
	private BasePILMonitor mAppsMonitor;
	private PILListener mAppsListener;
	
	// ---------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------

	public BaseAppShortcutWidget(Context context) {
		this(context, null);
	}

	public BaseAppShortcutWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAppShortcutWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initMembers();
	}

	public BaseAppShortcutWidget(BaseAppShortcutWidget source) {
		this(source.mContext, null);
		_id = source._id;
		widgetInfo = source.widgetInfo;
		setTag(source.getTag());
		// this(source.mContext, null) has already run init, so this view is listening and in the
		// loading state before the source's package, class and label are copied through an
		// encode/decode round trip.
		decodeConfiguration(source.encodeConfiguration());
		
		// Generate UI
		syncApplicationInfo();
	}

	// ---------------------------------------------------------------------
	// Init
	// ---------------------------------------------------------------------
	private void initMembers() {
		init();
	}
	
	// ---------------------------------------------------------------------
	// Getter/Setter
	// ---------------------------------------------------------------------

	public Drawable getIcon() {
		return mIcon;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public String getLabel() {
		return mLabel;
	}

	// ---------------------------------------------------------------------
	// Base Class overrided method
	// ---------------------------------------------------------------------
	
	private void init() {
		// Order matters: the listener must exist before startListener registers it, and
		// resetConfiguration sets the loading label and icon that refreshUI then shows.
		mLabel = null;
		
		initAppsListener();
		startListener();

		resetConfiguration();
		refreshUI();
	}
	
	private void initAppsListener() {
		// Builds the monitor and a listener whose update first calls the prepareApplicationInfo
		// hook, so a subclass can refresh the package and class, and then calls
		// syncApplicationInfo to look them up again.
		if (mApplicationsInterface == null) {
			mApplicationsInterface = (ApplicationsInterface) 
					PILInterfaceManager.getInterface(ApplicationsInterface.class);
		}
		if (mApplicationsInterface != null) {
			mAppsMonitor = mApplicationsInterface.getApplicationsMonitor(mContext);
			mAppsListener = new PILListener() {

				@Override
				public void update(final Object data) {
					prepareApplicationInfo();
					syncApplicationInfo();
				}
			
			};
		}
	}
	
	protected void prepareApplicationInfo() {
		// nothing to do in base class
	}
	
	@Override
	public void postInitialization() {
		super.postInitialization();
		// Runs after the base class finishes, so the shortcut replaces the loading placeholder
		// with the resolved app data or the error state.
		syncApplicationInfo();
	}

	private void startListener() {
		if (mAppsMonitor != null) {
			mAppsMonitor.addListener(mAppsListener);
		}
	}

	private void stopListener() {
		if (mAppsMonitor != null) {
			mAppsMonitor.deleteListener(mAppsListener);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The monitor ignores a listener it already holds.
		startListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before the base detach so the monitor stops calling update on a view outside
		// a window; onAttachedToWindow registers it again.
		stopListener();
		super.onDetachedFromWindow();
	}
	
	// ---------------------------------------------------------------------
	// Interface method
	// ---------------------------------------------------------------------

	@Override
	public byte[] encodeConfiguration() {
		// Writes package, class and label with writeUTF and skips any that is null;
		// decodeConfiguration expects package and class first, so only blobs with both decode
		// fully. Example: "p", "c" and a null label give 00 01 70 00 01 63.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		DataOutputStream ostream = new DataOutputStream(bytestream);
		try {
			if (mPkgName != null) {
				ostream.writeUTF(mPkgName);
			}
			if (mClsName != null) {
				ostream.writeUTF(mClsName);
			}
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

	@Override
	public void decodeConfiguration(byte[] configInBtyes) {
		// Null input changes nothing. The label is read only when bytes remain, so two-field and
		// three-field blobs both decode. A short or malformed blob throws EOFException or
		// UTFDataFormatException, which marks the widget invalid and sets the error state. In both
		// cases the app info is synced and the UI refreshed.
		if (configInBtyes != null) {
			DataInputStream istream = new DataInputStream(
					new ByteArrayInputStream(configInBtyes));
			try {
				mPkgName = istream.readUTF();
				mClsName = istream.readUTF();
				// AppShortcutWidgetInfo.encodeConfiguration writes no label
				if (istream.available() > 0) {
					mLabel = istream.readUTF();
				}
				istream.close();
				mIsValid = true;
			} catch (Exception e) {
				e.printStackTrace();
				mIsValid = false;
				setToErrorState();
			}
			// Generate UI
			syncApplicationInfo();
			refreshUI();
		}
	}

	@Override
	public boolean parseConfiguration(Object configObject) {
		// parse for object
		mIsValid = false;
		if (configObject instanceof String) {
			mIsValid = parseConfiguration(mContext, (String) configObject);
		} else if (configObject instanceof AppShortcutConstructParams) {
			mIsValid = parseConfiguration(mContext,
					(AppShortcutConstructParams) configObject);
		}
		if (!mIsValid) {
			setToErrorState();
		}
		refreshUI();
		return mIsValid;
	}

	// ---------------------------------------------------------------------
	// Internal method
	// ---------------------------------------------------------------------

	private boolean parseConfiguration(Context context,
			AppShortcutConstructParams configObject) {
		boolean ret = false;
		// Delegates to the string overload with the params' package-info string, which returns
		// false for null.
		if (context != null && configObject != null) {
			// reuse the original
			ret = parseConfiguration(context, configObject.getPackageInfoString());
		}
		return ret;
	}

	// Parses "<package> <class>" and syncs the application info
	private boolean parseConfiguration(Context context, String configObject) {
		boolean ret = false;
		if (context != null && configObject != null) {
			// Splits on whitespace: "com.a com.a.Main" sets both names; a single token sets only
			// mPkgName and keeps the previous mClsName; an empty string keeps both. The result is
			// always whatever syncApplicationInfo returns.
			StringTokenizer st = new StringTokenizer(configObject);
			if (st != null && st.hasMoreTokens()) {
				mPkgName = st.nextToken();
				if (st.hasMoreTokens()) {
					mClsName = st.nextToken();
				}
			}
			ret = syncApplicationInfo();
		}
		return ret;
	}

	// ---------------------------------------------------------------------
	// Utilities
	// ---------------------------------------------------------------------

	public boolean matchedFor(String pkgName, String clsName) {
		boolean ret = false;
		// True only when both arguments and both stored names are non-null and match exactly, case
		// included.
		if (pkgName != null && clsName != null) {
			if (mPkgName != null && mClsName != null) {
				// strict compare
				ret = mPkgName.equals(pkgName) && mClsName.equals(clsName);
			}
		}
		return ret;
	}

	public boolean isApplicationInstalled() {
		boolean ret = false;
		// Reports true while the application list is still loading, so a shortcut is not treated
		// as missing before loading ends. Once the list is loaded, it is true only if the
		// package/class pair is found.
		if (mApplicationsInterface == null) {
			ret = false;
		} else {
			boolean loaded = mApplicationsInterface.isApplicationsLoaded();
			if (!loaded) {
				ret = true;
			} else {
				if (mPkgName != null && mClsName != null) {
					ApplicationsInterface.ApplicationInfo info = 
							mApplicationsInterface.getApplicationInfo(mPkgName, mClsName);
					ret = (info != null);
				} else {
					ret = false;
				}
			}
		}
		return ret;		
	}

	// Sync from PIL and refresh data
	public boolean syncApplicationInfo() {
		boolean ret = false;
		// A null package, or a null or empty class, goes straight to the error state. Otherwise
		// the do/while(false) block breaks out to the error state when there is no interface, the
		// apps are not loaded yet, or the pair is unknown.
		if (mPkgName == null || mClsName == null || mClsName.equalsIgnoreCase("")) {
			setToErrorState();
			refreshUI();
			return ret;
		} 
		do {
			if (mApplicationsInterface == null) {
				break;
			}
			boolean loaded = mApplicationsInterface.isApplicationsLoaded();
			if (!loaded) {
				break;
			} 
			ApplicationsInterface.ApplicationInfo info = 
					mApplicationsInterface.getApplicationInfo(mPkgName, mClsName);
			if (info == null) {
				break;
			}
			mLabel = info.title.toString();
			// The thumbnail is made once and stored back on the ApplicationInfo; the filtered flag
			// stops later syncs from shrinking it again.
			if (!info.filtered) {
				info.icon = Utilities.createIconThumbnail(info.icon, this.getContext());
				info.filtered = true;
			}
			mIcon = info.icon;
			// Copies the app's intent so adding CATEGORY_LAUNCHER leaves the intent held by info
			// unchanged.
			mIntent = new Intent(info.intent);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			refreshUI();
			ret = true;
		} while (false);
		if (!ret) {
			setToErrorState();
			refreshUI();
		}
		return ret;
	}

	// ---------------------------------------------------------------------
	// Internal UI method
	// ---------------------------------------------------------------------

	protected void refreshUI() {
		// Pushes the current label, icon and intent to the view through the base class setters;
		// called after every state change so the view matches the fields.
		setLabel(mLabel);
		setIcon(mIcon);
		setIntent(mIntent);
	}

	// ---------------------------------------------------------------------
	// Internal UI method
	// ---------------------------------------------------------------------

	private void resetConfiguration() {
		// Loading state: loading text and thumbnail icon, no intent, not valid; setToErrorState
		// compares the label with this same loading string. Without Resources the label is "n/a".
		Resources res = mContext.getResources();
		if (res == null) {
			mLabel = "n/a";
			mIcon = null;
		} else {
			mLabel = res.getString(R.string.common_loading);
			mIcon = res.getDrawable(R.drawable.assets_loading);
			mIcon = Utilities.createIconThumbnail(mIcon, mContext);
		}
		mIntent = null;
		mIsValid = false;
	}
	
	private void setDefaultIcon() {
		// Sets the thumbnail of the default app icon directly on the view without changing mIcon.
		Drawable d = getResources().getDrawable(R.drawable.icon);
		d = GraphicsHelper.createIconThumbnail(d, mContext);
		setIcon(d);
	}
	
	// ---------------------------------------------------------------------
	// Internal UI method
	// ---------------------------------------------------------------------
	public void setToErrorState() {
		Log.d(getClass().getSimpleName(), String.format("setToErrorState(): %s", mClsName));
		Logger.debug("mLabel(%s)", mLabel == null ? "null" : mLabel);
		// An empty label means an earlier sync already failed. For example, a first sync before
		// apps load turns "Loading" into "" and keeps the shortcut. A later failed sync with the
		// list loaded then finds "" and removes the shortcut from workspace and database. A
		// resolved app label is kept as is.
		if (mLabel == null || mLabel.equals("")) {
			do {
				if (mApplicationsInterface == null) {
					break;
				}
				boolean loaded = mApplicationsInterface.isApplicationsLoaded();
				Logger.debug("loaded(%s)", loaded);
				if (!loaded) {
					break;
				}
				// application has been loaded but this shortcut remains
				deleteFromWorkspace();
				deleteFromDB();
			} while (false);
			// do not display for full String
			mLabel = "";
		} else {
			String loading = mContext.getString(R.string.common_loading);
			if (loading != null && loading.equals(mLabel)) {
				// do not display for full String
				mLabel = "";
			}
		}

		// Whatever the label, the icon becomes the error asset thumbnail (null without Resources)
		// and the launch intent an empty Intent.
		Resources res = mContext.getResources();
		if (res != null) {
			mIcon = res.getDrawable(R.drawable.asset_error_state);
			mIcon = Utilities.createIconThumbnail(mIcon, mContext);
		} else {
			mIcon = null;
		}
		mIntent = new Intent();
	}
	
}
