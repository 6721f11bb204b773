/*
 * Holds Previews components by name through NameKeyManager and dismisses them as they leave: both
 * unregisterPreviews and clear call dismissPreviews before removal. The static helpers resolve the
 * shared instance and skip their work when it is null. hasPreviewsShown reports whether any
 * registered Previews is showing. dismissAllPreviews dismisses every Previews but keeps all of
 * them registered.
 */
package com.orange.homescreen3x.manager;

import android.util.Log;

import com.orange.core.manager.Manager;
import com.orange.core.manager.NameKeyManager;
import com.orange.homescreen3x.previews.Previews;

import java.util.Iterator;
import java.util.List;

public class PreviewsManager extends NameKeyManager<Previews> {
    public synchronized static PreviewsManager getInstance() {
        return Manager.getInstance(PreviewsManager.class);
    }

    public final static void registerPreviews(Previews previews) {
        if (previews == null) {
            return;
        }
        PreviewsManager pvmgr = getInstance();
        if (pvmgr == null) {
            return;
        }
        pvmgr.registerComponent(previews);
    }

    public final static void unregisterPreviews(Previews previews) {
        if (previews == null) {
            return;
        }
        PreviewsManager pvmgr = getInstance();
        if (pvmgr == null) {
            return;
        }
        // Dismissal happens while the Previews is still registered, before the base class removes
        // it.
        previews.dismissPreviews();
        pvmgr.unregisterComponent(previews);
    }

    public final static Previews getPreviews(String pvName) {
        PreviewsManager pvmgr = getInstance();
        if (pvmgr == null) {
            return null;
        }
        Object object = pvmgr.lookupComponent(pvName);
        object = (!(object instanceof Previews)) ? null : object;
        return (Previews) object;
    }

    public final static void clearPreviews() {
        PreviewsManager pvmgr = getInstance();
        if (pvmgr == null) {
            return;
        }
        pvmgr.clear();
    }

    public final static boolean hasPreviewsShown() {
        do {
            PreviewsManager pvmgr = getInstance();
            if (pvmgr == null) {
                break;
            }

            List<Previews> pvs = pvmgr.listComponents();
            // A null or empty component list makes the method return false through the break.
            if (pvs == null || pvs.size() <= 0) {
                break;
            }
            for (Previews pv : pvs) {
                Log.d(PreviewsManager.class.getSimpleName(), String.format("hasPreviewsShown(): pv(%s), pv.isShown(%s)",
                        pv, pv.isShown()));
                // Stops at the first Previews that reports isShown; the log line above is written
                // for each one checked up to that point.
                if (pv.isShown())
                    return true;
            }
        } while (false);
        return false;
    }

    public final static void dismissAllPreviews() {
        do {
            PreviewsManager pvmgr = getInstance();
            if (pvmgr == null) {
                break;
            }

            List<Previews> pvs = pvmgr.listComponents();
            for (Previews pv : pvs) {
                pv.dismissPreviews();
            }
        } while (false);
    }

    @Override
    public synchronized void clear() {
        // mComponents is the base class's collection; every entry is dismissed before super.clear
        // empties it.
        for (Previews previews : mComponents) {
            previews.dismissPreviews();
        }
        super.clear();
    }
}
