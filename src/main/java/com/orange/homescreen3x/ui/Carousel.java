/*
 * Shows an Adapter's items as a horizontally paged, wrapping carousel that builds at most three
 * child views: the previous, current and next item. Children are measured to the carousel's own
 * size and laid side by side, so the current item shows at scroll x equal to one width. Drags in
 * onTouchEvent, snaps from snapToScreen, scrollLeft and scrollRight, and the Scroller animation
 * all move through scrollTo. When the offset reaches either edge, scrollTo recycles the far child
 * to the other side, wraps mCurrentScreen, and hands the recentred offset to onLayout through
 * mDelayedScrollX. Listeners hear about item changes, scrolling start and stop, and taps on the
 * current item.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.orange.ohslib.development.Logger;

public class Carousel extends ViewGroup {
	
	/**
	 * Number of child views kept while the adapter has more than one item: previous, current and
	 * next.
	 */
	private static final int SCREEN_COUNT = 3;
	
	/**
	 * Sentinel for mCurrentScreen, mNextScreen and mStartScreen when no screen applies;
	 * mStartScreen equal to it also tells computeScroll there is no finished snap to report.
	 */
	public static final int INVALID_SCREEN = -10000;

	/**
	 * REST means no gesture; SCROLLING means a horizontal drag past touch slop or a touch during
	 * an animation; DOWN means the finger is down but has not moved past slop, so a tap is still
	 * possible.
	 */
	private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int TOUCH_STATE_DOWN = 2;
	
    /**
     * Fling threshold in pixels per second, since velocity is computed over 1000 ms in
     * onTouchEvent; slower releases snap to the nearest screen instead.
     */
    private static final int SNAP_VELOCITY = 500;
    
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    
    /**
     * Adapter position of the centred child, or INVALID_SCREEN when there are no items.
     */
    private int mCurrentScreen = INVALID_SCREEN;
    /**
     * Target of the running snap animation; scrollLeft and scrollRight step from it while the
     * Scroller is still moving.
     */
    private int mNextScreen = INVALID_SCREEN;    
    /**
     * Screen that sat at scroll x equal to one width when the snap began; scrollTo moves it with
     * every recentring shift so snapToScreen can still compute target offsets in the current
     * layout.
     */
    private int mStartScreen = INVALID_SCREEN;
    
    private int mTouchState = TOUCH_STATE_REST;
    
    private boolean mAllowLongPress = false;
    private float mLastMotionX;
    
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Scroller x already applied, so computeScroll can scroll by differences rather than to
     * absolute positions.
     */
    private int mLastScrollerX;
    
    private Adapter mAdapter = null;
    private DataSetObserver mDataSetObserver;
    /**
     * Set when a scroll must wait for the next onLayout: either a recentring offset from scrollTo
     * (mDelayedScrollX non-zero) or, with mDelayedScrollX zero, centring on the middle child after
     * setCurrentScreen.
     */
    private boolean mHasDelayedScrolling = false;
    private int mDelayedScrollX = 0;
    
    private OnItemChangedListener mOnItemChangedListener = null;
    private OnItemClickListener mOnItemClickListener = null;
    private OnScrollingChangedListener mOnScrollingChangedListener = null;
    
    /**
     * Guards notifyScrollingChanged so start and stop callbacks strictly alternate.
     */
    private boolean mScrollingStarted = false;
    
    protected Context mContext;
    
    
    /**
     * Created lazily and reused for every gesture, so posting and removeCallbacks refer to the
     * same instance.
     */
    private Runnable mPendingCheckForTap = null;
    private Runnable mPerformClick = null;
    
    public Carousel(Context context) {
        this(context, null);
    }
    
    public Carousel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public Carousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        
        this.initMembers();
    }
    
    private void initMembers() {
    	final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(mContext);
        
        mDataSetObserver = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {    	
    	super.dispatchDraw(canvas);
    }

    /**
     * 从上层截取触摸事件
     * 触摸可能导致状态进入滚动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Once a gesture has left REST, further moves are intercepted at once without re-testing;
    	// every other event updates the state, and the carousel intercepts whenever the state is
    	// no longer REST.
    	boolean retVal = true;
    	
        final int action = ev.getAction();

        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
        	retVal = true;
        } else {
            final float x = ev.getX();
        	
            switch (action) {
            	case MotionEvent.ACTION_DOWN:            		
            		// 记住初始点击位置
            		mLastMotionX = x;
            		// A down during an unfinished snap counts as scrolling, so the carousel takes
            		// the gesture and the children do not receive it.
            		mAllowLongPress = true;
            		
            		// 如果Carousel没有停止，进入滚动
            		mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            		break;
					
            	case MotionEvent.ACTION_CANCEL:
            	case MotionEvent.ACTION_UP:
            		mTouchState = TOUCH_STATE_REST;
            		mAllowLongPress = false;
            		break;
            		
            	case MotionEvent.ACTION_MOVE:
            		final float dX = x - mLastMotionX;            		
            		// Here mLastMotionX is not advanced, so the distance is always measured from
            		// the down point; once it exceeds touch slop the state turns to SCROLLING and
            		// interception begins.
            		final boolean scrollingStarted = startScrollIfNeeded(dX);
            		
            		if (scrollingStarted) {
            			// Only the first crossing cancels the long press of the centred child;
            			// clearing the flag keeps later moves from repeating it.
            			if (mAllowLongPress) {
                            mAllowLongPress = false;
                            
                            // View can still be null even of mAllowLongPress == true
                            final View currentView = getCurrentItemView();
                            if (currentView != null) {
                                currentView.cancelLongPress();
                            }
                        }
            		}            		
            		break;				
				
            	default:
            		break;
            }
            
            retVal = (mTouchState != TOUCH_STATE_REST);
        }
        
        return retVal;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker is kept across the events of a drag and released after a scrolling
        // ACTION_UP.
        if (mVelocityTracker == null) {
        	mVelocityTracker = VelocityTracker.obtain();
        }
        
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) {
        	case MotionEvent.ACTION_DOWN:                
                mLastMotionX = x;
                mTouchState = TOUCH_STATE_DOWN;
                
                // The tap check presses the current child only if the finger is still down after
                // the tap timeout.
                if (mPendingCheckForTap == null) {
                	mPendingCheckForTap = new CheckForTap(); 
                }
                postDelayed(mPendingCheckForTap, ViewConfiguration.getTapTimeout());
                break;

            case MotionEvent.ACTION_MOVE:
                // From DOWN a move only decides whether slop is crossed; no scrolling happens
                // until the state is SCROLLING.
                if (mTouchState == TOUCH_STATE_DOWN) {
                	final float dX = x - mLastMotionX;
                	startScrollIfNeeded(dX);
                } else if (mTouchState == TOUCH_STATE_SCROLLING) {
                	// 滚动状态下更新指针位置
                	final int dx = (int) (mLastMotionX - x);
                	// dx is positive when the finger moves left, which scrolls toward the next
                	// item; the next move is measured from this point.
                	mLastMotionX = x;
                	
                	if (dx != 0) {
                        scrollBy(dx, 0);
                    }            	
                }
                break;
                        
            case MotionEvent.ACTION_CANCEL:
            	// 触摸事件取消
                mTouchState = TOUCH_STATE_REST;
                break;
                
            case MotionEvent.ACTION_UP:            	
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                	// 手指抬起，Carousel可能因为触摸事件而进入滚动。根据滚动速度判断Carousel下一滚动状态。
                	final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per second, capped at the system maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    
                    // Negated so a positive value means the finger moved left; for example an x
                    // velocity of -800 gives 800, above SNAP_VELOCITY, so whichScreen becomes
                    // mCurrentScreen + 1, while -300 leaves it unchanged and snapToDestination
                    // picks the nearest screen.
                    int velocityX = (int) -velocityTracker.getXVelocity();                    
                    int whichScreen = mCurrentScreen;
                    if (Math.abs(velocityX) > SNAP_VELOCITY) {
                    	whichScreen += (Math.abs(velocityX) / velocityX); 
                    }
                    
                    // Cleared so snapToScreen takes the screen now centred as the animation's
                    // start.
                    mStartScreen = INVALID_SCREEN;
                    if (whichScreen != mCurrentScreen) {
                    	// 可能性1：滚动                        
                        snapToScreen(whichScreen);
                    } else {
                    	// 可能性2：停止，同时调整至最接近的View 
                        snapToDestination();
                    }	         

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                } else if (mTouchState == TOUCH_STATE_DOWN) {
                	// 可能性3：手指放下以后，Carousel毫无动静。判断为触摸事件，对应View响应支持的操作。
                	
                	// 取消尚未执行的轻触检查
                	removeCallbacks(mPendingCheckForTap);                	
                	
                	if (mPerformClick == null) {
                		mPerformClick = new PerformClick();
                   	}
                	
                	// If the runnable cannot be queued, falls back to View.performClick, which
                	// reports to an OnClickListener rather than to mOnItemClickListener.
                	if (!post(mPerformClick)) {
                        performClick();
                    }                                                        
                }
                // Every UP, scrolling or not, returns the state to REST.
                mTouchState = TOUCH_STATE_REST;
                break;                
        }
        
        return true;
    }
    
    private boolean startScrollIfNeeded(float dX) {
    	// The cast truncates, so a move must exceed mTouchSlop by at least a whole pixel; with a
    	// slop of 8, a move of 8.9 does not count.
    	final int dx = (int) Math.abs(dX);
    	final boolean xMoved = dx > mTouchSlop;
    	
        if (xMoved) {
        	mTouchState = TOUCH_STATE_SCROLLING;
        	// Stops the parent from intercepting the rest of this gesture.
        	getParent().requestDisallowInterceptTouchEvent(true);
            
        	// 滚动中，不再进行CLICK相关操作
        	removeCallbacks(mPendingCheckForTap);
            
        	final View currentView = getCurrentItemView();
        	if (currentView != null && currentView.isPressed()) {
        		currentView.setPressed(false);
        	}
        	
        	if (isPressed()) {
        		setPressed(false);
        	}
        	
        	// 向观察者报告滚动已开始
            notifyScrollingChanged(true);
        }
        
        return xMoved;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Children are placed left to right at their measured widths, and GONE children take no
    	// space; three children of width w sit at 0, w and 2w, so the centred item shows at scroll
    	// x = w.
    	int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
            	final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        
        // Applied here because the children added by a shift or by setCurrentScreen must be laid
        // out before the new offset is valid.
        if (mHasDelayedScrolling) {
        	if (mDelayedScrollX != 0) {
        		// super.scrollTo bypasses this class's wrapping scrollTo, so the recentred value
        		// cannot trigger another shift.
        		super.scrollTo(mDelayedScrollX, 0);
        		mDelayedScrollX = 0;        		    		
        	} else {
        		// Centres on the middle child, or on 0 when only one item exists, and closes any
        		// scrolling still in progress.
        		super.scrollTo(getItemCount() <= 1 ? 0 : getWidth(), 0);
            	notifyScrollingChanged(false);
            	invalidate();	
        	}
        	mHasDelayedScrolling = false;        	
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The children are given the same width and height as the carousel
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }        
    
    /**
     * 设置适配器
     */
    public void setAdapter(Adapter adapter) {
    	// The observer is swapped only when the adapter really changes; setting the same adapter
    	// again does nothing, not even a refresh.
    	if (mAdapter != null && adapter != mAdapter) {
    		mAdapter.unregisterDataSetObserver(mDataSetObserver);
    	}
    	
    	if (adapter != mAdapter) {    		
    		mAdapter = adapter;
    		mDataSetObserver = new CarouselDataSetObserver();    		
        	// A null adapter still goes through refreshLayout, which removes all children and
        	// reports an invalid position.
        	if (mAdapter != null) mAdapter.registerDataSetObserver(mDataSetObserver);        	
        	refreshLayout();
    	}
    }
    
    /**
     * 获取适配器
     */
    public Adapter getAdapter() {
    	return mAdapter;
    }
    
    private void refreshLayout() {
    	// Any data change resets the carousel to position 0; with no items the views are cleared
    	// and the listener receives INVALID_SCREEN, a null view and id -1.
    	if (mAdapter != null && mAdapter.getCount() > 0) {
        	setCurrentScreen(0);
    	} else {
    		removeAllViews();
    		requestLayout();
    		invalidate();
    		mCurrentScreen = INVALID_SCREEN;
    		
    		notifyOnItemChanged();
    	}
    }
    
    @Override
    public void computeScroll() {
    	// Scrolls by the difference from the last Scroller x rather than to the absolute x,
    	// because scrollTo may move the offset back by one width mid-animation, and absolute
    	// values would then be off by a screen.
    	if (mScroller.computeScrollOffset()) {
    		final int x = mScroller.getCurrX();
    		final int dX = x - mLastScrollerX;    		
    		mLastScrollerX = x;
    		
    		scrollBy(dX, 0);
    		postInvalidate();
    	} else if (mStartScreen != INVALID_SCREEN) {
    		// After the animation ends, a started snap reports scrolling stop and the new item
    		// once; clearing mStartScreen then keeps later draws from repeating it.
    		notifyScrollingChanged(false);
    		notifyOnItemChanged();
    		
    		mStartScreen = INVALID_SCREEN;
    	}
    }
    
    @Override
    public void scrollTo(int x, int y) {
    	// With zero or one item the call is ignored, so the carousel cannot scroll at all.
    	if (getItemCount() > 1) {
    		final int screenWidth = getWidth();
    		
    		int newX = x;
    		
    		// Reaching either edge child recentres: the far child is recycled to the other side,
    		// the offset moves one width toward the middle, and mCurrentScreen wraps. For example,
    		// with w = 480, count 5 and current 0, x = -10 triggers leftShift and becomes 470, and
    		// current becomes 4.
    		if (newX <= 0) {
        		leftShift();
        		newX += screenWidth;
        		mCurrentScreen = getCarouselIndex(mCurrentScreen - 1);
        		mStartScreen -= 1;
        	} else if (newX >= 2 * screenWidth) {
        		rightShift();
        		newX -= screenWidth;
        		mCurrentScreen = getCarouselIndex(mCurrentScreen + 1);
        		mStartScreen += 1;
        	}

    		// A shifted offset is stored for onLayout instead of applied, since the child order
    		// has just changed; the item changed listener hears about the new current item
    		// immediately.
    		if (newX != x) {
    			mHasDelayedScrolling = true;
    			mDelayedScrollX = newX;    			
    			notifyOnItemChanged();
    		} else {
    			super.scrollTo(newX, y);	
    		}    		
    	}
    }
    	
    /**
     * 向右移动
     */
    private void rightShift() {
    	// Runs before mCurrentScreen advances, so current + 2 is the item after the new centre;
    	// with count 5 and current 4 it fetches index 1, leaving children for 4, 0 and 1. The
    	// removed left child goes to the adapter as convertView.
    	if (getChildCount() > 1) {
    		// 取出靠左的View
        	final View removedView = getChildAt(0);
        	
        	// 移除靠左的View
        	removeViewAt(0);
        	
        	// 获得新的View数据索引
        	int lastScreen = mCurrentScreen + 1;
        	int newScreen = getCarouselIndex(lastScreen + 1);
        	
        	// 将新的View添加到最右侧
        	View newView = mAdapter.getView(newScreen, removedView, this);
        	if (newView != null) {
        		addView(newView);
        	}	
    	}    
    }
    
    /**
     * 向左移动
     */
    private void leftShift() {
    	// Mirror of rightShift: the rightmost child is recycled for current - 2; with count 5 and
    	// current 0 it fetches 3, giving children 3, 4 and 0 before mCurrentScreen becomes 4.
    	final int count = getChildCount();
    	if (count > 1) {
    		final View removedView = getChildAt(count - 1);
        	
        	// 移除靠右的View
        	removeViewAt(count - 1);
        	
        	// 获得新的View数据索引
        	int firstScreen = mCurrentScreen - 1;
        	int newScreen = getCarouselIndex(firstScreen - 1);
        	
        	// 将新的View添加到最左侧
        	View newView = mAdapter.getView(newScreen, removedView, this);
        	if (newView != null) {
        		addView(newView, 0);
        	}	
    	}    	
    }
    
    /**
     * Logs each child's index and bounds through Logger.
     */
    private void printViewLayout(){
    	final int count = getChildCount();
    	if (count > 0) {
    		View view;
    		
    		for (int i = 0; i < count; i++) {
    			view = getChildAt(i);
    			
    			Logger.debug("i(%d), view(%s) - [%03d, %03d - %03d, %03d]",
    					i,
    					view,
    					view.getLeft(),
    					view.getTop(),
    					view.getRight(),
    					view.getBottom());
    		}
    	}
    }
    
    public boolean isScrolling() {
    	// True between the scrolling start and stop callbacks, which only fire while the adapter
    	// has more than one item.
    	return mScrollingStarted;
    }
       
    public int getCarouselIndex(int index) {
    	// Wraps a position into the adapter range: values at or above count use modulo, and
    	// negatives get count added once. With count 5, 7 gives 2, -1 gives 4 and -7 gives -2.
    	// With no adapter or at most one item the result is 0.
    	int realIndex;
    	
    	if (mAdapter == null) {
    		realIndex = 0;
    	} else {    		
    		int count = mAdapter.getCount();
    		
    		if (count <= 1) {
    			realIndex = 0;
    		} else {
    			if (index >= count) {
        			realIndex = index % count;
        		} else if (index < 0) {
        			realIndex = index + count;
        		} else {
        			realIndex = index;
        		}    			
    		}    		
    	}
    	
    	return realIndex;
    }
    
    public void setCurrentScreen(int whichScreen) {
        // Rebuilds every child with no view reuse, for whichScreen minus one, whichScreen and plus
        // one, each wrapped; with count 5 and whichScreen 0 the children show items 4, 0 and 1,
        // and with two items they show 1, 0 and 1.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (!mScroller.isFinished()) mScroller.abortAnimation();
            
            // 尝试删除所有View，之后添加正确的View。
            removeAllViews();
            
            int oldScreen = mCurrentScreen;
            mCurrentScreen = whichScreen;
            
            int index = mCurrentScreen - 1;
            
            int count;
            if (mAdapter.getCount() == 1) {
            	count = 1;
            } else {
            	count = SCREEN_COUNT;
            }
            
            for (int i = 0; i < count; i++) {
                final View child = mAdapter.getView(getCarouselIndex(index), null, this);
                if (child != null) {
                	addView(child);
                }
                
                index++;
            }            
            
            // A mDelayedScrollX of 0 tells onLayout to centre on the middle child and report
            // scrolling stopped.
            mHasDelayedScrolling = true;
            mDelayedScrollX = 0;
           
            Logger.debug("oldScreen(%d), mCurrentScreen(%d)", oldScreen, mCurrentScreen);
            // Only a real position change is reported; re-selecting the same position stays
            // silent.
            if (oldScreen != mCurrentScreen) {
            	notifyOnItemChanged();
            }
            
            invalidate();
        }
    }  
    
    protected void snapToScreen(int whichScreen) {
    	if (mAdapter != null) {
    		final int count = mAdapter.getCount();
    		if (count > 0) {
    			final View focusedChild = getFocusedChild();
                if (focusedChild != null && whichScreen != mCurrentScreen &&
                		focusedChild == getChildAt(mCurrentScreen)) {
                    focusedChild.clearFocus();
                }
                
                // 设置开始位置，刚开始滚动时，mCurrentScreen = mStartScreen.
            	if (mStartScreen == INVALID_SCREEN) {
                	mStartScreen = mCurrentScreen;
                }
            	
            	// Aborting a running animation keeps its start, so chained calls measure from the
            	// same origin; from rest the start is the current screen.
            	if (!mScroller.isFinished()) {
            		mScroller.abortAnimation();
            	} else {
            		mStartScreen = mCurrentScreen;
            	}
    			
                // 设置下一位置
            	mNextScreen = whichScreen;
            	
            	Logger.debug("mStartScreen(%d, curr: %d) -> mNextScreen(%d)",
            			mStartScreen, mCurrentScreen, mNextScreen);
            	
            	// 确认开始位置。注意：如果mNextScreen的过于偏离mStartScreen，
            	// 那么我们将调整mStartScreen，让其迅速出现在新的View队列中。
            	// 即，滚动操作不可能一次做到多个View的切换。
            	if (mNextScreen - mStartScreen > count) {
            		// For example, with count 5, start 0 and next 6, the start becomes 5, so the
            		// animation moves one screen.
            		mStartScreen += count;        		
            		Logger.debug("mStartScreen(FIXED: %d)", mStartScreen);
            	} else if (mStartScreen - mNextScreen > count) {
            		mStartScreen -= count;        		
            		Logger.debug("mStartScreen(FIXED: %d)", mStartScreen);
            	}
            	
                final int screenWidth = getWidth();
                final int screenDelta = mNextScreen - mStartScreen;                
                // A pending recentred offset has not reached getScrollX yet, so it is the true
                // starting point.
                final int oldX = mDelayedScrollX == 0 ? getScrollX() : mDelayedScrollX;
                // Screen k sits at (k - mStartScreen) * w + w; with w = 480 and next one beyond
                // start, newX is 960, and starting from 480 the duration, which equals the
                // distance in milliseconds, is 480 ms.
                final int newX = screenDelta * getWidth() + screenWidth;
                final int deltaX = newX - oldX;
                
                Logger.debug("oldX(%d), newX(%d), deltaX(%d)", oldX, newX, deltaX);
                
                mScroller.startScroll(oldX, 0, deltaX, 0, Math.abs(deltaX));
                
                // Lets the first step in computeScroll be measured from the start position.
                mLastScrollerX = oldX;
                
                invalidate();
                
                notifyScrollingChanged(true);
    		}
    	}
    }
    
    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds the offset from the centre to the nearest screen. With w = 480, scroll x 800
        // gives 560 / 480 = 1, the next screen, and 700 gives 0, so it stays. For 200 the sum is
        // -40, clamped to -480, giving -1, the previous screen; without the clamp integer division
        // would turn -40 into 0.
        if (screenWidth > 0) {
        	int toPrevious = getScrollX() - screenWidth;        	
        	
        	toPrevious += (screenWidth / 2);
        	// 注意：在某些情况下，人工移动截屏会使toPrevious小于1个screenWidth。
        	if (toPrevious < 0) {
            	toPrevious = -1 * screenWidth;
            }
        	
        	final int whichScreen = mCurrentScreen + (toPrevious / screenWidth);
            snapToScreen(whichScreen);
        }
    }
    
    public void scrollLeft() {
    	final boolean finished = mScroller.isFinished();
    	
    	// While a snap is running, steps from its target, so repeated calls move further instead
    	// of restarting from the same screen.
    	final int whichScreen = finished ? mCurrentScreen - 1 : mNextScreen - 1;
        Logger.debug("finished(%s), (C: %d, N: %d) -> whichScren(%d)",
        		finished, mCurrentScreen, mNextScreen, whichScreen);
        
        snapToScreen(whichScreen);
    }
    
    public void scrollRight() {
    	final boolean finished = mScroller.isFinished();    	
    	
    	// Same stepping rule as scrollLeft, toward higher positions.
    	final int whichScreen = finished ? mCurrentScreen + 1 : mNextScreen + 1;
        Logger.debug("finished(%s), (C: %d, N: %d) -> whichScren(%d)",
        		finished, mCurrentScreen, mNextScreen, whichScreen);
        
        snapToScreen(whichScreen);
    }
    
    public int getCurrentItemPosition() {
    	// Reports INVALID_POSITION when there are no items, otherwise the raw mCurrentScreen.
    	return mAdapter == null || mAdapter.getCount() <= 0 ? AdapterView.INVALID_POSITION : mCurrentScreen;
    }
    
    public Object getCurrentItem() {
    	Object item;
    	if (mAdapter == null) {
    		item = null;
    	} else {
    		final int count = mAdapter.getCount();    		
    		// Out-of-range or invalid positions yield null without reaching the adapter.
    		item = (mCurrentScreen >= 0 && mCurrentScreen < count) ? mAdapter.getItem(mCurrentScreen) : null;
    	}
    	
    	return item;
    }
    
    public long getCurrentItemId() {
    	long id;
    	if (mAdapter == null) {
    		id = -1L;
    	} else {
    		final int count = mAdapter.getCount();
    		id = (mCurrentScreen >= 0 && mCurrentScreen < count) ?
    				mAdapter.getItemId(mCurrentScreen) : -1L;
    	}    		
    	
    	return id;
    }
    
    /**
     * 获得当前View，即处于滚动位置的下的View
     */
    private View getCurrentItemView() {
    	final int count = getChildCount();
    	// The centred item is the middle child when there are two or three children, otherwise the
    	// only child.
    	return count <= 0 ? null : getChildAt(count == 1 ? 0 : 1);
    }
    
    public int getItemCount() {
    	return mAdapter == null ? 0 : mAdapter.getCount();
    }

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		mOnItemChangedListener = listener;
		
		// A listener set after items exist is told the current item at once.
		if (mCurrentScreen != INVALID_SCREEN) {
			notifyOnItemChanged();
		}
	}
	
	private void notifyOnItemChanged() {
		if (mOnItemChangedListener != null) {
			mOnItemChangedListener.onItemChanged(this, getCurrentItemView(), mCurrentScreen, getCurrentItemId());
		}
	}
	
	public void setOnScrollingChangedListener(OnScrollingChangedListener listener) {
		mOnScrollingChangedListener = listener;				
	}
	
	private void notifyScrollingChanged(boolean starting) {
		// 只有在2个或更多View时，才会有滚动
		if (mOnScrollingChangedListener != null && mAdapter != null && mAdapter.getCount() > 1) {
			final View view = getCurrentItemView();
			final int position = getCurrentItemPosition();
			final long id = getCurrentItemId();
			
			if (starting) {
				if (!mScrollingStarted) {
					mOnScrollingChangedListener.onScrollingStart(this, view, position, id);
					mScrollingStarted = true;
				}
			} else {
				if (mScrollingStarted) {
					mOnScrollingChangedListener.onScrollingStop(this, view, position, id);
					mScrollingStarted = false;
				}
			}				
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	private void performItemClick(Carousel parent, View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(parent, view, position, id);
		}
	}
	
	/**
	 * 处理点击View相关的事件
	 */
	private final class PerformClick implements Runnable {
		public void run() {
			// Clears the pressed state set by CheckForTap, then reports the centred item and its
			// position to the click listener.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				final View view = getCurrentItemView();
				final long id = getCurrentItemId();
				
				if (view != null && view.isPressed()) {
					view.setPressed(false);
				}
				
				if (isPressed()) {
					setPressed(false);
				}
				
				performItemClick(Carousel.this, view, mCurrentScreen, id);
			}
		}
	}
	
	/**
	 * 轻触超时后仍处于按下状态时，将当前View及Carousel设为按下状态。
	 */
	private final class CheckForTap implements Runnable {
        public void run() {
            // If the finger moved past slop before the timeout, the state is no longer DOWN and
            // nothing is pressed.
            if (mTouchState == TOUCH_STATE_DOWN) {
            	final View view = getCurrentItemView();
            	
            	if (view != null && !view.isPressed()) {
            		view.setPressed(true);
            	}            	
            	
            	if (!isPressed()) {
            		setPressed(true);
            	}
            }
        }
    }
	
	class CarouselDataSetObserver extends DataSetObserver {
		public void onChanged() {			
			Logger.debug("mAdapter(%s, count: %d)",
					mAdapter,
					mAdapter == null ? 0 : mAdapter.getCount());
			// Both changes and invalidation rebuild from position 0 through refreshLayout.
			refreshLayout();
		}

		public void onInvalidated() {
			refreshLayout();
		}
	}
	
	/**
	 * 观察者：当前View变换
	 */
	public interface OnItemChangedListener {

		void onItemChanged(Carousel parent, View view, int position, long id);
	}
	
	/**
	 * 观察者：当滚动开始与停止时
	 */
	public interface OnScrollingChangedListener {
		
		void onScrollingStart(Carousel parent, View view, int position, long id);
		
		void onScrollingStop(Carousel parent, View view, int position, long id);
	}
	
	/**
	 * 点击事件
	 */
	public interface OnItemClickListener {
		
		void onItemClick(Carousel parent, View view, int position, long id);
	}
}
