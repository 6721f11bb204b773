package com.orange.core.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Factory <T, P> {

    /*
    * The map for singleton single instance
    * */
    private static Map<Class<?>, Object> instanceMap = new HashMap<Class<?>,
            Object>();

    protected static Context sContext = null;

    public Factory() {
    }

    /*
    * Get singleton instance of each factory
    * */
    public static synchronized <E> E getInstance(Class<E> clazz) {

        // One instance per exact class is cached for the life of the process, and every factory
        // subclass and every manager (Manager.getInstance) shares this map.
        E instance = clazz.cast(instanceMap.get(clazz));

        if (instance == null) {

            try {

                // The class needs an accessible no-argument constructor. On an instantiation or
                // access failure nothing is cached, so a later call tries again.
                instance = clazz.newInstance();

            } catch (InstantiationException exc) {
                throw new IllegalArgumentException(exc);

            } catch (IllegalAccessException exc) {
                throw new IllegalArgumentException(exc);

            } catch (ClassCastException exc) {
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

    public static synchronized void assertContextNotNull() {
        if (sContext == null) {
            throw new IllegalStateException(String.format("Please call setContext() firstly."));
        }
    }

    protected T getElement(Class klass) {

        T element = null;

        if (klass == null)
            return null;

        try {
            // The cast is unchecked, so a class of the wrong type is not caught here and fails
            // later where the element is used. A failed instantiation falls back to the default
            // element.
            element = (T) klass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            element = getDefaultElement();
        }

        return element;
    }

    protected T getElement(String className) {

        T element = null;

        // A null name yields the default element, but a name the subclass resolves to a null class
        // yields null.
        if (className == null) {
            element = getDefaultElement();
        } else {
            Class componentClass = getClassByName(className);
            element = getElement(componentClass);
        }

        return element;
    }

    /**
     * Factory produces element whose implementation class is depend on the returned
     * value of the method when passing a String key which represent Class path
     * @param parameter parameter that indicate the implementation class to create
     * @return element produced by factory
     */
    protected abstract T getElement(P parameter);

    /**
     * Get default implementation element from subclasses if the required impl class is not exist
     * @return default element
     */
    protected abstract T getDefaultElement();

    /**
     * Get Class by subclass-defined key
     * @param className key whose meaning is defined by subclass
     * @return class refer to the key
     */
    protected abstract Class getClassByName(String className);

    /**
     * Subclasses override this to add lookup or registration around getElement(P).
     */
    public T createElement(P parameter) {
        return getElement(parameter);
    }
}
