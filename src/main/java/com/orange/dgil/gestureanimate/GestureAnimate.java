/*
 * Draws a named gesture as a rounded, shadowed stroke on a host view, either step by step or all
 * at once. Points come from a GestureTrail iterator that scales the stored trail into a box set
 * through setBox and the margin methods. animate() starts a shared Path and posts an Animator to
 * the view; the Animator appends up to two points per run and reposts itself each period until the
 * iterator runs out, then may schedule a clear. The host view must call onDraw from its own onDraw
 * so the Path is painted, and clear cancels pending callbacks before wiping it.
 */
package com.orange.dgil.gestureanimate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class GestureAnimate {
    public static final String LOGTAG = "GestureAnimate";
    private static final boolean LOG = false;

    /**
     * Sentinel clear timeout meaning the finished trail stays on screen; the Animator compares
     * against it before scheduling a clear.
     */
    private static final int NOTIMEOUT = -1;

    private final View m_view;
    private float       m_xPrev;
    private float       m_yPrev;
    private float       m_trailWidth;
    private float       m_shadowOffset;
    private float       m_shadowBlurRadius;
    /**
     * Delay in milliseconds between Animator steps; copied into m_correctedPeriod when animate
     * starts, so a new period applies from the next animation.
     */
    private int         m_animatePeriod = 25;
    private int         mTrailColor;
    private int         mTrailShadowColor;
    private int         m_correctedPeriod;
    private final GestureTrail m_gestureTrail = new GestureTrail();
    private final GestureTrail.GestureTrailIterator m_trailIterator;
    private final Animator m_animator = new Animator();
    private OnClearListener mOnClearListener = null;
    private final Paint m_paint = new Paint();
    private final Path m_path = new Path();
    private boolean   m_isDisplayed = false;       // true: gesture trail is displayed  
    private boolean   m_isFullyDisplayed = false;  // true: gesture trail is fully displayed  
    private String m_symbol = null;

    public GestureAnimate(View view, int col) {
        super();

        // Store view parent
        m_view = view; 

        // Generate trail colors
        mTrailColor = col;
        // Shadow is a darker, more transparent shade of the trail color: alpha times 2/3 and each
        // channel times 3/4, e.g. alpha 255 becomes 170 and red 60 becomes 45.
        mTrailShadowColor = Color.argb(Color.alpha(col) * 2 / 3, Color.red(col) * 3/4, Color.green(col)* 3/4, Color.blue(col)* 3/4);
        // Must follow the shadow color computation, because setTrailWidth installs
        // mTrailShadowColor in the paint's shadow layer.
        setTrailWidth(800);

        m_view.setWillNotDraw(false);
        // This later call sets the width actually used.
        setTrailWidth(600);
        // Created with no symbol, so nothing is loaded yet; the view may still be unlaid out with
        // zero size, which is why setGesture resets the iterator with the view's current size.
        m_trailIterator = m_gestureTrail.iterator(null, m_view.getWidth(), m_view.getHeight());

        // Configure paint
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeJoin(Paint.Join.ROUND);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setAntiAlias(true);
        m_paint.setDither(true);
    }

    public void setTrailWidth(int w/* thousandth of an inch */) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)m_view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Converts w to pixels with the vertical density: w = 600 at ydpi 320 gives 600*320/25400,
        // about 7.56 px.
        m_trailWidth = (w*displayMetrics.ydpi)/25400;
        m_paint.setStrokeWidth(m_trailWidth);
        // A corner radius of twice the width smooths the joints between sampled points.
        m_paint.setPathEffect(new CornerPathEffect(m_trailWidth*2));

        // Configure shadow
        m_shadowOffset = m_trailWidth / 2;
        m_shadowBlurRadius = m_trailWidth / 3;
        m_paint.setShadowLayer(m_shadowBlurRadius, m_shadowOffset, m_shadowOffset, mTrailShadowColor);
    }

    /**
     * colShadow is used as given, unlike the constructor, which derives the shadow from the trail
     * color.
     */
    public void setTrailColor(int col, int colShadow) {
        mTrailColor = col;
        mTrailShadowColor = colShadow;
        m_paint.setColor(mTrailColor);
        m_paint.setShadowLayer(m_shadowBlurRadius, m_shadowOffset, m_shadowOffset, mTrailShadowColor);
    }

    public void setAnimatePeriod(int period) {
        m_animatePeriod = period;
    }

    public static int gesturesNum() {
        // Matches the 27 names GestureTrail maps to indexes.
        return 27;
    }

    public boolean setGesture(String symbol) {
        // The path is kept when the same symbol is set again, so an already drawn trail survives
        // and display() need not rebuild it.
        if (m_symbol==null || !m_symbol.equals(symbol)) { 
            m_path.rewind();
            m_isFullyDisplayed = false;
        }
        // Cancels pending steps and a timed clear so they cannot act on the new gesture.
        m_view.removeCallbacks(m_animator.clearTimeoutRunnable);
        m_view.removeCallbacks(m_animator);
        m_symbol = symbol;  
        // Returns false for an unknown symbol; scaling uses the view size at this moment, so call
        // after layout or adjust with setBox afterwards.
        final boolean ret = m_trailIterator.reset(symbol, m_view.getWidth(), m_view.getHeight());
        m_paint.setColor(mTrailColor);
        return ret;
    }

    public String getGesture() {
        return m_symbol;
    }

    public void setBox(int width, int height, int offsetLeft, int offsetTop) {
        m_trailIterator.setBox(width, height, offsetLeft, offsetTop);
    }

    public void setMargins(int marginLeft, int marginRight, int marginTop, int marginBottom) {
        m_trailIterator.setMargins(marginLeft, marginRight, marginTop, marginBottom);
    }

    public void addMargins(int adjustLeft, int adjustRight, int adjustTop, int adjustBottom) {
        m_trailIterator.addMargins(adjustLeft, adjustRight, adjustTop, adjustBottom);
    }

    public void addMarginsPercent(int percentLeft, int percentRight, int percentTop, int percentBottom) {
        m_trailIterator.addMarginsPercent(percentLeft, percentRight, percentTop, percentBottom);
    }

    public void addMarginsTrailWidth() {
        m_trailIterator.addMargins((int)m_trailWidth, (int)m_trailWidth, (int)m_trailWidth, (int)m_trailWidth);
    }

    public void respectXYratio() {
        m_trailIterator.respectXYratio();
    }

    public boolean animate() {
        return animate(NOTIMEOUT);
    }

    public boolean animate(int clearTimeout) {
        // Wipes any previous trail and restarts the iterator without firing the clear listener.
        clear(true);
        m_isDisplayed = true;
        m_animator.mClearTimeout = clearTimeout;

        m_paint.setColor(mTrailColor);
        m_correctedPeriod = m_animatePeriod;

        m_view.removeCallbacks(m_animator.clearTimeoutRunnable);
        m_view.removeCallbacks(m_animator);
        if( m_trailIterator.hasNext() ) {
            PointF point = m_trailIterator.next();
            m_path.rewind();
            m_path.moveTo(point.x, point.y);
            m_xPrev = point.x;
            m_yPrev = point.y;
            // The Animator runs on the view's UI thread; if posting fails it is only logged and
            // only the first point is in the path.
            if(!m_view.post(m_animator)) {
                Log.v(LOGTAG, "animate: can't post");
            }
            return true;
        } else {
            Log.v(LOGTAG, "No point to animate");
        }
        return false;
    }

    class Animator implements Runnable {
        private Rect invalidateLocalRect = new Rect();
        public int mClearTimeout;
        private final Runnable clearTimeoutRunnable = new Runnable() {
            public void run()
            {
                clear();
            }
        };
        /**
         * With no points left the loop ends by not reposting; a timed clear is scheduled only if a
         * timeout other than NOTIMEOUT was given.
         */
        public void run() {
            if(!m_trailIterator.hasNext()) {
                m_isFullyDisplayed = true;
                if (mClearTimeout!=NOTIMEOUT) {
                    m_view.postDelayed(clearTimeoutRunnable, mClearTimeout);
                }
                return;
            }

            PointF point = m_trailIterator.next();
            m_path.lineTo(point.x, point.y);
            /* Invalidate as small area of screen as possible:
             * invalidate two last parts of the line which is smaller than the trail width
             * because the tail consists of 2 points minimum. */
            float r = m_trailWidth / 2 + 2 + 10;  // outer margin = line width/2
            // Repaints only the boxes around the previous and new points, extended right and down
            // by the shadow offset because the shadow falls that way.
            invalidateLocalRect.set( (int)(m_xPrev-r), (int)(m_yPrev-r), (int)Math.ceil(m_xPrev+r+m_shadowOffset), (int)Math.ceil(m_yPrev+r+m_shadowOffset));
            invalidateLocalRect.union((int)(point.x-r), (int)(point.y-r), (int)Math.ceil(point.x+r+m_shadowOffset), (int)Math.ceil(point.y+r+m_shadowOffset));
            // A second point per step halves the number of frames needed.
            if(m_trailIterator.hasNext()) {
                point = m_trailIterator.next();
                m_path.lineTo(point.x, point.y);
                invalidateLocalRect.union((int)(point.x-r), (int)(point.y-r), (int)Math.ceil(point.x+r+m_shadowOffset), (int)Math.ceil(point.y+r+m_shadowOffset));
            } 
            m_view.invalidate(invalidateLocalRect);
            // Next step's rectangle starts from the last point appended here.
            m_xPrev = point.x;
            m_yPrev = point.y;
            if(!m_view.postDelayed(this, m_correctedPeriod)) {
                Log.w(LOGTAG, "Can't post");
            }
        }
    }

    public String gestureName(final int gestureIndex) {
        // gestureIndex must be 0 to 26, otherwise the array access throws.
        return GestureTrail.gestures_name[gestureIndex];
    }

    /**
     * Clear gesture trail
     */
    public void clear() {
        clear(false);
    }
    /* Clear gesture trail
     * @param toRedraw true if the function is called to clear before a redraw
     */
    public void clear (boolean toRedraw) {
        m_isDisplayed = false;
        m_isFullyDisplayed = false;

        m_view.removeCallbacks(m_animator.clearTimeoutRunnable);
        m_view.removeCallbacks(m_animator);
        m_path.rewind();
        if (m_trailIterator!=null) {
            // The iterator's rectangle covers every point emitted since its last reset, grown by
            // stroke width and shadow; resetting it then lets animate or display replay from the
            // start.
            m_view.invalidate(m_trailIterator.getInvalidateRect(m_trailWidth, m_shadowOffset + m_shadowBlurRadius));
            m_trailIterator.reset();  // reset the trail iterator
        } else {
            m_view.invalidate();
        }

        // The listener hears only clears that remove the trail, not the internal clear that
        // precedes a redraw.
        if (!toRedraw && mOnClearListener!=null) mOnClearListener.onClear();
    }

    /**
     * Set listener for "clear" event on gesture drawing.
     */
    public void setOnClearListener(OnClearListener listener)
    {
        mOnClearListener = listener;
    }

    // method to be called by parent onDraw
    public void onDraw(Canvas canvas) {
        // Paints whatever the path holds, so during animation only the part drawn so far appears.
        canvas.drawPath(this.m_path, m_paint);
    }

    /**
     * Display the entire trail immediately with no animation.
     */
    public void display()
    {
        m_view.removeCallbacks(m_animator.clearTimeoutRunnable);
        m_view.removeCallbacks(m_animator);

        // Builds the rest of the path from the iterator's current position in one pass and
        // repaints once.
        if(!m_isFullyDisplayed) { 
            m_isDisplayed=true;
            if( !m_trailIterator.hasNext() ) {
                Log.w(LOGTAG, "Gesture doesn't exist.");
            } else {
                PointF point = m_trailIterator.next();
                m_path.moveTo(point.x, point.y);

                // draw the entire path
                while (m_trailIterator.hasNext()) {
                    point = m_trailIterator.next();
                    m_path.lineTo(point.x, point.y);
                }
            }
            m_view.invalidate(m_trailIterator.getInvalidateRect(m_trailWidth, m_shadowOffset));
            m_isFullyDisplayed = true;
        }
        // else, m_path already contains the whole gesture trail
    }

    public boolean isDisplayed() {
        // True from animate or display until the next clear.
        return m_isDisplayed;
    }

    public boolean isFullyDisplayed() {
        return m_isFullyDisplayed;
    }

    /** Listener for "clear" event on gesture animation */
    public static interface OnClearListener {
        /** Called when gesture drawing is removed. */
        public void onClear();
    }
}
