/*
 * Holds one widget row: its type, id string, place (container, screen, cell and span), init and
 * construct parameter strings, and a configuration blob. Objects are built either from explicit
 * values, where span defaults to 1 by 1, or from the current row of a cursor. isValid checks the
 * type, the id and that no position value is negative, and toString prints the row for logs.
 */
package com.orange.homescreen.widget;

import android.database.Cursor;

public class WidgetRawData {
    public int id;
    public int container;
    public int screen;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public int widgetType;
    public String widgetId;
    public String rawInitParams;
    public String constructParams;
    public byte[] configuration;

    /**
     * Shorthand for a widget that takes one cell; initParams stays null.
     */
    public WidgetRawData(int wtype, String wid, int container, int screen, int cellX, int cellY) {
        this(wtype, wid, container, screen, cellX, cellY, 1/*spanX*/, 1/*spanY*/);
    }

    public WidgetRawData(int wtype, String wid,
                         int container, int screen,int cellX, int cellY,
                         int spanX, int spanY) {
        this(wtype, wid, container, screen, cellX, cellY, spanX, spanY, null);
    }

    /**
     * The value constructors leave id at 0 and leave constructParams and configuration null; only
     * the cursor constructor sets them.
     */
    public WidgetRawData(int wtype, String wid,
                         int container, int screen,int cellX, int cellY,
                         int spanX, int spanY, String initParams) {
        this.widgetType = wtype;
        this.widgetId = wid;

        this.container = container;
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;

        this.rawInitParams = initParams;
    }

    /**
     * A null cursor, or a cursor lacking any of the columns named here, leaves every field at 0 or
     * null. widgetId is then null, so isValid returns false. rawInitParams is never read from the
     * cursor. The cursor must already sit on a row.
     */
    public WidgetRawData(Cursor c) {
        if (c == null) {
            return;
        }

        int idIndex;
        int widgetTypeIndex;
        int widgetIdIndex;
        int constructParamsIndex;
        int containerIndex;
        int screenIndex;
        int cellXIndex;
        int cellYIndex;
        int spanXIndex;
        int spanYIndex;
        int configurationIndex;

        try {
            // All indexes are looked up before any value is read, so a missing column leaves no
            // half-filled object.
            idIndex = c.getColumnIndexOrThrow("_id");
            widgetTypeIndex = c.getColumnIndexOrThrow("widgetType");
            widgetIdIndex = c.getColumnIndexOrThrow("widgetId");
            constructParamsIndex = c.getColumnIndexOrThrow("constructParams");
            containerIndex = c.getColumnIndexOrThrow("container");
            screenIndex = c.getColumnIndexOrThrow("screen");
            cellXIndex = c.getColumnIndexOrThrow("cellX");
            cellYIndex = c.getColumnIndexOrThrow("cellY");
            spanXIndex = c.getColumnIndexOrThrow("spanX");
            spanYIndex = c.getColumnIndexOrThrow("spanY");
            configurationIndex = c.getColumnIndexOrThrow("configuration");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        this.id = c.getInt(idIndex);
        this.widgetType = c.getInt(widgetTypeIndex);
        this.widgetId = c.getString(widgetIdIndex);
        this.constructParams = c.getString(constructParamsIndex);

        this.container = c.getInt(containerIndex);
        this.screen = c.getInt(screenIndex);
        this.cellX = c.getInt(cellXIndex);
        this.cellY = c.getInt(cellYIndex);
        this.spanX = c.getInt(spanXIndex);
        this.spanY = c.getInt(spanYIndex);

        this.configuration = c.getBlob(configurationIndex);
    }

    /**
     * Container is not checked. Zero spans pass; only negative values fail. Example: screen 2,
     * cell (0, 3) and span 1 by 1 with a non-null id and a valid type gives true, while cellX -1
     * gives false.
     */
    public boolean isValid() {
        if (widgetType == WidgetConstants.WIDGET_INVALID_TYPE) {
            return false;
        }
        if (widgetId == null) {
            return false;
        }

        if (screen < 0 || cellX < 0 || cellY < 0 ||  spanX < 0 || spanY < 0) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The hash is printed as 8 hex digits, and the type and id are shown as one name built by
        // WidgetInfo.composeInfoName.
        return String.format("%s(0x%08x): widgetName(%s), container(%d), " +
                        "cell[s:%d, x:%d, y:%d], span[x:%d, y:%d]",
                this.getClass().getSimpleName(),
                this.hashCode(),
                WidgetInfo.composeInfoName(widgetType, widgetId),
                container,
                screen, cellX, cellY, spanX, spanY);
    }
}
