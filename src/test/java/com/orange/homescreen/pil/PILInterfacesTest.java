/*
 * Tests the PIL interface implementations against fake content providers backed by an in-memory
 * SQLite database, along with the date and time monitors and the device factory's choice of
 * classes. TableProvider maps a query URI to a table by its first path segment, so each test
 * registers one under the authority an implementation reads and fills the tables it expects. The
 * last test checks that a device-specific factory returns its own class where it has one and
 * classes from more general implementations otherwise.
 */
package com.orange.homescreen.pil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.orange.homescreen.ReadOnlyProvider;
import com.orange.core.factory.ElementParameter;
import com.orange.core.factory.Factory;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILInterfaceFactoryImplEntries;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.pil.defaultimpl.CallsInterfaceImpl;
import com.orange.homescreen.pil.defaultimpl.ContactInterfaceImpl;
import com.orange.homescreen.pil.defaultimpl.DateTimeInterfaceImpl;
import com.orange.homescreen.pil.defaultimpl.calls.CallInfo;
import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;
import com.orange.homescreen.pil.samsungimpl.SamsungPILInterfaceFactoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PILInterfacesTest {

	/** Serves each table named by the URI's first segment; a longer path looks a number up. */
	public static class TableProvider extends ReadOnlyProvider {
		/**
		 * The database is in memory, since create is given no path, and each provider instance has
		 * its own.
		 */
		public SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> path = uri.getPathSegments();
			// A URI with path phone_lookup/222 becomes a query on phone_lookup with selection
			// number = ? and argument 222, replacing whatever selection the caller passed.
			if (path.size() > 1) {
				selection = "number = ?";
				args = new String[] { uri.getLastPathSegment() };
			}
			// Grouping, having and limit are left unset, while projection and sort come from the
			// caller.
			return db.query(path.get(0), projection, selection, args, null, null, sort);
		}

		public TableProvider table(String name, String columns, Object[]... rows) {
			db.execSQL("create table " + name + " (" + columns + ")");
			// Each comma-separated column, type included, becomes one placeholder, so "_id,
			// number, date, name, type integer, new" gives "?,?,?,?,?,?" for six values per row.
			String marks = columns.replaceAll("[^,]+", "?");
			for (Object[] row : rows) {
				db.execSQL("insert into " + name + " values (" + marks + ")", row);
			}
			// Returned so that setupContentProvider and table can be chained.
			return this;
		}
	}

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void missedCallsAreListedNewestFirst() {
		// Type 3 marks the rows expected back; row 2 has type 1 and is left out.
		Robolectric.setupContentProvider(TableProvider.class, "call_log").table("calls",
				"_id, number, date, name, type integer, new",
				new Object[] { 1, "111", 1000, null, 3, 1 },
				new Object[] { 2, "222", 3000, null, 1, 0 },
				new Object[] { 3, "333", 2000, "Bob", 3, 1 });
		List<CallInfo> calls = new CallsInterfaceImpl().getAllMissedCalls(mApp);
		assertEquals(2, calls.size());
		// Newest first: the row dated 2000 comes before the one dated 1000.
		assertEquals(2000, calls.get(0).getDate());
		assertEquals(1000, calls.get(1).getDate());
	}

	@Test
	public void contactsAreListedWithTheNumberForAMissingName() {
		Robolectric.setupContentProvider(TableProvider.class, "contacts").table("people", "_id, name, number",
				new Object[] { 1, "Ann", "111" }, new Object[] { 2, null, "222" });
		List<ContactInfo> contacts = new ContactInterfaceImpl().getAllContacts(mApp);
		assertEquals(2, contacts.size());
		assertEquals("Ann", contacts.get(0).getDisplayName());
		// The contact with a null name is shown by its number.
		assertEquals("222", contacts.get(1).getDisplayName());
	}

	@Test
	public void callerNameIsFoundForAKnownNumberOnly() {
		// The legacy and API 21 implementations read different authorities and tables, so each
		// gets its own provider and data.
		Robolectric.setupContentProvider(TableProvider.class, "contacts").table("phones", "number, name",
				new Object[] { "111", "Ann" });
		Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts").table("phone_lookup",
				"number, display_name", new Object[] { "222", "Bob" });
		ContactInterface legacy = new ContactInterfaceImpl();
		ContactInterface android21 = new com.orange.homescreen.pil.android21impl.ContactInterfaceImpl();
		assertEquals("Ann", legacy.getCallerId(mApp, "111"));
		// An unknown number gives null.
		assertNull(legacy.getCallerId(mApp, "999"));
		assertEquals("Bob", android21.getCallerId(mApp, "222"));
		assertNull(android21.getCallerId(mApp, "999"));
	}

	@Test
	public void dateAndTimeMonitorsNotifyOnTheirBroadcasts() {
		DateTimeInterfaceImpl dateTime = new DateTimeInterfaceImpl();
		final int[] updates = new int[1];
		PILListener listener = new PILListener() {
			@Override
			public void update(Object data) {
				updates[0]++;
			}
		};
		BasePILMonitor time = dateTime.getTimeMonitor(mApp);
		BasePILMonitor date = dateTime.getDateMonitor(mApp);
		time.addListener(listener);
		date.addListener(listener);
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		mApp.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		// Broadcast delivery is posted to the main looper, so the looper is idled before counting.
		shadowOf(Looper.getMainLooper()).idle();
		// One update comes from the time tick and one from the date change.
		assertEquals(2, updates[0]);
		time.deleteListener(listener);
		date.deleteListener(listener);
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// With both listeners removed, the timezone change adds nothing.
		assertEquals(2, updates[0]);
	}

	@Test
	public void deviceFactoryFallsBackToItsParentsImplementations() {
		// The factory is given a context before it builds instances.
		Factory.setContext(mApp);
		// Version "2.3", maker "samsung" and model "galaxy" select the Samsung factory.
		Class factoryClass = PILInterfaceFactoryImplEntries.getPILAdapterFactoryImplClass("2.3", "samsung", "galaxy");
		assertSame(SamsungPILInterfaceFactoryImpl.class, factoryClass);
		PILInterfaceFactory factory = (PILInterfaceFactory) Factory.getInstance(factoryClass);
		assertSame(com.orange.homescreen.pil.samsungimpl.ContactInterfaceImpl.class,
				factory.getElement(new ElementParameter("ContactInterface")).getClass());
		// The Samsung factory's UIInterface comes from the android21 implementation, and its
		// DateTimeInterface from the default one.
		assertSame(com.orange.homescreen.pil.android21impl.UIInterfaceImpl.class,
				factory.getElement(new ElementParameter("UIInterface")).getClass());
		assertSame(DateTimeInterfaceImpl.class, factory.getElement(new ElementParameter("DateTimeInterface")).getClass());
	}
}
