/*
 * Returns an element found by lookupElementExisted before building one, so repeated requests can
 * share an existing instance; createElementForce skips the lookup and goes straight to building
 * and registering.
 */
package com.orange.core.factory;

import android.util.Log;

public abstract class SingleInstanceFactory<T, P extends ElementParameter> extends ManagableFactory<T, P> {

    protected abstract T lookupElementExisted(P parameter);

    public T createElement(P parameter) {

        T element = lookupElementExisted(parameter);

        // A found element is returned without being registered again.
        if (element != null) {
            Log.i(getClass().getSimpleName(),
                    String.format("createElement(): lookup(param: %s, element: %s", parameter, element));
            return element;
        }

        return super.createElement(parameter);
    }

    public T createElementForce(P parameter) {
        return super.createElement(parameter);
    }
}
