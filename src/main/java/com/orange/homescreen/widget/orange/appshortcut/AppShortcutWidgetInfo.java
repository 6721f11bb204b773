/*
 * Describes the application-shortcut widget type: its default size and icon from resources, its
 * provider, and how saved init params become a configuration blob. It reports itself as not
 * visible, and setup returns false. On restore, onFillRawData splits rawInitParams "pkg/cls" and
 * encodes both names with DataOutputStream.writeUTF. That is the same layout
 * BaseAppShortcutWidget.decodeConfiguration reads back, without the label.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetRawData;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

//---------------------------------------------------------------------
// Widget Information
//---------------------------------------------------------------------
public class AppShortcutWidgetInfo extends OrangeWidgetInfo {

	// ---------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------
	public AppShortcutWidgetInfo(Context context) {
		super(context, "AppShortcut",
				new AppShortcutWidgetProvider());
		// init Members
		initMembers();
	}

	// ---------------------------------------------------------------------
	// Init
	// ---------------------------------------------------------------------
	private void initMembers() {
		fillInfoFromResource();
		// Special treatment
		mLabel = "Application Shortcut";
	}

	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		// Only size and icon depend on the context, so the fixed label set in initMembers survives
		// a context change.
		fillInfoFromResource();
	}

	private void fillInfoFromResource() {
		int spanX = mContext.getResources().getInteger(
				R.integer.owidget_default_spanx);
		int spanY = mContext.getResources().getInteger(
				R.integer.owidget_default_spany);
		// Converts the default cell spans from resources into the preferred pixel size through the
		// base class's span helpers.
		mPreferredWidth = spanXToWidth(spanX);
		mPreferredHeight = spanYToHeight(spanY);
		mIcon = mContext.getResources().getDrawable(
				R.drawable.widget_icon_orange_tv);
	}
	
	// ---------------------------------------------------------------------
	// Base class method
	// ---------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.orange.homescreen.widget.orange.OrangeWidgetInfo#isVisible()
	 */
	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public WidgetConstructParams generateConstructParams(String initParams) {
		WidgetConstructParams params = new AppShortcutConstructParams(this);
		if (params != null) {
			params.decodeParams(initParams);
		}
		return params;
	}	
	
	// ---------------------------------------------------------------------
	// Base class overrided method
	// ---------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.orange.homescreen.widget.WidgetInfo#setup(android.content.Context, com.orange.homescreen.widget.Widget)
	 */
	@Override
	public boolean setup(Context context, Widget widget) {
		return false;
	}

	// ---------------------------------------------------------------------
	// Rawdata save/restore callback
	// ---------------------------------------------------------------------

	@Override
	public void onFillRawData(Context context, WidgetRawData rawData) {
		// The base class fills the common raw data first; configuration is only added when
		// rawInitParams yields both a package and a class.
		super.onFillRawData(context, rawData);
		// generate rawData.configuration from rawData.rawInitParams
		if (context != null && rawData != null && rawData.rawInitParams != null) {
			String pkgName = null;
			String clsName = null;
			// StringTokenizer skips empty segments: "com.app/.Main" gives pkg "com.app" and cls
			// ".Main", while "com.app" alone gives no class and leaves configuration untouched;
			// tokens after the second are ignored.
			StringTokenizer st = new StringTokenizer(rawData.rawInitParams, "/");
			if (st != null && st.hasMoreTokens()) {
				pkgName = st.nextToken();
				if (st.hasMoreTokens()) {
					clsName = st.nextToken();
				}
			}
			if (pkgName != null && clsName != null) {
				rawData.configuration = encodeConfiguration(pkgName, clsName);
			}
		}
	}
	

	/**
	 * Writes pkgName then clsName as modified UTF-8, each preceded by a two-byte length, so
	 * "a","b" gives six bytes 00 01 61 00 01 62. Returns null when either name is null. An
	 * IOException only prints its trace, and whatever bytes were already written are still
	 * returned.
	 */
	public byte[] encodeConfiguration(String pkgName, String clsName) {
		byte[] configuration = null;
		if (pkgName != null && clsName != null) {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			DataOutputStream ostream = new DataOutputStream(bytestream);
			try {
				if (pkgName != null) {
					ostream.writeUTF(pkgName);
				}
				if (clsName != null) {
					ostream.writeUTF(clsName);
				}
				ostream.flush();
				ostream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Read after close; ByteArrayOutputStream keeps its buffer when closed, so toByteArray
			// still returns the written data.
			configuration = bytestream.toByteArray();
		}
		return configuration;
	}
}
