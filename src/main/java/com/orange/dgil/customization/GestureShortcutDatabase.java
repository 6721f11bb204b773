package com.orange.dgil.customization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class is an interface to shortcuts access across database. The goal is to get
 * a single point of control of shortcuts and therefore reduce access conflict to DB
 * by other classes
 */
public final class GestureShortcutDatabase extends SQLiteOpenHelper {

    private static final String LOGTAG = "GestureShortcutDatabase";
    private static final boolean LOG = false;

    // Column names.
    public static final String ID = BaseColumns._ID;
    public static final String SYMBOL = "symbol";
    /** Whether a shortcut is enabled/disabled */
    public static final String ENABLE = "enable";

    public static final String SPECIAL_ACTION = "specialAction";

    public static final String WIDGET_ID = "widgetId";
    public static final String CONFIGURATION = "configuration";
    public static final String MODIFICATION_DATE = "modDate";
    public static final String CONSTRUCT_PARAMS = "constructParams";

    /**
     * The gesture DB
     */
    static final String TABLE_GESTURES = "gestures";

    /**
     * List of existing symbols. The table holds one row per symbol.
     */
    public static final String SYMBOLS[] = { "circle", "square", "hat", "heart", "note", "magnifying_glass", "body",
            "flag", "question_mark", "fin", "triangle", "ribbon", "wave", "at", "ampersand", "one", "two", "three",
            "C", "e", "g", "G_cap", "S", "M", "V", "W", "omega"
    };
    /**
     * Indexed in parallel with SYMBOLS, so both arrays must keep the same length (27). A value
     * above 0 makes that symbol predefined with that action, and a default reset stores it
     * enabled. At 0, the symbol starts disabled.
     */
    private static final int SYMBOLS_SPECIAL_ARG[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private SQLiteDatabase mDB;
    public static interface OnShortcutsUpdatedListener {
        void onShortcutsUpdated();
    }
    private OnShortcutsUpdatedListener mOnShortcutsUpdatedListener;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. onUpgrade resets
     * the table to defaults, which drops every user assignment.
     */
    static final int DATABASE_VERSION = 4;
    static final String DATABASE_NAME = "gestures.db";
    private boolean mInitDone = false;
    private final LinkedHashMap<String, GestureShortcut> mNormalShortcutsMap;
    private final HashMap<String, Integer> mPredefinedShortcutsMap;
    private final ArrayList<String> mAssignedSymbols;

    public GestureShortcutDatabase(Context context,
            LinkedHashMap<String, GestureShortcut> normalShortcutsMap,
            HashMap<String, Integer> predefinedShortcutsMap,
            ArrayList<String> assignedSymbols) {
        super(context, DATABASE_NAME, null , DATABASE_VERSION);
        mNormalShortcutsMap = normalShortcutsMap;
        mPredefinedShortcutsMap = predefinedShortcutsMap;
        mAssignedSymbols = assignedSymbols;
    }

    @Override
    /**
     * As we sync all the table at each start, we don't do anything here.
     */
    public void onCreate(SQLiteDatabase db) {
    }
    /**
     * Runs once per instance. The database is closed again after loading, so later reads come from
     * the in-memory maps.
     */
    public void init(Context context) {
        // Creates the DB if it doesn't exist.
        if(mInitDone) return;
        try {
            mDB = getWritableDatabase();
            mDB.execSQL(String.format(
                    "CREATE TABLE IF NOT EXISTS %s ( "
                            + ID + " INTEGER PRIMARY KEY, "
                            + SYMBOL + " TEXT NOT NULL,"
                            + ENABLE + " INTEGER, "
                            + SPECIAL_ACTION + " INTEGER, "
                            + WIDGET_ID + " TEXT NOT NULL, "
                            + CONSTRUCT_PARAMS + " TEXT, "
                            + CONFIGURATION + " BLOB, "
                            + MODIFICATION_DATE + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);",
                            TABLE_GESTURES));
            // A true result means the stored rows cannot be trusted. The table is then rebuilt
            // with one default row per symbol.
            if (loadTable(context))
                loadDefaultTable();
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDB = null;
        } finally {
            if (mDB != null) {
                mDB.close();
                mDB = null;
            }
            // Set in finally, so an open or load failure is never retried by a later init call.
            mInitDone = true;
        }
    }

    /*
     * These utilities search all shortcut by going through all the symbols
     * and retrieving latest entry.
     * Returns true when the table is inconsistent and must be reset.
     */
    private boolean loadTable(Context context) { // load in mNormalShortcutsMap and mPredefinedShortcutsMap
        // These three collections belong to the caller and are emptied before refilling. If an
        // exception is thrown they may be left partly filled, and the result is then true.
        boolean needsReset = false;
        try {
            mNormalShortcutsMap.clear();
            mPredefinedShortcutsMap.clear();
            mAssignedSymbols.clear();

            // We look up all the table and return the matching cursor, ordered by date
            Cursor c = mDB.rawQuery("select * from " + TABLE_GESTURES + " order by " + MODIFICATION_DATE + " desc ", null);
            // Counts the rows read. The table must hold exactly one row per symbol, so 26 rows for
            // the 27 symbols forces a reset.
            int ite = 0;
            c.moveToFirst();
            do {
                // An empty table has a count of 0, so this check catches it before any column of
                // the empty cursor is read. A single row is also treated as inconsistent.
                if (c.getCount() <= 1) {
                    needsReset = true;
                    break;
                } else if (loadShortcutFromDB(context, c, ite)) {
                    needsReset = true;
                    break;
                }
                ite++;
            } while (c.moveToNext());
            if (ite != SYMBOLS.length) {
                needsReset = true;
            }
            c.close();
            // inform using activity of refresh
            if(null != mOnShortcutsUpdatedListener) {
                mOnShortcutsUpdatedListener.onShortcutsUpdated();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            needsReset = true;
        } catch (Exception e) {
            Log.w(LOGTAG, "A pb occured while loading the DB");
            e.printStackTrace();
            needsReset = true;
        }
        return needsReset;
    }
    /**
     * Returns true when this row should force a table reset. ENABLE must be 1 (enabled) or -1
     * (disabled), and any other value such as 0 counts as inconsistent.
     */
    private boolean loadShortcutFromDB(Context context, Cursor c, int ite) {
        boolean needsReset = false;
        // Get the corresponding symbol
        String symbol = c.getString(c.getColumnIndex(SYMBOL));

        int shortcutEnabled = c.getInt(c.getColumnIndex(ENABLE));
        boolean enabled;
        if (shortcutEnabled == 1) {
            enabled = true;
        } else if (shortcutEnabled == -1) { // disabled shortcut
            enabled = false;
        } else {
            enabled = false;
            needsReset = true;
        }

        // Enabled shortcuts are either predefined or bound to a widget
        if (enabled) {
            int specialArg = c.getInt(c.getColumnIndex(SPECIAL_ACTION));
            // A positive action marks a predefined shortcut. Its widget and configuration columns
            // are never read.
            if (specialArg > 0) {
                mPredefinedShortcutsMap.put(symbol, specialArg);
            } else { // let's check if common shortcut is ok
                // retrieve the app
                int widgetColumnIndex = c.getColumnIndex(WIDGET_ID);
                // getColumnIndex returns -1 when the column does not exist.
                if (widgetColumnIndex < 0) {
                    needsReset = true;
                } else {
                    String id = c.getString(widgetColumnIndex);
                    if (id == null) {
                        needsReset = true;
                    } else {
                        byte[] wconfig;
                        try {
                            wconfig = c.getBlob(c.getColumnIndex(CONFIGURATION));
                        } catch (SQLiteException e1) {
                            // An unreadable configuration blob resets the table straight away.
                            return true;
                        }
                        loadShortcut(context, symbol, id, wconfig);
                    }
                }
            }
        }
        return needsReset;
    }
    /**
     * A shortcut that fails isValid is dropped without forcing a reset. Only valid shortcuts reach
     * both the map and the assigned list.
     */
    private void loadShortcut(Context context, String symbol, String id, byte[] wconfig) {
        GestureShortcut s = new GestureShortcut(context, symbol, id, wconfig);
        if (s.isValid()) {
            mNormalShortcutsMap.put(symbol, s);
            mAssignedSymbols.add(symbol);
        }
    }
    /**
     * Needs mDB open. It discards all stored assignments and recreates the table with one row per
     * SYMBOLS entry, disabled (-1) unless its special argument is positive.
     */
    private void loadDefaultTable() {
        mNormalShortcutsMap.clear();
        mPredefinedShortcutsMap.clear();
        mAssignedSymbols.clear();
        mDB.execSQL("DROP TABLE IF EXISTS " + TABLE_GESTURES);
        mDB.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s ( "
                        + ID + " INTEGER PRIMARY KEY, "
                        + SYMBOL + " TEXT NOT NULL,"
                        + ENABLE + " INTEGER, "
                        + SPECIAL_ACTION + " INTEGER, "
                        + WIDGET_ID + " TEXT, "
                        + CONFIGURATION + " BLOB, "
                        + MODIFICATION_DATE + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP);",
                        TABLE_GESTURES));
// Setup trigger to update modification date
        mDB.execSQL("CREATE TRIGGER IF NOT EXISTS update_date "+
                " AFTER UPDATE ON "+TABLE_GESTURES+" BEGIN "+
                "  UPDATE  "+
                TABLE_GESTURES +" SET "+
                MODIFICATION_DATE +" = CURRENT_TIMESTAMP "+
                "WHERE  "+
                SYMBOL +"= new."+SYMBOL+";"+
                "  END;");
        // The 27 inserts are batched into one transaction.
        mDB.beginTransaction();
        for (int i = 0; i < SYMBOLS.length; i++) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(SYMBOL, SYMBOLS[i]);
            int valEnabled = -1;
            // Check if the shortcut is either a good one of initiated with special action
            if (SYMBOLS_SPECIAL_ARG[i] > 0) {
                valEnabled = 1;
                mPredefinedShortcutsMap.put(SYMBOLS[i], SYMBOLS_SPECIAL_ARG[i]);
            }
            initialValues.put(ENABLE, valEnabled);
            initialValues.put(SPECIAL_ACTION, SYMBOLS_SPECIAL_ARG[i]);
            // Insert the row in the table
            mDB.insert(TABLE_GESTURES, null, initialValues);
        }
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
        // inform using activity of refresh
        if(null != mOnShortcutsUpdatedListener) {
            mOnShortcutsUpdatedListener.onShortcutsUpdated();
        }
    }
    /**
     * The shortcut needs a symbol. Predefined symbols are refused, and that check uses the maps
     * from the last load, so init must have run first.
     */
    public void sync(Context context, GestureShortcut s) {
        if (null == s || null == s.getSymbol()) {
            Log.w(LOGTAG, "Invalid shortcut s = " + s);
            return;
        }
        // Only accept normal (not predefined shortcuts)
        if (mPredefinedShortcutsMap.get(s.getSymbol()) != null) {
            Log.w(LOGTAG, "Attempt to modify a special gesture");
            return;
        }
        try {
            mDB = this.getWritableDatabase();
            // Enable the needed shortcut
            updateLine(s.getSymbol(), s.getId(), s.getEncoded(), true);

            // Reloads so the maps reflect the row just written. If the reload finds an
            // inconsistent table, the full reset also discards this change.
            if (loadTable(context)) // reload after update, this will populate mNormalShortcutsMap
                loadDefaultTable();

            mDB.close();
            mDB = null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDB = null;
        }
    }
    /**
     * Rows are matched by symbol, so an unknown symbol updates nothing. Disabling writes only
     * ENABLE = -1 and leaves the widget id and configuration in place.
     */
    private void updateLine(String symbol, String id, byte[] encodeConfiguration, boolean enabled) {
        // Enable the needed shortcut
        mDB.beginTransaction();
        ContentValues values = new ContentValues();
        if (enabled) {
            values.put(ENABLE, 1);
            values.put(WIDGET_ID, id);
            values.put(CONFIGURATION, encodeConfiguration);
            values.put(MODIFICATION_DATE, "CURRENT_TIMESTAMP");
        } else {
            values.put(ENABLE, -1);
        }
        mDB.update(TABLE_GESTURES, values, SYMBOL + " == ?", new String[] { symbol });
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

    /**
     * disable an active shortcut
     *
     * @param context application context
     * @param symbol symbol of the shortcut to disable
     */
    public void disable(Context context, String symbol) {

        if (mPredefinedShortcutsMap.get(symbol) != null) {
            // Only accept normal (not predefined shortcuts)
            Log.w(LOGTAG, "Attempt to modify a special gesture");
            return;
        }

        try {
            mDB = this.getWritableDatabase();
            // The empty id and null configuration are not written, because updateLine only stores
            // ENABLE when disabling.
            updateLine(symbol, "", null, false);
            if (loadTable(context)) // reload after update, this will populate mNormalShortcutsMap
                loadDefaultTable();

            mDB.close();
            mDB = null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDB = null;
        }
    }

    /**
     * Restores the default table and drops every assignment.
     */
    public void ResetDB() {
        try {
            mDB = getWritableDatabase();
            loadDefaultTable();
            mDB.close();
            mDB = null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDB = null;
        }
    }
    /**
     * Resets the table when the stored version differs from the current one.
     *
     * @param v1 previous version
     * @param v2 new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int v1, int v2) {

        // Any stored version other than the current one resets the table.
        if (v1 != DATABASE_VERSION) {
            Log.w(LOGTAG, "Dgil gesture shortcuts DB upgrade");
            mDB = db;
            loadDefaultTable();
        }
    }
    /**
     * The listener is called after every load and every default reset.
     */
    public void setOnShortcutsUpdatedListener(OnShortcutsUpdatedListener l) {
        mOnShortcutsUpdatedListener = l;
    }
}
