/*
 * Checks that a widget published by another package through an extension service reaches the
 * widget info manager only when that package carries FLAG_SYSTEM. installExtension registers the
 * package, its service and an ACTION_WIDGET_PROVIDER intent filter in the shadow package manager
 * before startHome, so the extension is present when the home screen loads its widget infos. The
 * nested receiver answers with a "Weather" info whose provider builds a bare OrangeWidget.
 */
package com.orange.homescreen.widget.orange;

import static com.orange.homescreen3x.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen3x.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetExtensionTest {

	/** Stand-in for another app's widget package: its extension service and widget. */
	public static class Extension extends OrangeWidgetExtensionReceiver {
		@Override
		public WidgetInfo getWidgetInfo(Context context) {
			// The identifier "Weather" is what both tests look up through WidgetInfoManager.
			return new OrangeWidgetExtensionInfo(context, "Weather", new OrangeWidgetProvider() {
				@Override
				public OrangeWidget createView(Context context, OrangeWidgetInfo info, WidgetConstructParams params) {
					return new OrangeWidget(context, null, 0);
				}
			}) {
				@Override
				public boolean setup(Context context, Widget widget) {
					return false;
				}
			};
		}
	}

	@After
	public void stopTheHomeScreen() {
		stopHome();
	}

	/**
	 * Builds the service and package records that a package manager query returns; flags decide
	 * whether the application is marked as a system app. Call it before startHome.
	 */
	private static void installExtension(String pkg, int flags) {
		ServiceInfo service = new ServiceInfo();
		service.packageName = pkg;
		service.name = Extension.class.getName();
		service.applicationInfo = new ApplicationInfo();
		service.applicationInfo.packageName = pkg;
		service.applicationInfo.flags = flags;
		// Gives the application an apk path as installed packages have.
		service.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = service.applicationInfo;
		shadowOf(context().getPackageManager()).installPackage(info);
		shadowOf(context().getPackageManager()).addOrUpdateService(service);
		// A service query for ACTION_WIDGET_PROVIDER matches this filter and so finds the
		// Extension component.
		shadowOf(context().getPackageManager()).addIntentFilterForService(new ComponentName(pkg, service.name),
				new IntentFilter(OrangeWidgetExtensionReceiver.ACTION_WIDGET_PROVIDER));
	}

	@Test
	public void aSystemAppsWidgetPackageAddsItsWidget() {
		installExtension("com.example.weather", ApplicationInfo.FLAG_SYSTEM);
		ActivityController<MainActivity> home = startHome();
		WidgetInfo weather = WidgetInfoManager.getWidgetInfo(1, "Weather");
		// The info remembers which package it came from, read through getExtensioinPackage.
		assertEquals("com.example.weather", ((OrangeWidgetExtensionInfo) weather).getExtensioinPackage());
		home.get().addWidgetInWorkspace(weather.generateConstructParams(null));
		assertNotNull(find(home.get(), "Weather"));
	}

	@Test
	public void aWidgetPackageOfAnotherSignerIsLeftOut() {
		installExtension("com.example.other", 0);
		startHome();
		// Built-in widgets still load, so the missing Weather entry comes from the package being
		// left out and not from a failed load.
		assertNotNull(WidgetInfoManager.getWidgetInfo(1, "Orange World"));
		assertNull(WidgetInfoManager.getWidgetInfo(1, "Weather"));
	}
}
