package com.orange.core.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the mapping of each key and its list of component instances
 * generic parameters K - key, T - value
 */
public abstract class MultiInstanceManager<K, T> extends Manager<T> {

    protected Map<K, ArrayList<T>> mComponentListsMap;

    @Override
    protected void initMembers() {
        super.initMembers();
        mComponentListsMap = new HashMap<K, ArrayList<T>>();
    }

    // Register a key-component entry to map, whose key existed previous can coexisted
    public void registerComponent(K key, T component, boolean bDefault) {
        if (key == null || component == null)
            return;

        super.addComponent(component);

        ArrayList<T> list = mComponentListsMap.get(key);

        if (list == null) {
            list = new ArrayList<T>();
            mComponentListsMap.put(key, list);
        }

        if (bDefault) {
            // Default components go to the front, where lookupComponent reads from, so the latest
            // default wins.
            list.add(0, component);
        } else {
            // Duplicates are kept; registering the same component twice lists it twice under the
            // key.
            list.add(component);
        }
    }

    public void registerComponent(K key, T component) {
        registerComponent(key, component, false);
    }

    public void registerComponentAsDefault(K key, T component) {
        registerComponent(key, component, true);
    }

    // remove the corresponding key-component entry from map.
    public void unregisterComponent(K key, T component) {

        if (key == null || component == null)
            return;

        ArrayList<T> list = mComponentListsMap.get(key);

        if (list != null) {
            // Only the first occurrence is removed. An emptied list stays in the map, and the base
            // manager removal runs even if the component was not listed.
            list.remove(component);
            super.removeComponent(component);
        }
    }

    // remove all the existing key-component entries contained in the  manager
    @Override
    public synchronized void clear() {
        mComponentListsMap.clear();
        super.clear();
    }

    // find the first component with the corresponding key
    public T lookupComponent(K key) {

        T component = null;

        if (key == null)
            return component;

        ArrayList<T> list = mComponentListsMap.get(key);

        // An empty list left behind by unregistering counts as no component.
        if (list != null && list.size() != 0) {
            component = list.get(0);
        }

        return component;
    }

    public ArrayList<T> lookupComponents(K key) {
        // Returns the internal list itself, so changes made to it are not reflected in the base
        // manager.
        return key == null ? null : mComponentListsMap.get(key);
    }

    public ArrayList<K> listKeys() {
        // A copy of the keys, which still includes keys whose list is now empty.
        return new ArrayList<K>(mComponentListsMap.keySet());
    }
}
