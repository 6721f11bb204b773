/*
 * Loads widget infos from code in other installed packages. scanWidgets queries services that
 * handle the widget provider action. For each one, loadExtension requires a system app or a
 * matching signature, loads the package's APK with a PathClassLoader, creates the service class
 * through its no-argument constructor, and calls its getWidgetInfo(Context) with a context of that
 * package. Only OrangeWidgetExtensionInfo results are kept, tagged with their package, and any
 * failure drops that extension. No services gives null, while services that all fail give an empty
 * list.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoLoaderImpl;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OrangeWidgetInfoExtensionLoaderImpl extends WidgetInfoLoaderImpl {

	private Intent mExtensionIntent = null;
	
	public OrangeWidgetInfoExtensionLoaderImpl() {
		mExtensionIntent = new Intent(OrangeWidgetExtensionReceiver.ACTION_WIDGET_PROVIDER);
	}
	
	private WidgetInfo loadExtension(Context context, ResolveInfo info) {
		if (info == null || info.serviceInfo == null) {
			return null;
		}
		Log.d(getClass().getSimpleName(), String.format("loadExtension(): info(serviceInfo:%s)", info.serviceInfo));

		// Code from the package is loaded only after this check passes; other packages are logged
		// and skipped.
		if (!isSameSignerOrSystem(context, info.serviceInfo.applicationInfo)) {
			Log.w(getClass().getSimpleName(), String.format("loadExtension(): skip package(%s)", info.serviceInfo.packageName));
			return null;
		}

		// construct ClassLoader
		PathClassLoader classLoader = new PathClassLoader(info.serviceInfo.applicationInfo.sourceDir, context.getClassLoader());
		if (classLoader == null) {
			return null;
		}

		WidgetInfo winfo = null;
		try {
			// The class is resolved from the package's APK with this app's class loader as parent,
			// so shared types such as WidgetInfo come from this app and the cast below holds.
			Class<?> cls = classLoader.loadClass(info.serviceInfo.name);
			Log.d(getClass().getSimpleName(), String.format("loadExtension(): cls(%s)", cls.getName()));
			
			Method m = cls.getMethod("getWidgetInfo", Context.class);
			
			// Load the orige resources and then invoke in the context of new
			// package
			Context dstContext = OrangeWidgetExtensionInfo.getRemoteContext(context,
					info.serviceInfo.packageName);
			Log.d(getClass().getSimpleName(), String.format("loadExtension(): dstContext(%s)", dstContext));
			
			// The package context lets the extension reach its own resources; if creating it
			// failed, getWidgetInfo receives null.
			winfo = (WidgetInfo) m.invoke(cls.newInstance(), dstContext);
			Log.d(getClass().getSimpleName(), String.format("loadExtension(): winfo(%s)", winfo));
			
			// Any other result type is discarded, since only extension infos can switch their
			// context to the package through setExtensionPackage.
			if (winfo instanceof OrangeWidgetExtensionInfo) {
				((OrangeWidgetExtensionInfo)winfo).setExtensionPackage(info.serviceInfo.packageName);
				return winfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static boolean isSameSignerOrSystem(Context context, ApplicationInfo appInfo) {
		if (context == null || appInfo == null || appInfo.packageName == null) {
			return false;
		}
		// System apps pass without a signature check.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return true;
		}
		PackageManager pm = context.getPackageManager();
		// Otherwise both packages must share a signature, and a missing package manager fails the
		// check.
		return pm != null
				&& pm.checkSignatures(context.getPackageName(), appInfo.packageName) == PackageManager.SIGNATURE_MATCH;
	}
	

	@Override
	public ArrayList<WidgetInfo> scanWidgets(Context context) {
		if (context == null) {
			return null;
		}
		
		PackageManager manager = context.getPackageManager();
		if (manager == null) {
			return null;
		}
		
		// Flags are 0 because only the service names and application info are needed, not
		// meta-data.
		List<ResolveInfo> extensions = manager.queryIntentServices(mExtensionIntent, 0);
		Log.d(getClass().getSimpleName(), String.format("scanWidgets(): extensions(%s)", extensions));
		if (extensions == null || extensions.size() <= 0) {
			return null;
		}
		
		ArrayList<WidgetInfo> winfos = new ArrayList<WidgetInfo>();
		for (ResolveInfo ext : extensions) {
			WidgetInfo winfo = loadExtension(context, ext);
			if (winfo != null) {
				winfos.add(winfo);
			}
		}
        return winfos;
	}

}
