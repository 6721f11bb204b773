/*
 * Generic base for per-class singletons that each hold an ordered list of components. All
 * subclasses share one Context through a static field. Instances come from Factory; getContext
 * returns null until setContext has been called.
 */
package com.orange.core.manager;

import android.content.Context;

import com.orange.core.factory.Factory;

import java.util.ArrayList;

/**
 * Base of the managers: one instance per manager class, holding a list of components.
 * generic parameters T - component
 */
public abstract class Manager<T> {

    /**
     * Static, so one context serves every manager subclass.
     */
    protected static Context sContext = null;

    protected ArrayList<T> mComponents;

    public Manager() {
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        initMembers();
    }

    /*
    * Get singleton instance of each manager
    * */
    public static synchronized <M extends Manager> M getInstance(Class<M> clazz) {
        // One instance per exact class, kept for the life of the process in the factories' map.
        return Factory.getInstance(clazz);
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
        // Duplicates are kept; removeComponent drops only the first equal element.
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
