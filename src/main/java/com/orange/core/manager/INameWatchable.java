package com.orange.core.manager;

/**
 * the interface indicate the manager that the component is watchable via a single property of Name
 */
public interface INameWatchable {
    /**
     * get name of manager unit which is the key in the map
     * @return name of component
     */
    public String getName();
}
