/*
 * Maps each widget type constant to one factory object created when the class loads.
 * getWidgetFactoryImpl searches the static entry table for the first entry whose type matches and
 * returns that entry's factory, so every caller asking for the same type gets the same factory
 * instance.
 */
package com.orange.homescreen.widget;

import com.orange.homescreen.widget.google.GoogleAppWidgetFactoryImpl;
import com.orange.homescreen.widget.orange.OrangeWidgetFactoryImpl;

public class WidgetFactoryImplEntries {

    /**
     * Pairs one widget type with the factory that handles it; the table below holds one per type.
     */
    private static final class WidgetFactoryImplEntry {
        private int widgetType;
        private WidgetFactoryImpl factoryImpl;

        public WidgetFactoryImplEntry(int type, WidgetFactoryImpl impl) {
            widgetType = type;
            factoryImpl = impl;
        }

        @Override
        public String toString() {
            // The hash code is printed in decimal through %s, and the factory is printed through
            // its own toString().
            return String.format("%s: widgetType = %d, factoryImplClass = %s",
                    hashCode(),
                    widgetType,
                    this.factoryImpl
            );
        }
    }

    /**
     * One shared factory instance per type, created when the class loads. Orange private widgets
     * map to OrangeWidgetFactoryImpl and Google app widgets to GoogleAppWidgetFactoryImpl.
     */
    private static final WidgetFactoryImplEntry[] sFactoryEntires = new WidgetFactoryImplEntry[] {
        new WidgetFactoryImplEntry(WidgetConstants.WIDGET_ORANGE_PRIVATE,
                new OrangeWidgetFactoryImpl()
        ),
        new WidgetFactoryImplEntry(WidgetConstants.WIDGET_GOOGLE_APPWIDGET,
                new GoogleAppWidgetFactoryImpl()
        ),
    };

    /**
     * Does a linear scan of the entries in table order and stops at the first match, so a type
     * listed twice would resolve to its earlier entry. Returns null for any type with no entry,
     * such as WIDGET_INVALID_TYPE, so callers must check the result.
     */
    public static WidgetFactoryImpl getWidgetFactoryImpl(int widgetType) {
        WidgetFactoryImpl factoryImpl = null;

        for (WidgetFactoryImplEntry entry : sFactoryEntires)
        {
            if (entry.widgetType == widgetType)
            {
                factoryImpl = entry.factoryImpl;
                break;
            }
        }

        return factoryImpl;
    }
}
