/*
 * Adds handling for apps on external storage to the default applications interface. onInitialize
 * registers a low-priority receiver for external applications becoming available or unavailable,
 * and finalize unregisters it. In between, each broadcast that lists at least one package reloads
 * applications and shortcut items, and also live folders when the folder feature is on.
 * isInstalledOnSDCard reads the external-storage flag of an activity's application.
 * getSDCardAppsMonitor hands out one shared SDCardAppsMonitor.
 */
package com.orange.homescreen.pil.android22impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.android22impl.application.SDCardAppsMonitor;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen3x.settings.Features;

public class ApplicationsInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.ApplicationsInterfaceImpl {
	
	/**
	 * Created with the instance, so the same object is registered in onInitialize and unregistered
	 * in finalize. unregisterReceiver matches only that object.
	 */
	private BroadcastReceiver mSDAppReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			Log.d(getClass().getSimpleName(), String.format( "onReceive(): action(%s)", action));

			if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action))
			{
				String[] pkgs = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);

				// A broadcast with a missing or empty package list triggers no reload.
				if (pkgs != null && pkgs.length != 0)
				{
					printPackages(pkgs);
					reloadApplicationsForSDCardAppAvailable(context);
					reloadShortcutItems(context);

					if (Features.getBoolean("ohs.features.enable_folder"))
					{
						reloadLiveFolders(context);
					}
				}

			} 
			else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action))
			{
				String[] pkgs = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);

				if (pkgs != null && pkgs.length != 0)
				{
					printPackages(pkgs);
					// The unavailable branch differs from the available one only in which
					// application reload runs. Shortcut and folder reloads follow in both.
					reloadApplicationsForSDCardAppUnavailable(context);
					reloadShortcutItems(context);

					if (Features.getBoolean("ohs.features.enable_folder"))
					{
						reloadLiveFolders(context);
					}
				}
			}
		}

		private void printPackages(String[] pkgs)
		{
			if (pkgs != null)
			{
				for (String pkg : pkgs)
					Log.d(getClass().getSimpleName(), String.format( "printPackages(): pkg(%s)", pkg));
			}
		}
	};

	@Override
	public void finalize(Context context)
	{
		super.finalize(context);

		Log.d(getClass().getSimpleName(), String.format("finalize(): unregister mSDAppReceiver(%s), context(%s)", mSDAppReceiver, context));

		if (context != null && mSDAppReceiver != null)
		{
			// Unregistering a receiver that was never registered, as after onInitialize got a null
			// context, throws IllegalArgumentException. It is caught and printed.
			try {
				context.unregisterReceiver(mSDAppReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isInstalledOnSDCard(ResolveInfo rInfo) {
		boolean isInstalledOnSDCard = false;

		// A null at any step from ResolveInfo to ApplicationInfo gives false.
		if (rInfo == null)
			return isInstalledOnSDCard;
		
		ActivityInfo actInfo = rInfo.activityInfo;
		if (actInfo == null)
			return isInstalledOnSDCard;

		android.content.pm.ApplicationInfo appInfo = actInfo.applicationInfo;
		if (appInfo != null) {
			// True only when the FLAG_EXTERNAL_STORAGE bit is set in the application's flags.
			isInstalledOnSDCard = (appInfo.flags 
					& android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) == android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		}

		return isInstalledOnSDCard;
	}

	@Override
	public void onInitialize(Context context) {
		super.onInitialize(context);
		
		IntentFilter extFilter = new IntentFilter();
		// add Action for external application
		extFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		extFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		// Low priority lets higher-priority receivers run first when these broadcasts are
		// delivered in order.
		extFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);

		Log.d(getClass().getSimpleName(), String.format("onInitialize(): register mSDAppReceiver(%s), context(%s)", mSDAppReceiver, context));

		if (mSDAppReceiver != null && context != null)
			context.registerReceiver(mSDAppReceiver, extFilter);
	}

	@Override
	public BasePILMonitor getSDCardAppsMonitor(Context context)
	{
		// A new SDCardAppsMonitor is built and registered only when none exists for its class, so
		// callers share one instance.
		BasePILMonitor monitor = PILMonitorManager.getMonitor(SDCardAppsMonitor.class);
		if (monitor == null) {
			monitor = new SDCardAppsMonitor(context);
			PILMonitorManager.registerMonitor(monitor);
		}

		return monitor;
	}
}
