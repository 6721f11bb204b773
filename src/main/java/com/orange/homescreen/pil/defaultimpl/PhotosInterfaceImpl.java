/*
 * Gives the home screen Intents for the gallery, camera, viewing, sharing and setting a wallpaper,
 * plus a list of external-storage images. getExternalPhotos and getExternalPhotosMonitor both run
 * setupExternalPhotosLoader first, which connects a PhotosLoader to mPhotos and to a shared
 * PhotoMonitor. The first monitor request also triggers the initial reload. PhotoMonitor watches
 * the image content URI and storage broadcasts, and sends every event to onExternalPhotosChange,
 * which reloads the loader.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.PhotosInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.ContentMonitor;
import com.orange.homescreen.pil.defaultimpl.photos.PhotosLoader;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.ArrayList;

public class PhotosInterfaceImpl extends BasePILInterfaceImpl implements PhotosInterface {
    private static final String WALLPAPER_PACKAGE_NAME = "com.android.gallery";
    private static final String WALLPAPER_ACTIVITY_NAME = "com.android.camera.Wallpaper";
    /**
     * Sorts by row id, highest first: an image with id 42 is listed before one with id 17.
     */
    private static final String IMAGE_SORT_ORDER = MediaStore.Images.ImageColumns._ID + " DESC";
    private static final Uri EXTERNAL_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private final static Intent GALLERY_INTENT = new Intent(Intent.ACTION_VIEW).setType("image/*").setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    private final static Intent CAMERA_INTENT = new Intent("android.media.action.STILL_IMAGE_CAMERA");
    private Context mContext;
    private PhotosLoader mExternalPhotosLoader;
    private BasePILMonitor mMonitor;
    private boolean mIsStarted = false;

    /**
     * The same list object is passed to every PhotosLoader and returned by getExternalPhotos, so
     * callers receive this object itself, not a copy.
     */
    private ArrayList<IPhoto> mPhotos = new ArrayList<IPhoto>();

    @Override
    public Class getPILInterfaceClass() {
        return PhotosInterface.class;
    }

    @Override
    public void launchGallery(Context context) {
        if (context != null) {
            // addFlags ORs the flag into the shared static Intent, so it stays set for later calls
            // and for getViewExternalPhotosIntent; adding it again changes nothing. The context is
            // only checked for null and is not used for the launch.
            GALLERY_INTENT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.launchActivityWithTaskReset(GALLERY_INTENT);
        }
    }

    @Override
    public ArrayList<IPhoto> getExternalPhotos(Context context) {
        setupExternalPhotosLoader(context);
        return mPhotos;
    }

    @Override
    public BasePILMonitor getExternalPhotosMonitor(Context context) {
        setupExternalPhotosLoader(context);
        // The first call starts a load once; later calls return the monitor without reloading.
        if (mIsStarted == false) {
            mExternalPhotosLoader.reload();
            mIsStarted = true;
        }
        return mMonitor;
    }

    @Override
    public Intent getTakeNewIntent() {
        return CAMERA_INTENT;
    }

    @Override
    public Intent getViewExternalPhotosIntent() {
        return GALLERY_INTENT;
    }

    @Override
    public Intent getViewPhotoIntent(Uri photo) {
        return new Intent(Intent.ACTION_VIEW).setData(photo);
    }

    @Override
    public Intent getSetAsWallpaperIntent(Uri photo) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setData(photo);
        intent.setClassName(WALLPAPER_PACKAGE_NAME, WALLPAPER_ACTIVITY_NAME);
        return intent;
    }

    @Override
    public Intent getSharePhotoIntent(Uri photo) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, photo);
        return intent;
    }

    /**
     * Runs its body whenever the given context is non-null and differs from mContext; a null
     * context leaves the existing loader and monitor in place. The monitor is looked up by class
     * in PILMonitorManager, so callers share one PhotoMonitor. A new PhotosLoader is then built
     * over external images, sorted highest id first.
     */
    private void setupExternalPhotosLoader(Context context) {
        if (mContext != context && context != null) {
            mMonitor = PILMonitorManager.getMonitor(PhotoMonitor.class);
            if (mMonitor == null) {
                mMonitor = new PhotoMonitor(context);
                PILMonitorManager.registerMonitor(mMonitor);
            }
            mExternalPhotosLoader = new PhotosLoader(context, mMonitor, EXTERNAL_URI, IMAGE_SORT_ORDER, mPhotos);
        }
    }

    private void onExternalPhotosChange() {
        mExternalPhotosLoader.reload();
    }

    public class PhotoMonitor extends ContentMonitor {
        public PhotoMonitor(Context context) {
            // new Handler() binds to the Looper of the thread that constructs it. The monitor must
            // therefore be built on a thread that has a Looper, and content-change callbacks run
            // on that thread.
            super(context, EXTERNAL_URI, true, new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    onExternalPhotosChange();
                }
            });
        }

        @Override
        public boolean onStart() {
            boolean result = false;
            if (super.onStart()) {
                IntentFilter filterPhotos = new IntentFilter();
                filterPhotos.addAction(Intent.ACTION_MEDIA_REMOVED);
                filterPhotos.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                filterPhotos.addAction(Intent.ACTION_MEDIA_MOUNTED);
                filterPhotos.addAction(Intent.ACTION_MEDIA_SHARED);
                filterPhotos.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                filterPhotos.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
                filterPhotos.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                // Media broadcasts carry a file: URI for the storage path. An IntentFilter without
                // a data scheme matches only Intents that carry no data, so without this line none
                // of these events would arrive.
                filterPhotos.addDataScheme("file");
                getContext().registerReceiver(mMediaStateReceiver, filterPhotos);
                result = true;
            }
            return result;
        }

        @Override
        public void onStop() {
            super.onStop();
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, which happens when onStart returned false. The exception is caught and
            // printed so that stopping still completes.
            try {
                getContext().unregisterReceiver(mMediaStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private BroadcastReceiver mMediaStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onExternalPhotosChange();
            }
        };
    }

    @Override
    public void onReload(Context context) {
        super.onReload(context);
        if (mContext != null) { // If mContext is already setup, we need to switch to new context
            setupExternalPhotosLoader(context);
        }
    }

}
