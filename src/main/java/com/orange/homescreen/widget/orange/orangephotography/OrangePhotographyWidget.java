/*
 * Photo widget that shows external photos from the PhotosInterface in an AnimatedSpinner preview
 * flipped by a FlippingView, with buttons to share the selected photo, set it as wallpaper or open
 * the camera. The constructor resolves the PhotosInterface, inflates the layout, binds the preview
 * to the flipping view and the progress indicator, and loads the photo list once.
 * postInitialization registers mListener on the external photos monitor so each monitor update
 * reloads the list. postFinalization removes that listener, so the two calls are meant to come in
 * pairs.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.orange.common.views.AnimatedSpinner;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.PhotosInterface;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlippingView;

import java.util.ArrayList;

/**
 * OrangePhotographyWidget
 *
 */
public class OrangePhotographyWidget extends OrangeWidget {

    // layout
    private View mShortcutUpload;
    private View mShortcutWallpaper;
    private View mShortcutCamera;
    private FlippingView mFlippingView;
    private PhotoProgressIndicator mProgressIndicator;
    private AnimatedSpinner mPreview;

    // PIL implementation
    private PhotosInterface mPhotosInterface;

    // default viewer
    private PhotosAdapter mPhotosAdapter;

    // listeners
    private OnClickListener mButtonClickListener = new OnClickListener() {
        // Dispatches by identity of the clicked view. Share and wallpaper act on the spinner's
        // selected item and do nothing when none is selected; camera needs no selection.
        @Override
        public void onClick(View v) {
            if (v == mShortcutUpload) {
                // share picture
                PhotosInterface.IPhoto currentPicture = (PhotosInterface.IPhoto) mPreview.getSelectedItem();
                if (currentPicture != null) {
                    Intent i= mPhotosInterface.getSharePhotoIntent(currentPicture.getUri());
                    // The share intent is wrapped in a chooser titled from resources, so the user
                    // picks the target app.
                    ActivityLauncher.launchActivity(Intent.createChooser(i,OrangePhotographyWidget.this.getResources().getString(R.string.chooser_share_picture)));
                }
            }
            else if (v == mShortcutCamera) {
                // Launch app camera
                Intent i =  mPhotosInterface.getTakeNewIntent();
                ActivityLauncher.launchActivity(i);
            }
            else if (v == mShortcutWallpaper) {
                PhotosInterface.IPhoto currentPicture = (PhotosInterface.IPhoto) mPreview.getSelectedItem();
                if (currentPicture != null) {
                    Intent i = mPhotosInterface.getSetAsWallpaperIntent(currentPicture.getUri());
                    ActivityLauncher.launchActivity(i);
                }
            }
        }
    };

    /**
     * Called by the photos monitor once setupPhotosMonitor has registered it; each call rebuilds
     * the adapter from a fresh photo list.
     */
    private PILListener mListener = new PILListener() {
        @Override
        public void update(Object data) {
            // refreshes Photo list
            updatePhotos();
        }
    };

    /**
     * Constructors
     * @param context the context
     */
    public OrangePhotographyWidget(Context context) {
        this(context,null);
    }

    public OrangePhotographyWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrangePhotographyWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        // The interface must be resolved before initMembers, because initMembers ends with
        // updatePhotos, which reads mPhotosInterface.
        setupPhotosInterface();
        initMembers();
    }

    @Override
    public void onFreeze() {
        super.onFreeze();
        // aligns the view for freeze mode
        if (mPreview != null) {
            mPreview.alignToCurrentPosition();
        }
    }

    @Override
    public void postInitialization() {
        super.postInitialization();
        // Reloads after registering, so photos that changed since the constructor's load are
        // shown, and later changes arrive through mListener.
        setupPhotosMonitor();
        updatePhotos();
    }

    @Override
    public void postFinalization() {
        super.postFinalization();
        // The removal only reaches the listener if this call yields the same monitor that
        // setupPhotosMonitor added it to.
        BasePILMonitor monitor = mPhotosInterface.getExternalPhotosMonitor(mContext);
        if (monitor != null) {
            monitor.deleteListener(mListener);
        }
    }

    private void setupPhotosInterface() {
        mPhotosInterface = (PhotosInterface) PILInterfaceManager.getInterface(PhotosInterface.class);
    }

    private void setupPhotosMonitor() {
        BasePILMonitor monitor = mPhotosInterface.getExternalPhotosMonitor(mContext);
        if (monitor != null) {
            monitor.addListener(mListener);
        }
    }

    private void updatePhotos() {
        // A null list leaves the adapter, preview and buttons as they were. Otherwise a new
        // adapter replaces the old one and the buttons follow the size: 0 photos disables share
        // and wallpaper, and 3 photos enables both.
        ArrayList<PhotosInterface.IPhoto> photos = mPhotosInterface.getExternalPhotos(mContext);
        if (photos != null) {
            mPhotosAdapter = new PhotosAdapter(mContext,photos);
            if (mPreview != null) {
                mPreview.setAdapter(mPhotosAdapter);
            }
            mShortcutWallpaper.setEnabled(photos.size() > 0);
            mShortcutUpload.setEnabled(photos.size() > 0);
        }
    }

    private void initMembers() {

        // inflates child views
        inflate(mContext,R.layout.layout_owidget_orange_photography,this);

        // buttons
        mShortcutUpload = findViewById(R.id.shortcut_upload);
        mShortcutWallpaper = findViewById(R.id.shortcut_wallpaper);
        mShortcutCamera = findViewById(R.id.shortcut_camera);

        // buttons listener
        mShortcutUpload.setOnClickListener(mButtonClickListener);
        // Share and wallpaper start disabled until updatePhotos finds at least one photo; camera
        // stays enabled because it needs no selected photo.
        mShortcutUpload.setEnabled(false);

        mShortcutWallpaper.setOnClickListener(mButtonClickListener);
        mShortcutWallpaper.setEnabled(false);

        mShortcutCamera.setOnClickListener(mButtonClickListener);

        // flipping view
        mFlippingView = (FlippingView) findViewById(R.id.photo_flipping_view);

        // progress indicator
        mProgressIndicator = (PhotoProgressIndicator) findViewById(R.id.photo_prg_indicator);

        // preview spinner
        mPreview = (AnimatedSpinner) inflate(mContext,R.layout.layout_owidget_photo_detail,null);
        if (mPreview instanceof FlipClient) {
            // bind clients
            if (mFlippingView != null) {
                mFlippingView.bindClient((FlipClient) mPreview,true, new Boolean(true));
            }
            if (mProgressIndicator != null) {
                mProgressIndicator.bindClient((FlipClient) mPreview,false, new Boolean(false));
            }
        }
        // empty view
        View emptyView = inflate(mContext,R.layout.layout_owidget_photo_empty,null);
        if (emptyView != null) {
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // launches the gallery on click
                    if (mPhotosInterface != null) {
                        mPhotosInterface.launchGallery(mContext);
                    }
                }
            });
            if (mFlippingView != null) {
                mFlippingView.setEmptyView(emptyView,true);
            }
        }
        // First load during construction; the same method runs again from postInitialization and
        // on each monitor update.
        updatePhotos();
    }
}
