package com.orange.core.manager;

/**
 * Callback for managers being added; it has no removal or clear callback.
 */
public interface IManagerWatcher {
    /**
     * be called when the manager is added
     *
     * @param manager the added manager
     */
    public void onManagerAdded(Manager manager);
}
