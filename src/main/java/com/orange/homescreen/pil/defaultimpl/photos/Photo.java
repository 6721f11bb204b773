package com.orange.homescreen.pil.defaultimpl.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.orange.homescreen.pil.PhotosInterface;

/**
 * Implementation of {@link PhotosInterface.IPhoto} that contains a photo's
 * thumbnail.
 *
 *
 *
 */
public class Photo implements PhotosInterface.IPhoto {
    private Uri mUriBase;
    private int mId;
    private String mPath;
    private int mOrientation;

    /**
     * Constructor.
     *
     * @param uriBase
     *            photo's Uri (with media database name)
     * @param id
     *            id in media database
     * @param path
     *            full path
     * @param orientation
     *            photo's orientation
     */
    public Photo(Uri uriBase, int id, String path, int orientation) {
        super();
        mUriBase = uriBase;
        mId = id;
        mPath = path;
        mOrientation = orientation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.orange.homescreen.pil.PhotosInterface.IPhoto#getThumbnail(int, int, boolean)
     */
    @Override
    public Bitmap getThumbnail(int width, int height, boolean maximiseAspectRatio) {

        if (mPath != null) {
            // Thumbnails always match the shorter side and are decoded at half the usual size when
            // maximiseAspectRatio is set. The result is null if the path is null, the file cannot
            // be decoded or memory runs out.
            Bitmap b = Photo.loadImage(mPath, width, height, true, maximiseAspectRatio, mOrientation);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.homescreen.pil.PhotosInterface.IPhoto#getUri()
     */
    @Override
    public Uri getUri() {
        // The id is appended as one path segment, so id 42 gives the base Uri followed by "/42".
        return Uri.withAppendedPath(mUriBase, "" + mId);
    }

    private static Bitmap rotate(Bitmap b, int angle) {
        if (angle != 0 && b != null) {
            Matrix m = new Matrix();
            // Pivoting on the centre and passing the matrix to createBitmap gives a bitmap with
            // width and height swapped for 90 and 270.
            m.setRotate(angle, ((float) b.getWidth()) / 2, ((float) b.getHeight()) / 2);

            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap may hand back the same instance. Recycling it then would leave the
                // caller with an unusable bitmap.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return b;
    }

    /**
     * Load an image.
     * 
     * @param path
     *            complete path of image
     * @param width
     *            width of the image required
     * @param height
     *            height of the image required
     * @param matchTargetWithShortestSide
     *            if true the given size will match the target image side with the smallest size
     * @param smallerThanTarget
     *            if true the image is decoded with a doubled sample size, smaller than the target
     * @param orientation
     *            original orientation of the photo
     * @return loaded bitmap
     */
    private static Bitmap loadImage(String path, int width, int height, boolean matchTargetWithShortestSide,
            boolean smallerThanTarget, int orientation) {

        // decode image size (decode metadata only, not the whole image)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode no bitmap is returned; only outWidth and outHeight are filled in,
        // and they are -1 on a decode error.
        BitmapFactory.decodeFile(path, options);

        // width and height are for original resolution
        int widthTarget = options.outWidth;
        int heightTarget = options.outHeight;

        // For 90 and 270 the stored width and height are swapped, so the sample size is computed
        // against the photo as it will be displayed.
        if(orientation == 90 || orientation == 270) {
            widthTarget = options.outHeight;
            heightTarget = options.outWidth;
        }

        // Decode with inSampleSize
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel and has no alpha, so thumbnails use half the memory of
        // ARGB_8888.
        options2.inPreferredConfig = Bitmap.Config.RGB_565;

        // This decides the scale factor used to reduce size of original
        if (matchTargetWithShortestSide) {
            // width and height must be non-zero or this division throws. Example: a 3264x2448
            // photo at 90 degrees is 2448x3264; for a 200x200 target, min(12, 16) = 12, doubled to
            // 24, which the decoder rounds down to 16. Values of 1 or less decode at full size.
            options2.inSampleSize = Math.min(widthTarget / width, heightTarget / height);
        } else {
            options2.inSampleSize = Math.max(widthTarget / width, heightTarget / height);
        }

        // double the scale factor to get an image smaller than the target
        if (smallerThanTarget) {
            options2.inSampleSize = options2.inSampleSize * 2;
        }

        // create final image
        Bitmap b = null;
        try {
            // Running out of memory on a large photo yields null instead of ending the thread.
            b = BitmapFactory.decodeFile(path, options2);
        } catch (OutOfMemoryError e) {
            b = null;
        }

        if (b != null) {
            // Rotate bitmap if necessary
            b = Photo.rotate(b, orientation);
        }

        return b;
    }

}
