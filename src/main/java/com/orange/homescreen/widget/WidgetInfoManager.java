/*
 * Holds the registry of widget infos as a singleton name-keyed manager, where each info is keyed
 * by "type.id" from WidgetInfo.composeInfoName. Static helpers fetch the singleton and treat a
 * missing instance as "nothing to do". reloadWidgetInfos fills the registry, then applies country
 * settings and CVP category and priority overrides, and then notifies observers. Queries build
 * filtered and sorted lists for the widget picker, and the Android category list is cached until
 * the next register or unregister.
 */
package com.orange.homescreen.widget;

import android.content.Context;
import android.util.Log;

import com.orange.core.manager.Manager;
import com.orange.core.manager.NameKeyManager;
import com.orange.homescreen.widget.group.GroupWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;
import com.orange.homescreen3x.settings.CVPHelper;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WidgetInfoManager extends NameKeyManager<WidgetInfo> {

    /**
     * Cache of the CATEGORY_ANDROID infos, sorted by label. Null means it must be rebuilt.
     */
    ArrayList<WidgetInfo> mAndroidWidgets;

    /**
     * Synchronized on the class, so concurrent first calls go through Manager.getInstance one at a
     * time.
     */
    public static synchronized WidgetInfoManager getInstance() {

        return Manager.getInstance(WidgetInfoManager.class);
    }

    public static void registerWidgetInfo(WidgetInfo winfo) {
        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr != null) {
            winfomgr.registerComponent(winfo);
        }
    }

    public static void unregisterWidgetInfo(WidgetInfo winfo) {
        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr != null) {
            winfomgr.unregisterComponent(winfo);
        }
    }

    /**
     * The key is rebuilt the same way getName() builds it. For example, type 2 and id "clock" look
     * up "2.clock". A null id returns null without a lookup.
     */
    public static WidgetInfo getWidgetInfo(int type, String id) {
        WidgetInfo winfo = null;
        if (id != null) {
            WidgetInfoManager winfomgr = getInstance();
            if (winfomgr != null) {
                winfo = winfomgr.lookupComponent(WidgetInfo.composeInfoName(type, id));
            }
        }
        return winfo;
    }

    /**
     * Returns null when groupId is null, when there is no manager, or when nothing is registered.
     * Otherwise it returns a list, possibly empty, of the non-group infos whose group id equals
     * groupId. The GroupWidgetInfo entry itself is excluded, so only its members are returned.
     */
    public static List<WidgetInfo> getWidgetInfosForGroup(String groupId) {
        List<WidgetInfo> infos = null;

        do {
            if (groupId == null)
                break;

            WidgetInfoManager winfomgr = getInstance();
            if (winfomgr == null)
                break;

            ArrayList<WidgetInfo> winfos = winfomgr.listComponents();
            int cnt = winfos.size();
            if (cnt <= 0)
                break;

            infos = new ArrayList<WidgetInfo>();
            if (infos == null)
                break;

            for (int i = 0; i < cnt; ++i) {
                WidgetInfo winfo = winfos.get(i);
                if (winfo instanceof GroupWidgetInfo)
                    continue;

                String currGroupId = winfo.getGroupId();
                if (currGroupId != null
                        && currGroupId.equals(groupId)
                        && infos != null) {
                    infos.add(winfo);
                }
            }

            if (infos.size() > 1) {
                // Sorts by label with String.compareTo, which is case-sensitive, so uppercase
                // labels come before lowercase ones. Null entries and null labels are placed
                // first.
                Collections.sort(infos, new Comparator<WidgetInfo>() {
                    @Override
                    public int compare(WidgetInfo object1, WidgetInfo object2) {
                        return object1 == null ? -1 :
                                object2 == null ? 1 :
                                        object1.mLabel == null ? -1 :

                                                object2.mLabel == null ? 1 :
                                                        object1.mLabel.compareTo(object2.mLabel);
                    }
                });
            }

        } while (false);

        return infos;
    }

    /**
     * Builds a map from each GroupWidgetInfo's group id to its member infos, in registry order and
     * without sorting. Returns null when there is no manager or the registry is empty.
     */
    public static HashMap<String, List<WidgetInfo>> listWidgetInfosInGroup() {
        HashMap<String, List<WidgetInfo>> maps = null;

        do {
            WidgetInfoManager winfomgr = getInstance();
            if (winfomgr == null)
                break;

            ArrayList<WidgetInfo> winfos = winfomgr.listComponents();
            int cnt = winfos.size();
            if (cnt <= 0)
                break;

            maps = new HashMap<String, List<WidgetInfo>>();
            if (maps == null)
                break;

            // insert empty keys
            for (int i = 0; i < cnt; ++i) {
                WidgetInfo winfo = winfos.get(i);
                if (!(winfo instanceof GroupWidgetInfo))
                    continue;

                GroupWidgetInfo gwinfo = (GroupWidgetInfo) winfo;
                String groupId = gwinfo.getGroupId();
                if (groupId != null) {
                    List<WidgetInfo> infos = maps.get(groupId);
                    if (infos == null) {
                        // init empty info
                        infos = new ArrayList<WidgetInfo>();
                        maps.put(groupId, infos);
                    }
                }
            }

            // Second pass adds members only to keys made in the first pass. For example, with a
            // group info for "g" and members A in "g" and B in "h", the result is {g:[A]}, and B
            // is left out because "h" has no group info.
            for (int i = 0; i < cnt; ++i) {
                WidgetInfo winfo = winfos.get(i);
                if (winfo instanceof GroupWidgetInfo)
                    continue;

                String groupId = winfo.getGroupId();
                if (groupId != null) {
                    List<WidgetInfo> infos = maps.get(groupId);
                    if (infos != null) {
                        infos.add(winfo);
                    }
                }
            }
        } while (false);

        return maps;
    }

    /**
     * Unavailable infos are gathered first and unregistered in a second pass after the scan, so
     * removals cannot shift the index or count the scan is using.
     */
    public static void checkAndRemoveUnavailabelWidgetInfos() {
        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr == null)
            return;

        ArrayList<WidgetInfo> removed = new ArrayList<WidgetInfo>();
        ArrayList<WidgetInfo> winfos = winfomgr.listComponents();
        int cnt = winfos.size();
        for (int i = 0;i < cnt ;++i) {
            WidgetInfo winfo = winfos.get(i);
            if (winfo.isAvailable())
                continue;

            removed.add(winfo);
        }

        for (WidgetInfo removeInfo : removed) {
            unregisterWidgetInfo(removeInfo);
        }
    }

    /**
     * Hands the new context to every registered info through setContext, which also runs each
     * info's onChangeContext hook. A null context changes nothing.
     */
    public static void refreshWidgetInfos(Context context) {
        if (context == null) {
            return;
        }

        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr == null) {
            return;
        }

        ArrayList<WidgetInfo> winfos = winfomgr.listComponents();
        for (WidgetInfo winfo : winfos) {
            winfo.setContext(context);
        }
    }

    /**
     * Looks up CVP data by each info's "type.id" name and overwrites both its category and its
     * priority. Infos with no CVP entry keep their current values.
     */
    public static void prioritizeWidgetInfos() {
        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr == null)
            return;

        ArrayList<WidgetInfo> winfos = winfomgr.listComponents();
        for (WidgetInfo winfo : winfos) {
            CVPHelper.CVPInfo cvpInfo = CVPHelper.getCVPInfo(winfo.getName());
            if (cvpInfo != null) {
                winfo.mCategory = cvpInfo.mCategory;
                winfo.mPriority = cvpInfo.mPriority;
            }
        }
    }

    /**
     * The order matters. Loading clears and re-registers every info, country settings are loaded
     * next, and then CVP values are applied to the fresh infos. Observers are notified only after
     * all three steps, so they see the final categories and priorities.
     */
    public static void reloadWidgetInfos(Context context) {
        if (context == null)
            return;

        WidgetInfoLoader loader = new WidgetInfoLoader(context);
        if (loader != null) {
            loader.loadWidgetInfos();
            CountrySettingsHelper.loadCountrySettings(context);
            prioritizeWidgetInfos();
            notifyObservers();
        }
    }

    /**
     * Returns the cached list itself rather than a copy, so every caller shares it until it is
     * rebuilt. Membership is decided by getCategory() at the time of the rebuild.
     */
    public List<WidgetInfo> getAndroidWidgets() {
        // The cache is rebuilt lazily, and registerComponent and unregisterComponent drop it.
        if (mAndroidWidgets != null) {
            return mAndroidWidgets;
        }

        mAndroidWidgets = new ArrayList<WidgetInfo>();
        for (WidgetInfo w : mComponents) {
            if (w.getCategory() == WidgetConstants.CATEGORY_ANDROID) {
                mAndroidWidgets.add(w);
            }
        }
        sortAndroidWidgets(mAndroidWidgets);
        return mAndroidWidgets;
    }

    private void sortAndroidWidgets(List<WidgetInfo> widgets) {
        // The sort runs on mAndroidWidgets and uses Collator.getInstance(), so the label order is
        // locale-sensitive for the default locale instead of plain character order.
        Collections.sort(mAndroidWidgets, new Comparator<WidgetInfo>() {

            @Override
            public int compare(WidgetInfo object1, WidgetInfo object2) {
                return Collator.getInstance().compare(object1.mLabel, object2.mLabel);
            }
        });
    }

    private void dirtyAndroidWidgets() {
        mAndroidWidgets = null;
    }

    /**
     * The static registerWidgetInfo and unregisterWidgetInfo helpers reach these overrides, so
     * every registry change drops the Android cache.
     */
    @Override
    public void registerComponent(WidgetInfo component) {
        super.registerComponent(component);
        dirtyAndroidWidgets();
    }

    @Override
    public void unregisterComponent(WidgetInfo component) {
        super.unregisterComponent(component);
        dirtyAndroidWidgets();
    }

    /**
     * Only checks the prefix. For example, "com.orange.clock" gives true, while "org.example" and
     * null give false.
     */
    public static boolean isOrangeWidget(String component) {
        boolean ret = false;
        if (component != null) {
            ret = component.startsWith("com.orange.");
        }

        return ret;
    }

    /**
     * Same as the one-argument version with invisible widgets included.
     */
    public ArrayList<WidgetInfo> getAllOrangeWidgetInfoList() {
        return getAllOrangeWidgetInfoList(false);
    }
    /**
     * Return all orange widget info list
     *
     * @param exclusiveInvisible true for excluding invisible widget
     */
    public ArrayList<WidgetInfo> getAllOrangeWidgetInfoList(boolean exclusiveInvisible) {
        ArrayList<WidgetInfo> widgetInfoList = new ArrayList<WidgetInfo>();
        ArrayList<WidgetInfo> allInfoList = listComponents();
        for (int i = 0; i < allInfoList.size(); i++) {
            WidgetInfo info = allInfoList.get(i);
            if (info.getCategory() != WidgetConstants.CATEGORY_ORANGE)
                continue;

            if (!info.isAvailable())
                continue;

            if (exclusiveInvisible)
            {
                if (!info.isVisible())
                    continue;
            }

            if (info.getGroupId() != null && !(info instanceof GroupWidgetInfo))
                continue;

            widgetInfoList.add(info);
        }

        sortOrangeWidgetsByPriorityAndName(widgetInfoList);

        return widgetInfoList;
    }

    public ArrayList<WidgetInfo> getAllOrangeShortcutWidgetInfoList(boolean exclusiveInvisible) {
        ArrayList<WidgetInfo> widgetInfoList = new ArrayList<WidgetInfo>();
        ArrayList<WidgetInfo> allInfoList = listComponents();
        for (int i = 0; i < allInfoList.size(); i++) {
            WidgetInfo info = allInfoList.get(i);
            if (info.getCategory() != WidgetConstants.CATEGORY_ORANGE)
                continue;

            if (!info.isAvailable())
                continue;

            if (exclusiveInvisible) {
                if (!info.isVisible())
                    continue;
            }

            // Keeps both members of the shortcut group and every OrangeAppShortcutWidgetInfo,
            // whatever group the latter has.
            if ((info.getGroupId() != null && "orange.widgetgroup.shortcut".equals(info.getGroupId()))
                    || info instanceof OrangeAppShortcutWidgetInfo) {
                widgetInfoList.add(info);
            }
        }

        sortOrangeWidgetsByPriorityAndName(widgetInfoList);

        return widgetInfoList;
    }

    /**
     * Orders by label with String.compareTo, with null entries and null labels first.
     */
    private void sortOrangeWidgetsByName(List<WidgetInfo> infos) {
        Collections.sort(infos, new Comparator<WidgetInfo>() {
            @Override
            public int compare(WidgetInfo object1, WidgetInfo object2) {
                return object1 == null ? -1 :
                        object1.mLabel == null ? -1 :
                                object2 == null ? 1 :
                                        object2.mLabel == null ? 1 :
                                                object1.mLabel.compareTo(object2.mLabel);
            }
        });
    }

    /**
     * Orders by ascending priority using subtraction. For example, priorities 3 and 5 give 3 - 5 =
     * -2, so 3 comes first.
     */
    private void sortOrangeWidgets(List<WidgetInfo> infos) {
        Collections.sort(infos, new Comparator<WidgetInfo>() {

            @Override
            public int compare(WidgetInfo object1, WidgetInfo object2) {
                return object1 == null ? -1 :
                        object2 == null ? 1 :
                                (object1.getPriority() - object2.getPriority());
            }
        });
    }

    /**
     * The list is logged before sorting, so the log shows the unsorted order.
     */
    private void sortOrangeWidgetsByPriorityAndName(List<WidgetInfo> infos) {
        Log.d(getClass().getSimpleName(),
                String.format("sortOrangeWidgetsByPriorityAndName(): infos(%s)", infos)
        );

        Collections.sort(infos, new Comparator<WidgetInfo>() {

            @Override
            public int compare(WidgetInfo object1, WidgetInfo object2) {

                if (object1 == null) {
                    return -1;
                }

                if (object2 == null) {
                    return 1;
                }

                // Subtracting in the order object2 minus object1 makes the sort descending. For
                // example, with priorities 5 and 3, 3 - 5 = -2, so the priority-5 info sorts
                // first. Equal priorities fall through to the label comparison.
                int priorityDifference = (object2.getPriority() - object1.getPriority());  // greater priority comes first
                if (priorityDifference != 0) {
                    return priorityDifference;
                }

                return object1.mLabel == null ? -1 :
                        object2.mLabel == null ? 1 :
                                object1.mLabel.compareTo(object2.mLabel);
            }
        });
    }

    /**
     * java.util.Observable only dispatches when its changed flag is set, and setChanged() is
     * protected. Setting it before each notify makes every notifyObservers() call reach all observers.
     */
    private Observable mObservable = new Observable() {

        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    /**
     * Observers are held by the singleton's Observable, so registering here does nothing if no
     * manager instance exists.
     */
    public static void addObserver(Observer observer) {

        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr != null) {
            winfomgr.mObservable.addObserver(observer);
        }
    }

    public static void deleteObserver(Observer observer) {

        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr != null) {
            winfomgr.mObservable.deleteObserver(observer);
        }
    }

    /**
     * Observable.notifyObservers() forwards to notifyObservers(null), which reaches the override
     * above, so observers are called with null data.
     */
    public static void notifyObservers() {

        WidgetInfoManager winfomgr = getInstance();
        if (winfomgr != null) {
            winfomgr.mObservable.notifyObservers();
        }
    }
}
