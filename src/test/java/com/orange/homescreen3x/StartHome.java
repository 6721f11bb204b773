/*
 * Runs the home screen once outside the regular tests and reports what it shows.
 * installDefaultApps registers the apps named by the AppShortcut entries in country_defaults.
 * startHome resolves HOME through the manifest and waits for the loaders and then for the gesture
 * library. start prints each page's children with their cells, spans and first non-empty text,
 * then draws the wallpaper and the decor view into a window-sized bitmap and writes it as a PNG.
 * Native graphics mode is what makes that drawing produce real pixels.
 */
package com.orange.homescreen3x;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import com.orange.homescreen.R;

import com.orange.homescreen.R;
import com.orange.homescreen.dgil.DgilGestureOverlayView;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

/**
 * The start command (see README): starts the home screen the way Android does, with Robolectric
 * as its host, prints its pages and widgets and writes target/home.png. Its name keeps it out of
 * `mvn test`; it runs with `mvn -B -q test -Dtest=StartHome`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

	@Test
	public void start() throws Exception {
		installDefaultApps();
		MainActivity main = startHome().get();
		Workspace workspace = main.getWorkspace();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			CellLayout page = (CellLayout) workspace.getChildAt(i);
			// The shown page is the one equal to the workspace's current screen.
			System.out.println("page " + i + (i == workspace.getCurrentScreen() ? " (shown)" : ""));
			for (int j = 0; j < page.getChildCount(); j++) {
				View child = page.getChildAt(j);
				// Every child of a page is expected to carry CellLayout.LayoutParams; any other
				// kind fails the cast.
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
				System.out.println(String.format("  cell %d,%d span %dx%d  %s", lp.cellX, lp.cellY,
						lp.cellHSpan, lp.cellVSpan, label(child)));
			}
		}
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// the window shows the wallpaper behind it, as the home screen's theme asks
		canvas.drawColor(Color.BLACK);
		// Without a wallpaper the black fill stays as the background. With one, the wallpaper is
		// stretched to the window before the views are drawn over it.
		Drawable wallpaper = WallpaperManager.getInstance(main).getDrawable();
		if (wallpaper != null) {
			wallpaper.setBounds(0, 0, root.getWidth(), root.getHeight());
			wallpaper.draw(canvas);
		}
		root.draw(canvas);
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("window: " + png.getAbsolutePath());
	}

	/** Installs the phone's apps that the country defaults place as shortcuts, as on a device. */
	private static void installDefaultApps() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		XmlResourceParser xml = app.getResources().getXml(R.xml.country_defaults);
		// Walks the whole document. Only start tags that carry initParams and have a widgetId of
		// AppShortcut count, and their initParams is read as a flattened component name of the
		// form package/class.
		for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			String params = event == XmlPullParser.START_TAG ? xml.getAttributeValue(null, "initParams") : null;
			if (params != null && "AppShortcut".equals(xml.getAttributeValue(null, "widgetId"))) {
				ComponentName component = ComponentName.unflattenFromString(params);
				IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
				launcher.addCategory(Intent.CATEGORY_LAUNCHER);
				// Each app gets an activity labelled with the last segment of its package name, so
				// com.android.browser is labelled browser. A MAIN/LAUNCHER filter is added so
				// launcher queries list it.
				ActivityInfo activity = new ActivityInfo();
				activity.packageName = component.getPackageName();
				activity.name = component.getClassName();
				activity.nonLocalizedLabel = activity.packageName.substring(activity.packageName.lastIndexOf('.') + 1);
				packages.addOrUpdateActivity(activity);
				packages.addIntentFilterForActivity(component, launcher);
			}
		}
	}

	/**
	 * Resolves the HOME intent through the manifest, creates, starts and resumes the activity it
	 * names and runs the main looper until its loaders have finished.
	 */
	static ActivityController<MainActivity> startHome() throws Exception {
		// Android makes the app's data folder at install; the gesture overlay copies its library there.
		new File("/data/data/com.orange.homescreen").mkdirs();
		// The activity class comes from resolving HOME against the manifest, so whatever HOME
		// activity the manifest names is started. That class must extend MainActivity, or
		// asSubclass throws.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
		home.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends MainActivity> activity = Class.forName(info.activityInfo.name).asSubclass(MainActivity.class);
		// setup creates, starts and resumes the activity, and the window is given focus as a shown
		// home screen would have it. The loaders are then awaited, then the gestures, and each
		// wait fails when it runs out.
		ActivityController<MainActivity> controller = Robolectric.buildActivity((Class<MainActivity>) activity, home).setup().windowFocusChanged(true);
		waitForLoaders();
		waitForGestures(controller.get());
		return controller;
	}

	/** Runs the main looper until the overlay has copied and loaded the gesture library. */
	private static void waitForGestures(MainActivity main) throws Exception {
		DgilGestureOverlayView overlay = (DgilGestureOverlayView) main.findViewById(R.id.dgil_gestures);
		// Polls until the overlay has a Dgil instance, idling the looper and sleeping 5 ms per
		// pass. It fails after 4000 passes, about 20 s of sleep.
		for (int i = 0; overlay.getDgilInstance() == null; i++) {
			if (i == 4000) {
				throw new AssertionError("the gesture library did not load");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Runs the main looper until no loader runs or waits (LoaderController keeps them). */
	static void waitForLoaders() throws Exception {
		Field executing = LoaderController.class.getDeclaredField("mExecutingloader");
		Field pending = LoaderController.class.getDeclaredField("mPendingLoaders");
		executing.setAccessible(true);
		pending.setAccessible(true);
		// Allows up to 1200 passes with 25 ms sleeps, about 30 s. Unlike settle, it returns on the
		// first pass with no loader running or pending and does not require the looper to be idle.
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (executing.get(null) == null && ((List<?>) pending.get(null)).isEmpty()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the loaders did not finish");
	}

	private static String label(View view) {
		// Widgets are named by their info's identifier; other views, and widgets without info, by
		// their class's simple name. Any text found is appended in quotes.
		String id = (view instanceof Widget && ((Widget) view).widgetInfo != null)
				? ((Widget) view).widgetInfo.getIdentifier() : view.getClass().getSimpleName();
		TextView text = findText(view);
		return text == null ? id : id + " \"" + text.getText() + "\"";
	}

	/**
	 * A depth-first search that checks the view itself before its children and returns the first
	 * TextView with non-empty text, or null when none has text.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView text = findText(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
