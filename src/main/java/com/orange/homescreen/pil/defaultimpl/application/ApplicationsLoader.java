/*
 * Loader that fills the shared cache with every activity answering ACTION_MAIN with
 * CATEGORY_LAUNCHER, the apps a launcher lists.
 */
package com.orange.homescreen.pil.defaultimpl.application;

import android.content.Context;
import android.content.Intent;

public class ApplicationsLoader extends BaseIntentLoader {
	
	public ApplicationsLoader(Context context, ApplicationInfoCache appInfoCache) {
		super(context, appInfoCache, null);
		mBaseIntent = new Intent(Intent.ACTION_MAIN, null);
		mBaseIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	}
	
}
