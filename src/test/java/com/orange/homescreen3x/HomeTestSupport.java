package com.orange.homescreen3x;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.View;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.provider.WidgetsProvider;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: starts the home screen the way Android does (the HOME intent) and lets its loaders
 * run; installs and removes applications as the package manager and its broadcasts would.
 */
public final class HomeTestSupport {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static ActivityController<MainActivity> sHome;

	public static ActivityController<MainActivity> startHome() {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		sHome = Robolectric.buildActivity(MainActivity.class, home).setup();
		settle();
		return sHome;
	}

	/** Destroys the last home screen started, which resets the app's shared state for the next test. */
	public static void stopHome() {
		if (sHome != null && !sHome.get().isDestroyed()) {
			settle();
			sHome.pause().stop().destroy();
		}
		sHome = null;
	}

	/** Runs the main looper until the loaders, whose steps also run on threads, have finished. */
	public static void settle() {
		int quiet = 0;
		for (int i = 0; i < 1500 && quiet < 5; i++) {
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			ProgressLoader running = ReflectionHelpers.getStaticField(LoaderController.class, "mExecutingloader");
			List<?> pending = ReflectionHelpers.getStaticField(LoaderController.class, "mPendingLoaders");
			quiet = idle && (running == null || running.isFinised()) && pending.isEmpty() ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The widgets on a page, as "identifier@x,y". */
	public static List<String> page(MainActivity home, int screen) {
		List<String> result = new ArrayList<String>();
		CellLayout page = (CellLayout) home.getWorkspace().getChildAt(screen);
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			if (v instanceof Widget) {
				CellLayout.CellInfo info = (CellLayout.CellInfo) v.getTag();
				result.add(((Widget) v).widgetInfo.getIdentifier() + "@" + info.cellX + "," + info.cellY);
			}
		}
		return result;
	}

	/** The first widget on the home screen whose info has this identifier, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Widget> T find(MainActivity home, String identifier) {
		Workspace workspace = home.getWorkspace();
		for (int p = 0; p < workspace.getChildCount(); p++) {
			CellLayout page = (CellLayout) workspace.getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				View v = page.getChildAt(i);
				if (v instanceof Widget && identifier.equals(((Widget) v).widgetInfo.getIdentifier())) {
					return (T) v;
				}
			}
		}
		return null;
	}

	/** The centre of a cell of a page, in the coordinates of the drag layer (main_root). */
	public static int[] cellCentre(MainActivity home, int screen, int cellX, int cellY) {
		CellLayout page = (CellLayout) home.getWorkspace().getChildAt(screen);
		Rect r = new Rect(0, 0, page.getWidth(), page.getHeight());
		((ViewGroup) home.findViewById(R.id.main_root)).offsetDescendantRectToMyCoords(page, r);
		int w = page.getWidth() - page.getPaddingLeft() - page.getPaddingRight();
		int h = page.getHeight() - page.getPaddingTop() - page.getPaddingBottom();
		return new int[] { r.left + page.getPaddingLeft() + w * (2 * cellX + 1) / (2 * page.getCountX()),
				r.top + page.getPaddingTop() + h * (2 * cellY + 1) / (2 * page.getCountY()) };
	}

	/** The centre of a view, in the coordinates of the drag layer. */
	public static int[] centreOf(MainActivity home, View v) {
		Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
		((ViewGroup) home.findViewById(R.id.main_root)).offsetDescendantRectToMyCoords(v, r);
		return new int[] { r.centerX(), r.centerY() };
	}

	/** The touches of a finger on the drag layer: one event of this action at this point. */
	public static void touch(MainActivity home, int action, int[] at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		home.findViewById(R.id.main_root).dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Long-presses a widget of the workspace and drops it on a cell, as a finger would. */
	public static void dragWidget(MainActivity home, Widget widget, int screen, int cellX, int cellY) {
		touch(home, MotionEvent.ACTION_DOWN, centreOf(home, widget));
		widget.performLongClick();
		drop(home, screen, cellX, cellY);
	}

	/** Long-presses a widget of the shown page and drops it on the delete zone, as a finger would. */
	public static void deleteWidget(MainActivity home, Widget widget) {
		settle();
		touch(home, MotionEvent.ACTION_DOWN, centreOf(home, widget));
		widget.performLongClick();
		settle();
		int[] zone = centreOf(home, home.findViewById(R.id.delete_zone));
		touch(home, MotionEvent.ACTION_MOVE, zone);
		touch(home, MotionEvent.ACTION_UP, zone);
		settle();
	}

	/** Moves the dragged item to a cell and lifts the finger there. */
	public static void drop(MainActivity home, int screen, int cellX, int cellY) {
		settle();
		int[] to = cellCentre(home, screen, cellX, cellY);
		touch(home, MotionEvent.ACTION_MOVE, to);
		touch(home, MotionEvent.ACTION_UP, to);
		settle();
	}

	/** The activities an app list shows, by class name. */
	public static List<String> apps(AdapterView<?> list) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			result.add(((ApplicationsInterface.ApplicationInfo) list.getItemAtPosition(i)).getComponentName().getClassName());
		}
		return result;
	}

	/** The number of desktop rows in the widgets database with this widget identifier. */
	public static int rows(String identifier) {
		android.database.Cursor c = context().getContentResolver().query(WidgetsProvider.WidgetColumns.CONTENT_URI,
				null, "widgetId=?", new String[] { identifier }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** Fills every cell of every page of the widgets database. */
	public static void fillAllPages(int pages) {
		for (int screen = 0; screen < pages; screen++) {
			ContentValues v = new ContentValues();
			v.put("widgetType", 1);
			v.put("widgetId", "Filler");
			v.put("container", -100);
			v.put("screen", screen);
			v.put("cellX", 0);
			v.put("cellY", 0);
			v.put("spanX", 4);
			v.put("spanY", 4);
			context().getContentResolver().insert(WidgetsProvider.WidgetColumns.CONTENT_URI, v);
		}
	}

	public static void installApp(String pkg, String cls) {
		ShadowPackageManager pm = shadowOf(context().getPackageManager());
		ComponentName cn = new ComponentName(pkg, cls);
		pm.addActivityIfNotPresent(cn);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, launcher);
	}

	/** Installs an application and says so as Android does. */
	public static void addApp(String pkg, String cls) {
		installApp(pkg, cls);
		context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		settle();
	}

	/** Removes an application and says so as Android does. */
	public static void removeApp(String pkg) {
		shadowOf(context().getPackageManager()).removePackage(pkg);
		context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		settle();
	}

	private HomeTestSupport() {
	}
}
