/*
 * Extends the base factory so every non-null element it creates is handed to registerElement,
 * which subclasses use to record it.
 */
package com.orange.core.factory;

import com.orange.core.manager.Manager;

public abstract class ManagableFactory<T, P> extends Factory<T, P> {

    public abstract Manager getManager();

    protected abstract void registerElement(T element);

    public T createElement(P parameter) {
        T element = super.createElement(parameter);
        // Null results skip registration.
        if (element != null) {
            registerElement(element);
        }
        return element;
    }
}
