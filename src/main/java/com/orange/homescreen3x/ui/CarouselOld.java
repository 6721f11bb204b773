package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontally scrolling carousel that recycles a fixed number of child views
 * and fills them through a {@link CarouselAdapter}.
 */
public class CarouselOld extends ViewGroup {
	
	/**
	 * Callback interface for carousel's internal data and view set & get
	 */
	public interface CarouselAdapter {
		/**
		 * 아이템의 총 개수 
		 */
		int getItemCount();
		
		
		/**
		 * 설정해 놓은 Item을 View에 세팅해 주는 기능
		 */
		void setItem(View v, int item);		
		
		
		/**
		 * View를 리턴하는 기능  
		 */
		View getView();
	}
	
    /**
     * The user is currently dragging this Carousel.
     */
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * The user is not touching this Carousel.
     */
    private static final int TOUCH_STATE_REST = 0;

    /**
     * The user is currently pressing this Carousel.
     */
    private static final int TOUCH_STATE_DOWN = 2;

    /**
     * Velocity of a snapToScreen motion (in pixels per second)
     */
    private static final int SNAP_VELOCITY = 500;
	
	/**
	 * Sentinel for unset current screen, pending screen and item index.
	 */
	private static final int INVALID_SCREEN = -10000;

	/** Number of child views created by the carousel */
	private static final int SCREEN_COUNT = 3;
	
	private Runnable mPerformClick = null;

	protected Context mContext;

	/** Current drag state */
	private int mTouchState = TOUCH_STATE_REST;

	/** X position of the last touch event. */
	private float mLastMotionX;
	
	/**
	 * 현재 변경하려고 예정인 screen 번호 
	 */
	private int mNextScreen = INVALID_SCREEN;	
	
	private boolean mForceChange = false;
	
	private int mTouchSlop;
	
	private boolean mAllowLongPress = false;
	private Runnable mPendingCheckForTap = null;
	
	/**
	 * click event 를 발생시키기 위한 item index
	 */
	private int mCurrentItem = INVALID_SCREEN;
	
	/**
	 * 현재 모션, 스크롤이 동작중인 screen 번호
	 */
	private int mCurrentScreen = INVALID_SCREEN;
	
	/**
	 * 가장 왼쪽 View의 값
	 */
	private int mStartScreen = 0;
	
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	
	/** Carousel을 scrolling할 때 object : scrollTo() 함수를 이용 */
	private Scroller mScroller;
	
	/** 반복 기능 : true이면 반복 기능 작동 */
	private boolean mCycled = false;	
	
	private OnItemChangedListener onItemChangedListener = null;
	private OnStartScrollingListener onStartScrollingListener = null;
	private OnStopScrollingListener onStopScrollingListener = null;
	private OnItemClickListener onItemClickListener = null;
	
	private CarouselAdapter mAdapter = null;
		
	// 1. interface 및 listener 함수 모음 (OnItemChangedListener, OnStartScrollingListener OnStopScrollingListener, OnItemClickListener)
	//-----------------------------------------------
	/**
	 * Callback interface for carousel click related event
	 */
	public interface OnItemClickListener {	    
		void onItemClick(CarouselOld parent, View v, int position);
	}

	private final class PerformClick implements Runnable {
        @Override
        public void run() {
        	Log.d(getClass().getSimpleName(), String.format("PerformClick.run(): mCurrentScreen(%d), mCurrentItem(%d), mStartItem(%d)", 
        		mCurrentScreen, mCurrentItem, mStartScreen));
        	// Reads the screen and item when it runs, not when it was posted.
        	View v = getCarouselChildAt(mCurrentScreen);
            performItemClick(CarouselOld.this, v, mCurrentItem);
        }
    }

	private final class CheckForTap implements Runnable {
        @Override
        public void run() {
            if (mTouchState == TOUCH_STATE_DOWN) {
            	View child = getCarouselChildAt(mCurrentScreen);
            	if (child != null) {
            		child.setPressed(true);
            	}
            	CarouselOld.this.setPressed(true);
            }
        }
    }	
	/**
	 * Callback interface for carousel item change event
	 */
	public interface OnItemChangedListener {
		void onItemChanged(int currentScreen, int viewId);
	}

	/**
	 * Callback interface for carousel start scrolling event
	 */
	public interface OnStartScrollingListener {
		void onStartScrolling(int viewId);
	}
	
	/**
	 * Callback interface for carousel stop scrolling event
	 */
	public interface OnStopScrollingListener {
		void onStopScrolling(int viewId);
	}
	
	// 2. ctor & init
	//-----------------------------------------------
    public CarouselOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initMembers();
    }	
    
    public CarouselOld(Context context) {
    	this(context, null);
    }
    
    public CarouselOld(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    

    private void initMembers() {
    	// 기본 member 세팅 
    	final ViewConfiguration configuration = ViewConfiguration.get(mContext);
    	mTouchSlop = configuration.getScaledTouchSlop();
    	mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    	mScroller = new Scroller(mContext);
	}
    
	
	// 3. carousel setting & 현재 시스템 정보 set/get 함수
	//-----------------------------------------------	

	@Override
	public void addView(View child) {
		// Every addView variant ends here or in the next override with FILL_PARENT params;
		// supplied params and sizes are ignored.
		super.addView(child, getChildCount(), 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void addView(View child, int index) {
		// Calls super directly; going through this class's 3-argument override would recurse back
		// here.
		super.addView(child, index, 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		addView(child, index);
	}	

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
        	// 현재 스크롤이 위치하고 있는 픽셀 위지 
            scrollTo( mScroller.getCurrX(), 0);
            // Keeps computeScroll running on every frame until the scroller finishes.
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
        	mCurrentScreen = mNextScreen;
        	mNextScreen = INVALID_SCREEN;
            
        	// 모션 동작이 정지되었으므로 통지 
        	notifyOnStopScrolling();        	
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean intercept = false;
        // Once a press or drag is being tracked, all moves go to this view instead of the
        // children.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            intercept = true;
        } else {		          
        	final float x = ev.getX();

        	switch (action) {
        	case MotionEvent.ACTION_DOWN:
        		mLastMotionX = x;
        		mAllowLongPress = true;
        		// A touch during a running snap starts in scrolling state, so the gesture is taken
        		// from the children and can catch the motion.
        		mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
        		break;

        	case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_CANCEL:
        		mTouchState = TOUCH_STATE_REST;
        		mAllowLongPress = false;
        		
        		// 모션 동작 통지 
        		notifyOnStopScrolling();
        		break;

        	case MotionEvent.ACTION_MOVE:
        		final int xDiff = (int) Math.abs(x - mLastMotionX);

        		boolean xMoved = startScrollIfNeeded(xDiff);

        		if (!xMoved) {
    				// Keep the long clicked view selected.
        			if (mAllowLongPress) {
        				mAllowLongPress = false;
        				// Try canceling the long press. It could also have been scheduled
        				// by a distant descendant, so use the mAllowLongPress flag to block
        				// everything
        				final View currentScreen = getCarouselChildAt(mCurrentScreen);
        				if (currentScreen != null) {
        					currentScreen.cancelLongPress();
        				}
        			}
        		}
        		break;
        	}

            // The only time we want to intercept motion events is if we are in the
            // drag mode.
            intercept = mTouchState != TOUCH_STATE_REST;
        }

        return intercept;
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Remember where the motion event started
            mLastMotionX = x;
            mTouchState = TOUCH_STATE_DOWN;
            if (mPendingCheckForTap == null) {
                mPendingCheckForTap = new CheckForTap();
            }
            // The pressed state is shown only if the finger is still down and has not started a
            // drag after the tap timeout.
            postDelayed(mPendingCheckForTap, ViewConfiguration.getTapTimeout());
            break;    
        	
        case MotionEvent.ACTION_MOVE:
        	if (mTouchState == TOUCH_STATE_DOWN) {
        		// 충분히 움직였으면 scrolling 모드로 전환 
        		startScrollIfNeeded(x - mLastMotionX);
        	} else if (mTouchState == TOUCH_STATE_SCROLLING) {
        		// Scroll to follow the motion event
        		int deltaX = (int) (mLastMotionX - x);
        		mLastMotionX = x;

        		if (deltaX != 0) {
        			scrollBy(deltaX, 0);
        		}        		
        	}
            break;
            
        case MotionEvent.ACTION_UP:
        	if (mTouchState == TOUCH_STATE_SCROLLING) {
        		final VelocityTracker velocityTracker = mVelocityTracker;
        		// Units of 1000 give pixels per second, the unit of SNAP_VELOCITY.
        		velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
        		// Negated so that a leftward finger fling gives a positive value, which moves to
        		// the next screen on the right.
        		int velocityX = (int) -velocityTracker.getXVelocity();
        		int nextScreen = mCurrentScreen;
        		
        		if (Math.abs(velocityX) > SNAP_VELOCITY) {        			
        			// A fling faster than SNAP_VELOCITY moves the target one screen in the fling
        			// direction. abs(v)/v is +1 or -1 and cannot divide by zero, since |v| > 500
        			// here. The result is clamped to the screens that have a child, [mStartScreen,
        			// mStartScreen + childCount - 1].
        			nextScreen = Math.max(mStartScreen, Math.min((Math.abs(velocityX) / velocityX) + nextScreen, mStartScreen + getChildCount() - 1));        			
        		}
        		
        		if (nextScreen != mCurrentScreen) {
        			snapToScreen(nextScreen);
        		} else {
        			snapToDestination();
        		}

        		if (mVelocityTracker != null) {
        			mVelocityTracker.recycle();
        			mVelocityTracker = null;
        		}
        	} else if (mTouchState == TOUCH_STATE_DOWN) {
        		// This is a tap, so remove the longpress check
        		removeCallbacks(mPendingCheckForTap);

        		// click event 발생 
        		if (mPerformClick == null) {
        			mPerformClick = new PerformClick();
        		}
        		
        		// If the click cannot be posted, View.performClick is used instead, and the item
        		// click listener is not called on that path.
        		if (!post(mPerformClick)) {
        			performClick();
        		}
        	}
        	
        	mTouchState = TOUCH_STATE_REST;
        	clearPressedState();
        	break;
        	
        case MotionEvent.ACTION_CANCEL:
            mTouchState = TOUCH_STATE_REST;
            clearPressedState();
        	notifyOnStopScrolling();
        	break;
        }

        // Always consumes the event so the rest of the gesture is delivered here.
        return true;
    }	
    
    /**
     * moving mode 로 변경되는지 체크할 때 사용 
     */
    private boolean startScrollIfNeeded(float deltaX) {
    	final int xDiff = (int) Math.abs(deltaX);
    	// Only movement beyond the system touch slop counts as a drag; smaller jitter stays a
    	// press.
    	final boolean xMoved = xDiff > mTouchSlop;
    	
    	if (xMoved) {
    		mTouchState = TOUCH_STATE_SCROLLING;
    		clearPressedState();
    		notifyOnStartScrolling();
    		// Stops ancestors from taking over the gesture once a horizontal drag has begun.
    		getParent().requestDisallowInterceptTouchEvent(true);
    	}

    	return xMoved;
    }
    
    /**
     * screen의 위치를 결정한다.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();
        final int height = getHeight();
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = super.getChildAt(i);
            if (child != null) {
                // Children sit side by side in scroll space from mStartScreen * width, so global
                // screen s starts at x = s * width. With width 480 and mStartScreen 2, child 0 is
                // at 960.
                final int childLeft = (mStartScreen + i) * width;
                final int childTop = 0;
                final int childWidth = width;
                final int childHeight = height;
                
                // screen의 위치를 결정한다.
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);                
            }
        }
        
        // Resnaps after a size change or a new adapter; mForceChange is consumed once.
        if (changed || mForceChange) {
        	snapToCurrentScreenWithoutScrolling();
        }
        
        if (mForceChange) {
            mForceChange = false;
        }        

    }    
    
    /**
     * screen의 크기를 결정한다.
     */
    @Override    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = super.getChildAt(i);
            if (child != null) {
                // childview가 같은 크기로 가로로 나열 
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Carousel에서 사용할 외부의 adpater object 를 설정
     */
	public void setCarouselAdapter(CarouselAdapter adapter) {
		// Resets screen and item indices and drops the children, so setCurrentItem rebuilds them
		// from the new adapter.
		removeAllViews();
		
		this.mAdapter = adapter;
		mForceChange = true;
		// Ensures a layout pass runs so onLayout sees mForceChange and snaps.
		this.forceLayout();
		this.invalidate();
	}

	@Override
	public void removeAllViews() {
		mCurrentScreen = INVALID_SCREEN;
		mNextScreen = INVALID_SCREEN;		
		mCurrentItem = INVALID_SCREEN;
		mStartScreen = 0;
		super.removeAllViews();
	}
	
	/**
	 * CarouselAdapater.getView() 함수에서 생성한 view에 click listener 등록할 때 사용 
	 */	
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}
	
	public void setOnItemChangedListener(OnItemChangedListener listener) {
		onItemChangedListener = listener;
		
		// A listener set after the carousel has a current screen is told the current item at once.
		if (mCurrentScreen != INVALID_SCREEN) {
			notifyOnItemChanged(mCurrentScreen);
		}
	}
	
	public void setOnStartScrollingListener(OnStartScrollingListener listener) {
		onStartScrollingListener = listener;
	}

	public void setOnStopScrollingListener(OnStopScrollingListener listener) {
		onStopScrollingListener = listener;
	}	
	
	public View getCarouselChildAt(int index) {
		// Converts a global screen number to a child index; a screen outside the child window
		// gives null.
		return super.getChildAt(index - mStartScreen);
	}

	/**
	 * 반복 기능 설정 
	 */
	public void setCyclability(boolean value) {
		mCycled = value;
	}
	
	private void checkCyclability() {
		// Recycles a view when the current screen reaches either end of the child window, so a
		// neighbour stays on each side. With three children the current screen ends up in the
		// middle.
		if (mCycled && mCurrentScreen - mStartScreen == getChildCount() - 1) {
			moveFirstToLast();
		}
		
		if (mCycled && mCurrentScreen == mStartScreen) {
			moveLastToFirst();
		}	
	}
	
	/**
	 * 현재 scrolling 동작을 멈추고 현재 위치로 이동 
	 */
	public void snapToCurrentScreenWithoutScrolling() {
        // A running snap is cut short and its target committed before jumping.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
            mCurrentScreen = mNextScreen;
        	mNextScreen = INVALID_SCREEN;            
        } 
        
        checkCyclability();
        
        int width = getWidth();
        // Scroll offset is screen * width, the same coordinates onLayout uses.
        int delta = mCurrentScreen * width;
        scrollTo(delta, 0);
        Log.d(getClass().getSimpleName(), String.format("snapToCurrentScreenWithoutScrolling(): delta = %d", delta));
        
        invalidate();
        notifyOnItemChanged(mCurrentScreen);        
	}
    
	/**
	 * 변경하려는 항목에 해당하는 페이지가 이미 보여지는 경우면 넘기지 않음 
	 */
	public void snapToItemWithoutScrolling(int item) {
		if (item != mCurrentItem || mCurrentItem == INVALID_SCREEN) {
			setCurrentItem(item);
	        // The requested item becomes the leftmost screen; when cycled, checkCyclability then
	        // moves the last view in front so it has a left neighbour.
	        mStartScreen = item;
	        mCurrentScreen = item;
	        refillChildren();
	        snapToCurrentScreenWithoutScrolling();
		}
	}
	
	/**
	 * Snap to next screen without scrolling.
	 */
	public void snapToNextItemWithoutScrolling() {
		// Requires an adapter; without cycling, the last item stays current.
		mCurrentScreen = mCurrentItem;
		if (mCurrentScreen + 1 <= mAdapter.getItemCount() - 1) {
			mCurrentScreen++;
			mStartScreen = mCurrentScreen - 2;
		} else if (mCycled) {
			mCurrentScreen = 0;
			mStartScreen = mCurrentScreen - 2;
		}

		setCurrentItem(mCurrentScreen);
		refillChildren();
		snapToCurrentScreenWithoutScrolling();		
	}
	
	/**
	 * Snap to previous screen without scrolling.
	 */
	public void snapToPrevItemWithoutScrolling() {
		mCurrentScreen = mCurrentItem;
		if (mCurrentScreen - 1 >= 0) {
			mCurrentScreen--;			
			mStartScreen = mCurrentScreen;
		} else if (mCycled) {
			mCurrentScreen = mAdapter.getItemCount() - 1;
			mStartScreen = mCurrentScreen;
		}

		setCurrentItem(mCurrentScreen);
		refillChildren();
		snapToCurrentScreenWithoutScrolling();		
	}

	
    /**
     * 현재 scroll 위치에 가장 가까운 screen을 계산해서 그 screen으로 이동한다. 
     */
    private void snapToDestination() {
        final int width = getWidth();
        // Rounds the scroll position to the nearest screen, then clamps it to the child window.
        // Example: width 480 and scrollX 1000 give (1000 + 240) / 480 = 2.
        final int screen = Math.max(mStartScreen, Math.min((getScrollX() + width / 2) / width, mStartScreen + getChildCount() - 1));
        snapToScreen(screen);
    }	

    /**
     * 주어진 screen으로 scroll 한다. 이동 거리가 scroll 시간을 결정한다.
     * @param which 이동할 screen 번호
     */
    private void snapToScreen(int which) {
    	// ensure that we are not currently moving 
        if (!mScroller.isFinished()) {
            // The pending target is committed first so the new target is compared against where
            // the carousel actually is.
            mScroller.forceFinished(true);
            mCurrentScreen = mNextScreen;
        	mNextScreen = INVALID_SCREEN;            
        } 

    	if (mCurrentScreen != which) {
    		if (mAdapter != null) {
    			// Updated before the listener call, since notifyOnItemChanged reports
    			// mCurrentItem.
    			mCurrentItem = getItemIndex(which);
    		}       
    		
    		// screen이 변경되었을 때 callback function 실행 
    		notifyOnItemChanged(which);
    	}
        // Becomes mCurrentScreen only when the scroller finishes in computeScroll, or when a later
        // snap force-finishes this one.
        mNextScreen = which;
                
        View focusedView = getFocusedChild();
        if (focusedView != null && focusedView == getCarouselChildAt(which)) {
        	focusedView.clearFocus();
        }

        int sx = getScrollX();
        int dx = which * getWidth();
        int delta = dx - sx;
        
        // Duration in ms equals the distance in pixels, so a 480 px snap takes 480 ms.
        mScroller.startScroll(sx, 0, delta, 0, Math.abs(delta));  
        invalidate();
    }
    
    private void setCurrentItem(int value) {
    	Log.d(getClass().getSimpleName(), String.format("setCurrentItem(): value(%d), mCurrentScreen(%d)", value, mCurrentScreen));
		mCurrentItem = value;   				
		
		// child view가 아직 없으면 adapter로 생성 
		if (mAdapter != null) {			
			// Children are created only once after the adapter is set and all views are removed;
			// later calls just update mCurrentItem.
			if (getChildCount() == 0) {
				for (int i = 0; i < SCREEN_COUNT; i++) {
					// getItemIndex cancels mCurrentScreen, so child i gets item value + i. For
					// example, value 3 with 5 items fills 3, 4 and then 0 when cycled or 4
					// otherwise.
					int newScreenId = mCurrentScreen + i;
		        	
		        	// view 생성
		        	View view = mAdapter.getView();
		        	addView(view);
		        	
		        	// for records index
		        	mAdapter.setItem(view, getItemIndex(newScreenId));
		    	}	
			}
		}	
	}

	/**
	 * 첫번째 view를 마지막으로 옮기고 다음 item으로 채운다.
	 */
	private void moveFirstToLast() {
		// pos 증가, global pos를 계산하기 위해 
		mStartScreen++;    		
	
		// 첫번째 view 획득 
		final View v = getChildAt(0);
		
		// removed and add  
		removeViewAt(0);
		// Re-added at the end with FILL_PARENT params, after mStartScreen was incremented, so
		// onLayout places it at the new right end.
		addView(v);
		
    	// view에 다음 item 정보 세팅 
    	if (mAdapter != null) {
			// The recycled view now shows the item after the current one.
			mAdapter.setItem(v, getItemIndex(mCurrentScreen + 1));
    	}
 	}

	/**
	 * 마지막 view를 처음으로 옮기고 이전 item으로 채운다.
	 */
	private void moveLastToFirst() {
    	// pos 감소, global pos를 계산하기 위해 
    	mStartScreen--;    		

    	// last 번호의 view 획득 
    	final int lastIndex = getChildCount() - 1;
		final View v = getChildAt(lastIndex);
		
		// removed and add  
		removeViewAt(lastIndex);
		addView(v, 0);
		
    	// view에 이전 item 정보 세팅 
    	if (mAdapter != null) {
			// The recycled view now shows the item before the current one.
			mAdapter.setItem(v, getItemIndex(mCurrentScreen - 1));
    	}
 	}	
		
	/**
	 * 현재 번호와 screen번호를 고려한 global 번호를 계산
	 * @param screen
	 * @return global item number
	 */
	private int getItemIndex(int screen) {
		// Maps a global screen number to an adapter item relative to the current screen and item.
		// Example: mCurrentItem 4, mCurrentScreen 10, screen 11 gives 5. With 5 items that wraps
		// to 0 when cycled and clamps to 4 otherwise. Any negative result becomes the last item
		// (cycled) or 0. Requires mAdapter to be non-null.
		int index = mCurrentItem + screen - mCurrentScreen;
		
		if (index < 0) {
			if (mCycled) {
				index = mAdapter.getItemCount() - 1;
			} else {
				index = 0;
			}
		} else if (index >= mAdapter.getItemCount()) {
			if (mCycled) {
				index = 0;
			} else {
				index = mAdapter.getItemCount() - 1;
			}
		}
		
		return index;
	}
	
	/**
	 * 현재 item이 child 범위 안에 있으면 click listener에 통지한다.
	 */
	private void notifyOnItemClickListener() {		
		if (onItemClickListener != null) {
			Log.d(getClass().getSimpleName(), String.format("notifyOnItemClickListener: currentScreen(%d), currentItem(%d)", 
				mCurrentScreen, mCurrentItem));
			
			if (mCurrentItem >= 0 && mCurrentItem < getChildCount()) {
				View selectedView = getChildAt(mCurrentItem);
				onItemClickListener.onItemClick(this, selectedView, mCurrentItem);
			}
		}
	}
	
	private void notifyOnItemChanged(int currentScreen) {
		if (onItemChangedListener != null) {
			onItemChangedListener.onItemChanged(mCurrentItem, getId());
		}
	}
	
	private void notifyOnStartScrolling() {
		if (onStartScrollingListener != null) {
			onStartScrollingListener.onStartScrolling(getId());
		}		
	}

	private void notifyOnStopScrolling() {
    	// 반복 기능을 위해 view 순서 이동 
    	checkCyclability();

		if (onStopScrollingListener != null) {
			onStopScrollingListener.onStopScrolling(getId());
		}		
	}	
	
	public int getCurrentItemId() {
		return mCurrentItem;
	}	
	
	private void refillChildren() {
		for (int i = 0; mAdapter != null && i < getChildCount(); i++) {
			mAdapter.setItem(getChildAt(i), getItemIndex(mStartScreen + i));
		}
	}

	private void clearPressedState() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}

	private void performItemClick(CarouselOld view, View clickedView, int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(view, clickedView, position);
		}
	}
}
