/*
 * Queries photo references (id, file path, orientation) from a content Uri on a low-priority
 * background thread and hands the result back to the thread that built the loader. reload() starts
 * a run, or marks one as pending if a run is already going. When a run ends, onLoaderFinish either
 * throws its result away and starts again (if a reload came in meanwhile) or replaces the contents
 * of the shared list and calls the monitor. mRunning and mReloadPending are read and written only
 * inside synchronized methods, so reload() and the finish step cannot interleave.
 */
package com.orange.homescreen.pil.defaultimpl.photos;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.orange.homescreen.pil.PhotosInterface;
import com.orange.homescreen.pil.base.BasePILMonitor;

import java.util.ArrayList;

/**
 * Class to load photos references (without bitmap decoding) asynchronously.
 *
 * The loaded photos are copied into the list provided by the constructor, then the monitor is notified.
 *
 * @hide
 */
public class PhotosLoader {
    private Context mContext;
    private BasePILMonitor mMonitor;
    private Uri mUri;
    private String mPhotosOrder;
    /**
     * Owned by the caller; its contents are swapped in place when a run finishes, so the caller's
     * reference stays valid and no new list is handed out.
     */
    private ArrayList<PhotosInterface.IPhoto> mPhotos;

    /**
     * True from startLoader until onLoaderFinish, which covers both the query and the wait for the
     * posted finish callback.
     */
    private boolean mRunning = false;
    private Thread mThread;

    private Loader mLoader;

    /**
     * Any number of reload() calls during one run collapse into this single flag, so at most one
     * extra run follows.
     */
    private boolean mReloadPending = false;

    /**
     * Handler() binds to the Looper of the thread that constructs this object; onLoaderFinish
     * therefore runs on that thread, and constructing on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();

    public PhotosLoader(Context context, BasePILMonitor monitor, Uri uri, String photosOrder, ArrayList<PhotosInterface.IPhoto> photos) {
        mContext = context;
        mMonitor = monitor;
        mUri = uri;
        mPhotosOrder = photosOrder;
        mPhotos = photos;
    }

    /**
     * Launch the loader on a separate thread.
     */
    synchronized public void reload() {
        Log.d("PhotosLoader", "reload " );

        if (mRunning) {
            mReloadPending = true;
        } else {
            startLoader();
        }
    }

    /**
     * Reached only from synchronized reload() and onLoaderFinish, so the running flag and the new
     * thread are set under the lock.
     */
    private void startLoader() {
        mRunning = true;
        mLoader = new Loader();
        mThread = new Thread(mLoader, "Photo Loader");
        mThread.setPriority(Thread.MIN_PRIORITY);
        mThread.start();
    }

    private ArrayList<PhotosInterface.IPhoto> loadPhotos() {
        // create list
        ArrayList<PhotosInterface.IPhoto> photos = new ArrayList<PhotosInterface.IPhoto>();

        // get content from media database
        Cursor cursor = null;
        try {
            // The column order fixes the cursor indexes read below: 0 is the id, 1 the path, 2 the
            // orientation.
            cursor = mContext.getContentResolver().query(mUri, new String[] { "_id", "_data",
                    "orientation" }, null, null, mPhotosOrder);
        } catch(Exception e) {
            // A failed query leaves the cursor null, so the run yields an empty list and still
            // reaches onLoaderFinish, which clears the running flag.
            e.printStackTrace();
            cursor = null;
        }

        // build list
        if (cursor != null) {
            // moveToFirst is false on an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    // create new entry on list
                    PhotosInterface.IPhoto photo = new Photo(mUri, cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                    photos.add(photo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        Log.d(this.toString(), String.format("query Images count%d", photos.size()));

        return photos;
    }

    private synchronized void onLoaderStart() {
    }

    /**
     * Runs on the handler's thread, not the loader thread.
     */
    private synchronized void onLoaderFinish(ArrayList<PhotosInterface.IPhoto> photos) {
        mRunning = false;
        Log.d("PhotosLoader", "onLoaderFinish" + mReloadPending);
        // A reload arrived during this run, so this result may be stale; it is dropped and the
        // shared list is left as it was until the next run finishes.
        if (mReloadPending) {
            mReloadPending = false;
            startLoader();
        } else {
            // update list with new photos
            if (mPhotos != null) {
                // Clearing and refilling in place keeps the caller's list object; a photos list
                // from a failed query empties it.
                mPhotos.clear();
                mPhotos.addAll(photos);
            }
            // notify monitor
            mMonitor.notifyListeners();
        }
    }

    private class Loader implements Runnable {

        @Override
        public void run() {
            Log.d(this.toString(), "Loader started");
            onLoaderStart();

            // load photos (blocking)
            final ArrayList<PhotosInterface.IPhoto> photos = loadPhotos();

            // invoke finish on main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // photos is final so the posted runnable can capture the list built on the
                    // loader thread.
                    onLoaderFinish(photos);
                }
            });

            Log.d(this.toString(), "Loader finished");
        }
    }
}
