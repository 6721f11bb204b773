/*
 * Keys each component by its exact runtime class, so a second instance of one class replaces the
 * first, and offers a watcher matching that exact class.
 */
package com.orange.core.manager;

/**
 * Holds the mapping between the component class and its corresponding instance
 */
public abstract class ClassKeyManager<T> extends SingleInstanceManager<Class, T> {

    public abstract static class ClassKeyWatcher<T> implements IComponentWatcher<T> {

        private Class mWatchClass;

        public ClassKeyWatcher(Class klass) {
            mWatchClass = klass;
        }

        @Override
        public boolean matchWatcher(T component) {

            if (component == null)
                return false;

            // Comparing Class objects with == means subclasses of the watched class never match.
            return (component.getClass() == mWatchClass);
        }
    }

    public void registerComponent(T component) {
        if (component != null) {
            super.registerComponent(component.getClass(), component);
        }
    }
}
