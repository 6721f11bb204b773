package com.orange.core.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * generic parameters K - key, T - value
 */
public abstract class SingleInstanceManager<K, T> extends Manager<T> {


    protected Map<K, T> mComponentsMap;

    @Override
    protected void initMembers() {
        super.initMembers();
        mComponentsMap = new HashMap<K, T>();
    }

    /**
     * Register a key-component entry to map, whose key existed previous will be replace
     * @param key key of component
     * @param component component going to be registered
     */
    public void registerComponent(K key, T component) {
        if (key == null || component == null)
            return;

        T oldComponent = mComponentsMap.get(key);

        // The replaced component leaves the base manager first, so each key holds one component
        // there.
        if (oldComponent != null) {
            super.removeComponent(oldComponent);
        }

        // Registering the same component again under its key removes it and then adds it back.
        super.addComponent(component);

        mComponentsMap.put(key, component);
    }

    /**
     * Remove the corresponding key-component entry from map.
     * @param key key going to be unregistered
     */
    public void unregisterComponent(K key) {

        if (key == null)
            return;

        T component = mComponentsMap.get(key);

        // An unknown key does nothing.
        if (component != null) {
            super.removeComponent(component);
            mComponentsMap.remove(key);
        }
    }

    // remove all the existing key-component entries contained in the  manager
    @Override
    public synchronized void clear() {
        mComponentsMap.clear();
        super.clear();
    }

    // find component with the corresponding key
    public T lookupComponent(K key) {

        // Registration never stores a null key, so a lookup with null cannot find anything.
        if (key == null) {
            return null;
        }

        return mComponentsMap.get(key);
    }
}
