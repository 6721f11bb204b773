/*
 * Checks WidgetsModal's database helpers against the app's widget provider. One test makes a full
 * round trip (add, move, update configuration, delete) and reads the rows back through
 * WidgetLoader. The other checks DBSlots' search for free cells around rows already stored.
 */
package com.orange.homescreen.widget.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetLoader;
import com.orange.homescreen.widget.orange.musicstore.MusicStoreWidgetInfo;
import com.orange.homescreen.widget.provider.WidgetsModal.WidgetDBItemInfo;
import com.orange.homescreen3x.ui.CellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsModalTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Collects every row WidgetLoader reports through its callback; the assertions rely on the
	 * rows having been delivered by the time loadWidgets returns.
	 */
	private List<WidgetDBItemInfo> load() {
		final List<WidgetDBItemInfo> rows = new ArrayList<WidgetDBItemInfo>();
		new WidgetLoader(mContext).loadWidgets(new WidgetLoader.WidgetLoaderCallbacks() {
			public void onWidgetLoaded(WidgetLoader loader, WidgetDBItemInfo widget) {
				rows.add(widget);
			}
		});
		return rows;
	}

	@Test
	public void aWidgetRowIsAddedMovedUpdatedAndDeleted() {
		Widget widget = new Widget(mContext);
		widget.widgetInfo = new MusicStoreWidgetInfo(mContext);
		CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
		// The span comes from the widget's cell tag, 2 by 1, and is read back as spanX 2.
		cellInfo.spanX = 2;
		cellInfo.spanY = 1;
		widget.setTag(cellInfo);

		// Added in container -100 on screen 1 at cell 2,3; the move then sets screen 2 and cell
		// 0,1, which is what load must return.
		int id = WidgetsModal.addWidgetToDatabase(mContext, widget, -100, 1, 2, 3, true);
		WidgetsModal.moveWidgetInDatabase(mContext, widget, -100, 2, 0, 1);
		WidgetsModal.updateWidgetConfigurationInDatabase(mContext, id, new byte[] { 7 });

		List<WidgetDBItemInfo> rows = load();
		assertEquals(1, rows.size());
		WidgetDBItemInfo row = rows.get(0);
		assertEquals(id, row.id);
		assertEquals("Music store", row.widgetId);
		assertEquals(2, row.screen);
		assertEquals(0, row.cellX);
		assertEquals(1, row.cellY);
		assertEquals(2, row.spanX);
		assertArrayEquals(new byte[] { 7 }, row.configuration);

		WidgetsModal.deleteWidgetFromDatabase(mContext, widget);
		// Deleting resets the widget's _id to -1 and leaves no row behind.
		assertEquals(-1, widget._id);
		assertTrue(load().isEmpty());
	}

	@Test
	public void slotsAreFoundAroundTheOccupiedCellsOfTheDesktop() {
		// 4 x 4 cells: all but (3, 3) taken on screen 0
		WidgetsModal.addRawToDatabase(mContext, 1, "Music store", 0, 0, 0, 4, 3, null, null, false);
		// Together with the 4x3 block at 0,0, this 3x1 row at 0,3 leaves only cell 3,3 free on
		// screen 0.
		WidgetsModal.addRawToDatabase(mContext, 1, "Music store", 0, 0, 3, 3, 1, null, null, false);
		DBSlots slots = new DBSlots();
		int[] xy = new int[2];

		// A 1x1 slot is found and written into xy as 3,3.
		assertTrue(slots.findSlots(mContext, xy, 0, 1, 1, 0, 0));
		assertArrayEquals(new int[] { 3, 3 }, xy);
		// A 2x1 slot cannot fit into the single free cell.
		assertFalse(slots.findSlots(mContext, xy, 0, 2, 1, 0, 0));
		// Screen 1 holds no rows, so the whole 4x4 area fits there.
		assertTrue(slots.findSlots(mContext, xy, 1, 4, 4, 0, 0));
	}
}
