package com.orange.homescreen3x.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the workspace places widgets by: the vacant-cell search with spans, a full page and
 * all pages full.
 */
@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {

	@Test
	public void vacantCellSearchTakesThePreferredCellElseTheFirstFitInRows() {
		boolean[][] occupied = new boolean[4][4];
		occupied[0][0] = true;
		occupied[1][0] = true;
		int[] xy = new int[2];
		assertTrue(CellLayout.findVacantCellWithPrefer(xy, 2, 1, 4, 4, occupied, 1, 2));
		assertArrayEquals(new int[] { 1, 2 }, xy);
		// 2x2 from 3,3 would leave the grid; 0,0 and 1,0 are taken
		assertTrue(CellLayout.findVacantCellWithPrefer(xy, 2, 2, 4, 4, occupied, 3, 3));
		assertArrayEquals(new int[] { 2, 0 }, xy);
		assertTrue(CellLayout.findVacantCellWithPrefer(xy, 4, 1, 4, 4, occupied, 0, 0));
		assertArrayEquals(new int[] { 0, 1 }, xy);
		assertFalse(CellLayout.findVacantCellWithPrefer(xy, 5, 1, 4, 4, occupied, 0, 0));
	}

	@Test
	public void aFullPageHasNoVacantCellAndAllPagesFullIsTheSpanFittingNowhere() {
		Context context = RuntimeEnvironment.getApplication();
		Workspace workspace = new Workspace(context, null);
		workspace.addView(new CellLayout(context));
		workspace.addView(new CellLayout(context));
		workspace.addInScreen(new View(context), 0, 0, 0, 4, 4);
		workspace.addInScreen(new View(context), 1, 0, 0, 4, 3);

		assertFalse(((CellLayout) workspace.getChildAt(0)).findAllVacantCells(null, null).valid);
		assertFalse(workspace.isAllPagesFull(4, 1));
		assertTrue(workspace.isAllPagesFull(4, 2));
	}

	@Test
	public void aWidgetExactlyTwoCellsWideTakesTwoCells() {
		// cells of 80 x 100 at this density; the smaller side counts both ways
		assertArrayEquals(new int[] { 2, 1 }, new CellLayout(RuntimeEnvironment.getApplication()).rectToCell(160, 80));
	}
}
