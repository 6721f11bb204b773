/*
 * A bubble text shortcut whose launch filter checks the data connection. initMembers builds the
 * checker and registers it through setLaunchFilter. The checker's isValid looks up
 * ConnectionsInterface from PILInterfaceManager and returns the data connection state. onInvalid
 * adds a service-connection notification after the base handling.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.ConnectionsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.ui.BubbleTextShortcut;
import com.orange.homescreen.widget.orange.ui.LaunchChecker;
import com.orange.homescreen.widget.orange.ui.NotificationDialogs;

// Orange 전용 Shortcut
public class OrangeConnectionShortcut extends BubbleTextShortcut {

    private OWLaunchChecker mLauncheChecker = null;
    
    public OrangeConnectionShortcut(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers();
    }

    public OrangeConnectionShortcut(Context context) {
        this(context, null);
    }

    private void initMembers() {
        mLauncheChecker = new OWLaunchChecker(mContext);
        setLaunchFilter(mLauncheChecker);
    }    

    /**
     * Being a static class, its mContext is the LaunchChecker field, not the shortcut's.
     */
    private static class OWLaunchChecker extends LaunchChecker {
        public OWLaunchChecker(Context context) {
            super(context);
        }

        @Override
        protected boolean isValid() {
            ConnectionsInterface itf = (ConnectionsInterface) PILInterfaceManager.getInterface(ConnectionsInterface.class);
            // If no connections interface is registered, the check reports invalid instead of
            // failing on null.
            if (itf == null) {
                return false;
            }
            return itf.isDataConnectionOn(mContext);
        }
            
        @Override
        public void onInvalid() {
            // Base handling runs first, then the notification dialog is shown.
            super.onInvalid();
            NotificationDialogs.showServiceConnectionInvalidNotification(mContext);
        }
    }
}
