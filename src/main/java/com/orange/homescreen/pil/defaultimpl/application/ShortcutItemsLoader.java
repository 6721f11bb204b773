/*
 * Loader that caches the activities answering ACTION_CREATE_SHORTCUT, the apps able to create
 * shortcuts.
 */
package com.orange.homescreen.pil.defaultimpl.application;

import android.content.Context;
import android.content.Intent;

public class ShortcutItemsLoader extends BaseIntentLoader {
	
	public ShortcutItemsLoader(Context context, ApplicationInfoCache appInfoCache) {
		super(context, appInfoCache, null);
		mBaseIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
	}
}
