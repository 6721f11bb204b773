/*
 * Folder whose content comes from a live-folder content provider rather than from stored
 * shortcuts. bind() starts a background task that queries the folder's URI and, back on the UI
 * thread, installs a LiveFolderAdapter over the cursor. Rebinding or closing cancels a task still
 * running, and closing also has the adapter release its cursor and icons. A tap resolves an intent
 * from the tapped row, or from the folder's base intent when the row has none, and starts it
 * through the launcher.
 */
package com.orange.homescreen.widget.orange.folder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.LiveFolders;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderAdapter;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderInfo;

import java.net.URISyntaxException;

/**
 * Folder showing the rows of a live folder's content provider.
 */
public class LiveFolder extends Folder {

    /**
     * Last load started; a new bind replaces it.
     */
    private AsyncTask<LiveFolderInfo, Void, Cursor> mLoadingTask;

    public LiveFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A grid, or a list for a folder whose display mode is DISPLAY_MODE_LIST.
     */
    public static LiveFolder fromXml(Context context, FolderInfo folderInfo) {
        // The folder info is cast to LiveFolderInfo, so this only works for live folders.
        boolean isList = ((LiveFolderInfo) folderInfo).displayMode == LiveFolders.DISPLAY_MODE_LIST;
        int layout = isList ? R.layout.live_folder_list : R.layout.live_folder_grid;
        // Inflated with no parent; the root of either layout must be a LiveFolder for the cast to
        // hold.
        return (LiveFolder) LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * Launches the row's intent, or the folder's base intent on the row when the row has none.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // The intent column is optional, and a missing one gives -1.
        int intentIndex = cursor.getColumnIndex(LiveFolders.INTENT);
        String uri = (intentIndex < 0) ? null : cursor.getString(intentIndex);
        Intent intent = null;
        try {
            // A URI that cannot be parsed leaves intent null, so the base intent is used instead.
            intent = (uri == null) ? null : Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Intent baseIntent = ((LiveFolderInfo) mInfo).baseIntent;
        if (intent == null && baseIntent != null) {
            // Copied so that setting data below never changes the folder's stored base intent.
            intent = new Intent(baseIntent);
            if (intent.getData() != null) {
                // The row id becomes the last path segment of the base data, so id 7 points the
                // intent at item 7 under the base URI.
                intent.setData(ContentUris.withAppendedId(intent.getData(), id));
            }
        }
        // With neither a row intent nor a base intent the tap does nothing.
        if (intent != null) {
            mLauncher.startActivitySafely(intent);
        }
    }

    @Override
    public void bind(FolderInfo info) {
        super.bind(info);
        // A load still running from an earlier bind is cancelled, so its cursor goes to
        // onCancelled and is closed rather than replacing the new content.
        if (mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadingTask.cancel(true);
        }
        mLoadingTask = new FolderLoadingTask().execute((LiveFolderInfo) info);
    }

    @Override
    public void onClose() {
        super.onClose();
        if (mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadingTask.cancel(true);
        }
        // The adapter is null when no load has finished yet.
        LiveFolderAdapter adapter = (LiveFolderAdapter) mContent.getAdapter();
        if (adapter != null) {
            // Releases the cursor and cached icons.
            adapter.cleanup();
        }
    }

    /**
     * Queries the rows off the UI thread and shows them on it.
     */
    private class FolderLoadingTask extends AsyncTask<LiveFolderInfo, Void, Cursor> {

        private int mDisplayMode;

        @Override
        protected Cursor doInBackground(LiveFolderInfo... params) {
            // Kept so that onPostExecute, on the UI thread, builds the adapter in the mode of the
            // folder this load was started for.
            mDisplayMode = params[0].displayMode;
            // A folder with no URI yields a null cursor, so no adapter is set.
            return (params[0].uri == null) ? null : LiveFolderAdapter.query(getContext(), params[0].uri);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            if (cursor != null) {
                setContentAdapter(new LiveFolderAdapter(getContext(), mDisplayMode, cursor));
            }
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            // A cancelled task still hands over the cursor it queried, and it is closed here
            // because no adapter will own it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
