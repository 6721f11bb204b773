/*
 * CursorAdapter over a live folder's rows. It inflates one TextView per row, with a list layout or
 * a boxed grid layout picked from the display mode, and binds the name, the optional description
 * and an icon to it. Icons are built once per row id and kept in a map, whether they loaded or
 * not, until cleanup() clears the map and drops the cursor. query() is the static entry point the
 * loading code calls off the UI thread to get the cursor.
 */
package com.orange.homescreen.widget.orange.livefolder;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.LiveFolders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen3x.utils.FastBitmapDrawable;
import com.orange.homescreen3x.utils.Utilities;

import java.util.HashMap;

/**
 * Shows the rows of a live folder (LiveFolders columns: name, description, intent, icon), as a
 * grid of labelled icons or as a list with descriptions.
 */
public class LiveFolderAdapter extends CursorAdapter {

	private final boolean mIsList;
	private final LayoutInflater mInflater;
	/** Icons by row id, loaded once. */
	private final HashMap<Long, Drawable> mIcons = new HashMap<Long, Drawable>();

	public LiveFolderAdapter(Context context, int displayMode, Cursor cursor) {
		// With auto-requery off, the cursor is not requeried when its content changes.
		super(context, cursor, false);
		mIsList = (displayMode == LiveFolders.DISPLAY_MODE_LIST);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Queries the live folder's rows. It may block: call it off the UI thread.
	 */
	public static Cursor query(Context context, Uri uri) {
		// Whatever the resolver returns is passed through, null included.
		return context.getContentResolver().query(uri, null, null, null, null);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Both layouts must have a TextView as their root, since bindView casts the view to one.
		return mInflater.inflate(mIsList ? R.layout.layout_application_list : R.layout.application_boxed, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView) view;
		// NAME is required: a provider without it makes getColumnIndexOrThrow throw.
		String label = cursor.getString(cursor.getColumnIndexOrThrow(LiveFolders.NAME));
		int descriptionIndex = cursor.getColumnIndex(LiveFolders.DESCRIPTION);
		String description = (descriptionIndex < 0) ? null : cursor.getString(descriptionIndex);
		Drawable icon = loadIcon(context, cursor);
		if (mIsList) {
			// In list mode the description goes on a second line, so "Inbox" and "3 new" show as
			// "Inbox\n3 new", with the icon on the left; the grid shows the label alone with the
			// icon on top.
			textView.setText(description == null ? label : label + "\n" + description);
			textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		} else {
			textView.setText(label);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		}
	}

	/**
	 * The row's bitmap, or its icon resource in another package; null when it has neither.
	 */
	private Drawable loadIcon(Context context, Cursor cursor) {
		// _ID is required, because icons are cached by row id.
		long id = cursor.getLong(cursor.getColumnIndexOrThrow(LiveFolders._ID));
		// containsKey rather than a null check, so a row whose icon failed or was absent is not
		// looked up again.
		if (mIcons.containsKey(id)) {
			return mIcons.get(id);
		}
		Drawable icon = null;
		int bitmapIndex = cursor.getColumnIndex(LiveFolders.ICON_BITMAP);
		int packageIndex = cursor.getColumnIndex(LiveFolders.ICON_PACKAGE);
		int resourceIndex = cursor.getColumnIndex(LiveFolders.ICON_RESOURCE);
		try {
			// An embedded bitmap takes precedence over a package resource.
			byte[] data = (bitmapIndex < 0) ? null : cursor.getBlob(bitmapIndex);
			if (data != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Undecodable bytes give a null bitmap and so no icon.
				icon = (bitmap == null) ? null : new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, context));
			} else if (packageIndex >= 0 && resourceIndex >= 0 && cursor.getString(packageIndex) != null) {
				Resources resources = context.getPackageManager().getResourcesForApplication(cursor.getString(packageIndex));
				// With no type or package passed, the resource string must name the resource in
				// full for getIdentifier to find it.
				int resId = resources.getIdentifier(cursor.getString(resourceIndex), null, null);
				icon = Utilities.createIconThumbnail(resources.getDrawable(resId), context);
			}
		} catch (Exception e) {
			// An unknown package or resource leaves the icon null, and that null is cached.
			e.printStackTrace();
		}
		mIcons.put(id, icon);
		return icon;
	}

	/**
	 * Releases the cursor and the icons.
	 */
	public void cleanup() {
		// The icon map is cleared before the cursor is dropped.
		mIcons.clear();
		changeCursor(null);
	}
}
