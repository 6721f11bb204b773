/*
 * Base for widget infos supplied by another package. It remembers that package's name, and on
 * setContext it swaps the given context for one created for that package so the package's
 * resources can be used. getRemoteContext is shared with the extension loader.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class OrangeWidgetExtensionInfo extends OrangeWidgetInfo {
	
	private String mPackageName = null;

	public OrangeWidgetExtensionInfo(Context context, String ident, OrangeWidgetProvider provider) {
		super(context, ident, provider);
	}
	
	@Override
	public void setContext(Context context) {
		// If no package is set yet or it cannot be found, the current context is kept and the
		// given one is ignored.
		Context remoteContext = getRemoteContext(context, mPackageName);
		if (null == remoteContext) {
			return;
		}
		super.setContext(remoteContext);
	}

    public void setExtensionPackage(String packageName) {
    	// A null name is ignored, keeping any earlier package.
    	if (null != packageName) {
    	    mPackageName  = packageName;
    	}
    }

    public String getExtensioinPackage() {
    	return mPackageName;
    }
    
    public static Context getRemoteContext(Context context, String packageName) {
    	Context dstContext = null;
		if (context != null && packageName != null) {
			try {
				// A missing context or package name, or a package that is not installed, gives
				// null.
				dstContext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	            dstContext = null;
	        }
		}
		return dstContext;
	}
}
