/*
 * Exercises the folder views directly, without the home screen: a user folder built from custom
 * shortcuts, and a live folder that reads a content provider. label renders an adapter row through
 * getView and reads its text, so the assertions check what the list would actually show. Each test
 * gets a fresh activity, whose application context is handed to Factory before the test runs.
 */
package com.orange.homescreen.widget.orange.folder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.LiveFolders;
import android.widget.TextView;

import com.orange.homescreen.ReadOnlyProvider;
import com.orange.core.factory.Factory;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

	/**
	 * Built once per test instance, so each test gets a new, fully set-up activity.
	 */
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void setUp() {
		// Must run before any widget is built, because the widgets are constructed after Factory
		// has its context.
		Factory.setContext(mActivity.getApplicationContext());
	}

	/**
	 * Builds a shortcut from the same extras a create-shortcut result carries: a name and a target
	 * intent.
	 */
	private CustomShortcutWidget shortcut(String label) {
		CustomShortcutWidget widget = new CustomShortcutWidget(mActivity);
		Intent config = new Intent();
		config.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		config.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW));
		widget.parseConfiguration(config);
		return widget;
	}

	/**
	 * Asks the adapter to build the row view with no view to recycle and returns its text.
	 */
	private String label(Folder folder, int position) {
		return ((TextView) folder.mContent.getAdapter().getView(position, null, folder.mContent)).getText().toString();
	}

	@Test
	public void aUserFolderListsItsShortcutsAndLosesOneDraggedOut() {
		UserFolderInfo info = new UserFolderInfo();
		info.add(shortcut("Mail"));
		info.add(shortcut("Maps"));
		UserFolder folder = UserFolder.fromXml(mActivity);
		folder.bind(info);
		assertEquals(2, folder.mContent.getAdapter().getCount());
		assertEquals("Maps", label(folder, 1));

		// Marks the first item, "Mail", as the one being dragged.
		folder.mDragItem = info.contents.get(0);
		// A successful drop elsewhere removes the dragged item from both the adapter and
		// info.contents, so "Maps" moves from position 1 to 0.
		folder.onDropCompleted(null, true);
		assertEquals(1, folder.mContent.getAdapter().getCount());
		assertEquals(1, info.contents.size());
		assertEquals("Maps", label(folder, 0));
	}

	public static class RowsProvider extends ReadOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Anna has a description; Ben's is null, to check how a row without one is shown.
			MatrixCursor rows = new MatrixCursor(new String[] { LiveFolders._ID, LiveFolders.NAME, LiveFolders.DESCRIPTION });
			rows.addRow(new Object[] { 1, "Anna", "friend" });
			rows.addRow(new Object[] { 2, "Ben", null });
			return rows;
		}

	}

	@Test
	public void aLiveFolderListsTheRowsOfItsProvider() {
		Robolectric.setupContentProvider(RowsProvider.class, "test.livefolder");
		// Runs AsyncTasks inline, so the provider query finishes during bind; the idle below then
		// delivers what was posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LiveFolderInfo info = new LiveFolderInfo();
		info.uri = Uri.parse("content://test.livefolder/contacts");
		info.displayMode = LiveFolders.DISPLAY_MODE_LIST;
		LiveFolder folder = LiveFolder.fromXml(mActivity, info);
		folder.bind(info);
		shadowOf(Looper.getMainLooper()).idle();

		// A row with a description shows the name, a line break and the description; a null
		// description leaves only the name.
		assertEquals(Arrays.asList("Anna\nfriend", "Ben"), Arrays.asList(label(folder, 0), label(folder, 1)));
	}
}
