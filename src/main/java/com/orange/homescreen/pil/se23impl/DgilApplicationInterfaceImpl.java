/*
 * Returns an explicit intent naming the conversation list activity of the Sony Ericsson
 * conversations package, in place of the default implementation's message app intent.
 */
package com.orange.homescreen.pil.se23impl;

import android.content.ComponentName;
import android.content.Intent;

/**
 * The implementation of {@code DgilApplicationInterfaceImpl} on Sony Ericsson devices.<br/>
 *
 */
public class DgilApplicationInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.DgilApplicationInterfaceImpl {

	private static final String MSG_CLS = "com.sonyericsson.conversations.ui.ConversationListActivity";
	private static final String MSG_PKG = "com.sonyericsson.conversations";

    @Override
    public Intent getMessageAppIntent()
    {
        // A new intent is built on each call, so a caller may add flags to it without changing
        // later results.
        return new Intent().setComponent(new ComponentName(MSG_PKG, MSG_CLS));
    }

}
