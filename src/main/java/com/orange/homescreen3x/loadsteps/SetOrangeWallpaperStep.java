/*
 * Loads a drawable resource at a reduced size and sets it as the wallpaper through the
 * WallpaperInterface obtained from PILInterfaceManager. run asks for that interface, sizes the
 * target from ViewHelper's screen width and height, and calls loadWallpaper. loadWallpaper decodes
 * the resource twice: first for its bounds only, then with a sample size computed from those
 * bounds. Nothing is set when the interface or the decoded bitmap is null.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.orange.common.utils.StepProcedure;
import com.orange.common.utils.ViewHelper;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.WallpaperInterface;

/**
 * Set the Orange stripes bitmap as wallpaper.
 */
public class SetOrangeWallpaperStep extends StepProcedure.Step {
    private Context mContext = null;

    /**
     * Constructor.
     * 
     * @param appContext
     */
    public SetOrangeWallpaperStep(Context appContext) {
        super("Clear Widget database");
        mContext = appContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.common.utils.StepProcedure.Step#run()
     */
    @Override
    public void run() {
        WallpaperInterface wpInterfc = (WallpaperInterface) PILInterfaceManager.getInterface(WallpaperInterface.class);
        if (wpInterfc != null) {
            int dstWidth = ViewHelper.getScreenWidth(mContext);
            int dstHeight = ViewHelper.getScreenHeight(mContext);
            // The target is three screens wide and one screen high, so a 1080x1920 screen asks for
            // 3240x1920.
            Bitmap bitmap = this.loadWallpaper(R.drawable.assert_orange_wallpaper_stripes, dstWidth * 3, dstHeight);
            if (bitmap != null) {
                wpInterfc.setWallpaper(mContext, bitmap);
            }
        }
    }

    /**
     * Subsample load a bitmap from resouce id the source bitmap may very
     * large, we just want to use a small bitmap as wallpaper of homescreen, to
     * save memory.
     * 
     * @param resId
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    private Bitmap loadWallpaper(int resId, int dstWidth, int dstHeight) {
        Log.d(getClass().getSimpleName(),
                String.format("loadWallpaper(): resId(%d), dst[%-3d x %-3d]", resId, dstWidth, dstHeight));
        // The do/while(false) block lets each failed check break out to the single return null at
        // the end.
        do {
            if (resId <= 0 || dstWidth <= 0 || dstHeight <= 0) {
                break;
            }
            if (mContext == null) {
                break;
            }
            Resources res = mContext.getResources();
            if (res == null) {
                break;
            }

            // -- Dimension the origin bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // -- Load partially
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
            // allocating pixels, so its return value is ignored.
            BitmapFactory.decodeResource(res, resId, options);
            int orig_width = options.outWidth;
            int orig_height = options.outHeight;
            Log.d(getClass().getSimpleName(), String.format("loadWallpaper(): orig[%-3d x %-3d]", orig_width,
                    orig_height));

            // -- Create its subsample
            options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // -- Compute inSampleSize
            float h_ratio = (float) orig_width / (float) dstWidth;
            float v_ratio = (float) orig_height / (float) dstHeight;
            // The smaller ratio is used so that neither dimension is shrunk more than the other
            // allows. For a 4000x2000 source and a 3240x1920 target, the ratios are 1.23 and 1.04,
            // the minimum rounds to 1, and the image is decoded at full size. BitmapFactory treats
            // any sample size below 1 as 1.
            options.inSampleSize = Math.round(Math.min(h_ratio, v_ratio));
            Log.d(getClass().getSimpleName(), String.format(
                    "loadWallpaper(): inSampleSize(%d = min (H: %3.1f, V: %3.1f))", options.inSampleSize, h_ratio,
                    v_ratio));
            try {
                return BitmapFactory.decodeResource(res, resId, options);
            } catch (OutOfMemoryError e) {
                break;
            }
        } while (false);
        return null;
    }
}
