/*
 * Loader that caches the activities answering the create-live-folder action, those able to supply
 * a live folder.
 */
package com.orange.homescreen.pil.defaultimpl.application;

import android.content.Context;
import android.content.Intent;

public class LiveFoldersLoader extends BaseIntentLoader {
	
	public LiveFoldersLoader(Context context, ApplicationInfoCache appInfoCache) {
		super(context, appInfoCache, null);
		mBaseIntent = new Intent("android.intent.action.CREATE_LIVE_FOLDER");
	}
}
