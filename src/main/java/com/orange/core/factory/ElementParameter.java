/*
 * Holds a class name that factories read to choose which implementation to build; null is stored
 * as given.
 */
package com.orange.core.factory;

public class ElementParameter {

    protected String mClassName = null;

    public ElementParameter(String className) {
        setClassName(className);
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }

    @Override
    public String toString() {

        // Prints the runtime subclass's simple name.
        return String.format("%s: className(%s)", getClass().getSimpleName(), mClassName);
    }
}
