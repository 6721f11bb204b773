/*
 * Supplies an explicit intent that opens the conversation composer of the messaging package,
 * overriding getMessageAppIntent of the Samsung base class.
 */
package com.orange.homescreen.pil.samsungseinenfcimpl;

import android.content.ComponentName;
import android.content.Intent;

/**
 * The implementation of {@code DgilApplicationInterfaceImpl} on SAMSUNG devices.<br/>
 * 
 */
public class DgilApplicationInterfaceImpl extends com.orange.homescreen.pil.samsungimpl.DgilApplicationInterfaceImpl {

	private static final String MSG_CLS = "com.android.mms.ui.ConversationComposer";
	private static final String MSG_PKG = "com.android.mms";

    @Override
    public Intent getMessageAppIntent()
    {
        // Only the component is set, with no action, data or flags, so the component alone picks
        // the target activity.
        return new Intent().setComponent(new ComponentName(MSG_PKG, MSG_CLS));
    }

}
