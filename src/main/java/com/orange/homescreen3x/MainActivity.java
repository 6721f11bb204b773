/*
 * Runs the home screen: onCreate checks for country, locale and orientation changes, links the
 * workspace pages, drag layer, delete zone, bottom bar, app launcher and floating panels, and then
 * hands loading to LoaderController. Adding a widget takes two steps: addWidgetInWorkspace creates
 * it, and if its setup is waiting for an activity result, the widget, its info and the target cell
 * are held until onActivityResult. completeAddWidget asks DBSlots for a free cell, and
 * addWidgetInScreen writes the widget to the database and then to the workspace. Every free-space
 * check goes through findSlotInDB. Application and SIM listeners mark settings for reload and
 * start reloaders. A pending add or folder rename is kept across recreation through the bundle
 * keys below.
 */
package com.orange.homescreen3x;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.orange.common.utils.ViewHelper;
import com.orange.common.views.FlingLayout;
import com.orange.common.views.TypefaceLoader;
import com.orange.common.views.TypefaceManager;
import com.orange.core.factory.Factory;
import com.orange.core.manager.Manager;
import com.orange.homescreen.R;
import com.orange.homescreen.dgil.DgilGestureOverlayView;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILCore;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.SIMCardInterface;
import com.orange.homescreen.pil.SettingsInterface;
import com.orange.homescreen.pil.UIInterface;
import com.orange.homescreen.pil.WallpaperInterface;
import com.orange.homescreen.pil.android22impl.application.SDCardAppsMonitor;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetFactory;
import com.orange.homescreen.widget.WidgetFactoryImpl;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.WidgetManager;
import com.orange.homescreen.widget.google.GoogleAppWidgetFactoryImpl;
import com.orange.homescreen.widget.google.LauncherAppWidgetHost;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.appfolder.AppFolderWidget;
import com.orange.homescreen.widget.orange.appshortcut.AppShortcutWidget;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;
import com.orange.homescreen.widget.orange.folder.Folder;
import com.orange.homescreen.widget.orange.folder.FolderInfo;
import com.orange.homescreen.widget.orange.folder.LiveFolder;
import com.orange.homescreen.widget.orange.folder.UserFolder;
import com.orange.homescreen.widget.orange.folder.UserFolderInfo;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderInfo;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderWidget;
import com.orange.homescreen.widget.provider.DBSlots;
import com.orange.homescreen.widget.provider.WidgetsModal;
import com.orange.homescreen3x.applauncher.AppLauncherView;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.manager.PreviewsManager;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.previews.BluredInnerVPatternPreviews;
import com.orange.homescreen3x.previews.CellLayoutPreviewCreator;
import com.orange.homescreen3x.previews.Previews;
import com.orange.homescreen3x.settings.BuildConfiguration;
import com.orange.homescreen3x.settings.Features;
import com.orange.homescreen3x.settings.Preference;
import com.orange.homescreen3x.ui.AddToHomeViewExpand;
import com.orange.homescreen3x.ui.BottomBar;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.DeleteZone;
import com.orange.homescreen3x.ui.DragInfoBar;
import com.orange.homescreen3x.ui.PageIndicator;
import com.orange.homescreen3x.ui.PredragHolder;
import com.orange.homescreen3x.ui.WidgetSelectorView;
import com.orange.homescreen3x.ui.Workspace;
import com.orange.homescreen3x.ui.dragdrop.DragController;
import com.orange.homescreen3x.ui.dragdrop.DragLayer;
import com.orange.homescreen3x.ui.dragdrop.DragSource;
import com.orange.ohslib.development.Logger;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MainActivity extends Activity 
								implements View.OnLongClickListener {

    /**
     * Bundle keys shared by saveState and restoreState; both sides must use the same strings or a
     * pending add or rename is lost on recreation. This one records that the app launcher panel
     * was showing, and restoreState shows it again.
     */
    private static final String RUNTIME_STATE_ALL_APPS_FOLDER = "launcher.all_apps_folder";
    
    /**
     * Page index passed back to moveToPage; restoreState reads -1 as the default, so any value of
     * zero or more is restored.
     */
    private static final String RUNTIME_STATE_CURRENT_SCREEN = "launcher.current_screen";
    /**
     * Screen of a pending add. Its presence with a value of zero or more makes restoreState
     * rebuild mAddItemCellInfo from the keys below.
     */
    private static final String RUNTIME_STATE_PENDING_ADD_SCREEN = "launcher.add_screen";
    private static final String RUNTIME_STATE_PENDING_ADD_CELL_X = "launcher.add_cellX";
    private static final String RUNTIME_STATE_PENDING_ADD_CELL_Y = "launcher.add_cellY";
    private static final String RUNTIME_STATE_PENDING_ADD_SPAN_X = "launcher.add_spanX";
    private static final String RUNTIME_STATE_PENDING_ADD_SPAN_Y = "launcher.add_spanY";
    /**
     * Grid size of the target CellLayout. It is stored with the occupied-cell flags so the vacancy
     * list can be rebuilt without the live layout.
     */
    private static final String RUNTIME_STATE_PENDING_ADD_COUNT_X = "launcher.add_countX";
    private static final String RUNTIME_STATE_PENDING_ADD_COUNT_Y = "launcher.add_countY";
    /**
     * Row of occupied flags from getOccupiedCells. It goes to findVacantCellsFromOccupied together
     * with the two counts above.
     */
    private static final String RUNTIME_STATE_PENDING_ADD_OCCUPIED_CELLS = "launcher.add_occupied_cells";
    
    /**
     * Type and identifier of the pending WidgetInfo; restoreState looks the info up again through
     * WidgetInfoManager.getWidgetInfo.
     */
    private static final String RUNTIME_STATE_PENDING_ADD_WIDGET_TYPE = "launcher.add_widget_type";
    private static final String RUNTIME_STATE_PENDING_ADD_WIDGET_ID = "launcher.add_widget_id";
    
    /**
     * Flag and row id of a folder whose rename dialog was open. restoreState turns the id back
     * into mFolderInfo through WidgetsModal.getFolderInfoById.
     */
    private static final String RUNTIME_STATE_PENDING_FOLDER_RENAME = "launcher.rename_folder";
    private static final String RUNTIME_STATE_PENDING_FOLDER_RENAME_ID = "launcher.rename_folder_id";
    
	/**
	 * Multiplier on the short screen side in setWallpaperDimension; a 480x800 portrait display
	 * asks for a 960x800 wallpaper.
	 */
	private static final int WALLPAPER_SCREENS_SPAN = 2;
	
	/** The flag to ignore the config change once while PIL should ignore the change as well */
	private boolean mPenddingConfigChanged = false;
	
	/** Workspace */
	private Workspace mWorkspace;
	/** The different drag/drop support */
	private DragLayer mDragLayer;
	/** The bottom bar with the delete zone and open menu */
    private BottomBar mBottomBar;
    /** The delete zone */
    private DeleteZone mDeleteZone;
    /** The predrag holder */
    private PredragHolder mPredragHolder;
	/** The application list in the home screen */
	private AppLauncherView mAppLauncherView;
		
	/** The drag info bar, shown on the top of the workspace, indicates the user about the full CellLayout */
	private DragInfoBar mDragInfoBar;
	
	/** The page indicator */
	private PageIndicator mIndicator;
	
	/** AddToHomeViewExpand, shown by the user long-pressing on the home screen. It allows the user the add widgets */
    private AddToHomeViewExpand mAddToHomeViewExpand;
    
    /** Current added cell, pended for configuration */ 
    private CellLayout.CellInfo mAddItemCellInfo;
    /** Current added widget info, pended for configuration */
    private WidgetInfo mAddItemWidgetInfo;
    
	/** The DGIL gesture overlay view */
	private DgilGestureOverlayView mDgilGestureOverlayView;
	
	/** Indicate whether the activity is waiting for result */
	private boolean mWaitingForResult;
	
	/** The widget to be configured */
	private Widget mAddWidget;

	/**
	 * The order here matters. Features, PILCore and the Preference change checks run before the
	 * layout is inflated, because setupView reads PIL interfaces and preInitialization and the
	 * loader choice below read the orientation flag. Views are wired before the DGIL overlay and
	 * loaders start, so they find a linked workspace.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Log.d(getClass().getSimpleName(), String.format("onCreate(): this(%s), savedInstanceState(%s)", 
				this, savedInstanceState));
        
        // Register the features want to use
        Features.loadFeatures(this);
        
        // Print the default view configuration
        ViewHelper.printViewConfiguration(this);
        
        // Print locale info
        printLocale(this);
        
        // Initialize the PILCore and check for ISO country, locale and orientation change
        PILCore.initialize(this);        
        // Each check sets a flag in Preference that is read back through isMMCChanged,
        // isLocaleChanged and isOrientationChanged right below, and later by preInitialization.
        Preference.checkForISOCountryChange(this);
        Preference.checkForLocaleChange(this);
        Preference.checkForOrientationChange(this);
        Log.d(getClass().getSimpleName(), String.format(
        		"onCreate(): ISOCountryChange(%s), LocaleChange(%s), Orientation(%s)", 
        		Preference.isMMCChanged(), Preference.isLocaleChanged(), Preference.isOrientationChanged()));
        
        // mark the ISO country flag
        if (Preference.isMMCChanged()) {
        	// mark reload all country specific defaults 
        	Preference.markReloadCountryDefaults(this, true);
        }
        
		// Show main view of the activity
        setContentView(R.layout.main);
        
        // Setup views
        setupView();

		// Pre initializations
		preInitialization();
		
		// Temp track SIM card
		tempTrackSIMCard();
        
		// Start listening the LauncherWidgetHost
        LauncherAppWidgetHost.getInstance(this).startListening();        
        
        // Initialize the DGIL overlay view
        mDgilGestureOverlayView = (DgilGestureOverlayView) findViewById(R.id.dgil_gestures);
        // Features were registered by Features.loadFeatures at the top of onCreate, so the overlay
        // is told only after that step.
        mDgilGestureOverlayView.featuresLoaded(this);
        
		// Initialize the orientation changed or the main view
		if (Preference.isOrientationChanged()) {
			// When only the orientation changed, a reloader rebuilds the screen instead of the
			// full initializer; preInitialization also skips the font scan in that case.
			LoaderController.startOrientationChangedReloader(this);
		} else {
			LoaderController.startInitializer(this);	
		}
		
		// Start database observer
		mDbSlots.startObserver(this);
	
		// default key ssb
		mDefaultKeySsb = new SpannableStringBuilder();
		// Puts the cursor at 0 in the empty buffer so TextKeyListener in onKeyDown has a selection
		// to insert typed characters at. clearTypedText restores this same state.
		Selection.setSelection(mDefaultKeySsb, 0);		
    }
    
    /**
     * Logs the current locale from the resource configuration. Each link of the chain is
     * null-checked, so a missing piece just logs nothing.
     */
    private void printLocale(MainActivity mainActivity) {
		Resources res = getResources();
		if (res != null) {
			Configuration configuration = res.getConfiguration();
			if (configuration != null) {
				Locale locale = configuration.locale;
				if (locale != null) {
					Logger.debug("locale(%s)", locale.toString());
				}
			}
		}
	}

	/**
	 * Rechecks the ISO country. When it changed, country defaults and widget infos are both marked
	 * for reload and the SIM-card reloader starts. It runs once from tempTrackSIMCard and again on
	 * every update from mSIMCardListener.
	 */
	private void syncISOCountry() {
    	// Sync ISO country change
    	Preference.checkForISOCountryChange(this);
    	
    	Log.d(getClass().getSimpleName(), String.format("syncISOCountry(): isMMCChanged(%s)", 
    			Preference.isMMCChanged()));
    	
    	// Whether to apply changes
    	if (Preference.isMMCChanged()) {    		
        	// mark all country specific data to be reloaded
        	Preference.markReloadCountryDefaults(this, true);
        	
        	// mark reload all widget infos
        	Preference.markReloadWidgetInfos(this, true);
        	
        	// start reloader
        	LoaderController.startSIMCardChangedReloader(this);
    	}
    }

    /**
     * Registers mSIMCardListener only when both the SIM interface and its monitor exist. It then
     * syncs once right away, so a country change that happened before registration is still
     * applied.
     */
    private void tempTrackSIMCard() {
		// Register IMSI change check for configurable apps
		SIMCardInterface interfc = (SIMCardInterface) PILInterfaceManager.getInterface(SIMCardInterface.class);
		Log.d(getClass().getSimpleName(), String.format("tempTrackSIMCard(): interfc(%s)", interfc));
		if (interfc != null) {
			BasePILMonitor monitor = interfc.getSIMCardMonitor(this);
			Log.d(getClass().getSimpleName(), String.format("tempTrackSIMCard(): monitor(%s)", monitor));
			if (monitor != null) {
				monitor.addListener(mSIMCardListener);
				Log.d(getClass().getSimpleName(), String.format("tempTrackSIMCard(): countListeners(%d)", 
						monitor.countListeners()));
			}
		}
		
		// Sync ISO country
		syncISOCountry();
	}
    
    /**
     * Get the drag controller
     * @return The drag controller
     */
    DragController getDragController() {
    	// The DragLayer serves as the drag controller itself; no separate object exists.
    	return mDragLayer;
    }
    
    /**
     * Start an activity without dispatching the exception
     * @param intent The intent will be dispatched to Android
     */
    public void startActivitySafely(Intent intent) {
        // Sets NEW_TASK on the caller's own intent object. Both exceptions are swallowed, so a
        // missing or forbidden target fails silently and the caller gets no signal.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
           // done nothing
        } catch (SecurityException e) {
           	// done nothing
        }
    }

	/**
	 * Removes any delayed "onOptionsMenuClosed" broadcast still queued from onOptionsMenuClosed.
	 * This keeps a quick close and reopen from reporting "closed" after "opened". The
	 * "onMenuOpened" broadcast then goes out.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (mMenuBroadcastHandler != null) {
			mMenuBroadcastHandler.removeCallbacks(mMenuClosedBroadcastRunnable);
		}
		Intent intent = new Intent("onMenuOpened");
		if (intent != null) {
			sendBroadcast(intent);
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		if (mMenuBroadcastHandler != null) {
			mMenuBroadcastHandler.removeCallbacks(mMenuClosedBroadcastRunnable);
			// The closed broadcast is delayed by 100 ms. If the menu reopens within that time,
			// onMenuOpened removes the runnable and no "closed" broadcast is sent.
			mMenuBroadcastHandler.postDelayed(mMenuClosedBroadcastRunnable, 100);
		}
	}

    /**
     * Start listening for application changes
     */
    public void startTrackingApplications() {
		// Adds the same mAppsListener to both the installed-apps monitor and the SD-card monitor;
		// stopTrackingApplications removes it from the same two. Each cast to the concrete monitor
		// class assumes the interface returns that type.
		ApplicationsInterface appInterfc =
	    	(ApplicationsInterface) PILInterfaceManager.getInterface(ApplicationsInterface.class);
		if (appInterfc != null) {
			ApplicationMonitor appmon = (ApplicationMonitor) appInterfc.getApplicationsMonitor(this);
			Log.d(getClass().getSimpleName(), String.format("startTrackingApplications(): monitor(%s)", appmon));
			if (appmon != null) {
				appmon.addListener(mAppsListener);
			}

			SDCardAppsMonitor sdmon = (SDCardAppsMonitor) appInterfc.getSDCardAppsMonitor(this);
			Log.d(getClass().getSimpleName(), String.format("startTrackingApplications(): sdmon(%s)", sdmon));
			if (sdmon != null) {
				sdmon.addListener(mAppsListener);
			}
		}
    }

    /**
     * Stop listening for application changes
     */
    public void stopTrackingApplications() {
		// Mirror of startTrackingApplications; called from onDestroy.
		ApplicationsInterface appInterfc =
	    	(ApplicationsInterface) PILInterfaceManager.getInterface(ApplicationsInterface.class);
		if (appInterfc != null) {
			ApplicationMonitor appmon = (ApplicationMonitor) appInterfc.getApplicationsMonitor(this);
			Log.d(getClass().getSimpleName(), String.format("stopTrackingApplications(): appmon(%s)", appmon));
			if (appmon != null) {
				appmon.deleteListener(mAppsListener);
			}

			SDCardAppsMonitor sdmon = (SDCardAppsMonitor) appInterfc.getSDCardAppsMonitor(this);
			Log.d(getClass().getSimpleName(), String.format("stopTrackingApplications(): sdmon(%s)", sdmon));
			if (sdmon != null) {
				sdmon.deleteListener(mAppsListener);
			}
		}
    }

	/**
	 * Handles long presses on a page or on a view in one of its cells. The CellInfo tag of the
	 * CellLayout tells which case applies: an empty valid cell opens the add panel, and an
	 * occupied cell that is not a Folder starts a drag. It always returns true, so the press is
	 * consumed even when nothing happens.
	 */
	@Override
	public boolean onLongClick(View v) {
		CellLayout.CellInfo cellInfo = null;
		
		// Skip to parent CellLayout view
		if (!(v instanceof CellLayout)) {
			// Goes up only one level, so the tag read below comes from the long-pressed view's
			// immediate parent.
			v = (View) v.getParent();
		}
		cellInfo = (CellLayout.CellInfo) v.getTag();
		
		// Return early if this is not initiated from a touch
		if (cellInfo == null || !mWorkspace.allowLongPress()) {
			return true;
		}
		
		// The hierarchy of the long-clickable elements:
		// 
		// Workspace [CellLayout] -> TargetCell -> View
		//            -> Folder   -> TargetCell -> View
		//
		// OK, the long clicked view is a CellLayout
		if (cellInfo.cell == null) {
			// An empty cell is acted on only when its CellInfo is valid; the workspace is locked
			// for long press before the panel appears.
			if (cellInfo.valid) {
				// Disallow future long press until allow long press
				mWorkspace.setAllowLongPress(false);
				// Start the add dialog
				showAddingDialog(cellInfo);
			}
		} else {
			// Open folders sit in a cell of the page (openFolder adds them at 0,0 with a 4x4
			// span), so a long press on a folder does nothing.
			if (!(cellInfo.cell instanceof Folder)) {
				// Start the Drag initiations
				mDgilGestureOverlayView.SetPointingMode();
				mWorkspace.startDrag(cellInfo);
			}
		}
		return true;
	}
	
	/**
	 * Only refreshes the locale and orientation flags and logs them; nothing is rebuilt here.
	 * mPenddingConfigChanged keeps the next HOME intent in onNewIntent from opening previews, and
	 * that intent clears it again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-check for locale change
        Preference.checkForLocaleChange(this);
        Preference.checkForOrientationChange(this);
        boolean localeChanged = Preference.isLocaleChanged();
        boolean orientChanged = Preference.isOrientationChanged();
        Log.d(getClass().getSimpleName(), String.format(
        		"onConfigurationChanged(): newConfig(%s), mLocaleChanged(%s), mOrientationChanged(%s)", 
        		newConfig, localeChanged, orientChanged));
        
        // Set the pending config change flag
        mPenddingConfigChanged = true;
	}
    
    /**
     * Do the destroy for the activity
     */
	@Override
	protected void onDestroy() {

		// Teardown runs roughly in reverse of onCreate. Listeners and widgets stop before the
		// loaders are aborted and PILCore is finalized. The static helpers
		// (GoogleAppWidgetFactoryImpl, LauncherAppWidgetHost, UIComponentManager) are then reset
		// so a new activity instance starts with none of this instance's state.
		Log.d(getClass().getSimpleName(), String.format("onDestroy(): this(%s)", this));

		mDgilGestureOverlayView.onDestroy();

		PreviewsManager.clearPreviews();
		
		// Stop tracking the applications
		stopTrackingApplications();
		
		// Finalize the workspace widgets
		if (mWorkspace != null) {
			mWorkspace.finalizeWidgets();
		}
		
		// Stop tracking the applications
		if (mAppLauncherView != null) {
			mAppLauncherView.stopTrackingApplications();
		}
		
		// Stop listening the floats
		if (mAddToHomeViewExpand != null) {
			mAddToHomeViewExpand.stopListening();
		}
		
		// Stop listening the floats
		if (mWidgetSelectorView != null) {
			mWidgetSelectorView.stopListening();
		}
		
		// Abort the loaders
		LoaderController.abortLoaders();
		
		// Reset the loader controller
		LoaderController.reset();
		
		// Stop listening LauncherAppWidgetHost
		try {
			// Wrapped so that an exception from the widget host still lets PILCore, the static
			// resets and the database observer be finalized.
			LauncherAppWidgetHost.getInstance(this).stopListening();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		// Finalize rhe PILCore
		PILCore.finalize(this);
		
        // Reset the google support part
		GoogleAppWidgetFactoryImpl.reset();
		LauncherAppWidgetHost.reset();
		
		// Clear unused UI components
		UIComponentManager.hideAllComponentsInGroup("main_floats");
		UIComponentManager.clearAll();

		// Stop listening the database change notification
		mDbSlots.stopObserver();
		
		try {
			// The receiver is registered in onResume; unregisterReceiver throws
			// IllegalArgumentException when it is not registered, and that is caught here so
			// super.onDestroy still runs.
			unregisterReceiver(mCloseSystemDialogsReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Super destroy
		super.onDestroy();
	}
	
	/**
	 * Reverses onPause: workspace widgets are unfrozen, application tracking and the close-dialogs
	 * receiver are registered, and focus goes back to the app launcher if it is the shown
	 * component.
	 */
	@Override
	protected void onResume() {
        mDgilGestureOverlayView.onResume();

		if (mWorkspace != null) {
			mWorkspace.setWidgetsFreezed(false);
		}
		
		startTrackingApplications();

		// Register receiver for close system dialogs
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, filter);

		View appLauncherView = UIComponentManager.getUIComponent("appLauncherView");
		if (appLauncherView != null && UIComponentManager.isComponentShown("appLauncherView")) {
			appLauncherView.requestFocus();
		}
		
		// Resume the PILCore
        PILCore.resume();
        
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Any drag in progress is cancelled both on the drag layer and in the widget selector,
		// which is found by name through UIComponentManager. Workspace widgets stay frozen until
		// onResume.
		mDgilGestureOverlayView.onPause();
		
		super.onPause();
		
		// Pause PILCore
        PILCore.pause();
    
        // Cancel the dragging
		if (mDragLayer != null) {
			mDragLayer.cancelDrag();
		}

		if (mWorkspace != null) {
			mWorkspace.setWidgetsFreezed(true);
		}

		final WidgetSelectorView wselView = 
			(WidgetSelectorView) UIComponentManager.getUIComponent("widgetSelector");
		if (wselView != null) {
			wselView.cancelDragging();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(getClass().getSimpleName(), String.format("onNewIntent(): intent(%s)", intent));
        super.onNewIntent(intent);
        
		// Pressing HOME while this activity is already running arrives here as ACTION_MAIN; other
		// actions are ignored.
		if (Intent.ACTION_MAIN.equals(intent.getAction())) {
			// Close system dialogs
			closeSystemDialogs();
			
			mDgilGestureOverlayView.onNewIntent();
			
			// Check whether there are views that show in group
	        boolean hasFloats = UIComponentManager.hasComponentsDisplayed("main_floats");
			// Hide all the views showing in this group
	        UIComponentManager.hideAllComponentsInGroup("main_floats");
			
			// True when the intent lacks BROUGHT_TO_FRONT, meaning the home screen was already in
			// front when HOME was pressed. Coming back from another app sets the flag, so this is
			// false and previews stay closed.
			boolean alreadyOnHome = ((intent.getFlags() &
				Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=
						Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			boolean hasWindowFocus = hasWindowFocus();
			// The caller may override the window focus value with a boolean extra named
			// "hasWindowFocus".
			if (intent.hasExtra("hasWindowFocus")) {
				hasWindowFocus = intent.getBooleanExtra("hasWindowFocus", hasWindowFocus);
			}
			
			if (mWorkspace != null) {
				// On the default page, HOME closes the previews if they are shown. Otherwise it
				// opens them only when the home screen was already in front, has focus, no float
				// was open and no configuration change is pending. On any other page, HOME closes
				// the previews or moves to the default page.
				if (mWorkspace.isDefaultPageShowing()) {
					Log.d(getClass().getSimpleName(), String.format("onNewIntent(): "+
						"PreviewsManager.hasPreviewsShown(%s), alreadyOnHome(%s), hasFloats(%s)", 
						PreviewsManager.hasPreviewsShown(), alreadyOnHome, hasFloats));					
					if (PreviewsManager.hasPreviewsShown()) {
						dismissPreviews();
					} else {
						if (alreadyOnHome && hasWindowFocus && !hasFloats) {
							Log.d(getClass().getSimpleName(), String.format("onNewIntent(): "+
								"mPenddingConfigChanged(%s)", mPenddingConfigChanged));
							
							if (!mPenddingConfigChanged) {
										
								// Show preivews
								showPreviews();
							}
						}
					}
				} else {
					if (PreviewsManager.hasPreviewsShown()) {
						dismissPreviews();
					} else {
		    			if (hasWindowFocus && !hasFloats) {
		    				// alreadyOnHome is passed through to moveToDefaultPage; it is false
		    				// when returning from another app.
		    				mWorkspace.moveToDefaultPage(alreadyOnHome);
		    			}
					}
				}
			}
			// when input area has no focus, closing soft input.
			final View v = getWindow().peekDecorView();
			// The window token is needed by hideSoftInputFromWindow, so the keyboard is hidden
			// only once the decor view is attached.
			if (v != null && v.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// The pending change is used up by the first HOME intent after onConfigurationChanged,
			// whichever branch above ran.
			if (mPenddingConfigChanged) {
				mPenddingConfigChanged = false;
			}
		}
	}

    /**
     * mWaitingForResult is cleared first, whatever the outcome. An OK result for the setup request
     * code, with widget info present, places the widget; other request codes with OK are ignored.
     * Any non-OK result, or a missing widget info, unregisters the held widget and drops all three
     * pending fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d(getClass().getSimpleName(), String.format("onActivityResult(): requestCode(%d), resultCode(%d), " +
    			"data(%s), mAddItemCellInfo(%s), mAddItemWidgetInfo(%s)", 
    			requestCode, resultCode, data, mAddItemCellInfo, mAddItemWidgetInfo));
    	
    	mWaitingForResult = false;

        // A pending add is completed only when the result is OK and the widget info was stored by
        // addWidgetInWorkspace; REQUEST_CODE_WIDGET_STEUP is the configuration step.
        if (resultCode == RESULT_OK && mAddItemWidgetInfo != null) {
            switch (requestCode) {
			case WidgetInfo.REQUEST_CODE_WIDGET_STEUP:
	            Widget addWidget = mAddWidget;
	            if (addWidget != null) {
	            	// The configuration activity's returned intent is parsed into the widget
	            	// before it is given a cell.
	            	addWidget.parseConfiguration(data);
	            	completeAddWidget(addWidget);
	            }
				break;
			default:
				break;
			}
        } else {
        	// Unregister the widget
        	if (mAddWidget != null) {
        		// Releases the widget that addWidgetInWorkspace created and held while waiting.
        		WidgetManager.unregisterWidget(mAddWidget);
        	}
        	// clear out the flags
       		mAddItemCellInfo = null;
        	mAddItemWidgetInfo = null;
            mAddWidget = null;
        }
    }
    
	/**
     * Restores the previous state, if it exists.
     *
     * @param savedState The previous state.
     */
    private void restoreState(Bundle savedState) {
    	// Called from onRestoreInstanceState. Rebuilds the pending add cell, the pending widget
    	// info and the folder waiting for a rename from the keys written by saveState. mAddWidget
    	// itself is not part of the bundle.
    	Log.d(getClass().getSimpleName(), String.format("restoreState(): savedState(%s)", savedState));
    	
        if (savedState != null) {
        	
        	// Whether to restore the app folder 
            final boolean allApps = savedState.getBoolean(RUNTIME_STATE_ALL_APPS_FOLDER, false);
            if (allApps) {
                showApplications();
            }
            
            // Firstly, restore the current screen
            int currentScreen = savedState.getInt(RUNTIME_STATE_CURRENT_SCREEN, -1);
            // -1 is both the default for a missing key and the skip value, so page 0 is still
            // restored.
            if (currentScreen > -1) {
                mWorkspace.moveToPage(currentScreen, false);
            }
            
            // Restore the configuration values
            int addScreen = savedState.getInt(RUNTIME_STATE_PENDING_ADD_SCREEN, -1);
            if (addScreen > -1) {
                // The rebuilt cell is marked valid, and its vacancies are recomputed by
                // findVacantCellsFromOccupied from the saved occupancy flags and grid size.
                mAddItemCellInfo = new CellLayout.CellInfo();
                final CellLayout.CellInfo addItemCellInfo = mAddItemCellInfo;
                addItemCellInfo.valid = true;
                addItemCellInfo.screen = addScreen;
                addItemCellInfo.cellX = savedState.getInt(RUNTIME_STATE_PENDING_ADD_CELL_X);
                addItemCellInfo.cellY = savedState.getInt(RUNTIME_STATE_PENDING_ADD_CELL_Y);
                addItemCellInfo.spanX = savedState.getInt(RUNTIME_STATE_PENDING_ADD_SPAN_X);
                addItemCellInfo.spanY = savedState.getInt(RUNTIME_STATE_PENDING_ADD_SPAN_Y);
                addItemCellInfo.findVacantCellsFromOccupied(
                        savedState.getBooleanArray(RUNTIME_STATE_PENDING_ADD_OCCUPIED_CELLS),
                        savedState.getInt(RUNTIME_STATE_PENDING_ADD_COUNT_X),
                        savedState.getInt(RUNTIME_STATE_PENDING_ADD_COUNT_Y));
            }
            
            // Restore the pending widget
            int widgetType = savedState.getInt(RUNTIME_STATE_PENDING_ADD_WIDGET_TYPE, WidgetConstants.WIDGET_INVALID_TYPE);
            if (widgetType != WidgetConstants.WIDGET_INVALID_TYPE) {
            	String widgetId = savedState.getString(RUNTIME_STATE_PENDING_ADD_WIDGET_ID);
                // If the info can no longer be found, the lookup result leaves mAddItemWidgetInfo
                // as returned, and onActivityResult then treats the add as failed when it is null.
                mAddItemWidgetInfo = WidgetInfoManager.getWidgetInfo(widgetType, widgetId);
            }
            
            // Whether there are folders waited for renaming
            final boolean renameFolder = savedState.getBoolean(RUNTIME_STATE_PENDING_FOLDER_RENAME, false);
            if (renameFolder) {
                // getLong returns 0 when the key is missing, but the rename flag above is written
                // only together with the id.
                long id = savedState.getLong(RUNTIME_STATE_PENDING_FOLDER_RENAME_ID);
            	// Find the folder info
            	mFolderInfo = findFolderInfo(id);
            }
        }
    }
    
    private FolderInfo findFolderInfo(long id) {
		
    	// Loads the folder info for a database row id through WidgetsModal; the result is only
    	// logged before being returned.
    	FolderInfo info = WidgetsModal.getFolderInfoById(this, id);
    	Logger.debug("info(%s)", info);
    	
		return info;
	}

	/**
     * Saves the current state.
     *
     * @param outState
     */
    private void saveState(Bundle outState) {
    	// Writes the current page, whether the launcher is shown, a pending add cell, a pending
    	// widget info and a folder awaiting rename. Each part is written only when its guard
    	// holds, so restoreState falls back to its defaults for the missing keys.
    	if (outState != null) {
    		outState.putInt(RUNTIME_STATE_CURRENT_SCREEN, mWorkspace.getCurrentScreen());
            
            if (UIComponentManager.isComponentShown("appLauncherView")) {
            	outState.putBoolean(RUNTIME_STATE_ALL_APPS_FOLDER, true);
            }		

            final CellLayout.CellInfo addItemCellInfo = mAddItemCellInfo;
            // The cell is saved only when it is valid, a result is awaited, and the workspace has
            // a CellLayout at that screen index; the layout supplies the grid size and occupancy.
            if (addItemCellInfo != null && addItemCellInfo.valid && mWaitingForResult) {
                final CellLayout layout = (CellLayout) mWorkspace.getChildAt(addItemCellInfo.screen);
                if (layout != null) {
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_SCREEN, addItemCellInfo.screen);
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_CELL_X, addItemCellInfo.cellX);
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_CELL_Y, addItemCellInfo.cellY);
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_SPAN_X, addItemCellInfo.spanX);
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_SPAN_Y, addItemCellInfo.spanY);
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_COUNT_X, layout.getCountX());
                	outState.putInt(RUNTIME_STATE_PENDING_ADD_COUNT_Y, layout.getCountY());
                	outState.putBooleanArray(RUNTIME_STATE_PENDING_ADD_OCCUPIED_CELLS, layout.getOccupiedCells());
                }
            }
            
            // WIDGET_INVALID_TYPE means no pending widget; restoreState uses the same default.
            if (mAddItemWidgetInfo != null && mAddItemWidgetInfo.getType() != WidgetConstants.WIDGET_INVALID_TYPE) {
            	outState.putInt(RUNTIME_STATE_PENDING_ADD_WIDGET_TYPE, mAddItemWidgetInfo.getType());
            	outState.putString(RUNTIME_STATE_PENDING_ADD_WIDGET_ID, mAddItemWidgetInfo.getIdentifier());
            }
            
            Logger.debug("mFolderInfo(%s)", mFolderInfo);
            Logger.debug("mFolderInfo.orangeWidget(%s)", (mFolderInfo == null ? "null" : mFolderInfo.orangeWidget));
            
            if (mFolderInfo != null) {

				// For a folder backed by a widget, the widget's row id is saved. A plain folder
				// info saves its own _id, and -1 means it has no row, so nothing is saved for it.
				if (mFolderInfo.orangeWidget != null) {
					// OrangeWidget folders
					outState.putBoolean(RUNTIME_STATE_PENDING_FOLDER_RENAME, true);
					outState.putLong(RUNTIME_STATE_PENDING_FOLDER_RENAME_ID, mFolderInfo.orangeWidget._id);
				} else if (mFolderInfo._id != -1) {
					// UserFolderInfo and LiveFolderInfo
					outState.putBoolean(RUNTIME_STATE_PENDING_FOLDER_RENAME, true);
					outState.putLong(RUNTIME_STATE_PENDING_FOLDER_RENAME_ID, mFolderInfo._id);
				}
            }
            
            Log.d(getClass().getSimpleName(), String.format("saveState(): outState(%s)", outState));
    	}
    }
    
	/**
     * Override onSaveInstanceState here to react accordingly.
     */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        mWaitingForResult = false;
        saveState(outState);
    }
	
    /**
     * Override onRestoreInstanceState here to react accordingly.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	restoreState(savedInstanceState);
    }

    /**
     * The activity finally loaded
     */
    private void preInitialization() {
         
        // Register this activity
		ActivityManager.registerActivity(this);
		
        // Initialize the typefaces
        if (!Preference.isOrientationChanged() && TypefaceManager.countTypefaces() == 0) {
        	// Fonts are scanned only on a normal start with no typefaces loaded yet; after an
        	// orientation-only restart, or when typefaces are already counted, the scan is
        	// skipped.
        	TypefaceLoader.scanFontsFromAssets(this);        	
        }
		
        // Set the activity reference for Manager, Factory, ...
		Manager.setContext(this);
		Factory.setContext(this);
		ActivityLauncher.setContext(this);
		WidgetFactoryImpl.setContext(this);
		
		// Load the different widget layout parameters
		WidgetConstants.loadDimensionFromContext(this);
	}
	
    /**
     * Prepare the views for the home screen to launch
     */
    private void setupView() {
    	
    	// Setup the home scrren items
    	mWorkspace = (Workspace) findViewById(R.id.main_workspace);
    	if (mWorkspace != null) {
    		// Setup default long-clicked listener
    		mWorkspace.setOnLongClickListener(this);
    		// Setup listener for flinged pages
    		mWorkspace.setOnChildFlingedListener(new FlingLayout.OnChildFlingedListener() {
				
				@Override
				public void onChildFlinged(FlingLayout parent, View child, int position) {
					// Fling callbacks reach here, but the page indicator is not updated yet.
					if (mIndicator != null) {
						// TODO: update the page indicator
					}
				}
			});
    	}
        
        // Initialize the dragger
        mDragLayer = (DragLayer) findViewById(R.id.main_root);
    	if (mDragLayer != null && mWorkspace != null) {
    		// Both directions are needed: the workspace starts drags through the layer, and the
    		// layer calls back to scroll pages while an item is dragged near an edge.
    		mWorkspace.setDragger(mDragLayer);
    		mDragLayer.setDragScoller(mWorkspace);
    	}
    	
    	// Setup the bottom bar
    	mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
    	
    	// Setup the delete zone
    	mDeleteZone = (DeleteZone) findViewById(R.id.delete_zone);
    	mDeleteZone.setLauncher(this);
    	mDeleteZone.setDragController(mDragLayer);
    	// The bottom bar is the delete zone's handle, so the delete zone can act on it during
    	// drags.
    	mDeleteZone.setHandle(mBottomBar);
    	
    	// Setup the drag info bar
    	mDragInfoBar = (DragInfoBar) findViewById(R.id.drag_info_bar);
    	mWorkspace.setDragInfoIndicator(mDragInfoBar);
    	
    	// Setup drag listener
    	mDragLayer.setDragListener(mDragListener);
    	
    	// Setup the page indicator
    	mIndicator = (PageIndicator) findViewById(R.id.main_indicator_bar);
    	if (mIndicator != null) {
    		// The page count comes from the workspace children present at inflation time.
    		mIndicator.setPageNum(mWorkspace.getChildCount());
    		
    		// Set fading enabled at startup
    		Log.d(getClass().getSimpleName(), String.format("setupView(): getBuildPlatform(%s)", 
    				BuildConfiguration.getBuildPlatform(this)));
    		
    		int orientation = ViewHelper.getOrientationFromConfiguration(this);
    		// On builds matching "2.1", scrollbar fading is also set through the PIL UI interface.
    		// In both paths fading is on only in landscape.
    		if (BuildConfiguration.matchedBuildPlatform(this, "2.1")) {
    			UIInterface uiInterfc = (UIInterface) PILInterfaceManager.getInterface(UIInterface.class);
    			Log.d(getClass().getSimpleName(), String.format("setupView(): uiInterfc(%s)", uiInterfc));
    			if (uiInterfc != null) {
    				uiInterfc.setScrollbarFadingEnabled(mIndicator, orientation == Configuration.ORIENTATION_LANDSCAPE);
    			}
    		}
    		mIndicator.setFadingEnabled(orientation == Configuration.ORIENTATION_LANDSCAPE);
    	}
    	
    	// Setup the predrag holder
    	mPredragHolder = (PredragHolder) findViewById(R.id.main_predrag_holder);
    	if (mPredragHolder != null) {
    		mPredragHolder.setOnHolderPreparedListener(new PredragHolder.OnHolderPreparedListener() {
				
				@Override
				public void onPrepared(PredragHolder holder, View holdee) {
					// Once the holder has its view ready, the item is released from the holder and
					// a real drag starts from it. It uses the mDragRect set by dragToMoveWidget or
					// by the launcher's item long-click listener.
					mPredragHolder.releaseItem();
					if (mDragLayer != null) {
						mDgilGestureOverlayView.SetPointingMode();
						mDragLayer.startDrag(holdee, mPredragHolder, holdee.getTag(),
								1, mDragRect);
					}
				}
			});
    	}
    	
    	// Setup the AppLauncherView
        mAppLauncherView = (AppLauncherView) findViewById(R.id.appLauncherView);
        // The launcher starts hidden; showApplications displays it later through
        // UIComponentManager.
        if (mAppLauncherView != null) {
        	
        	// Setup on item long click listener
            mAppLauncherView.setOnItemLongClickListener(onItemLongClickListener);
            
            // Start tracking the applications
            mAppLauncherView.startTrackingApplications();
            
            // Hide the application launcher
            mAppLauncherView.setVisibility(View.INVISIBLE);
        }
        
        // Setup the add to home view added 
        mAddToHomeViewExpand = (AddToHomeViewExpand) findViewById(R.id.main_addtohome_expand);
        // Starts hidden but listening; onDestroy calls stopListening.
        if (mAddToHomeViewExpand != null) {
        	mAddToHomeViewExpand.setVisibility(View.INVISIBLE);
        	mAddToHomeViewExpand.startListening();
        }
        
        // Setup the widget selector
        mWidgetSelectorView = (WidgetSelectorView) findViewById(R.id.main_widget_selector); 
        if (mWidgetSelectorView != null) {
        	mWidgetSelectorView.setVisibility(View.INVISIBLE);
        	mWidgetSelectorView.startListening();
        }
        
        // While any member of "main_floats" is displayed, context and options menus are closed and
        // the workspace and bottom bar are locked and hidden. When a member hides and none remain,
        // or all are hidden, both are unlocked and shown. The check recounts the group each time,
        // so hiding one of two open panels changes nothing.
        UIComponentManager.setGroupComponentsDisplayListener("main_floats",
        	new UIComponentManager.GroupComponents.OnGroupComponentsDisplayListner() {				
				@Override
				public void onComponentShown(UIComponentManager.IGroupDisplayComponent gdComp,
						UIComponentManager.GroupComponents component) {
					boolean displayed = UIComponentManager.hasComponentsDisplayed("main_floats");
					Log.d(getClass().getSimpleName(), String.format("onComponentShown(): hasComponentsDisplayed(%s) = %s", 
							"main_floats", displayed));
					if (displayed) {
						closeContextMenu();
						closeOptionsMenu();
						mWorkspace.lock();
						mBottomBar.lock();
						mWorkspace.setVisibility(View.INVISIBLE);
						mBottomBar.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onComponentHidden(UIComponentManager.IGroupDisplayComponent gdComp,
						UIComponentManager.GroupComponents component) {
					boolean displayed = UIComponentManager.hasComponentsDisplayed("main_floats");
					Log.d(getClass().getSimpleName(), String.format("onComponentShown(): hasComponentsDisplayed(%s) = %s",
							"main_floats", displayed));
					if (!displayed) {
						mWorkspace.unLock();
						mBottomBar.unLock();
						mWorkspace.setVisibility(View.VISIBLE);
						mBottomBar.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onAllComponentHidden(UIComponentManager.GroupComponents component) {
					boolean displayed = UIComponentManager.hasComponentsDisplayed("main_floats");
					Log.d(getClass().getSimpleName(), String.format("onAllComponentHidden(): hasComponentsDisplayed(%s) = %s",
							"main_floats", displayed));
					if (!displayed) {
						mWorkspace.unLock();
						mBottomBar.unLock();
						mWorkspace.setVisibility(View.VISIBLE);
						mBottomBar.setVisibility(View.VISIBLE);
					}
				}
			});
        
        setWallpaperDimension();
    }    

    /**
     * Normalizes so that width is the short side and height the long side. In portrait, a 480x800
     * display asks for 960x800. In landscape, an 800x480 display gives width 480 and height 800,
     * and 1600x480 is asked for, but only when the build device string matches; otherwise
     * landscape suggests nothing.
     */
    private void setWallpaperDimension() {
		
		WallpaperInterface wpInterfc = (WallpaperInterface) PILInterfaceManager.getInterface(WallpaperInterface.class);
		if (wpInterfc != null) {
			
			Display display = getWindowManager().getDefaultDisplay();        
	        boolean isPortrait = display.getWidth() < display.getHeight();
	        
	        final int width = isPortrait ? display.getWidth() : display.getHeight();
	        final int height = isPortrait ? display.getHeight() : display.getWidth();
			
			Log.d(getClass().getSimpleName(), String.format("setWallpaperDimension(): " +
					"isPortrait(%s), screen_span(%d)", isPortrait, WALLPAPER_SCREENS_SPAN));
			
	        String build_device = BuildConfiguration.getBuildDevice(this);
	        Log.d(getClass().getSimpleName(), String.format("getBuildDevice(): build_device(%s)", 
	        		build_device));
			if (isPortrait) {
				wpInterfc.suggestDesiredDimensions(this, width * WALLPAPER_SCREENS_SPAN, height);
			} else {
				if (build_device.equals("Balder")) {
					wpInterfc.suggestDesiredDimensions(this, height * WALLPAPER_SCREENS_SPAN, width);
				}
			}
		}
	}

	/**
	 * Shows the add panel and remembers the target cell. completeAddWidget later uses that cell's
	 * screen and cellX/cellY as the preferred place.
	 */
	private void showAddingDialog(CellLayout.CellInfo cellInfo) {
    	UIComponentManager.showViewInGroup("AddToHomeExpand", true);
		mAddItemCellInfo = cellInfo;
	}
    
    /**
     * Creates the widget from the params and runs its info's setup. A true return means setup is
     * waiting for an activity result: the info is kept and onActivityResult finishes the add. A
     * false return parses the params and places the widget at once. Each call overwrites
     * mAddWidget.
     */
    public void addWidgetInWorkspace(WidgetConstructParams params) {
    	Log.d(getClass().getSimpleName(), String.format("addWidgetInWorkspaceWithConfiguration(): " +
    			"params(%s)", params));
    	
    	if (mWorkspace != null && params != null) {
    		WidgetInfo wInfo = params.getInfo();
    		if (wInfo != null) {
    			// Create the widget 
    			mAddWidget = WidgetFactory.createWidget(params);
    			if (mAddWidget != null) {
    	          	// Setup the widget info
    	            mWaitingForResult = wInfo.setup(this, mAddWidget);
    	            
    	            Log.d(getClass().getSimpleName(), String.format("addWidgetInWorkspaceWithConfiguration(): " +
    	            		"mWaitingForResult(%s)", mWaitingForResult));
    	            
    	            if (mWaitingForResult) {
    					mAddItemWidgetInfo = wInfo;
    				} else {
    					mAddWidget.parseConfiguration(params);
    					completeAddWidget(mAddWidget);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Places a configured widget. The span comes from the preferred size on the current page's
     * CellLayout. The cell comes from showAddingDialog, or is a new one on the current page.
     * DBSlots is asked for a free spot near the preferred cell. On failure the widget is
     * unregistered and a toast says whether any other page has room. All three pending fields are
     * cleared afterwards.
     */
    private void completeAddWidget(Widget widget) {    		
		if (mWorkspace != null && widget != null && widget.widgetInfo != null) {
			WidgetInfo wInfo = widget.widgetInfo;
			CellLayout layout = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
			int[] spanXY = layout.rectToCell(wInfo.mPreferredWidth, wInfo.mPreferredHeight);
            CellLayout.CellInfo cellInfo = mAddItemCellInfo;
            if (cellInfo == null) {
            	cellInfo = new CellLayout.CellInfo();
                cellInfo.screen = mWorkspace.getCurrentPage();
            }
            
            int screen = cellInfo.screen;
            
            // Other widget types
            boolean foundCellSpan = false;
            int[] outCellXY = new int[2];
            // The DB slot search fills outCellXY with the chosen cell; preferred cellX/cellY are
            // only a hint, so the widget can land elsewhere on the same screen.
            foundCellSpan = findSlotInDB(outCellXY, cellInfo.screen, spanXY[0], spanXY[1],
            		cellInfo.cellX, cellInfo.cellY);
            
            if (foundCellSpan) {
            	int cellX = outCellXY[0];
            	int cellY = outCellXY[1];
            	
            	addWidgetInScreen(screen, cellX, cellY, spanXY[0], spanXY[1], widget);
            } else {
            	// Unregister the widget
            	WidgetManager.unregisterWidget(widget);
            	
            	// Whether there are any other space available 
                boolean otherScreenAvailable = hasSlotInDBForAllScreens(spanXY[0], spanXY[1]);
                // The full-page toast changes with the result: "current page" when some other page
                // can take this span, "all pages" otherwise.
                if (otherScreenAvailable) {
                	Toast.makeText(this, R.string.no_space_in_current_page, Toast.LENGTH_SHORT).show();
                } else {
                	Toast.makeText(this, R.string.no_space_in_all_page, Toast.LENGTH_SHORT).show();
                }
            }
            
            // Clear the add item informations
            mAddItemCellInfo = null;
            mAddItemWidgetInfo = null;
            mAddWidget = null;
		}
	}
    
    /**
     * Places a widget at a known cell. Screens out of range, a null widget or a missing widget
     * info are skipped with no effect. The CellInfo tag is what onLongClick and dragToMoveWidget
     * read back. The database row is written before the view is added, and postInitialization runs
     * last, once the widget is in place.
     */
    public void addWidgetInScreen(final int screen, final int cellX, final int cellY, 
    		final int spanX, final int spanY, final Widget widget) {
		
    	if (screen < 0 || screen >= mWorkspace.getChildCount() ||
    			widget == null || widget.widgetInfo == null) return;
    	
    	// We have position screens
		final CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
		cellInfo.cell = widget;
		cellInfo.cellX = cellX;
		cellInfo.cellY = cellY;
		cellInfo.screen = screen;
		cellInfo.spanX = spanX;
		cellInfo.spanY = spanY;
		cellInfo.valid = true;
		
		widget.setTag(cellInfo);
		widget.setOnLongClickListener(MainActivity.this);
		
		Log.d(getClass().getSimpleName(), String.format("addWidgetInScreen(): " +
				"widget(%s), screen(%d), cellX(%d), cellY(%d), spanX(%d), spanY(%d)", 
				widget, screen, cellX, cellY, spanX, spanY));
		
		// Write updates for the database (-100 is the desktop container)
		WidgetsModal.addWidgetToDatabase(this, widget,
				-100,
				screen, cellX, cellY, true);
		
		mWorkspace.addInScreen(widget, screen, cellX, cellY, spanX, spanY);
		
		widget.postInitialization();
    }
    
    // ==================== Internal operations ==================
    private SpannableStringBuilder mDefaultKeySsb = null;
    /**
     * Whether typed keys may be collected to start a search.
	 */
	private boolean acceptFilter() {
		// Typed keys are not collected while the input method runs in fullscreen mode.
		InputMethodManager inputManager=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		return !inputManager.isFullscreenMode();	
	}
		
	/**
	 * Keys that super does not handle, other than Enter, go into mDefaultKeySsb through
	 * TextKeyListener. Once the buffer is non-empty a search starts. For example, pressing "a" on
	 * the home screen leaves "a" in the buffer, and onSearchRequested opens the search with "a" as
	 * its query.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean handled = super.onKeyDown(keyCode, event);
		if (!handled && acceptFilter() && keyCode != KeyEvent.KEYCODE_ENTER) {
			boolean gotKey = TextKeyListener.getInstance().onKeyDown(mWorkspace, mDefaultKeySsb, keyCode, event);
			if (gotKey && mDefaultKeySsb!=null && mDefaultKeySsb.length() > 0) {
				// something usable has been typed - start a search
				// the typed text will be retrieved and cleared by
				// showSearchDialog()
				handled = onSearchRequested();
			}
		}
		return handled;
	}
	
  
	private String getTypedText() {
		return mDefaultKeySsb.toString();
	}
	
	/**
	 * Clears text and spans and puts the cursor back at 0, as onCreate did, so the next typed key
	 * starts a fresh query.
	 */
	private void clearTypedText() {
		mDefaultKeySsb.clear();
		mDefaultKeySsb.clearSpans();
		Selection.setSelection(mDefaultKeySsb, 0);
    }
	   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		// Read before the switch because the notifications item checks it.
		boolean laucher_displayed = UIComponentManager.isComponentShown("appLauncherView");
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuitem_main_all_programs:
            	showApplications();
                return true;
            case R.id.menuitem_main_add_to_home: {
                
            	int screen = mWorkspace.getCurrentPage();
            	
            	// A 1x1 free slot on the current page is enough to open the add panel. Otherwise
            	// the toast tells whether any page has room.
            	if (hasSlotInDB(screen, 1, 1)) {
                    final CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
                    
                    cellInfo.screen = screen;
                    showAddingDialog(cellInfo);
                    
            	} else if (!hasSlotInDBForAllScreens(1, 1)) {
            		Toast.makeText(this, R.string.no_space_in_all_page, Toast.LENGTH_SHORT).show();
            	} else {
            		Toast.makeText(this, R.string.no_space_in_current_page, Toast.LENGTH_SHORT).show();
            	}
            	
                return true;
            }
            case R.id.menuitem_main_wallpaper: {
            	
            	WallpaperInterface wpInterfc = (WallpaperInterface)
            		PILInterfaceManager.getInterface(WallpaperInterface.class);
            	if (wpInterfc != null) {
            		wpInterfc.launchWallpaper(this);
            	}
            	
                return true;
            }
            case R.id.menuitem_main_settings: {
            	
            	SettingsInterface settingsIF = (SettingsInterface) 
            			PILInterfaceManager.getInterface(SettingsInterface.class);
            	settingsIF.launchSettings();
            	
                return true;
            }
            case R.id.menuitem_main_search: {
            	startSearch(null, false, null, true);
            	
                return true;
            }
            case R.id.menuitem_main_notifications: {
				// When the app launcher is showing, showApplications is called before the
				// notification panel is shown.
				if (laucher_displayed) {
					showApplications();
				}
		
				UIInterface notificationShow = (UIInterface) PILInterfaceManager
                        .getInterface(UIInterface.class);
				notificationShow.showNotifications(this);
				return true;
			}
            default:
                return false;
        }
    }

	/**
     * Heading to the search dialog when user clicked on the search in the options
     * menu
     */
    @Override
    public boolean onSearchRequested() {
        // Both this and the search menu item go through the startSearch override, so characters
        // typed on the home screen become the query.
        startSearch(null, false, null, true);
        return true;
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
    	// Always routed to the launcher's own dialog; the arguments are passed on unchanged.
    	showSearchDialog(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }
    
	// Searchable dialog
    private void showSearchDialog(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch) {
        // Only a null query takes the typed buffer. An explicit query leaves the buffer as it is.
        if (initialQuery == null) {
            // Otherwise, if the user started typing, the search dialog should now show the
            // text he/she typed
            initialQuery = getTypedText();
            
            // Ensure we do not post the typed text again
            clearTypedText();
        }
        if (appSearchData == null) {
            appSearchData = new Bundle();
            // When the caller gives no search data, a bundle tagging the source as
            // "launcher-search" is sent.
            appSearchData.putString("source", "launcher-search");
        }
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.setOnCancelListener(new SearchManager.OnCancelListener() {
                public void onCancel() {
                    // The cancel listener removes itself before stopping the search, so it fires
                    // once per search.
                    searchManager.setOnCancelListener(null);
                    stopSearch();
                }
            });
            searchManager.startSearch(initialQuery, selectInitialQuery,
                    getComponentName(), appSearchData, globalSearch);
        }
    }
    
    // ========================== Folder renaming =============================
    static final int DIALOG_RENAME_FOLDER = 2;
    private FolderInfo mFolderInfo;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_RENAME_FOLDER:
                return new RenameFolder().createDialog();
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_RENAME_FOLDER:
                // The current title is put in fully selected, so typing replaces it. With no
                // mFolderInfo the previous text stays.
                if (mFolderInfo != null) {
                    EditText input = (EditText) dialog.findViewById(R.id.folder_name);
                    final CharSequence text = mFolderInfo.title;
                    input.setText(text);
                    input.setSelection(0, text.length());
                }
                break;
        }
    }
    
   /**
    * Rename a UserFolder, a LiveFolder, and a OrangeLiveFolder
    */
   private class RenameFolder {

		private EditText mInput;

		Dialog createDialog() {
			// Set here as well as in showRenameDialog, because the dialog can also be built by the
			// framework when restoring managed dialogs.
			mWaitingForResult = true;

			View layout = View.inflate(MainActivity.this,
					R.layout.rename_folder, null);
			mInput = (EditText) layout.findViewById(R.id.folder_name);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity.this);
			builder.setIcon(0);
			builder.setTitle(getString(R.string.rename_folder_title));
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cleanup();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel_action),
					new Dialog.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							cleanup();
						}
					});
			builder.setPositiveButton(getString(R.string.rename_action),
					new Dialog.OnClickListener() {
						public void onClick(DialogInterface d, int which) {

							changeFolderName();

						}

					});
			builder.setView(layout);
			return builder.create();
		}

		/**
		 * Replace multiple room, line breaks in extracting a single space, then 
		 * remove space at the beginning and end.
		 * 
		 * @param str
		 *            input string
		 * @return output string
		 * @throws PatternSyntaxException
		 */
		public String StringFilter(String str) throws PatternSyntaxException {

			// match runs of white space and line breaks
			String regEx = "\\s+";
			// compile an object that stores the regular pattern
			Pattern p = Pattern.compile(regEx);
			// replace the wild regular alphabet object
			Matcher m = p.matcher(str);
			// replace the filter
			str = m.replaceAll(" ");
			// remove space at the beginning and end
			str = str.trim();

			// For "  My \n\tApps  " the regex step gives " My Apps " and trim gives "My Apps".
			// Input that is all white space becomes empty, which changeFolderName then rejects.
			return str;

		}

		/**
		 * Folder name editingbox event management. There are three types can 
		 * be renamed：OrangeWidget, LiveFolder, UserFolder
		 */
		private void changeFolderName() {

			// filter line breaks, remove the white space at the beginning and end
			String name = StringFilter(mInput.getText().toString());

			// A name that is empty after filtering changes nothing, but cleanup below still closes
			// the dialog.
			if (!TextUtils.isEmpty(name)) {

				// update information in FolderInfo
				mFolderInfo.title = name;

				// If it is a OrangeWidget of FolderInfo, the label should also be 
				// reset.
				OrangeWidget widget = mFolderInfo.orangeWidget;

				// Folders backed by a widget have their label set, their configuration written to
				// the database and their view refreshed directly, with no reload. Other widget
				// types only get the in-memory title change above.
				if (widget != null) {
					// OrangeWidget folders to rename, update in the database and 
					// the UI
					if (widget instanceof AppFolderWidget) {
						AppFolderWidget appWidget = (AppFolderWidget) widget;
						appWidget.setLabel(name);
						
						WidgetsModal.updateWidgetConfigurationInDatabase(MainActivity.this,
								appWidget);
						
						appWidget.refreshUI();
						
					} else if (widget instanceof LiveFolderWidget) {
						LiveFolderWidget liveWidget = (LiveFolderWidget) widget;
						liveWidget.setLabel(name);
						
						WidgetsModal.updateWidgetConfigurationInDatabase(MainActivity.this,
								liveWidget);
						
						liveWidget.refreshUI();
					}
				} else {
					// UserFolder and LiveFolder: encode the folder info and
					// update it in the database, then reload
					byte[] configuration = null;
					// A plain folder info is encoded into configuration bytes by the matching
					// widget class. Its row is updated by _id and a reloader rebuilds the screen
					// from the database. No row (-1) or another info type (null bytes) skips
					// saving.
					if (mFolderInfo instanceof UserFolderInfo) {
						configuration = AppFolderWidget
								.encodeFromFolderInfo((UserFolderInfo) mFolderInfo);
					} else if (mFolderInfo instanceof LiveFolderInfo) {
						configuration = LiveFolderWidget
								.encodeFromFolderInfo((LiveFolderInfo) mFolderInfo);
					}

					// Save changes to the database
					if (mFolderInfo._id != -1 && configuration != null) {

						WidgetsModal.updateWidgetConfigurationInDatabase(
								MainActivity.this, mFolderInfo._id, configuration);

						// Database data is changed, reload
						LoaderController.startRenameUpdateReloader(MainActivity.this);
					}
				}
			}

			cleanup();

		}

		/**
		 * Closes the managed dialog and drops the rename state, so saveState no longer records a
		 * pending rename.
		 */
		private void cleanup() {
			dismissDialog(DIALOG_RENAME_FOLDER);
			mWaitingForResult = false;
			mFolderInfo = null;
		}
	}
    
    public void showRenameDialog(FolderInfo info) {
		// Set before showDialog because onPrepareDialog reads mFolderInfo to fill the input field.
		mFolderInfo = info;
		mWaitingForResult = true;
		showDialog(DIALOG_RENAME_FOLDER);
	}

    // Search dialog
    void stopSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.stopSearch();
        }
    }
    
    /**
     * ================= Basic functions =======================
     */
	public void closeSystemDialogs() {
		// Called by the close-system-dialogs receiver and by onNewIntent on HOME. Open panels are
		// closed, and the rename dialog is dismissed. dismissDialog throws when that dialog was
		// never created, and that is ignored.
		getWindow().closeAllPanels();
		Log.d("***************", "close dialogs");

		try {
			dismissDialog(DIALOG_RENAME_FOLDER);
		} catch (Exception ex) {

		}
	}
    
    /**
     * Create a shortcut according to current selected application
     * 
     * @param extra The application name, formated in "PackageName ClassName"
     * @return The application shortcut widget
     */
    private Widget createAppShortcut(String extra) {
    	// Builds a private app shortcut widget from a "package class" string as made by
    	// parseExtraFromAppInfo. A null at any step returns null, and postInitialization runs only
    	// after the configuration is parsed.
    	if (extra == null) return null;
    
    	// Get the widget info
    	WidgetInfo winfo = WidgetInfoManager
    		.getWidgetInfo(WidgetConstants.WIDGET_ORANGE_PRIVATE, "AppShortcut");
    	if (winfo == null) return null;
		
    	// Generate the construct parameters
    	WidgetConstructParams params = winfo.generateConstructParams(null);
    	
    	// Create the shortcut widget
    	Widget widget = WidgetFactory.createWidget(params);
    	if (widget == null) return null;
    	
    	// Parse the configuration
    	widget.parseConfiguration(extra);
    	
    	// Do post initialization
    	widget.postInitialization();
    	
    	return widget;
	}
    
    /**
     * Create a shortcut according to custom build Intent
     * @param intent The custom shortcut intent
     * @return The Widget reference
     */
    private Widget createCustomShortcut(Intent intent, int id) {
    	// Same steps as createAppShortcut, but with the given row id set before the intent is
    	// parsed.
    	if (intent == null) return null;
    
    	// Get the widget info
    	WidgetInfo winfo = WidgetInfoManager
    		.getWidgetInfo(WidgetConstants.WIDGET_ORANGE_PRIVATE, "CustomShortcut");
    	if (winfo == null) return null;
		
    	// Generate the construct parameters
    	WidgetConstructParams params = winfo.generateConstructParams(null);
    	
    	// Create the shortcut widget
    	Widget widget = WidgetFactory.createWidget(params);
    	if (widget == null) return null;
    	
    	widget._id = id;
    	
    	// Parse the configuration
    	widget.parseConfiguration(intent);
    	
    	// Do post initialization
    	widget.postInitialization();
    	
    	return widget;
    }
    
    /**
     * Long-click handler for items in the app launcher grid. Only touch-mode presses count.
     * Existing shortcut widgets are copied so the grid keeps its own instance; a plain application
     * info becomes a new app shortcut. The result is then dragged onto the workspace through
     * dragToMoveWidget.
     */
    public AdapterView.OnItemLongClickListener onItemLongClickListener = 
    	new AdapterView.OnItemLongClickListener() {
        private String parseExtraFromAppInfo(ApplicationsInterface.ApplicationInfo info) {
			if (info == null) return null;
        	ComponentName compName = info.getComponentName();
        	if (compName == null) return null;
        	// For an app whose component is "com.example.app" and "com.example.app.Main", this
        	// gives "com.example.app com.example.app.Main", the form createAppShortcut parses.
        	return String.format("%s %s", 
        		compName.getPackageName(), compName.getClassName());
		}
        
        @Override
        public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
            if (!v.isInTouchMode()) {
                return false;
            }
        	
            Object info = parent.getItemAtPosition(position);
            if (info == null) return false;
             
        	Widget widget = null;
        	// Fetched again at the same position; it is the same item as info above.
        	Object item = parent.getItemAtPosition(position);
        	if (item instanceof AppShortcutWidget) {
           		widget = new AppShortcutWidget((AppShortcutWidget) item);
           	} else if (item instanceof CustomShortcutWidget) {
           		widget = new CustomShortcutWidget((CustomShortcutWidget) item);
           	} else if (item instanceof ApplicationsInterface.ApplicationInfo) {
           		widget = createAppShortcut(parseExtraFromAppInfo((ApplicationsInterface.ApplicationInfo) item));
           	}
           	if (widget == null) return false;
			
			// Setup the drag rect
            mDragRect = new Rect();
            // Only the top-left matters. It starts at the view's scroll offset, is mapped into the
            // grid's coordinates, and is then shifted by the grid's position in its parent. A view
            // at (0,120) in a grid placed at (10,50) gives (10,170).
            mDragRect.set(v.getScrollX(), v.getScrollY(), 0, 0);
            parent.offsetDescendantRectToMyCoords(v, mDragRect);
            mDragRect.offset(parent.getLeft(), parent.getTop());
            
            // For only view in general allAppsGridAdapter
            if (info instanceof ApplicationsInterface.ApplicationInfo) {
            	// Applications have no drag source. When no page has room the info bar reports all
            	// pages full; otherwise the launcher is hidden so the user can drop on the
            	// workspace.
            	boolean ret = dragToMoveWidget(null, widget, mDragRect);
            	if (!ret) {
            		mDragInfoBar.indicateAllPageFull();
            	} else {
            		hideApplications();
            	}
            } else {
            	// Copied shortcuts use the grid's parent as the drag source, and the return value
            	// is dragToMoveWidget's.
            	return dragToMoveWidget((DragSource) parent.getParent(), 
						widget, mDragRect);
            }

            return true;
        }
    };
    
    /**
     * Move a previous existed widget
     * 
     * @param source The original drag source
     * @param widget The shortcut widget created
     * @param dragRect The drag rect
     */
    public boolean dragToMoveWidget(DragSource source, Widget widget, Rect dragRect) {
    	// Gets a widget ready for a drag through the predrag holder. The span comes from its
    	// preferred size. Unless the source is a UserFolder, the drag is refused when every page
    	// is full for that span. The widget's tag CellInfo is reused or created and filled. The
    	// holder is given the item and a pending drag is registered. It returns true once
    	// registered.
    	if (mWorkspace == null) return false;
    	if (mPredragHolder == null) return false;
    	if (widget == null) return false;
    	
    	int[] spans = mPredragHolder.rectToCell(widget.widgetInfo.mPreferredWidth,
    		widget.widgetInfo.mPreferredHeight);
    	
    	// Items coming from a UserFolder skip the all-pages-full check.
    	if (!(source instanceof UserFolder) && mWorkspace.isAllPagesFull(spans[0], spans[1])) {
    		return false;
    	}

		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) widget.getTag();
		if (cellInfo == null) {
			cellInfo = new CellLayout.CellInfo();
		}
		cellInfo.cell = widget;
		cellInfo.valid = true;
		cellInfo.spanX = spans[0];
		cellInfo.spanY = spans[1];
		widget.setTag(cellInfo);
    	
    	// Insert the item into the predrag holder
		mPredragHolder.prepareItem(source, widget, spans[0], spans[1]);
    	
    	// Pending the drag
		mDragLayer.pendingDrag(widget, mPredragHolder, cellInfo, 1,
			new DragLayer.PendingDraggingCallbacks() {
				@Override
				public void onDraggingEnded(View v, DragSource source, Object dragInfo) {
					// The holder is released only when the ended or cancelled view is still the
					// one it holds, so a newer held item is not dropped.
					if (v == mPredragHolder.getHoldItem()) {
						mPredragHolder.releaseItem();
					}
				}
				@Override
				public void onDraggingCancelled(View v, DragSource source, Object dragInfo) {
					Log.d(getClass().getSimpleName(), String.format(
							"onDraggingCancelled(): v(%s)",
							v));
					if (v == mPredragHolder.getHoldItem()) {
						mPredragHolder.releaseItem();
					}
				}
			});
		
		// Stored last; the PredragHolder listener set up in setupView reads it when the real drag
		// starts.
		mDragRect = dragRect;
    	
    	return true;
    }
    
    /**
     * Shared drag listener. The delete zone sees every start and end. For a drag carrying a
     * CellInfo, the info bar shows nothing when the current page has a 1x1 DB slot. It shows
     * "current page full" when the per-page check finds a slot on some page, and "all pages full"
     * otherwise. Every drag end dismisses the indication.
     */
    private DragController.DragListener mDragListener = new DragController.DragListener() {
		@Override
		public void onDragStart(View v, DragSource source, Object info, int dragAction) {
			mDeleteZone.onDragStart(v, source, info, dragAction);
			
			if (info instanceof CellLayout.CellInfo) {
				CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) info;
				if (cellInfo != null) {
					
					boolean foudSlot = false;					
					int screen = mWorkspace.getCurrentPage();
					if (hasSlotInDB(screen, 1, 1)) {
						mDragInfoBar.dismissIndication();
					} else {
						// Find slot in other pages, only when CURRENTPAGE has no slot
						for (int i = 0; i < mWorkspace.getChildCount(); i++) {
							if (hasSlotInDBIgnoreView(i, 1, 1, v)) {
								foudSlot = true;
								mDragInfoBar.indicateCurrentPageFull();
							}
						}
						if (!foudSlot) {
							mDragInfoBar.indicateAllPageFull(false);
						}
					}
				}
			}
		}
		
		@Override
		public void onDragEnd() {
			mDragInfoBar.dismissIndication();
			mDeleteZone.onDragEnd();
		}
	};
	
	/**
	 * Slot finder backed by the widgets database; its observer starts in onCreate and stops in
	 * onDestroy. Every findSlotInDB call goes through it.
	 */
	private DBSlots mDbSlots = new DBSlots();

    private BroadcastReceiver mCloseSystemDialogsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the system's close-system-dialogs broadcast while registered between
			// onResume and onDestroy.
			closeSystemDialogs();
		}
	};
	
    public void showApplications() {
		// The DGIL overlay is reset before the launcher is shown.
		mDgilGestureOverlayView.Reset();
		UIComponentManager.showViewInGroup("appLauncherView", true);
	}
	
	public void hideApplications() {
		UIComponentManager.hideViewInGroup("appLauncherView");
	}
	
	/**
	 * BACK never reaches super, on down or up. Only the first down of a press acts: with no
	 * previews shown, the top float is hidden, or if none was hidden, the open folder is closed.
	 * Previews are cleared on every such press. All other keys pass through.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		boolean result = true;
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (ev.getAction() == KeyEvent.ACTION_DOWN
					&& ev.getRepeatCount() == 0) {
				if (!PreviewsManager.hasPreviewsShown()) {
					if (!UIComponentManager.hideTopViewInGroup("main_floats")) {
						closeFolder();
					}
				}
				// Runs whether or not previews were shown, so a BACK press with previews open only
				// clears them.
				PreviewsManager.clearPreviews();
			}
			return result;
		}
		return super.dispatchKeyEvent(ev);
	}
	
	private void closeFolder() {
		Folder folder = mWorkspace.getOpenFolder();
		if (folder != null) {
			closeFolder(folder);
		}
	}

	/**
	 * Marks the folder's info closed, detaches its view if it is attached, and then calls onClose.
	 * getInfo must not return null.
	 */
	public void closeFolder(Folder folder) {
		Logger.debug("folder(%s)", folder);

		folder.getInfo().opened = false;

		ViewGroup parent = (ViewGroup) folder.getParent();
		if (parent != null) {
			parent.removeView(folder);
		}
		folder.onClose();
	}

	/**
	 * Only user and live folder infos open; other infos return with nothing opened. The folder
	 * view gets the drag layer and this activity, is bound to its info, and is added at cell 0,0
	 * spanning 4x4 on the current page.
	 */
	private void openFolder(FolderInfo folderInfo) {
		Folder openFolder;

		if (folderInfo instanceof UserFolderInfo) {
			openFolder = UserFolder.fromXml(this);
		} else if (folderInfo instanceof LiveFolderInfo) {
			openFolder = LiveFolder.fromXml(this, folderInfo);
		} else {
			return;
		}

		openFolder.setDragger(mDragLayer);
		openFolder.setLauncher(this);

		openFolder.bind(folderInfo);
		folderInfo.opened = true;

		mWorkspace.addInScreen(openFolder, mWorkspace.getCurrentPage(), 0, 0, 4, 4, false);
		openFolder.onOpen();
	}

	/**
	 * A closed folder first closes any open folder and then opens. An open folder is closed. If it
	 * was on another screen than the current one, it is opened again here, so a click on another
	 * page brings the folder over instead of just closing it.
	 */
	public void handleFolderClick(FolderInfo folderInfo) {
		if (!folderInfo.opened) {
			// Close any open folder
			closeFolder();
			// Open the requested folder
			openFolder(folderInfo);
		} else {
			// Find the open folder...
			Folder openFolder = mWorkspace.getFolderForTag(folderInfo);
			int folderScreen;
			if (openFolder != null) {
				folderScreen = mWorkspace.getScreenForView(openFolder);
				closeFolder(openFolder);
				if (folderScreen != mWorkspace.getCurrentScreen()) {
					// Close any folder open on the current screen
					closeFolder();
					// Pull up the folder for this title
					openFolder(folderInfo);
				}
			}
        }
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Any drag is cancelled before the menu appears.
    	if (mDragLayer != null) {
    		mDragLayer.cancelDrag();
    	}
		boolean displayFloats = UIComponentManager.hasComponentsDisplayed("main_floats");
		displayFloats = (displayFloats || PreviewsManager.hasPreviewsShown());
		boolean laucher_displayed = UIComponentManager.isComponentShown("appLauncherView");
		// With a float or previews shown, the launcher menu appears only when the app launcher is
		// the shown panel; otherwise false suppresses the menu. With nothing shown, the main menu
		// is inflated and the DGIL overlay reset. The menu is cleared and rebuilt on every call.
		if (displayFloats) {
			if (laucher_displayed) {
				MenuInflater inflater = getMenuInflater();
				menu.clear();
				inflater.inflate (R.menu.menu_launcher, menu);
				return true;
			} else {
				return false;
			}
		} else {
			MenuInflater inflater = getMenuInflater();
			menu.clear();
			inflater.inflate(R.menu.menu_main, menu);
			mDgilGestureOverlayView.Reset();
			return true;
		} 
    }
    
	/**
	 * Opens display components.
	 */
	public void showPreviews() {
		// A previews instance already registered under this name is reused. Otherwise one is
		// created and registered, then shown anchored to the "pageIndicator" component.
		Previews previews = null;
		previews = PreviewsManager.getPreviews("bluredinnervpatternpreviews");
		Log.d(getClass().getSimpleName(), String.format(
				"showPreviews(): previews(%s)", previews));
		if (previews == null) {
			previews = createPreviews();
		}
		if (previews != null) {
			View anchor = findAnchor();
			previews.showPreviews(anchor);
		}
	}
	
	public void dismissPreviews() {
		PreviewsManager.dismissAllPreviews();
	}
	
	private Previews createPreviews() {
		Previews pv;
		
		pv = new BluredInnerVPatternPreviews(this, new CellLayoutPreviewCreator()); 
		PreviewsManager.registerPreviews(pv);
		return pv;
	}

	private View findAnchor() {
		return UIComponentManager.getUIComponent("pageIndicator");
	}
	
	public Workspace getWorkspace() {
		return mWorkspace;
	}
	
	/**
	 * Searches the in-memory grid. It first tries the vacancies already held by cellInfo, and when
	 * none fit, it rebuilds all vacant cells of the layout at cellInfo.screen and tries again.
	 * outCellXY holds the cell only when true is returned.
	 */
	public boolean findSlot(CellLayout.CellInfo cellInfo, int spanX, int spanY, int[] outCellXY) {
		boolean found = false;
        if (!cellInfo.findCellForSpan(outCellXY, spanX, spanY)) {
            CellLayout layout = (CellLayout) mWorkspace.getChildAt(cellInfo.screen);
            cellInfo = layout.findAllVacantCells(null, null);
            found = cellInfo.findCellForSpan(outCellXY, spanX, spanY);
        } else {
        	found = true;
        }
        return found;
	}

	public boolean findSlotInDB(int[] xy, int screen, int slotSpanX, int slotSpanY,
			int preferredX, int preferredY) {
		// Asks DBSlots, which works from database contents rather than the views. xy receives the
		// found cell, and the preferred x and y are a starting hint.
		return mDbSlots.findSlots(this, xy, screen, slotSpanX, slotSpanY, preferredX, preferredY);
	}
	
	/**
	 * The span comes from winfo's preferred size on the current screen's layout. A missing
	 * workspace, empty workspace, out-of-range index, non-CellLayout child or null span all give
	 * false.
	 */
	public boolean hasSlotInDBOnCurrentScreen(WidgetInfo winfo) {
		if (winfo == null || mWorkspace == null) return false;
		
		boolean hasSlot = false;
		
		int count = mWorkspace.getChildCount();
		if (count <= 0) return hasSlot;
		
		int current = mWorkspace.getCurrentScreen();
		if (current < 0 || current >= mWorkspace.getChildCount()) return hasSlot;
		
		View child = mWorkspace.getChildAt(current);
		if (!(child instanceof CellLayout)) return hasSlot;
		
		// Calculate the span XY for the current screen
		int[] spanXY = ((CellLayout) child).rectToCell(winfo.mPreferredWidth,
			winfo.mPreferredHeight);
		if (spanXY == null) return hasSlot;
		
		Log.d(getClass().getSimpleName(), String.format(
			"hasSlotInDB(): current(%d) spanXY[x:%d, y: %d]",
			current, spanXY[0], spanXY[1]));
		
		// Check whether there is available slot in DB for the current screen
		hasSlot = hasSlotInDB(current, spanXY[0], spanXY[1]); 
		
		return hasSlot;
	}
	
	public boolean hasSlotInDBForAllScreens(int spanX, int spanY) {
		if (mWorkspace == null) return false;
		
		int count = mWorkspace.getChildCount();
		if (count <= 0) return false;
		
		// Returns at the first page with room; a workspace with no pages gives false.
		for (int i = 0; i < count; ++i) {
			if (hasSlotInDB(i, spanX, spanY)) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean hasSlotInDBForAllScreens(WidgetInfo wInfo) {
		if (mWorkspace == null) return false;
		if (wInfo == null) return false;
		
		int count = mWorkspace.getChildCount();
		if (count <= 0) return false;
		
		for (int i = 0; i < count; ++i) {
			// Each page computes its own span from wInfo, so pages with different grids are judged
			// separately.
			if (hasSlotInDB(i, wInfo)) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean hasSlotInDBOnCurrentPage(WidgetInfo winfo) {
		if (mWorkspace == null) return false;
		
		int current = mWorkspace.getCurrentScreen();
		return hasSlotInDB(current, winfo);
	}
	
	/**
	 * Same guards as hasSlotInDBOnCurrentScreen, but for any screen index: out of range, or not a
	 * CellLayout, gives false.
	 */
	public boolean hasSlotInDB(int screen, WidgetInfo winfo) {
		if (winfo == null || mWorkspace == null)
			return false;

		if (screen < 0 || screen >= mWorkspace.getChildCount())
			return false;
		
		View child = mWorkspace.getChildAt(screen);
		if (!(child instanceof CellLayout))
			return false;
		
		CellLayout cellLayout = (CellLayout) child;
		
		int[] spanXY = cellLayout.rectToCell(winfo.mPreferredWidth,
				winfo.mPreferredHeight);
		if (spanXY == null)
			return false;
		
		// Check whether there is available slot in DB for the current screen
		return hasSlotInDB(screen, spanXY[0], spanXY[1]);
	}
	
	public boolean hasSlotInDB(int screen, int spanX, int spanY) {
		int[] tmp = new int[2];
		// Preferred cell 0,0; only the yes or no matters, so the found position is thrown away.
		return findSlotInDB(tmp, screen, spanX, spanY, 0, 0);
	}
	
	public boolean hasSlotInDBIgnoreView(int screen, int spanX, int spanY, View ignoreView) {
		// Returns false whenever the view has a parent, because it is then found among that
		// parent's children. Only a view with no parent reaches the DB query.
		ViewGroup p = (ViewGroup) ignoreView.getParent();
		// drag to folder
		if (p != null) {
			final int count = p.getChildCount();
			for(int i = 0 ;i < count; i ++) {
				View child = p.getChildAt(i);
				if (child.equals(ignoreView)) {
					return false;
				}
			}
		}
		int[] tmp = new int[2];
		return findSlotInDB(tmp, screen, spanX, spanY, 0, 0);
	}
	
	private PILListener mSIMCardListener = new PILListener() {
		
		@Override
		public void update(Object data) {
			// Each SIM monitor update rechecks the ISO country and reloads only when it changed.
			syncISOCountry();
		}
	};
	
	private Rect mDragRect;
    /**
     * The Handler binds to the looper of the thread that constructs the activity, so the delayed
     * close broadcast runs on that thread.
     */
    private Handler mMenuBroadcastHandler = new Handler();
    private Runnable mMenuClosedBroadcastRunnable = new Runnable() {

        @Override
        public void run() {
            Intent i = new Intent("onOptionsMenuClosed");
            if (i != null) {
                MainActivity.this.sendBroadcast(i);
            }
        }

    };
    
    // Applications listener
	private ApplicationsInterface.ApplicationChangedListener mAppsListener =
			new ApplicationsInterface.ApplicationChangedListener() {			
		// Every change marks widget infos for reload and starts the apps-changed reloader. The
		// bundle is then checked only to clear the workspace after a finished application load.
		@Override
		public void update(Object data) {
			Log.d(getClass().getSimpleName(), String.format("update(): data(%s)", data));
			
    		// mark reload widget infos when any application changed			
			Preference.markReloadWidgetInfos(MainActivity.this, true);
			
			LoaderController.startAppsChangedReloader(MainActivity.this);
			
			if (data instanceof ApplicationsInterface.ApplicationChangedListener.ApplicationChangedBundle) {
				ApplicationsInterface.ApplicationChangedListener.ApplicationChangedBundle bundle =
						(ApplicationsInterface.ApplicationChangedListener.ApplicationChangedBundle) data;
				Log.d(getClass().getSimpleName(), String.format("update(): bundle(%s)", bundle));
				// A removal with the list of removed applications needs nothing beyond the reload above;
				// a finished load also clears the workspace through
				// clearUnlessShortcutsAndLiveFoldersOnWorkspace.
				if (bundle.changedAction == ApplicationsInterface.ApplicationChangedListener.ACTION_REMOVE_PACKAGE &&
						(bundle.changedExtra instanceof List)) {
					// Nothing to do for a list of removed applications
				} else if (bundle.changedAction == ApplicationsInterface.ApplicationChangedListener.ACTION_APPLICATION_LOADED) {
					if (mWorkspace != null) {
						mWorkspace.clearUnlessShortcutsAndLiveFoldersOnWorkspace();
					}
				}
			}
		}
	};

	/**
	 * Found in setupView and stopped in onDestroy. onPause looks the selector up again by name
	 * through UIComponentManager rather than using this field.
	 */
	private WidgetSelectorView mWidgetSelectorView;

}
