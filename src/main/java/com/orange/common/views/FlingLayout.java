/*
 * A horizontally paging container that lays its FlingChild pages side by side and moves between
 * them by touch drags, flings, focus moves or direct calls. Every page change goes through
 * snapToPage, which starts the Scroller and records the target in mNextPage. computeScroll then
 * advances the scroll on each frame and, once the Scroller finishes, commits mNextPage to
 * mCurrentPage. It then posts a message, and the handler informs the child-flinged listener and
 * the reached child. An optional background bitmap scrolls at a reduced rate (mBackgroundOffset)
 * for a parallax effect, and lock() freezes both drawing and touch handling.
 */
package com.orange.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.orange.common.utils.GraphicsHelper;
import com.orange.homescreen.R;
import com.orange.homescreen.dgil.DgilGestureOverlayView;

import java.util.ArrayList;

public class FlingLayout extends ViewGroup {

    /**
     * Message code for the handler; arg1 carries the new page index and arg2 FLING_LEFT or
     * FLING_RIGHT.
     */
    private static final int UHAND_BASE = 0x1000;
    private static final int UHAND_CHILD_FLINGED = UHAND_BASE + 1;

    public static final int FLING_LEFT = 1;
    public static final int FLING_RIGHT = 2;

    // marks that no page is set
    protected static final int INVALID_PAGE = -1;

    protected Scroller mScroller;
    private GestureInterpolator mScrollInterp;
    protected Context mContext;

    /**
     * When true, the next onMeasure scrolls straight to mCurrentPage without animation;
     * removeAllPage sets it again so the following measure repositions.
     */
    private boolean mFirstLayout = true;

    protected int mDefaultPage = 0;
    /**
     * Page index reached when a fling ends, or INVALID_PAGE when no snap is pending; drawing,
     * focus and getCurrentPage all check it against INVALID_PAGE.
     */
    protected int mDefaultToBeSet = INVALID_PAGE;
    protected int mCurrentPage;
    protected int mNextPage = INVALID_PAGE; // target page while a fling is happening

    /**
     * Set on each ACTION_DOWN and cleared on the first move past the touch slop, so the current
     * page's long press is cancelled at most once per gesture.
     */
    protected boolean mAllowLongPress;

    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;

    private int mTouchState = TOUCH_STATE_REST;

    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mLastMotionY;

    private OnChildFlingedListener mOnChildFlingedListener = null;
    private OnFlingListener mOnFlingListener = null;

    private Paint mPaint;
    protected Bitmap mBackground;
    private int mBackgroundWidth;
    private int mBackgroundHeight;
    private float mBackgroundOffset;
    /**
     * Set by loadBackground and consumed by the next onMeasure, which rescales the bitmap once the
     * layout size is known.
     */
    private boolean mBackgroundLoaded;

    private boolean mLocked = false;
    /**
     * Keeps onFlingStart to one call per fling; callOnFlingEndListener resets it.
     */
    private boolean mFlingStartListenerCalled = false;

    public FlingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        // Reads the default page from the FlingLayout styleable before initMembers, because
        // initMembers copies mDefaultPage into mCurrentPage.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlingLayout, defStyle, 0);
        // check for theme customization of the default page (first styleable attribute)
        mDefaultPage = a.getInt(R.styleable.FlingLayout_defaultPage, 0);
        // init members
        initMembers();

        a.recycle();
    }

    public FlingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initMembers() {
        // pass context and target view to the interpolator which will measure the size of the view
        mScrollInterp = new GestureInterpolator(mContext, this);
        // The scroller uses this layout's GestureInterpolator, so the tension set in snapToPage
        // shapes every animated page change.
        mScroller = new Scroller(mContext, mScrollInterp);
        mCurrentPage = mDefaultPage;
        mPaint = new Paint();
        mPaint.setDither(false);
    }

    /**
     * The bitmap is not scaled here; requestLayout makes onMeasure fit it to the measured size and
     * cache its width and height.
     */
    public void loadBackground(Bitmap bitmap) {
        mBackground = bitmap;
        mBackgroundLoaded = true;
        requestLayout();
        invalidate();
    }

    /**
     * Override the following stuff to ensure that the type of added View is restricted
     */

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView variant rejects other view types, because clearChildrenCache,
        // enableChildrenCache and the fling handler cast each child to FlingChild.
        if (!(child instanceof FlingChild)) {
            throw new IllegalArgumentException("A FlingLayout can only have FlingChild children.");
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child) {
        if (!(child instanceof FlingChild)) {
            throw new IllegalArgumentException("A FlingLayout can only have FlingChild children.");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof FlingChild)) {
            throw new IllegalArgumentException("A FlingLayout can only have FlingChild children.");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof FlingChild)) {
            throw new IllegalArgumentException("A FlingLayout can only have FlingChild children.");
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!(child instanceof FlingChild)) {
            throw new IllegalArgumentException("A FlingLayout can only have FlingChild children.");
        }
        super.addView(child, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // enforce children to be the same width
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the layout's own measure specs, so pages measure to the layout's
            // size, which keeps page i at scrollX i * width.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (mBackgroundLoaded) {
            mBackgroundLoaded = false;
            // The bitmap is passed through GraphicsHelper.centerToFit with the measured width and
            // height, and the resulting dimensions feed the parallax factor and the vertical
            // centring in dispatchDraw.
            mBackground = GraphicsHelper.centerToFit(mBackground, width, MeasureSpec.getSize(heightMeasureSpec), getContext());
            mBackgroundWidth = mBackground.getWidth();
            mBackgroundHeight = mBackground.getHeight();
        }
        final int scrollRange = mBackgroundWidth;
        final int scrollHeight = mBackgroundHeight;
        // Parallax factor: with 3 pages of width 480 and a 720 px background, (3*480 - 720) /
        // (2*480) = 0.75, so at the last page (scrollX 960) the bitmap starts at 720 and its right
        // edge meets the screen's right edge. A value of 1.0 keeps the background fixed on screen.
        mBackgroundOffset = scrollRange > width && count > 1 ? (float) (count * width - scrollRange) / ((float) (count - 1) * width) : 1.0f;

        if (mFirstLayout) {
            scrollTo(mCurrentPage * width, 0);
            mFirstLayout = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // snap to the default page if no current page is set
        if (mCurrentPage == INVALID_PAGE) {
            // Only runs when mCurrentPage holds INVALID_PAGE, and then animates to the default
            // page.
            snapToPage(mDefaultPage);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childCount = getChildCount();

        // Places the visible children left to right at y 0; each left edge is the total width of
        // the earlier non-GONE children.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0,
                        childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    // A child requested focus; follow it while a scroll is in progress.
    @Override
    public void requestChildFocus(View child, View focused) {
        Log.d(getClass().getSimpleName(), String.format("requestChildFocus(): child(%s), focused(%s)", child, focused));
        super.requestChildFocus(child, focused);
        if (child != null) {
            int screen = indexOfChild(child);
            // Follows the focused child only while a scroll is running, and only when no target is
            // set or the focus lies on the target page, so focus changes don't redirect a fling to
            // another page.
            if (mNextPage < 0 || screen == mNextPage) {
                // only snap while a scroll is in progress
                if (!mScroller.isFinished()) {
                    snapToPage(screen);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While locked, neither the background nor any child is drawn.
        if (mLocked) {
            return;
        }
        // The offset is scaled from the scroll position, and if the bitmap's right edge would end
        // left of the view's width, dx is pinned so that edge lines up with it; dy centres the
        // bitmap vertically using integer division.
        float dx = mBackgroundOffset * getScrollX();
        if (mBackgroundWidth + dx < getRight() - getLeft()) {
            dx = getRight() - getLeft() - mBackgroundWidth;
        }
        float dy = (getBottom() - getTop() - mBackgroundHeight) / 2;

        if (mBackground != null) {
            canvas.drawBitmap(mBackground, dx, dy, mPaint);
        }

        if (getChildCount() == 0) {
            return;
        }

        // At rest only the current page is drawn, which relies on mCurrentPage being a valid child
        // index whenever children exist.
        final boolean fastDraw = mTouchState != TOUCH_STATE_SCROLLING && mNextPage == INVALID_PAGE;
        // If we are not scrolling or flinging, draw only the current screen
        if (fastDraw) {
            drawChild(canvas, getChildAt(mCurrentPage), getDrawingTime());
        } else {
            // A fling between neighbouring pages draws just those two; a drag or a jump over
            // several pages draws every child.
            final long drawingTime = getDrawingTime();
            // if we are flinging, draw only 2 screens
            if (mNextPage >= 0 && mNextPage < getChildCount() &&
                    Math.abs(mCurrentPage - mNextPage) == 1) {
                drawChild(canvas, getChildAt(mCurrentPage), drawingTime);
                drawChild(canvas, getChildAt(mNextPage), drawingTime);
            } else {
                // if we are scrolling, draw all of our children
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    drawChild(canvas, getChildAt(i), drawingTime);
                }
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d(getClass().getSimpleName(), String.format("onRequestFocusInDescendants(): direction(%d), previouslyFocusedRect(%s)", direction, previouslyFocusedRect));
        int focusableScreen;
        // Focus goes to the page being scrolled to when a snap is pending; returning false reports
        // that no descendant took focus here.
        if (mNextPage != INVALID_PAGE) {
            focusableScreen = mNextPage;
        } else {
            focusableScreen = mCurrentPage;
        }
        if (focusableScreen >= 0 && focusableScreen < getChildCount()) {
            getChildAt(focusableScreen).requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        Log.d(getClass().getSimpleName(), String.format("dispatchUnhandledMove(): focused(%s), direction(%d)", focused, direction));
        // Left and right focus moves that find no target inside the page turn into a page change,
        // using getCurrentPage so a repeated key during a fling counts from the target page.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentPage() > 0) {
                snapToPage(getCurrentPage() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentPage() < getChildCount() - 1) {
                snapToPage(getCurrentPage() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While locked, every event is intercepted, and onTouchEvent then consumes it, so children
        // receive no touches.
        if (mLocked) {
            return true;
        }

        final int action = ev.getAction();
        // Once scrolling, moves go straight to onTouchEvent without the slop checks below.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                mAllowLongPress = true;

                // A touch that lands while the scroller is still animating intercepts at once, so
                // it grabs the moving pages instead of reaching a child.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;

                if (mScroller.isFinished() && (mNextPage != mCurrentPage)) {
                    // Someone has swiped quickly before the scrolling is finished
                    computeScroll();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = (int) Math.abs(x - mLastMotionX);
                int yDiff = (int) Math.abs(y - mLastMotionY);

                // The slop thresholds come from DgilGestureOverlayView, separately for each axis.
                final int touchSlopX = DgilGestureOverlayView.getTouchSlopX();
                final int touchSlopY = DgilGestureOverlayView.getTouchSlopY();
                boolean xMoved = xDiff > touchSlopX;
                boolean yMoved = yDiff > touchSlopY;

                if (xMoved || yMoved) {
                    if (xMoved) {
                        // make the fling-screen smoother when responding toward touch
                        mTouchState = TOUCH_STATE_SCROLLING;
                        // Moves the reference point by one slop toward the finger so the drag
                        // starts from the slop boundary rather than jumping. Example: down at 100,
                        // slop 16, move to 130 leaves mLastMotionX at 116, and the next scroll
                        // step is 14 px instead of 30.
                        mLastMotionX = x > mLastMotionX ? mLastMotionX + touchSlopX : mLastMotionX - touchSlopX;
                        // Turns on drawing caches for the current page and both neighbours;
                        // enableChildrenCache clamps the range to existing children.
                        enableChildrenCache(mCurrentPage - 1, mCurrentPage + 1);
                        callOnFlingStartListener();
                    }

                    // Cancelling the long press runs for a vertical move past the slop too, even
                    // though that does not start horizontal scrolling.
                    if (mAllowLongPress) {
                        mAllowLongPress = false;
                        // Try canceling the long press. It could also have been scheduled
                        // by a distant descendant, so use the mAllowLongPress flag to block
                        // everything
                        final View currentScreen = getChildAt(mCurrentPage);
                        if (mCurrentPage >= 0 && mCurrentPage < getChildCount()) {
                            currentScreen.cancelLongPress();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clearChildrenCache();
                callOnFlingEndListener();
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // Returning true hands this and later events of the gesture to onTouchEvent.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLocked) {
            return true;
        }
        // avoid resource consuming, if using pluggable gesture overview, ignore any tracker
        if (!DgilGestureOverlayView.featureEnabled() && mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        if (!DgilGestureOverlayView.featureEnabled()) {
            try {
                mVelocityTracker.addMovement(ev);
            } catch (Exception e) {
                e.printStackTrace();
                // once an exception is thrown, we can't reuse the velocity tracker
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    if (mNextPage != mCurrentPage) {
                        // Someone has swiped quickly before the scrolling is finished
                        computeScroll();
                    }
                }
                mLastMotionX = x;
                mLastMotionY = y;
                mTouchState = TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Scroll to follow the motion event
                    final int deltaX = (int) (mLastMotionX - x);
                    final int deltaY = (int) (mLastMotionY - y);
                    mLastMotionX = x;
                    mLastMotionY = y;

                    // Inside the content the scroll is clamped to the first page's edge; past it,
                    // half of the delta is applied while the result stays above -width/2, so with
                    // width 480 the bounce stops at -240. The right side mirrors this using the
                    // last child's right edge.
                    if (deltaX < 0) {
                        // past the first page, only allow a small bounce
                        if (getScrollX() > 0) {
                            scrollBy(Math.max(-getScrollX(), deltaX), 0);
                        } else if (getScrollX() + (deltaX / 2) > -getWidth() / 2) {
                            scrollBy(deltaX / 2, 0);
                        }
                    } else if (deltaX > 0 && getChildCount() > 0) {
                        // past the last page, only allow a small bounce
                        final int availableToScroll =
                                getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        } else if (availableToScroll - (deltaX / 2) > -getWidth() / 2) {
                            scrollBy(deltaX / 2, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {

                    int velocityX = 0;
                    int velocityY = 0;

                    if (DgilGestureOverlayView.featureEnabled()) {
                        velocityX = DgilGestureOverlayView.getXVelocity();
                        velocityY = DgilGestureOverlayView.getYVelocity();
                    } else {
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        // computeCurrentVelocity(1000) gives pixels per second, the same unit as
                        // snapVelocity and getVelocityFactor.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = (int) velocityTracker.getXVelocity();
                        velocityY = (int) velocityTracker.getYVelocity();
                    }

                    // A positive velocity (finger moving right) past snapVelocity goes back one
                    // page, a negative one goes forward; slower releases land on whichever page
                    // covers the middle of the screen.
                    if (velocityX > mScrollInterp.snapVelocity() && mCurrentPage > 0) {
                        // Fling hard enough to move left
                        snapToPage(mCurrentPage - 1, velocityX);
                    } else if (velocityX < -mScrollInterp.snapVelocity() &&
                            mCurrentPage < getChildCount() - 1) {
                        // Fling hard enough to move right
                        snapToPage(mCurrentPage + 1, velocityX);
                    } else {
                        // if velocity is not enough, snap it to the nearest page
                        snapToDestination();
                    }

                    if (!DgilGestureOverlayView.featureEnabled() && mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }
                // The state is reset even when the up did not end a drag.
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                // in case of slowly scrolling, snap back to current page
                snapToPage(mCurrentPage);
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame scrolls to its position and redraws. After it
        // finishes, the pending target is committed once, because mNextPage goes back to
        // INVALID_PAGE.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextPage != INVALID_PAGE) {
            int oldPage = mCurrentPage;
            mCurrentPage = mNextPage;
            mNextPage = INVALID_PAGE;
            clearChildrenCache();
            callOnFlingEndListener();

            // post a message to notify the change, must in the event loop
            if (mCurrentPage != INVALID_PAGE) {
                // computeScroll runs during drawing, so the notification is queued on the handler
                // and delivered on a later pass of the event loop. It reports FLING_RIGHT only
                // when the new index is greater than the old one; any other case, including the
                // same page, reports FLING_LEFT.
                Message msg = mHandler.obtainMessage(UHAND_CHILD_FLINGED);
                msg.arg1 = mCurrentPage;
                if (mCurrentPage > oldPage) {
                    msg.arg2 = FLING_RIGHT;
                } else {
                    msg.arg2 = FLING_LEFT;
                }
                msg.obj = getChildAt(mCurrentPage);
                mHandler.sendMessage(msg);
            }
        }
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page: with width 480, scrollX 700 gives (700+240)/480 = 1, while
        // 730 gives 970/480 = 2.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        snapToPage(whichScreen);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, 0);
    }

    /**
     * Out-of-range page indices are ignored. The velocity only shortens the duration and never
     * changes which page is reached.
     */
    public void snapToPage(int whichPage, int velocity) {
        if (whichPage > -1 && whichPage < getChildCount()) {
            // Caches run from mCurrentPage to mNextPage; when no target is pending mNextPage is
            // -1, so the clamped range is page 0 through the current page.
            enableChildrenCache(mCurrentPage, mNextPage);
            callOnFlingStartListener();
            mNextPage = whichPage;
            View focusedChild = getFocusedChild();
            // Focus is dropped from the page being left so it does not stay on an off-screen
            // child.
            if (focusedChild != null && whichPage != mCurrentPage && focusedChild == getChildAt(mCurrentPage)) {
                focusedChild.clearFocus();
            }

            final int newX = whichPage * getWidth();
            final int delta = newX - getScrollX();

            final float velocityFactor = mScrollInterp.getVelocityFactor(velocity);

            // The duration varies with velocity between dmax and dmin
            int duration;
            // With the default density example below, Dmax 403 and Dmin 201 and a factor of 0.514
            // give 403 - 202*0.514 ≈ 299 ms. A zero velocity or the same page uses Dmax, and both
            // paths set the tension to zero, so the scroll never overshoots the page.
            if (whichPage - mCurrentPage != 0 && velocityFactor != 0) {
                duration = (int) (mScrollInterp.getDmax() - (mScrollInterp.getDmax() - mScrollInterp.getDmin()) * velocityFactor);
                mScrollInterp.disableOvershoot();
            } else {
                duration = mScrollInterp.getDmax();
                mScrollInterp.disableOvershoot();
            }

            mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
            invalidate();
        }
    }

    /**
     * Turns the children-cache drawing off on every page once a scroll or gesture ends.
     */
    void clearChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((FlingChild) getChildAt(i)).setChildrenDrawnWithCacheEnabled(false);
        }
    }

    /**
     * Bounds are put in order and clamped to 0 and count-1, so callers may pass -1, INVALID_PAGE
     * or an index past the end.
     */
    void enableChildrenCache(int fromScreen, int toScreen) {
        if (fromScreen > toScreen) {
            final int temp = fromScreen;
            fromScreen = toScreen;
            toScreen = temp;
        }
        final int count = getChildCount();

        fromScreen = Math.max(fromScreen, 0);
        toScreen = Math.min(toScreen, count - 1);

        for (int i = fromScreen; i <= toScreen; i++) {
            FlingChild layout = (FlingChild) getChildAt(i);
            layout.setChildrenDrawnWithCacheEnabled(true);
            layout.setChildrenDrawingCacheEnabled(true);
        }
    }

    private void callOnFlingStartListener() {
        // No-op without a listener, or if the start was already reported and no end has come
        // since.
        if (mOnFlingListener == null || mFlingStartListenerCalled == true) {
            return;
        }
        mOnFlingListener.onFlingStart(this);
        mFlingStartListenerCalled = true;
    }

    /**
     * The end event is sent even when no start was reported, and it re-arms the start
     * notification.
     */
    private void callOnFlingEndListener() {
        if (mOnFlingListener == null) {
            return;
        }
        mOnFlingListener.onFlingEnd(this);
        mFlingStartListenerCalled = false;
    }

    public void setDefaultPage(int page) {
        Log.d(getClass().getSimpleName(), String.format("setDefaultPage(): page(%d), mBackground(%s)", page, mBackground));
        // Jumps to the new default page without animation and gives it focus; indices outside the
        // current children are ignored.
        if (page > -1 && page < getChildCount()) {
            mDefaultPage = page;
            moveToDefaultPage(false);
        }
    }

    public void setCenterPageAsDefault() {
        int count = getChildCount();
        if (count > 0) {
            // Picks the middle page, or the left of the two middle pages: 5 pages give ceil(2.5)-1
            // = 2, 4 pages give ceil(2)-1 = 1.
            int center = (int) Math.ceil(count / 2f) - 1;
            setDefaultPage(center);
        }
    }

    public void moveToDefaultPage(boolean animated) {
        moveToPage(mDefaultPage, animated);
    }

    // move to a specific page
    public void moveToPage(int page, boolean animated) {
        int count = getChildCount();
        // Does nothing for an empty layout or an out-of-range page; otherwise the target page gets
        // focus, whether or not the move is animated.
        if (count == 0 || page < 0 || page >= count) {
            return;
        }
        if (animated) {
            snapToPage(page);
        } else {
            setCurrentPage(page);
        }
        getChildAt(page).requestFocus();
    }

    public void setCurrentPage(int currentScreen) {
        if (!mScroller.isFinished())
            mScroller.abortAnimation();

        // Clamps into the child range: with 3 pages a request for 5 lands on page 2, and with no
        // children the result is 0.
        mCurrentPage = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        scrollTo(mCurrentPage * getWidth(), 0);
        invalidate();
    }

    public boolean isDefaultPageShowing() {
        return mCurrentPage == mDefaultPage;
    }

    public int getCurrentPage() {
        // During an animated snap this returns the target page rather than the page the scroll
        // started from.
        return (mScroller.isFinished() || mNextPage == INVALID_PAGE) ? mCurrentPage : mNextPage;
    }

    // remove all pages
    public void removeAllPage() {
        getChildAt(mDefaultPage);
        // Resetting mFirstLayout makes the next measure jump to the default page for the new set
        // of children.
        mFirstLayout = true;
        mCurrentPage = mDefaultPage;
        removeAllViews();
        mNextPage = INVALID_PAGE;
    }

    public void setOnChildFlingedListener(OnChildFlingedListener listener) {
        mOnChildFlingedListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    public void lock() {
        // lock() and unLock() only toggle the flag checked by dispatchDraw and both touch methods;
        // a running scroll continues.
        mLocked = true;
    }

    public void unLock() {
        mLocked = false;
    }

    protected int getTouchState() {
        return mTouchState;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Offers the current page's focusables plus those of the neighbour in the requested
        // horizontal direction, so focus can cross at most one page per move.
        if (getVisibility() == View.VISIBLE && mCurrentPage >= 0 && mCurrentPage < getChildCount()) {
            // we always add current screen
            getChildAt(mCurrentPage).addFocusables(views, direction);

            // and add LEFT or RIGHT one
            if (direction == View.FOCUS_LEFT) {
                if (mCurrentPage > 0) {
                    getChildAt(mCurrentPage - 1).addFocusables(views, direction);
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if (mCurrentPage < getChildCount() - 1) {
                    getChildAt(mCurrentPage + 1).addFocusables(views, direction);
                }
            }
        }
    }


    public interface OnChildFlingedListener {
        public void onChildFlinged(FlingLayout fling, View child, int status);
    }

    public interface OnFlingListener {
        public void onFlingStart(FlingLayout fling);

        public void onFlingEnd(FlingLayout fling);
    }

    /**
     * Cubic ease-out interpolator that also converts physical speeds in micrometres per second
     * into pixel values using the display's vertical density.
     */
    public static class GestureInterpolator implements Interpolator {
        // velocities in micrometres per second
        public static final int SNAP_VELOCITY = 60000;
        public static final float TENSION_MIN = 1.0f;
        public static final float TENSION_MAX = 4.0f;
        public static final int VMIN = 60000;
        public static final int VMID = 125000;
        public static final int VMAX = 250000;

        private int mDmin = 0;
        private int mDmax = 0;
        private float mTension = TENSION_MIN;
        private int mUmPerPix;
        private final View mView;

        public GestureInterpolator(Context ctx, View view) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // 25400 micrometres per inch divided by dots per inch gives micrometres per pixel,
            // truncated to an int; for example 240 dpi gives 105.
            mUmPerPix = (int) (25400f / dm.ydpi);
            mView = view;
            if (mUmPerPix <= 0) {
                mUmPerPix = 130;
            }
        }

        public void setTension(float tension) {
            mTension = tension;
        }

        public void disableOvershoot() {
            mTension = 0;
        }

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            // With t' = t - 1 this returns t'^2((k+1)t' + k) + 1 for tension k. It maps 0 to 0 and
            // 1 to 1; with k = 0 it is t'^3 + 1, giving 0.875 at t = 0.5, and k > 0 overshoots
            // past 1 before settling.
            return (t * t * ((mTension + 1) * t + mTension) + 1.0f);
        }

        public int getDmin() {
            // lazy initialization
            if (mDmin == 0) {
                // Time to cross one view width at VMAX: width 480 at 105 µm per pixel gives
                // 480*105*1000/250000 = 201 ms. A zero width yields 0, which is recomputed on the
                // next call; any nonzero result is kept even if the width later changes.
                mDmin = (mView.getWidth() * mUmPerPix * 1000) / VMAX;
            }
            return mDmin;
        }

        public int getDmax() {
            if (mDmax == 0) {
                // Same as getDmin but at VMID, so with the same numbers it gives 403 ms, the
                // longest snap duration.
                mDmax = (mView.getWidth() * mUmPerPix * 1000) / VMID;
            }
            return mDmax;
        }

        public int snapVelocity() {
            // SNAP_VELOCITY in pixels per second: 60000/105 gives 571 px/s at 240 dpi.
            return SNAP_VELOCITY / mUmPerPix;
        }

        public float getVelocityFactor(int velocity) {
            int min = VMIN / mUmPerPix;
            int max = VMAX / mUmPerPix;

            // Clamps the speed between VMIN and VMAX in pixels and maps it linearly to 0..1: with
            // min 571 and max 2380, 1500 px/s gives 929/1809 ≈ 0.51. The sign of the velocity is
            // ignored.
            velocity = Math.min(Math.max(Math.abs(velocity), min), max);
            return (float) (velocity - min) / (float) (max - min);
        }
    }

    /*
           UI HANDLER
    */

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Runs on the thread that created the handler. The child-flinged listener gets the new
            // page index before the child's own onFling gets the direction, and messages whose
            // object is not a View are ignored.
            switch (msg.what) {

                case UHAND_CHILD_FLINGED:
                    if (msg.obj instanceof View) {

                        // firstly, notify the listener
                        if (mOnChildFlingedListener != null) {
                            mOnChildFlingedListener.onChildFlinged(FlingLayout.this, (View) msg.obj, msg.arg1);
                        }

                        if (msg.obj instanceof View) {
                        }

                        // then, call onFling() of this child
                        if (msg.obj instanceof FlingChild) {
                            ((FlingChild) msg.obj).onFling(FlingLayout.this, msg.arg2);
                        }

                    }
                    break;
                default:
                    break;

            }

            super.handleMessage(msg);
        }

    };

}
