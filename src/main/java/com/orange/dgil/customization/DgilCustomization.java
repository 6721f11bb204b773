package com.orange.dgil.customization;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.orange.dgil.customization.hsoUtils.ActivityLauncher;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

 /**
  *  DgilCustomization is a singleton class which gathers the features for the customization
  *  of gesture shortcuts.
  * </p>
  *  This class provides methods to use predefined shortcuts mapped to gesture symbols, but also a way
  *  to create custom shortcuts mapped to a gesture symbol (defined in {@link GestureShortcutDatabase#SYMBOLS} array).
  * <br/><br/>  
  *  There's 2 map of gestures symbols to shortcuts:
  *  <ul>
  *  <li> Normal shortcuts map associates a gesture symbol with a shortcut to launch an activity
  *  (application, shortcut, ...)</li>
  *  <li> Predefined shortcuts map associates a gesture symbol with an integer defining an action.</li>
  *  </ul>
  *  </p>
  *  Typical workflow is :
  *  <ol>
  *  <li>Get the shortcut details for a symbol with {@link #getDetailForSymbol(String)} and set UI (display icon,...).</li>
  *  <li>Use {@link #addGestureShortcut(Context, GestureShortcut)} to affect a new shortcut to a symbol.</li>
  *  <li>You can cancel one of theses shortcuts if you no longer need it with {@link #disableGestureShortcut(Context, String)}.</li>
  *  <li>You can now launch one of these shortcuts with {@link #launchGestureShortcut(String, Rect)} if it exists.</li>
  *  <li>When finished, use {@link #clearCallbackForDrawables()} for releasing all drawables callback.</li>
  *  </ol>
  *  You can also observe change of shortcuts, as observers are notified when shortcuts are updated.
  */
public final class DgilCustomization extends Observable {
   
    /**
     * Compile-time switches. Branches guarded by them are dropped when they are false.
     */
    private static final boolean LOG = false;
    public static final boolean LOG_ENABLED = false;
    private static final String LOGTAG = "DgilCustomization";

    private final Context mContext;
    private final GestureShortcutDatabase mDBHelper;
    
    /**
     * Soft reference, so the instance can be reclaimed under memory pressure. getInstance then
     * builds a new one and reloads the maps through the database helper.
     */
    private static SoftReference<DgilCustomization> mSoftReference = null;
    
    /**
     * Ordered by gesture id and contains, for each existing gesture,
     * the associated gesture shortcut. More precisely, contains the 
     * normal mapping, ie (gesture id, activity intent) types. 
     */
    private final LinkedHashMap<String, GestureShortcut> mNormalShortcutsMap = new LinkedHashMap<String, GestureShortcut>();
    /**
     * Unordered map of gesture id to action code.
     */
    private final HashMap<String, Integer> mPredefinedShortcutsMap = new HashMap<String, Integer>();
    /**
     * Contains list of assigned symbols, ie the symbols 
     * mapped to a shortcut in normal mapping.
     */
    private final ArrayList<String> mAssignedSymbols = new ArrayList<String>();
    
    /**
     * Get position of symbols among all symbols possible (see {@link GestureShortcutDatabase#SYMBOLS}).
     */
    private final HashMap<String, Integer> mAllSymbolsPosition = new HashMap<String, Integer>();
    
    /**
     * Change behavior of getter methods such as {@link #getNextSymbol(String)},
     * {@link #getPreviousSymbol(String)}, {@link #getPosition(String)} and 
     * {@link #getSymbol(int)}.
     * The assigned symbol is obtained among the positions in list {@link #mAssignedSymbols} whereas
     * previous methods get symbol among all possible symbols in {@link GestureShortcutDatabase#SYMBOLS} array.
     * This way, all possible positions or only assigned symbols clicks are enabled.
     */
    private boolean mAmongAllMode = true;
    /**
     * Used to check if activity is launched.
     */
    private boolean mException = false;
    /**
     * Handle exception during activity launch
     */
    private ActivityLauncher.OnExceptionHandler mOnExceptionHandler = new ActivityLauncher.OnExceptionHandler() {
        @Override
        public void onException(Intent intent, Exception e) {
            if (e instanceof ActivityNotFoundException)
                mException = true;
        }
    };
    
    //Ask for shortcuts list
    public final static int CALLER_ID_SHORTCUT_LIST = 10;
    //Ask for shortcut detail
    public final static int CALLER_ID_SHORTCUT_DETAIL = 20;
    //Ask for widget/shortcuts detail
    public final static int CALLER_ID_WIDGET = 30;
    
    /**
     * Singleton constructor.
     */
    private DgilCustomization(Context context) {
        // Holds whatever getInstance passed in, which is the application context whenever one
        // exists, so no activity is kept alive by the singleton.
        mContext = context;
        ActivityLauncher.setContext(context);
            
        // The three collections are passed by reference and are final. Replacing any of them would
        // detach it from the helper that shares it.
        mDBHelper = new GestureShortcutDatabase(context, mNormalShortcutsMap, 
                mPredefinedShortcutsMap, mAssignedSymbols);
        mDBHelper.init(context);
        
        // Every database update is forwarded to the observers of this object.
        mDBHelper.setOnShortcutsUpdatedListener(new GestureShortcutDatabase.OnShortcutsUpdatedListener() {
            @Override
            public void onShortcutsUpdated() {
                notifyChange();
            }
        });
        
        // Initialize list of all symbols position
        for(int i = 0; i < GestureShortcutDatabase.SYMBOLS.length; i++) {
            mAllSymbolsPosition.put(GestureShortcutDatabase.SYMBOLS[i], i);
        }
    }
    
    @Override
    public void finalize() {
        // Clears the static reference, so the next getInstance call builds a fresh instance. The
        // collector also calls this on a dropped instance, which must not clear the current one.
        if (null != mSoftReference && mSoftReference.get() == this) mSoftReference = null;
    }
    
    /**
     * Signal change to Observers
     */
    private void notifyChange() {
        // Observable drops notifyObservers unless setChanged is called first, so this order must
        // stay.
        setChanged();
        notifyObservers();
    }
    
    /**
     * For calling application to get the SINGLE instance
     * of DgilCustomization class
     * 
     * @param context
     *            of creation
     * 
     * @return the singleton instance
     */
    public static DgilCustomization getInstance(Context context) {
        // Returns null when the context is null. Callers must check for that.
        DgilCustomization sdc = null;
        if (null == context) {
            Log.w (DgilCustomization.class.getSimpleName(),"null context for creation");
        } else {
            if (null != mSoftReference) {
                sdc = mSoftReference.get();
            }
            
            Context ctxApp = context.getApplicationContext();
            if (null == sdc) {
                // Prefers the application context; falls back to the given context only when
                // getApplicationContext returns null.
                sdc = new DgilCustomization((null == ctxApp) ? context : ctxApp);
                mSoftReference = new SoftReference<DgilCustomization>(sdc);
            }
        }
        return sdc;
    }
    
    /**
     * Reset DB
     */
    public void resetDB() {
        mDBHelper.ResetDB();
    }
    
    /**
     * Get the list of all symbols whose neither affected to default action nor custom shortcut
     * @return - list of symbols
     */
    public List<String> getUnusedSymbols() {
        // A symbol is unused only when it is absent from both the normal and the predefined maps.
        List<String> unusedSymbols = new ArrayList<String>();
        
        // the symbol at index 0 is skipped
        for(int index = 1; index < GestureShortcutDatabase.SYMBOLS.length; index++) {
            String symbol = GestureShortcutDatabase.SYMBOLS[index];
            if(!mNormalShortcutsMap.containsKey(symbol) 
                    && !mPredefinedShortcutsMap.containsKey(symbol))
                unusedSymbols.add(symbol);
        }
        return unusedSymbols;
    }

    /**
     * Launch custom shortcut associated with gesture id.
     * 
     * @param symbolId
     * @param pos (position of a view for animation, optional)
     * @return 0 when shortcut was launched, 
     *         1 if invalid or no shortcut exists for this symbol,
     *         -1 if the launch was canceled or did not succeed.
     */
    public int launchGestureShortcut(String symbolId, Rect pos) {
        // Stays 1 when the symbol has no normal shortcut, even if it has a predefined action code.
        // Predefined actions are never launched here.
        int ret = 1;
        
        GestureShortcut shortcut = mNormalShortcutsMap.get(symbolId);
        if (shortcut == null) {
            Integer actionCode = mPredefinedShortcutsMap.get(symbolId);
            if (actionCode == null) {
                Log.e(LOGTAG,"No shortcut for gesture " + symbolId);
            }
        } else {
            // From here on a normal shortcut exists, so any outcome other than a successful launch
            // is -1.
            ret = -1;
            Intent intent = null;
            if (shortcut.getId().equals(GestureShortcut.APP_SHORTCUT_ID)) {
                // Refreshes validity, label, icon and intent from the package manager before
                // launching, so an uninstalled app is caught now rather than at launch.
                boolean sdcardPb = shortcut.getApplicationInfo(mContext);
                intent = shortcut.getIntent();
                if (! shortcut.isValid())
                {
                    disableGestureShortcut(mContext, symbolId);
                    // An invalid app shortcut is removed and reported as "no shortcut" (1), not as
                    // a failed launch.
                    return 1;
                }
                // A package that cannot be resolved is treated as unavailable storage. The
                // shortcut is kept, nothing is launched, and -1 is returned.
                if (sdcardPb) //problem with sdcard
                    return ret;
            }
            else {
                intent = shortcut.getIntent();
                PackageManager pkgManager = mContext.getPackageManager();
                List<ResolveInfo> res = pkgManager.queryIntentActivities(intent, 0);
                if ((res == null || res.size() == 0) && noActivityOnExtStoragePb()) {
                    disableGestureShortcut(mContext, symbolId);
                }
            }
            if (intent != null) {
                if (pos != null) { //try to add view position (animation)
                    // The bounds are set on the intent object held by the shortcut, so they stay
                    // on it for later launches until replaced.
                    intent.setSourceBounds(pos);
                }
                // The handler only ever sets the flag, so it must be cleared before each launch.
                // Only ActivityNotFoundException sets it; other exception types leave ret at 0.
                mException = false;
                ActivityLauncher.launchActivity(intent, mOnExceptionHandler);
                if (!mException) {
                    ret = 0;
                }
            }
        }
        return ret;
    }
    
    /**
     * Desactivate the custom shortcut mapped to gesture symbol.
     * 
     * @param mContext
     * @param gestureId
     */
    public void disableGestureShortcut(Context mContext, String gestureId) {
        // Called internally with the stored context as well as by callers with their own. The
        // application context is used whenever available.
        Context ctxApp = mContext.getApplicationContext();
        mDBHelper.disable((null == ctxApp) ? mContext : ctxApp, gestureId);
    }
    
    /**
     * Check if custom shortcut is associated to gesture symbol.
     * 
     * @param gestureId - gesture unique identifier
     * @return true if enabled false otherwise.
     */
    public boolean isGestureShortcutEnabled(String gestureId) {
        // True only for normal shortcuts; predefined action codes do not count.
        return mNormalShortcutsMap.get(gestureId) != null;
    }

    /**
     * Assign symbol with a new shortcut.
     * 
     * @param mContext
     * @param shortCut 
     */
    public void addGestureShortcut(Context mContext, GestureShortcut shortCut) {
        Context ctxApp = mContext.getApplicationContext();
        mDBHelper.sync((null == ctxApp) ? mContext : ctxApp, shortCut);
    }
    
    /**
     * Returns the live map, not a copy. Changes made by the caller alter this object's state.
     */
    public HashMap<String, GestureShortcut> getNormalShortcutsMap() {
        return mNormalShortcutsMap;
    }

    public HashMap<String, Integer> getPredefinedShortcutsMap() {
        return mPredefinedShortcutsMap;
    }
    
    /**
     * Get detail of symbol by returning the associated gesture shortcut
     * @return gesture shortcut or null if the gesture has no associated shortcut
     */
    public GestureShortcut getDetailForSymbol(String gestureId) {
        return mNormalShortcutsMap.get(gestureId);
    }
    
    //----------- Symbols navigation for user interaction ----------------------
    
    /**
     * Get array of assigned symbols, ie symbols that are associated with a shortcut.
     */
    public ArrayList<String> getAssignedSymbols() {
        // Live list shared with the database helper; it changes when shortcuts are added or
        // disabled.
        return mAssignedSymbols;
    }
    
    /**
     * Get array of all symbols.
     */
    public String[] getAllSymbols() {
        return GestureShortcutDatabase.SYMBOLS;
    }

    /**
     * Get symbol at the specified position depending on {@link #mAmongAllMode}. 
     * 
     * @param position of symbol in shortcuts list
     * @return symbol at the current position or null if the position is invalid.
     */
    public String getSymbol(int position, boolean forceAll, boolean forceAssigned) {
        String symbol = null;
        // Parses as (!mAmongAllMode && !forceAll) || forceAssigned, so forceAssigned wins even
        // when forceAll is also true.
        if (!mAmongAllMode && !forceAll || forceAssigned) {
            if (position >= 0 && position < mAssignedSymbols.size()) {
                symbol = mAssignedSymbols.get(position);
            }
        } else {
            if (position >= 0 && position < GestureShortcutDatabase.SYMBOLS.length) {
                symbol = GestureShortcutDatabase.SYMBOLS[position];
            }
        }
        if (symbol == null)
            Log.w(LOGTAG,"Symbol at position " + position + " is unknown.");
        return symbol;
    }
    
    /**
     * Get symbol at the specified position depending on {@link #mAmongAllMode}. 
     * 
     * @param position of symbol in shortcuts list
     * @return symbol at the current position or null if the position is invalid.
     */
    public String getSymbol(int position) {
        return getSymbol(position, false, false);
    }
    
    /**
     * Get symbol at the specified position among all symbols.
     * 
     * @param position
     * @return symbol at the position or null if the position is invalid.
     */
    public String getSymbolAll(int position) {
        return getSymbol(position, true, false);
    }
    
    /**
     * Get symbol at the specified assigned symbol position, ie, for symbol having a
     * associated shortcut.
     * 
     * @param position
     * @return symbol at the position or null if the position is invalid.
     */
    public String getAssignedSymbol(int position) {
        return getSymbol(position, false, true);
    }
    
    /**
     * Set behavior of methods related on symbols browsing (ie {@link #getNextSymbol(String)}, 
     * {@link #getPreviousSymbol(String)}, {@link #getPosition(String)}, {@link #getSymbol(int)}):
     * - the assigned symbols are clicked
     * - the assigned symbols + empty cells are clicked.
     * 
     * @param amongAllPositionMode
     */
    public void setAmongAllPositionMode(boolean amongAllPositionMode) {
        mAmongAllMode = amongAllPositionMode;
    }
    
    /**
     * Check if symbols are browsed among all possible symbols rather than
     * among assigned symbols only.
     */
    public boolean isAmongAllPositionMode() {
        return mAmongAllMode;
    }
    
    /**
     * Get position of symbol, depending on browsing mode set with 
     * {@link #setAmongAllPositionMode(boolean)}.
     * 
     * @param symbol - gesture Id
     * @return if all symbols are considered, integer position between 0 and 
     *         {@link #getNumSymbols()} - 1, otherwise position among assigned symbols 
     *         between 0 and {@link #getAssignedSymbols()}.size() - 1. In case symbol
     *         is unknown, -1 value is returned.
     */
    public int getPosition(String symbol) {
        int position = -1;
        // The position is always relative to the current browsing mode, so it is only meaningful
        // together with getSymbol(int) in the same mode.
        if(mAmongAllMode) {
            position = getPositionAmongAll(symbol);
        } else {
            position = mAssignedSymbols.indexOf(symbol);
        }
        return position;
    }
    
    /**
     * Get position of symbol among all symbols.
     * 
     * @param symbol
     * @return position of symbol between 0 and number of possible symbols minus 1 or -1 in
     * case of symbol not found.
     */
    public int getPositionAmongAll(String symbol) {
        int position = -1;
        // The containsKey check matters: unboxing the null returned for an unknown symbol would
        // throw NullPointerException.
        if(mAllSymbolsPosition.containsKey(symbol)) {
            position = mAllSymbolsPosition.get(symbol);
        }
        if (position == -1)
            Log.w(LOGTAG,"Symbol '" + symbol + "' is unknown.");
        return position;
    }

    /**
     * Get number of possible symbols that can be clicked/enabled.
     * 
     * @return the number of total possible symbols
     */
    public int getNumSymbols() {
        return GestureShortcutDatabase.SYMBOLS.length;
    }
    
    /**
     * Get next symbol relative to the specified symbol based on user positions and 
     * depending on {@link #mAmongAllMode} value.
     * 
     * @param symbol
     * @return the symbol at next position or null if invalid symbol
     */
    public String getNextSymbol(String symbol) {
        String nextSymbol = null;
        int position = getPosition(symbol);
        if(position >= 0) {
            // Wraps around. With 5 symbols, the symbol after position 4 is the one at position 0.
            int nextPosition = position + 1;
            if(mAmongAllMode) {
                if(nextPosition == GestureShortcutDatabase.SYMBOLS.length) { // use all possible positions
                    nextPosition = 0;
                }
            } else {
                if(mAssignedSymbols.size() == 0) { // no user shortcut
                    return null;
                }
                if(nextPosition == mAssignedSymbols.size()) {   // use user positions
                    nextPosition = 0;
                }
            }
            // getSymbol(int) uses the same mode as getPosition, so the position is interpreted in
            // the list it came from.
            nextSymbol = getSymbol(nextPosition);
        }
        return nextSymbol;
    }
    
    /**
     * Get previous symbol relative to the specified symbol based on user positions and 
     * depending on {@link #mAmongAllMode} value.
     * 
     * @param symbol
     * @return the symbol at previous position or null if invalid symbol
     */
    public String getPreviousSymbol(String symbol) {
        String previousSymbol = null;
        int position = getPosition(symbol);
        if(position >= 0) {
            // Wraps around. With 5 assigned symbols, the symbol before position 0 is the one at
            // position 4.
            int previousPosition = position - 1;
            if(mAmongAllMode) {
                if(position == 0) { // use all possible positions
                    previousPosition = GestureShortcutDatabase.SYMBOLS.length - 1;
                }
            } else {
                if(mAssignedSymbols.size() == 0) { //no user shortcut
                    return null;
                }
                if(position == 0) { // use user positions
                    previousPosition = mAssignedSymbols.size() - 1;
                }
            }
            previousSymbol = getSymbol(previousPosition);
        }
        return previousSymbol;
    }
    
    
    /**
     * Check if assigned symbols are always effective; if not, disable corresponding shortcut.
     */
    public void checkAssignedSymbols() {
        boolean changeMayOccur = false;
        ArrayList<String> tmpArray = (ArrayList<String>) mAssignedSymbols.clone(); //copy, as disabling a shortcut may change mAssignedSymbols
        for (String s : tmpArray) {
            // Every assigned symbol must have an entry in the normal map. A missing one throws
            // NullPointerException here.
            GestureShortcut gs = mNormalShortcutsMap.get(s);
            if (gs.getId().equals(GestureShortcut.APP_SHORTCUT_ID)) {
                // Observers are notified once any app shortcut is rechecked, whether or not it was
                // disabled, because the recheck can replace its icon and label.
                changeMayOccur = true;
                gs.getApplicationInfo(mContext);
                if (! gs.isValid()) //invalid shortcut now
                {
                    disableGestureShortcut(mContext, s);
                }
                continue;
            }
            else
            {
                Intent intent = gs.getIntent();
                PackageManager pkgManager = mContext.getPackageManager();
                List<ResolveInfo> res = pkgManager.queryIntentActivities(intent, 0);
                if ((res == null || res.size() == 0) && noActivityOnExtStoragePb()) {
                    disableGestureShortcut(mContext, s);
                }
            }
        }
        if (changeMayOccur)
            notifyChange();
    }

    /**
     * Always returns false. Every caller therefore treats a package that cannot be resolved as a
     * storage problem rather than as a removed application.
     */
    public static boolean noActivityOnExtStoragePb() {
        return false;
    }

    /**
     * To set the callback for all drawables to null
     */
    public void clearCallbackForDrawables() {
        // Only app shortcut icons are detached. Every assigned symbol must be present in the
        // normal map.
        for (String s : mAssignedSymbols) {
            GestureShortcut gs = mNormalShortcutsMap.get(s);
            Drawable ic = gs.getIcon();
            if (gs.getId().equals(GestureShortcut.APP_SHORTCUT_ID) && ic != null) {
                ic.setCallback(null);
            }
        }
    }
    
}
