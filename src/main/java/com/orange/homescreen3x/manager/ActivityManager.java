/*
 * Keeps registered Activity instances keyed by class through the ClassKeyManager base class,
 * reached via the shared Manager instance. It also caches one Intent per target class. The static
 * helpers do nothing, or return null, when no instance is available. getActivity also returns null
 * when the object stored for the class is not an Activity.
 */
package com.orange.homescreen3x.manager;

import android.app.Activity;
import android.content.Intent;

import com.orange.core.manager.ClassKeyManager;
import com.orange.core.manager.Manager;

import java.util.HashMap;

public class ActivityManager extends ClassKeyManager<Activity> {
    /**
     * Filled lazily by queryActivityIntent and keyed by target class; it is allocated in
     * initMembers.
     */
    private HashMap<Class, Intent> mIntentsMap;

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.core.manager.Manager#initMembers()
     */
    @Override
    protected void initMembers() {
        super.initMembers();
        mIntentsMap = new HashMap<Class, Intent>();
    }

    public synchronized static ActivityManager getInstance() {
        return Manager.getInstance(ActivityManager.class);
    }

    public final static void registerActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityManager actmgr = getInstance();
        if (actmgr == null) {
            return;
        }
        actmgr.registerComponent(activity);
    }

    public final static Activity getActivity(Class activityClass) {
        ActivityManager actmgr = getInstance();
        if (actmgr == null) {
            return null;
        }
        Object object = actmgr.lookupComponent(activityClass);
        object = (!(object instanceof Activity)) ? null : object;
        return (Activity) object;
    }

    /**
     * Returns the cached Intent for the class, or builds one from the base class's sContext and
     * caches it. It returns null while sContext is null. Repeated calls return the same Intent
     * object, so extras a caller adds remain on it for later callers.
     */
    public Intent queryActivityIntent(Class klass) {
        Intent intent = null;
        do {
            if (sContext == null) {
                break;
            }
            intent = mIntentsMap.get(klass);
            if (intent == null) {
                intent = new Intent(sContext, klass);
                if (intent != null) {
                    mIntentsMap.put(klass, intent);
                }
            }
        } while (false);

        return intent;
    }
}
