/*
 * Draws each pagination dot as a bitmap, one image for the active dot and another for the rest,
 * and keeps the active dot in step with a bound flip client. Binding registers a data-set observer
 * on the client's adapter. Each change or invalidation reruns refreshUI, which activates the dot
 * at the client's selected position when that position lies inside the adapter's range. Bitmaps
 * can be replaced at any time and take effect on the next draw.
 */
package com.orange.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;

/**
 * Class which represents pagination by using image-dots.
 */
public class ImageDots extends BaseDots implements FlipHost {
    /**
     * Instance members
     */
    private Bitmap mBitmapActiveDot;
    private Bitmap mBitmapInactiveDot;
    private Paint mPaint;

    private FlipClient mClient = null;
    /**
     * One shared observer instance: the same object is registered in bindClient and unregistered
     * in unbindClient, so it must not be replaced between the two calls.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshUI();
        }
        @Override
        public void onInvalidated() {
            super.onInvalidated();
            refreshUI();
        }
    };

    /**
     * Constructor used when inflating the view from xml
     *
     * @param context
     * @param attrs
     */
    public ImageDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers();
    }

    public ImageDots(Context context) {
        this(context,null);
    }

    private void initMembers() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mBitmapActiveDot = null;
        mBitmapInactiveDot = null;
    }

    /**
     * A resid of -1 leaves the current bitmap untouched. If BitmapFactory cannot decode the
     * resource, the bitmap becomes null and dots of that kind are simply not drawn.
     */
    public void setBitmapFromResource(int resid, boolean forActive) {
        if (resid == -1) {
            return;
        }
        if (forActive) {
            mBitmapActiveDot = BitmapFactory.decodeResource(mContext.getResources(), resid);
        }
        else {
            mBitmapInactiveDot = BitmapFactory.decodeResource(mContext.getResources(), resid);
        }
    }

    public void setBitmapFromFile(String pathName, boolean forActive) {
        if (pathName == null) {
            return;
        }
        if (forActive) {
            mBitmapActiveDot = BitmapFactory.decodeFile(pathName);
        }
        else {
            mBitmapInactiveDot = BitmapFactory.decodeFile(pathName);
        }
    }

    @Override
    protected void drawDot(int dotNum, Canvas canvas, RectF dotBound, boolean active) {
        Bitmap dot = null;

        if (active) {
            dot = mBitmapActiveDot;
        }
        else {
            dot = mBitmapInactiveDot;
        }

        if ( dot != null ) {
            // The whole bitmap is scaled into dotBound, so the image's own size and aspect ratio
            // do not limit the dot's layout.
            canvas.drawBitmap(dot,
                    new Rect(0, 0, dot.getWidth(), dot.getHeight()),
                    dotBound, mPaint);
        }
    }

    @Override
    protected int getStrokeSize() {
        return 1;
    }

    private void refreshUI() {
        if (mClient == null) {
            reset();
            return;
        }
        Adapter a = mClient.getAdapter();
        if (a == null) {
            reset();
            return;
        }
        int itemPosition = mClient.getSelectedItemPosition();
        // Example: with 5 items, a selection of 4 activates the last dot, while -1 (no selection)
        // or 5 goes to reset instead.
        if (itemPosition >= 0 && itemPosition < a.getCount()) {
            setActiveDot(itemPosition);
        }
        else {
            reset();
        }
    }

    private void reset() {
    }

    @Override
    public void bindClient(FlipClient client, boolean isHostViewAddedOn, Object bindingArg) {
        if (client == null) {
            return;
        }
        mClient = client;
        Adapter a = mClient.getAdapter();
        if (a != null) {
            a.registerDataSetObserver(mObserver);
        }

        // The sync runs before the client is told about its host, so the dots already show the
        // current selection when onBindWithHost runs.
        requestSyncClient();

        mClient.onBindWithHost(this);
    }

    @Override
    public void requestSyncClient() {
        refreshUI();
    }

    @Override
    public void unbindClient(FlipClient client) {
        if (client == mClient) {
            Adapter a = mClient.getAdapter();
            if (a != null) {
                // Unregistering an observer that is not registered can throw (BaseAdapter's
                // DataSetObservable throws IllegalStateException). The exception is only printed,
                // and the client is still notified of the unbind.
                try {
                    a.unregisterDataSetObserver(mObserver);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mClient.onUnbindWithHost(this);
        }
    }


}
