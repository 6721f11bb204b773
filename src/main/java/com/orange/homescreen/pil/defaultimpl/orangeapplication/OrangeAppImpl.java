package com.orange.homescreen.pil.defaultimpl.orangeapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationMonitor;

import java.util.List;

/**
 * Wraps the intent of an app. Installation is checked again against the PIL application list on
 * every query.
 */
public class OrangeAppImpl implements OrangeApplicationInterface.OrangeApp {

	private Context mContext;
	private Intent mAppIntent;
	private ApplicationsInterface.ApplicationInfo mAppInfo;
	private boolean isInstalled;

	/**
	 * Constructor.
	 *
	 */
	public OrangeAppImpl(Context context, Intent appIntent) {
		mContext = context;
		mAppIntent = appIntent;
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.OrangeApplicationInterface.OrangeApp#getAppChangedMonitor()
	 */
	@Override
	public BasePILMonitor getAppChangedMonitor() {
		ApplicationsInterface appInterfc = (ApplicationsInterface) PILInterfaceManager.getInterface(ApplicationsInterface.class);
		ApplicationMonitor appMonitor = null;
		if(appInterfc !=null) {
			// The cast requires the applications interface to return an ApplicationMonitor. The
			// result is null when no applications interface is registered.
			appMonitor = (ApplicationMonitor) appInterfc.getApplicationsMonitor(mContext);
		}
		return appMonitor;
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.OrangeApplicationInterface.OrangeApp#getIntent()
	 */
	@Override
	public Intent getIntent() {
		return mAppIntent;
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.OrangeApplicationInterface.OrangeApp#isAppInstalled()
	 */
	@Override
	public boolean isAppInstalled() {
		checkAppInstalled();
		return isInstalled;
	}

	/**
	 * Recomputes isInstalled on each call. An intent without an explicit component is resolved to
	 * its first matching activity, and with no match the app counts as not installed. Without an
	 * applications interface the result stays false.
	 */
	public void checkAppInstalled() {

		isInstalled = false;
		ComponentName component = mAppIntent.getComponent();
		if(component==null) {
			/* resolve the component from the first activity matching the intent */
			List<ResolveInfo> infos = mContext.getPackageManager().queryIntentActivities(mAppIntent, 0);
			if(infos!=null && infos.size()!=0) {
				ResolveInfo info = infos.get(0);
				component = new ComponentName(info.activityInfo.applicationInfo.packageName,info.activityInfo.name);
			} else {
				return;
			}
		}
		ApplicationsInterface appInterfc = (ApplicationsInterface) PILInterfaceManager.getInterface(ApplicationsInterface.class);
		if(appInterfc!=null) {
			List<ApplicationsInterface.ApplicationInfo> list = appInterfc.getApplications(mContext);
			if(list != null) {
				for(ApplicationsInterface.ApplicationInfo appInfo : list) {
					// On a match, mAppInfo is kept so getIcon and getLabel can show the real icon
					// and title.
					if(component.compareTo(appInfo.getComponentName())==0) {
						isInstalled = true;
						mAppInfo = appInfo;
						return;
					}
				}
			} else {
				/* In case of no PIL implementation for application, let's trust application */
				isInstalled = true;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.OrangeApplicationInterface.OrangeApp#getIcon()
	 */
	@Override
	public Drawable getIcon() {
		/* check again */
		checkAppInstalled();
		// Falls back to the loading drawable while no matching application info has been found.
		return mAppInfo!=null?mAppInfo.icon:mContext.getResources().getDrawable(R.drawable.assets_loading);
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.OrangeApplicationInterface.OrangeApp#getLabel()
	 */
	@Override
	public String getLabel() {
		/* check again */
		checkAppInstalled();
		return mAppInfo!=null?mAppInfo.title.toString():mContext.getResources().getString(R.string.common_loading);
	}
}
