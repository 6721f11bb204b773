/*
 * Exposes a fixed set of named companion apps. Each accessor returns an OrangeApp handle, built
 * for the given context.
 */
package com.orange.homescreen.pil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.orange.homescreen.pil.base.BasePILMonitor;

public interface OrangeApplicationInterface {

	/**
	 * A handle gives the app's launch intent, icon, label and installed state, plus a monitor that
	 * reports changes to it.
	 */
	public static interface OrangeApp {

		public Intent getIntent();

		public Drawable getIcon();

		public String getLabel();

		public boolean isAppInstalled();

		public BasePILMonitor getAppChangedMonitor();
	}
	
	public OrangeApp homeSelector(Context context);
	
	public OrangeApp backupRestore(Context context);
	
	public OrangeApp orangeMail(Context context);
	
	public OrangeApp orangeMaps(Context context);
	
	public OrangeApp orangeMessenger(Context context);
	
	public OrangeApp orangeRingtone(Context context);
	
	public OrangeApp orangeShop(Context context);
	
	public OrangeApp orangeGameStore(Context context);
	
	public OrangeApp orangeLockscreen(Context context);
	
	public OrangeApp orangeWorld(Context context);
	
	public OrangeApp orangeTV(Context context);

	public OrangeApp simToolkit(Context context);
}
