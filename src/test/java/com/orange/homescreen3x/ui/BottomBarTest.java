package com.orange.homescreen3x.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.CallLog;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILInterfacesTest.TableProvider;
import com.orange.homescreen3x.HomeTestSupport;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.utils.TextNumberDrawableBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomBarTest {

	@After
	public void stop() {
		HomeTestSupport.stopHome();
	}

	@Test
	public void diallerAndMessagesItemsShowMissedCallsAndUnreadMessages() {
		TableProvider callLog = Robolectric.setupContentProvider(TableProvider.class, "call_log").table("calls",
				"_id, number, date, name, type integer, new", new Object[] { 1, "111", 1000, null, 3, 1 },
				new Object[] { 2, "222", 2000, null, 1, 0 }, new Object[] { 3, "333", 3000, null, 3, 1 });
		Robolectric.setupContentProvider(TableProvider.class, "sms").table("inbox",
				"_id, thread_id, read, address, date, body", new Object[] { 1, 7, 0, "111", 1000, "new" },
				new Object[] { 2, 7, 1, "222", 2000, "seen" });
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the messages load at once
		MainActivity main = HomeTestSupport.startHome().get();
		BottomBarItem dialler = (BottomBarItem) main.findViewById(R.id.btm_item_dialler);
		BottomBarItem messages = (BottomBarItem) main.findViewById(R.id.btm_item_messages);
		assertTrue(shows(dialler, 2));
		assertTrue(shows(messages, 1));

		callLog.db.execSQL("insert into calls values (4, '444', 4000, null, 3, 1)");
		main.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(dialler, 3));
		assertFalse(shows(dialler, 2));

		callLog.db.execSQL("delete from calls");
		main.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialler.mIndView.getIndicatorDrawable());
	}

	/** Whether the item's indicator draws that number over the count indicator's art. */
	private static boolean shows(BottomBarItem item, int number) {
		TextNumberDrawableBuilder expected = new TextNumberDrawableBuilder(Typeface.DEFAULT_BOLD);
		expected.setDrawable(item.getResources().getDrawable(R.drawable.asset_owidget_msg_count_indicator));
		expected.setNumberPosition(50, 50);
		expected.setNumber(number);
		return pixels(expected.getDrawable()).sameAs(pixels(item.mIndView.getIndicatorDrawable()));
	}

	private static Bitmap pixels(Drawable d) {
		Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		return b;
	}
}
