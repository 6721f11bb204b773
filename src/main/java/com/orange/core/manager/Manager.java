package com.orange.core.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the managers: one instance per manager class, holding a list of components.
 * generic parameters T - component
 */
public abstract class Manager<T> {

    /*
    * The map for singleton single instance
    * */
    private static Map<Class<?>, Manager> instanceMap = new HashMap<Class<?>, Manager>();

    protected static Context sContext = null;

    protected ArrayList<T> mComponents;

    public Manager() {
        initMembers();
    }

    /*
    * Get singleton instance of each manager
    * */
    public static synchronized <M extends Manager> M getInstance(Class<M> clazz) {

        // One instance per exact class is cached for the life of the process.
        M instance = clazz.cast(instanceMap.get(clazz));

        if (instance == null) {

            try {

                instance = clazz.newInstance();

            } catch (InstantiationException exc) {
                throw new IllegalArgumentException(exc);

            } catch (IllegalAccessException exc) {
                throw new IllegalArgumentException(exc);
            }

            instanceMap.put(clazz, instance);
        }

        return instance;
    }

    public static synchronized void setContext(Context context) {
        sContext = context;
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    protected void initMembers() {
        mComponents = new ArrayList<T>();
    }

    protected void addComponent(T component) {
        mComponents.add(component);
    }

    protected void removeComponent(T component) {
        mComponents.remove(component);
    }

    public synchronized void clear() {
        mComponents.clear();
    }

    // The manager's own list, not a copy.
    public ArrayList<T> listComponents() {
        return mComponents;
    }
}
