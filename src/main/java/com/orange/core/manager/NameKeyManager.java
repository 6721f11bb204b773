package com.orange.core.manager;

/**
 * Holds the mapping of the component Name and its corresponding instance
 */
public abstract class NameKeyManager<T extends INameWatchable> extends SingleInstanceManager<String, T> {

    public abstract static class NameKeyWatcher<T extends INameWatchable> implements IComponentWatcher<T> {

        private String mWatchName;

        public NameKeyWatcher(String name) {
            mWatchName = name;
        }

        @Override
        public boolean matchWatcher(T component) {

            if (component == null)
                return false;

            // A watcher with a null name matches every non-null component.
            if (mWatchName == null)
                return true;

            if (component.getName() == null)
                return false;

            return (component.getName().equals(mWatchName));
        }
    }

    // Register a key-component entry to map, whose key existed previous will be replace
    public void registerComponent(T component) {
        // Components without a name are ignored rather than stored under a null key.
        if (component != null && component.getName() != null) {
            super.registerComponent(component.getName(), component);
        }
    }

    public void unregisterComponent(T component) {
        if (component != null && component.getName() != null) {
            // Removal goes by the current name, so a component renamed after registration removes
            // whatever entry holds the new name, not itself.
            super.unregisterComponent(component.getName());
        }
    }
}
