/*
 * Drives an AnimatedSpinner inside a Robolectric activity and records every listener callback as a
 * string in mEvents, so each test can compare the whole ordered history of selection and click
 * events at the end. setUp installs a mutable adapter and the listeners. layOut runs the main
 * looper so that posted layout and data-change work happens before the assertions. The tests cover
 * key selection, keeping the selection in range as items are removed, the empty view, and the
 * pressed state under touch.
 */
package com.orange.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatedSpinnerTest {

	/**
	 * Filled in callback order; each test starts with an empty list because JUnit builds a new
	 * instance per test.
	 */
	private final List<String> mEvents = new ArrayList<String>();

	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	private final AnimatedSpinner mSpinner = new AnimatedSpinner(mActivity);

	private ArrayAdapter<String> setUp(String... items) {
		// The items are copied into an ArrayList because the list from Arrays.asList has a fixed
		// size, and the adapter's remove and clear would fail on it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(items)));
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mEvents.add("selected " + position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				mEvents.add("nothing");
			}
		});
		mSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEvents.add("clicked " + position);
			}
		});
		mActivity.setContentView(mSpinner, new ViewGroup.LayoutParams(200, 400));
		return adapter;
	}

	private void layOut() {
		// Layout and adapter change notifications are posted to the main looper, so nothing is
		// measured or reselected until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectsAnItemAndReportsItsSelectionAndClick() {
		setUp("a", "b", "c", "d");
		layOut();
		mSpinner.scrollToPosition(2);
		layOut();
		mSpinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		mSpinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		// The first layout selects position 0 and scrolling reports 2; the Enter press and release
		// then report a click on the selected position 2.
		assertEquals(Arrays.asList("selected 0", "selected 2", "clicked 2"), mEvents);
		assertEquals("c", mSpinner.getSelectedItem());
	}

	@Test
	public void dataChangesKeepTheSelectionInRangeAndShowTheEmptyView() {
		ArrayAdapter<String> adapter = setUp("a", "b", "c");
		View empty = new View(mActivity);
		mSpinner.setEmptyView(empty);
		// Scrolled before the first layout, so the history starts at "selected 2" with no
		// "selected 0".
		mSpinner.scrollToPosition(2);
		layOut();
		// Removing "c" leaves two items, and the selection moves from 2 to the last valid index,
		// 1.
		adapter.remove("c");
		layOut();
		assertEquals("b", mSpinner.getSelectedItem());
		assertEquals(View.GONE, empty.getVisibility());

		adapter.clear();
		layOut();
		assertNull(mSpinner.getSelectedItem());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, mSpinner.getVisibility());
		assertEquals(Arrays.asList("selected 2", "selected 1", "nothing"), mEvents);
	}

	@Test
	public void aTouchedItemIsNoLongerPressedOnceTheFingerLifts() {
		setUp("a", "b");
		layOut();
		View item = mSpinner.getChildAt(mSpinner.getChildCount() - 1);
		mSpinner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(item.isPressed());
		// The release comes 2000 ms after the press in event time, and the pressed state must
		// still be dropped.
		mSpinner.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(item.isPressed());
	}
}
