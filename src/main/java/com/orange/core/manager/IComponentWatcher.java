package com.orange.core.manager;

/**
 * the watch interface , implement this interface if you want to keep the track of component(s)
 * when they are added, removed, or their manager cleared.
 */
public interface IComponentWatcher<T> {

    /**
     * be called when a new component is added with this.matchWatcher(component) true
     *
     * @param component the added component
     */
    public void onComponentAdded(T component);

    /**
     * be called when a component is removed with this.matchWatcher(component) true
     *
     * @param component the removed component
     */
    public void onComponentRemoved(T component);

    /**
     * be called when the components are cleared
     *
     * @param components the removed components
     */
    public void onComponentsCleared(T[] components);

    /**
     * check if the component match the condition of watcher.
     *
     * @param component the component to check
     * @return true if the component matches
     */
    public boolean matchWatcher(T component);
}
