/*
 * Robolectric tests of the messages widget placed on a running home screen, with SMS and contact
 * queries answered by PhoneProvider. Before each test, AsyncTask work is made to run on the
 * calling thread, and the provider is registered under both the sms and the contacts authorities.
 * One test checks that deleting the widget removes exactly one monitor listener. The other checks
 * the list order, the swap to the detail view and the conversation that a tap opens.
 */
package com.orange.homescreen.widget.orange.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.homescreen.ReadOnlyProvider;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessagesWidgetTest {

	/** Two inbox SMS, oldest first, and the contact name of the newer one's sender. */
	public static class PhoneProvider extends ReadOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any authority other than sms is treated as a contact lookup: the cursor uses the
			// requested projection and has a name row only for the second sender, so the first
			// sender stays shown as a bare number.
			if (!uri.getAuthority().equals("sms")) {
				MatrixCursor c = new MatrixCursor(projection);
				if (uri.getLastPathSegment().equals("0600000002")) {
					c.addRow(new Object[] { "Alice" });
				}
				return c;
			}
			// The rows come oldest first, so the newest-first order checked in the test comes from
			// the widget and not from the provider.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "thread_id", "read", "address", "date", "body" });
			c.addRow(new Object[] { 1, 7, 1, "0600000001", 1000L, "older" });
			// The newer message is unread and belongs to thread 9, the conversation that the tap
			// at the end of the test must open.
			c.addRow(new Object[] { 2, 9, 0, "0600000002", 2000L, "newer" });
			return c;
		}

	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Before
	public void setUpThePhone() {
		// the messages load in an AsyncTask: run it at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The same provider class serves both authorities; query tells them apart by the authority
		// of the URI.
		Robolectric.setupContentProvider(PhoneProvider.class, "sms");
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
	}

	@After
	public void stopTheHomeScreen() {
		HomeTestSupport.stopHome();
	}

	@Test
	public void deletedFromTheHomeScreenItStopsFollowingTheMessages() {
		MainActivity main = HomeTestSupport.startHome().get();
		main.addWidgetInWorkspace(WidgetInfoManager.getWidgetInfo(1, "Messages").generateConstructParams(null));
		HomeTestSupport.settle();
		BasePILMonitor messages = ((MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class))
				.getMessagesMonitor(main);
		// The count is read rather than assumed, since other parts of the home screen may also
		// follow this monitor; only the drop of one is checked.
		int following = messages.countListeners();
		HomeTestSupport.deleteWidget(main, HomeTestSupport.find(main, "Messages"));
		assertEquals(following - 1, messages.countListeners());
	}

	@Test
	public void addedToTheHomeScreenListsMessagesNewestFirstFlipsToOneAndOpensItsThread() {
		MainActivity main = HomeTestSupport.startHome().get();
		main.addWidgetInWorkspace(WidgetInfoManager.getWidgetInfo(1, "Messages").generateConstructParams(null));
		// Runs the pending main-looper work so that the loaded messages reach the list.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup flipping = (ViewGroup) main.findViewById(R.id.msg_flipping_view);
		// The flipping view's first child is the bound client, which is the list at first and the
		// detail spinner after the swap.
		ViewGroup list = (ViewGroup) flipping.getChildAt(0);
		assertEquals("Alice", text(list.getChildAt(0), R.id.msg_info_sender));
		assertEquals("0600000001", text(list.getChildAt(1), R.id.msg_info_sender));

		// The swap opens the detail view at the list's selected item, which is expected to be the
		// newest message.
		main.findViewById(R.id.msg_sc_views).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MessageDetailSpinner detail = (MessageDetailSpinner) flipping.getChildAt(0);
		View shown = detail.getSelectedView();
		assertEquals("Alice", text(shown, R.id.msg_info_sender));
		assertEquals("newer", text(shown, R.id.msg_info_content));

		// A tap at the centre of the shown row: a down event and then an up event 10 ms later,
		// both sent to the detail spinner.
		float x = shown.getLeft() + shown.getWidth() / 2f, y = shown.getTop() + shown.getHeight() / 2f;
		detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Intent thread = shadowOf(main).getNextStartedActivity();
		// The tapped message's thread id, 9, ends the conversation URI.
		assertEquals(Uri.parse("content://mms-sms/conversations/9"), thread.getData());
	}
}
