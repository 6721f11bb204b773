/*
 * Drives MainActivity end to end: the preloaded widgets must sit on the pages and cells their
 * database rows give. Adding, dragging and deleting widgets must change both the views and those
 * rows. Setup registers an extra launcher activity before starting the home screen, so the app
 * list holds a known entry. Touches go to the root view through touch, which keeps one down time
 * per stroke and advances the main looper 10 ms per event. longPress and dragTo build on it, so a
 * drag always begins with longPress.
 */
package com.orange.homescreen3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.provider.WidgetsProvider;
import com.orange.homescreen3x.ui.BottomBar;
import com.orange.homescreen3x.ui.BottomBarItem;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

/**
 * The home screen through MainActivity, started as StartHome starts it: the country defaults on
 * their pages, adding, moving and deleting widgets with their database rows, paging, the app
 * list and the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private ActivityController<MainActivity> mController;
	private MainActivity mMain;
	private Workspace mWorkspace;
	/**
	 * Touch events and frame draws are sent to this root view rather than through the activity.
	 */
	private View mRoot;

	@Before
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName game = new ComponentName("org.example.game", "org.example.game.Play");
		// The activity alone is not enough: the MAIN/LAUNCHER filter makes launcher queries return
		// it, so the app list can show it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

		mController = StartHome.startHome();
		mMain = mController.get();
		mWorkspace = mMain.getWorkspace();
		mRoot = mMain.findViewById(R.id.main_root);
	}

	@After
	public void stop() throws Exception {
		// Waiting for the loaders first keeps teardown from overlapping a load still in progress.
		StartHome.waitForLoaders();
		mController.pause().stop().destroy();
	}

	@Test
	public void countryDefaultsAreLoadedOntoTheirPagesAsStored() {
		// Five pages. Two widgets are checked at fixed places, then every widget's layout cell is
		// checked against its row, so views and database agree for all of them.
		assertEquals(5, mWorkspace.getChildCount());
		assertPlace(widget("Orange World"), 0, 0, 1);
		assertPlace(widget("Orange Photography"), 1, 0, 0);
		for (Widget w : widgets()) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) w.getLayoutParams();
			assertPlace(w, mWorkspace.getScreenForView(w), lp.cellX, lp.cellY);
		}
	}

	@Test
	public void longPressOnAnEmptyCellAddsTheChosenWidgetThere() {
		// The test expects cell (1,2) of page 0 to be free, so the long press opens the add view
		// instead of starting a drag.
		longPress(1, 2);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_addtohome_expand).getVisibility());

		// The add view's second group holds the Orange shortcuts; the first is Orange World.
		ExpandableListView list = (ExpandableListView) find(mMain.findViewById(R.id.main_addtohome_expand), ExpandableListView.class);
		// performItemClick takes a flat position counting group headers and the children of
		// expanded groups, so expanding group 1 changes what position 2 is.
		list.expandGroup(1);
		list.performItemClick(null, 2, 0);
		// idle(0) runs the work posted by the click, after which the new widget is the last child
		// of the current page.
		idle(0);
		Widget added = (Widget) mWorkspace.getCurrentDropLayout().getChildAt(mWorkspace.getCurrentDropLayout().getChildCount() - 1);
		assertEquals("Orange World", added.widgetInfo.getIdentifier());
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) added.getLayoutParams();
		assertEquals(1, lp.cellX);
		assertEquals(2, lp.cellY);
		assertPlace(added, 0, 1, 2);
	}

	@Test
	public void aWidgetDraggedToAnotherCellMovesThereAndInTheDatabase() {
		Widget world = widget("Orange World");
		// The first assertion of the defaults test places this widget on page 0 at cell (0,1), so
		// the press lands on it and starts the drag.
		longPress(0, 1);
		int[] target = cellCentre(1, 2);
		dragTo(target[0], target[1]);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) world.getLayoutParams();
		assertEquals(1, lp.cellX);
		assertEquals(2, lp.cellY);
		// The dragged widget must end visible and in its new cell, with the database row moved to
		// match.
		assertEquals(View.VISIBLE, world.getVisibility());
		assertPlace(world, 0, 1, 2);
	}

	@Test
	public void aWidgetDroppedOnTheDeleteZoneIsGoneFromScreenAndDatabase() {
		Widget music = widget("Music store");
		// The id is kept beforehand because the view leaves the workspace, and rows for that id
		// must then count zero.
		int id = music._id;
		longPress(2, 1);
		ImageView deleteZone = (ImageView) mMain.findViewById(R.id.delete_zone);
		assertEquals(View.VISIBLE, deleteZone.getVisibility());
		Drawable normal = deleteZone.getDrawable().getCurrent();
		assertNotNull(normal);
		// The centre comes from the zone's left and top, which are relative to its parent, and is
		// used directly as a touch point on the root.
		int x = deleteZone.getLeft() + deleteZone.getWidth() / 2, y = deleteZone.getTop() + deleteZone.getHeight() / 2;
		touch(MotionEvent.ACTION_MOVE, x, y);
		assertNotSame(normal, deleteZone.getDrawable().getCurrent()); // its other state while the widget is over it
		// dragTo repeats a move to that point, then moves one pixel right and drops, so the UP
		// lands inside the zone.
		dragTo(x, y);
		assertNull(music.getParent());
		assertEquals(-1, mWorkspace.getScreenForView(music));
		// Deleting removes the database row as well as the view, and the zone goes back to
		// INVISIBLE once the drag ends.
		assertEquals(0, rows("_id=" + id));
		assertEquals(View.INVISIBLE, deleteZone.getVisibility());
	}

	@Test
	public void aPageFlingMovesThePageIndicator() {
		ViewGroup indicator = (ViewGroup) mMain.findViewById(R.id.main_indicator_bar);
		// The y of row 2 keeps the stroke over the workspace. x runs from 300 to 40 in seven 40 px
		// moves, 10 ms apart, then UP at 40.
		int y = cellCentre(0, 2)[1];
		touch(MotionEvent.ACTION_DOWN, 300, y);
		for (int x = 280; x >= 40; x -= 40) {
			touch(MotionEvent.ACTION_MOVE, x, y);
		}
		touch(MotionEvent.ACTION_UP, 40, y);
		// 100 frames of 16 ms each, about 1.6 s, each drawing the root into a 1x1 bitmap; the
		// scroll must have settled on page 1 by then.
		for (int i = 0; i < 100; i++) {
			idle(16);
			mRoot.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
		assertEquals(1, mWorkspace.getCurrentScreen());
		assertFalse(drawsIndication(indicator.getChildAt(0)));
		assertTrue(drawsIndication(indicator.getChildAt(1)));
	}

	@Test
	public void theAppListLaunchesTheClickedApp() {
		mMain.showApplications();
		AdapterView<?> list = (AdapterView<?>) mMain.findViewById(R.id.appLauncherView);
		// Keeps the last position whose item text contains the package name; if no item matches it
		// stays -1.
		int position = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().contains("org.example.game")) {
				position = i;
			}
		}
		list.performItemClick(null, position, position);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("org.example.game.Play", started.getComponent().getClassName());
	}

	@Test
	public void eachBottomBarItemLaunchesItsView() {
		ArrayList<BottomBarItem> items = ((BottomBar) mMain.findViewById(R.id.main_bottom_bar)).listItems();
		assertEquals(4, items.size());
		// Expected actions for items 1 to 3. Entry 0 is null because item 0 opens the options menu
		// instead, which is checked after the loop.
		String[] actions = { null, Intent.ACTION_MAIN, Intent.ACTION_DIAL, Intent.ACTION_VIEW };
		for (int i = 1; i < 4; i++) {
			assertTrue(items.get(i).performClick());
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(actions[i], started.getAction());
		}
		items.get(0).performClick();
		// Runs what the click posted before the options menu is read back.
		idle(0);
		assertNotNull(shadowOf(mMain).getOptionsMenu());
	}

	// ------------------------------------------------------------------

	private Widget widget(String identifier) {
		// Walks every widget of every page; the first identifier that matches wins, and none fails
		// the test with an AssertionError.
		for (Widget w : widgets()) {
			if (w.widgetInfo.getIdentifier().equals(identifier)) {
				return w;
			}
		}
		throw new AssertionError("no widget " + identifier);
	}

	private static View find(View view, Class<?> type) {
		// Depth-first, checking the view itself before its children in order; null means nothing
		// in the tree has that type.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private ArrayList<Widget> widgets() {
		ArrayList<Widget> widgets = new ArrayList<Widget>();
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			CellLayout page = (CellLayout) mWorkspace.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				// Casts every child of every page to Widget, so a page holding any other view
				// throws ClassCastException.
				widgets.add((Widget) page.getChildAt(j));
			}
		}
		return widgets;
	}

	private void assertPlace(Widget w, int screen, int cellX, int cellY) {
		// Exactly one row must match the id, the fixed container value and the page and cell;
		// w.toString() labels a failed assertion.
		assertEquals(w.toString(), 1, rows("_id=" + w._id + " AND container=-100 AND screen=" + screen
				+ " AND cellX=" + cellX + " AND cellY=" + cellY));
	}

	private int rows(String where) {
		// The where string goes in raw with no selection arguments, and the cursor is closed
		// before the count is returned.
		Cursor c = mMain.getContentResolver().query(WidgetsProvider.WidgetColumns.CONTENT_URI, null, where, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/** The centre of a cell of the shown page, in the drag layer's coordinates. */
	private int[] cellCentre(int cellX, int cellY) {
		CellLayout page = mWorkspace.getCurrentDropLayout();
		// Splits the page into getCountX columns and getCountY rows and takes the middle of one. x
		// = left + width·(2·cellX+1)/(2·countX); with width 480 and 4 columns, cellX 1 gives
		// 480·3/8 = 180 past the workspace's left. Integer division rounds down.
		return new int[] { mWorkspace.getLeft() + page.getWidth() * (2 * cellX + 1) / (2 * page.getCountX()),
				mWorkspace.getTop() + page.getHeight() * (2 * cellY + 1) / (2 * page.getCountY()) };
	}

	private void longPress(int cellX, int cellY) {
		int[] xy = cellCentre(cellX, cellY);
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Only DOWN is sent, and the clock passes the long-press timeout by 100 ms while the
		// finger stays down, so the delayed long-press check fires.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** Moves a drag started by a long press to (x, y) and drops it there. */
	private void dragTo(int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		// A second move one pixel further gives the drop a fresh movement at the target before UP
		// is sent at that same shifted point.
		touch(MotionEvent.ACTION_MOVE, x + 1, y);
		touch(MotionEvent.ACTION_UP, x + 1, y);
		idle(0);
	}

	/**
	 * Set on ACTION_DOWN and reused by every later event until the next DOWN.
	 */
	private long mDownTime;

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = now;
		}
		MotionEvent ev = MotionEvent.obtain(mDownTime, now, action, x, y, 0);
		mRoot.dispatchTouchEvent(ev);
		ev.recycle();
		idle(10);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Whether a page slot draws the indicator's colour. */
	private boolean drawsIndication(View slot) {
		// A slot counts as drawing the indication if any drawRect it issues uses the default
		// colour of the page-indicator drawable.
		final int colour = ((GradientDrawable) mMain.getResources().getDrawable(R.drawable.asset_page_indicator))
				.getColor().getDefaultColor();
		final boolean[] drawn = new boolean[1];
		// The Canvas subclass records a colour match in drawRect(RectF, Paint) instead of drawing;
		// the one-element array lets the anonymous class set the flag.
		slot.draw(new Canvas(Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(RectF rect, Paint paint) {
				drawn[0] |= paint.getColor() == colour;
			}
		});
		return drawn[0];
	}
}
