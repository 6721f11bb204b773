/*
 * Tracks named UI components through NameKeyManager. Components that implement
 * IGroupDisplayComponent are also filed by group id into GroupComponents lists held in mGroups.
 * Within a group, list order acts as a display stack: showing a member hides the current head and
 * moves the shown member to the head, while hiding a member moves it to the tail. A group can
 * remember a base member that is shown again when the head is hidden. The static helpers look a
 * component up by name, find its group and delegate, returning false when the instance, view,
 * group id or group is missing.
 */
package com.orange.homescreen3x.manager;

import android.util.Log;
import android.view.View;

import com.orange.core.manager.INameWatchable;
import com.orange.core.manager.Manager;
import com.orange.core.manager.NameKeyManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class UIComponentManager extends NameKeyManager<INameWatchable> {
    public static final String GROUP_MAIN_FLOATS = "main_floats";

    /**
     * Members are cast to View when shown or hidden. The two callbacks fire only when
     * GroupComponents actually changes a member's visibility.
     */
    public interface IGroupDisplayComponent {
        String getGroupId();

        void onBringToFront();

        void onBringToBackground();
    }

    /**
     * One group's members, head first; the base member and the listener are held per group.
     */
    public static class GroupComponents extends LinkedList<IGroupDisplayComponent> {
        private static final long serialVersionUID = -3535368805306293451L;

        /**
         * The member to fall back to after the head is hidden. It is set only by
         * showComponentInGroup with asGroupBase true, and reset to null whenever a member is added
         * or removed or the whole group is hidden.
         */
        private IGroupDisplayComponent mGroupDisplayBase = null;

        /**
         * onComponentHidden and onComponentShown fire from the in-group show and hide methods.
         * onAllComponentHidden fires only from hideAllComponentInGroup.
         */
        public interface OnGroupComponentsDisplayListner {
            void onComponentHidden(IGroupDisplayComponent gdComp, GroupComponents group);

            void onComponentShown(IGroupDisplayComponent gdComp, GroupComponents group);

            void onAllComponentHidden(GroupComponents group);
        }

        private OnGroupComponentsDisplayListner mListener = null;

        public GroupComponents() {
            super();
        }

        public void addComponent(IGroupDisplayComponent component) {
            super.add(component);
            mGroupDisplayBase = null;
        }

        public void removeComponent(IGroupDisplayComponent component) {
            super.remove(component);
            mGroupDisplayBase = null;
        }

        public void setOnGroupComponentsDisplayListner(OnGroupComponentsDisplayListner l) {
            mListener = l;
        }

        /**
         * Returns true for any non-null member, including one that was already visible.
         * onBringToFront is called only on a real change from INVISIBLE or GONE.
         */
        private boolean showComponent(IGroupDisplayComponent gdComp) {
            do {
                if (gdComp == null) {
                    break;
                }
                View view = ((View) gdComp);
                int visibility = view.getVisibility();
                if (visibility != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    gdComp.onBringToFront();
                }
                return true;
            } while (false);
            return false;
        }

        /**
         * Returns true only when the view was VISIBLE and is now INVISIBLE. A view that was
         * already INVISIBLE or GONE yields false and no callback.
         */
        private boolean hideComponent(IGroupDisplayComponent gdComp) {
            do {
                if (gdComp == null) {
                    break;
                }
                View view = ((View) gdComp);
                int visibility = view.getVisibility();
                if (visibility == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                    gdComp.onBringToBackground();
                    return true;
                }
            } while (false);
            return false;
        }

        /**
         * Requires gdComp to be a View in this group. The current head is hidden first, and the
         * listener hears of this only if the head was visible; then gdComp is shown and moved to
         * the head. Example: with [A, B] and A visible, showing B hides A and gives [B, A]. If
         * gdComp is already the visible head, it is hidden and shown again, so both the hidden and
         * the shown callbacks fire.
         */
        public boolean showComponentInGroup(IGroupDisplayComponent gdComp, boolean asGroupBase) {
            Log.d(getClass().getSimpleName(),
                    String.format("showViewInGroup(): gdComp(%s), asGroupBase(%s)", gdComp, asGroupBase));
            do {
                if (gdComp == null) {
                    break;
                }
                if (!this.contains(gdComp)) {
                    break;
                }
                if (!(gdComp instanceof View)) {
                    break;
                }
                // getFirst cannot fail here, because contains succeeded and so the list is
                // non-empty.
                IGroupDisplayComponent firstComp = this.getFirst();
                if (this.hideComponent(firstComp)) {
                    if (mListener != null) {
                        mListener.onComponentHidden(firstComp, this);
                    }
                }
                if (!this.showComponent(gdComp)) {
                    break;
                }
                // remove followed by addFirst moves gdComp to the head without duplicating it.
                this.remove(gdComp);
                this.addFirst(gdComp);
                if (asGroupBase) {
                    mGroupDisplayBase = gdComp;
                }
                if (mListener != null) {
                    mListener.onComponentShown(gdComp, this);
                }
                return true;
            } while (false);
            return false;
        }

        /**
         * Only a visible member counts. Hiding it moves it to the tail and fires
         * onComponentHidden. A member that was already hidden leaves the order unchanged, and the
         * method returns false.
         */
        public boolean hideComponentInGroup(IGroupDisplayComponent gdComp) {
            do {
                if (gdComp == null) {
                    break;
                }
                if (!this.contains(gdComp)) {
                    break;
                }
                if (!(gdComp instanceof View)) {
                    break;
                }
                if (!this.hideComponent(gdComp)) {
                    break;
                }
                this.remove(gdComp);
                this.addLast(gdComp);
                if (mListener != null) {
                    mListener.onComponentHidden(gdComp, this);
                }
                return true;
            } while (false);
            return false;
        }

        /**
         * Re-shows the head without making it the base; returns false for an empty group.
         */
        public boolean showTopViewInGroup() {
            do {
                if (this.size() <= 0) {
                    break;
                }
                IGroupDisplayComponent gdComp = this.getFirst();
                return this.showComponentInGroup(gdComp, false);
            } while (false);
            return false;
        }

        /**
         * Hides the head and moves it to the tail. Then, if a base is set and differs from the
         * hidden member, it shows whatever is now the head. Example: after base C is shown and
         * then A, the list is [A, C, B]; hiding the top gives [C, B, A] and shows C again. If the
         * head was not visible, nothing changes and false is returned.
         */
        public boolean hideTopViewInGroup() {
            do {
                if (this.size() <= 0) {
                    break;
                }
                IGroupDisplayComponent gdComp = this.getFirst();
                if (!hideComponentInGroup(gdComp)) {
                    break;
                }
                if (mGroupDisplayBase != null && mGroupDisplayBase != gdComp) {
                    return showTopViewInGroup();
                }
                return true;
            } while (false);
            return false;
        }

        /**
         * Works like hideTopViewInGroup, but for a given member instead of the head. The member
         * shown afterwards is the new head, which is not necessarily the base.
         */
        public boolean hideViewInGroupAndRaise(IGroupDisplayComponent gdComp) {
            do {
                if (this.size() <= 0) {
                    break;
                }
                if (!hideComponentInGroup(gdComp)) {
                    break;
                }
                if (mGroupDisplayBase != null && mGroupDisplayBase != gdComp) {
                    return showTopViewInGroup();
                }
                return true;
            } while (false);
            return false;
        }

        /**
         * Hides every View member without reordering and without per-member listener calls, then
         * clears the base. Returns true for any non-empty group, even when nothing was visible.
         */
        public boolean hideAllComponentInGroup() {
            do {
                if (this.size() <= 0) {
                    break;
                }
                Iterator<IGroupDisplayComponent> iter = this.iterator();
                if (iter == null) {
                    break;
                }
                while (iter.hasNext()) {
                    IGroupDisplayComponent gdComp = iter.next();
                    if (!(gdComp instanceof View)) {
                        continue;
                    }
                    this.hideComponent(gdComp);
                }
                mGroupDisplayBase = null;
                if (mListener != null) {
                    mListener.onAllComponentHidden(this);
                }
                return true;
            } while (false);
            return false;
        }

        /**
         * True when at least one View member is VISIBLE; an empty group returns false.
         */
        public boolean isComponentShown() {
            do {
                Iterator<IGroupDisplayComponent> iter = this.iterator();
                if (iter == null) {
                    break;
                }
                while (iter.hasNext()) {
                    IGroupDisplayComponent gdComp = iter.next();
                    if (!(gdComp instanceof View)) {
                        continue;
                    }
                    View view = ((View) gdComp);
                    if (view.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
            } while (false);
            return false;
        }
    }

    /**
     * Maps group id to its GroupComponents. A group is created on the first registration with that
     * id and dropped when its last member is unregistered.
     */
    protected Map<String, GroupComponents> mGroups;

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.core.manager.Manager#initMembers()
     */
    @Override
    protected void initMembers() {
        super.initMembers();
        mGroups = new HashMap<String, GroupComponents>();
    }

    synchronized static UIComponentManager getInstance() {
        return Manager.getInstance(UIComponentManager.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.core.manager.NameKeyManager#registerComponent(com.orange.core.manager.INameWatchable)
     */
    @Override
    public void registerComponent(INameWatchable component) {
        do {
            if (component == null) {
                break;
            }
            // Name registration in the base class happens first, so components without a group or
            // group id are still registered by name.
            super.registerComponent(component);

            if (!(component instanceof IGroupDisplayComponent)) {
                break;
            }
            IGroupDisplayComponent groupComp = (IGroupDisplayComponent) component;

            String groudId = groupComp.getGroupId();
            if (groudId == null) {
                break;
            }
            GroupComponents components = mGroups.get(groudId);
            if (components == null) {
                components = new GroupComponents();
                mGroups.put(groudId, components);
            }

            // addComponent appends to the tail and clears the group's base.
            components.addComponent(groupComp);
        } while (false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.core.manager.NameKeyManager#unregisterComponent(com.orange.core.manager.INameWatchable)
     */
    @Override
    public void unregisterComponent(INameWatchable component) {
        do {
            if (component == null) {
                break;
            }
            // The inner do/while(false) lets a non-group component, or one with a null group id,
            // skip straight to super.unregisterComponent.
            do {
                if (!(component instanceof IGroupDisplayComponent)) {
                    break;
                }
                IGroupDisplayComponent groupComp = (IGroupDisplayComponent) component;

                String groudId = groupComp.getGroupId();
                if (groudId == null) {
                    break;
                }
                GroupComponents components = mGroups.get(groudId);
                if (components == null) {
                    return;
                }

                components.removeComponent(groupComp);

                // An emptied group is removed from mGroups. Any listener set on it is lost, and a
                // later registration with that id starts a new GroupComponents.
                if (components.size() == 0) {
                    mGroups.remove(groudId);
                }
            } while (false);

            super.unregisterComponent(component);
        } while (false);
    }

    @Override
    public synchronized void clear() {
        // Groups, together with their listeners and base members, are dropped before the base
        // class clears its components.
        mGroups.clear();
        super.clear();
    }

    public final static void clearAll() {
        UIComponentManager uicompmgr = getInstance();
        if (uicompmgr == null) {
            return;
        }
        uicompmgr.clear();
    }

    public final static void registerUIComponent(INameWatchable component) {
        do {
            if (component == null) {
                break;
            }
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            uicompmgr.registerComponent(component);
        } while (false);
    }

    /**
     * Returns null when the name is unknown or the registered object is not a View. Non-View
     * components therefore cannot be reached through this method or the group helpers below.
     */
    public final static View getUIComponent(String compName) {
        UIComponentManager uicompmgr = getInstance();
        if (uicompmgr == null) {
            return null;
        }
        Object object = uicompmgr.lookupComponent(compName);
        object = (object instanceof View) ? object : null;
        return (View) object;
    }

    private GroupComponents getComponentsInGroup(String groupId) {
        do {
            if (groupId == null) {
                break;
            }
            if (mGroups == null) {
                break;
            }
            return mGroups.get(groupId);
        } while (false);
        return null;
    }

    /**
     * Checks only this view's own visibility flag, not whether its parents are visible.
     */
    public final static boolean isComponentShown(String compName) {
        View component = getUIComponent(compName);
        if (component == null) {
            return false;
        }
        return component.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the component without making it its group's base.
     */
    public final static boolean showViewInGroup(String compName) {
        return showViewInGroup(compName, false);
    }

    /**
     * With asGroupBase true, the component becomes the one its group falls back to after the head
     * is hidden.
     */
    public final static boolean showViewInGroup(String compName, boolean asGroupBase) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            View targetView = getUIComponent(compName);
            if (!(targetView instanceof IGroupDisplayComponent)) {
                break;
            }
            IGroupDisplayComponent gdComp = (IGroupDisplayComponent) targetView;

            String groupId = gdComp.getGroupId();
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            return components.showComponentInGroup(gdComp, asGroupBase);
        } while (false);
        return false;
    }

    /**
     * Hides the named component. If it was visible and its group has a different base, the group's
     * new head is shown.
     */
    public final static boolean hideViewInGroupAndRaise(String compName) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            View targetView = getUIComponent(compName);
            if (!(targetView instanceof IGroupDisplayComponent)) {
                break;
            }
            IGroupDisplayComponent gdComp = (IGroupDisplayComponent) targetView;

            String groupId = gdComp.getGroupId();
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            return components.hideViewInGroupAndRaise(gdComp);
        } while (false);
        return false;
    }

    /**
     * Hides without raising any other member; returns false when the component was not visible.
     */
    public final static boolean hideViewInGroup(String compName) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            View targetView = getUIComponent(compName);
            if (!(targetView instanceof IGroupDisplayComponent)) {
                break;
            }
            IGroupDisplayComponent gdComp = (IGroupDisplayComponent) targetView;

            String groupId = gdComp.getGroupId();
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            return components.hideComponentInGroup(gdComp);
        } while (false);
        return false;
    }

    /**
     * Takes a group id rather than a component name, and acts on whatever member is currently at
     * the head.
     */
    public final static boolean hideTopViewInGroup(String groupId) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            return components.hideTopViewInGroup();
        } while (false);
        return false;
    }

    public final static boolean hideAllComponentsInGroup(String groupId) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            return components.hideAllComponentInGroup();
        } while (false);
        return false;
    }

    /**
     * The listener attaches only to an existing group. An id with no registered members has no
     * GroupComponents yet, so the call is dropped.
     */
    public final static void setGroupComponentsDisplayListener(String groupId,
            GroupComponents.OnGroupComponentsDisplayListner l) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            components.setOnGroupComponentsDisplayListner(l);
        } while (false);
    }

    /**
     * True when any View member of the group is VISIBLE; an unknown group id gives false.
     */
    public final static boolean hasComponentsDisplayed(String groupId) {
        do {
            UIComponentManager uicompmgr = getInstance();
            if (uicompmgr == null) {
                break;
            }
            if (groupId == null) {
                break;
            }
            GroupComponents components = uicompmgr.getComponentsInGroup(groupId);
            if (components == null) {
                break;
            }
            return components.isComponentShown();
        } while (false);
        return false;
    }

}
