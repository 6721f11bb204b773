/*
 * Adds an element name to the class-name parameter; both are set in the constructor and can be
 * replaced later through the setters.
 */
package com.orange.core.factory;

public class NameKeyElementParameter extends ElementParameter {

    protected String elmName = null;

    public NameKeyElementParameter(String className, String elementName) {
        super(className);
        setElementName(elementName);
    }

    public void setElementName(String elementName) {
        elmName = elementName;
    }

    public String getElementName() {
        return elmName;
    }
}
