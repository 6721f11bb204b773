/*
 * Connects the Dgil recognizer base class to overridable per-gesture hooks. Touch input enters
 * through PressToDgil, MoveToDgil and ReleaseToDgil, and the base class reports results through
 * ActionFromDgil. ActionFromDgil records them in the shared DgilOutputs and, when a new meta-class
 * starts or a rotation event arrives, calls the matching xxxDetected method. Several default hooks
 * drive forwarding (ForwardStart, ForwardSuspend, SetCancelMotion) depending on the mode number
 * kept in DgilOutputs, which every Set...Mode override updates before delegating. Press-type hooks
 * receive the coordinates of the last PressToDgil call, which are zero before the first press, and
 * LowLevelPointsArray is a separate fixed-size buffer of x/y/t triplets for delayed processing.
 */
package com.orange.dgil;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.orange.dgil.advanced.DgilInterfaceBase;
import com.orange.dgil.advanced.DgilParamTouchscreen;

/** 
 * Class instantiating the Dgil library.
 * It dispatches the Dgil actions to protected 'xxxDetected' methods that sub-classes can override.
 */
abstract public class DgilInterface extends DgilInterfaceBase {

	public final static boolean LOG = false;

	private final static String LOGTAG = "DgilInterface";
    /**
     * Public and final so outside code can read the latest gesture state through its accessors;
     * only code in this package can write its fields, which ActionFromDgil and the mode setters
     * do.
     */
    public final DgilOutputs mDgilOutputs = new DgilOutputs();

	/**
	 * Used in the shown code only to show the Toast in the SYMBOLIC_GESTURE branch.
	 */
	protected Context mContext = null;

    // ---------------------------------------------------
    // External calls
    // ---------------------------------------------------

    public DgilInterface(DgilParamTouchscreen paramScreen, DgilParamGestures paramGestures, Context context) {
        super(paramScreen, paramGestures);
        
        mContext = context;

        // A zero pitch falls back to 160 in the outputs only; the value already handed to the base
        // class is left unchanged.
        if(paramScreen.pixelPitch_um == 0) {
        	Log.e(LOGTAG, "DgilInterfaceAndroid PixelPitch is null");
            mDgilOutputs.mPixelPitch = 160;
        } else {
            mDgilOutputs.mPixelPitch = paramScreen.pixelPitch_um;
        }
        
        // Default mode: dynamic pointing
        mDgilOutputs.mDgilMode = 1;
        // Calls the base setter directly rather than this class's override, so a subclass override
        // of SetDynamicPointingMode does not run during construction; the mode field is set by
        // hand just above instead.
        super.SetDynamicPointingMode();
    }

    public void onPause() {
        // Empty hook for sub-classes.
    }

    
    /**
     * Sets pointing mode (mode 0).
     */
    @Override
    public void SetPointingMode() {
		// Each mode setter records its number in DgilOutputs before delegating, because
		// StartMoveDetected and DragDetected choose their behaviour from that number, treating
		// modes 0 and 4 as the pointing modes.
		mDgilOutputs.mDgilMode = 0;
    	super.SetPointingMode();
    }
    
    /**
     * Sets dynamic pointing mode (mode 1).
     */
    @Override
    public void SetDynamicPointingMode() {
		mDgilOutputs.mDgilMode = 1;
		super.SetDynamicPointingMode();
    }

	@Override
	public void SetScrollingVerticalMode() {
		// Scrolling vertical mode is recorded as mode 2, so StartMoveDetected ignores moves and
		// DragDetected starts forwarding.
		mDgilOutputs.mDgilMode = 2;
		super.SetScrollingVerticalMode();
	}

    /**
     * Sets extended symbolic mode (mode 3).
     */
    @Override
    public void SetExtendedSymbolicMode() {
        mDgilOutputs.mDgilMode = 3;
        super.SetExtendedSymbolicMode();
	}

    /**
     * Sets Android pointing mode (mode 4).
     * @param androidDirection direction criterion
     */
    @Override
    public void SetPointingAndroidMode(int androidDirection) {
		// The direction is kept alongside the mode so androidDirection() reflects the last Android
		// mode set; switching to a non-Android mode leaves the stored direction as it was.
		mDgilOutputs.mDgilMode = 4;
		mDgilOutputs.mAndroidDirection = androidDirection;
    	super.SetPointingAndroidMode(androidDirection);
    }
    
    /**
     * Sets Android dynamic mode (mode 5).
     * @param androidDirection direction criterion
     */
    @Override
    public void SetDynamicAndroidMode(int androidDirection) {
        mDgilOutputs.mDgilMode = 5;
		mDgilOutputs.mAndroidDirection = androidDirection;
		super.SetDynamicAndroidMode(androidDirection);
	}

    // ---------------------------------------------------
    // Private data and Helpers 
    // ---------------------------------------------------
    private boolean mForwardStartAtPress = true;
    /**
     * Last press position as passed to PressToDgil; the press-type hooks dispatched later by
     * ActionFromDgil receive these values rather than any coordinates from the action itself.
     */
    private int mXPress, mYPress;

    // ---------------------------------------------------
    // Local gestures detected 
    // ---------------------------------------------------

	protected void SymbolicDetected(String lexiconSymbol, String rawSymbol, int similarity, int percentDiagPath, int size) {	}
	/**
	 * Empty defaults: subclasses override only the hooks they need, and ActionFromDgil calls each
	 * on its matching meta-class.
	 */
	protected void PressDetected(int x, int y) {}

	/*
     * LongPress, LongLongPress, ReleaseLongLongPress and ReleaseLongPress
     * can be overriden for instance to draw a popup window.
     */
    protected void LongPressDetected(int x, int y) {}
    protected void LongLongPressDetected(int x, int y) {}
    protected void ReleaseLongLongPressDetected(int x, int y) {}
	protected void ReleaseLongPressDetected(int x, int y) {}
	protected void FastStraightDetected() {}
	protected void EndDragDetected() {}
	protected void EndRotationDetected() {}
	protected void BreakFlickDetected() {}
	protected void BreakSymbolicDetected() {}
	protected void NoGestureDetected() {}
	
	/*
	 * TapDetected and ShortPressDetected are used as example how to handle simple push and release interactions.
	 */
	protected void TapDetected(int x, int y)
	{		
		// While forwarding is active the tap is left to the forwarded events; otherwise a
		// synthetic press at the stored position is followed at once by a release with zero
		// arguments.
		if(!InForward())
		{
			// tap => direct press+release
			PressFromDgil(x, y);
			ReleaseFromDgil(0, 0, 0);
		}
	}    
    /**
     * Called for SHORT_PRESS_GESTURE with the stored press position, which this default does not
     * use.
     */
    protected void ShortPressDetected(int x, int y)
    {
		/*
		 * Restart forward dgil.
		 */
		ForwardStart(mForwardStartAtPress);
    }   

    protected void StartMoveDetected() 
    {
        // In pointing modes 0 and 4, forwarding starts as soon as a move begins; in every other
        // mode DragDetected starts it instead, so for any mode value exactly one of the two hooks
        // calls ForwardStart.
        if(mDgilOutputs.mDgilMode == 0 || mDgilOutputs.mDgilMode == 4)
        {
            ForwardStart(mForwardStartAtPress);
        }
    }

    protected void DragDetected() 
    {
        if(!(mDgilOutputs.mDgilMode == 0 || mDgilOutputs.mDgilMode == 4)) {
            ForwardStart(mForwardStartAtPress);
        }
    }

    /*
     * Special case RegularCurvedDetected: forwards the suspended forward event.
     */
    protected void RegularCurvedDetected() 
    {
		ForwardSuspend();
    }

    /*
     * Specific cases for SetCancelMotion call.
     */

    protected void SymbolicPatternDetected()
    {
        // Symbolic patterns and both rotation directions pass true to SetCancelMotion, while a
        // broken rotation and a flick pass false.
        SetCancelMotion(true);
    }
    
    protected void ClockwiseRotationDetected(int r) 
    {
        SetCancelMotion(true);
    }
    
    protected void AnticlockwiseRotationDetected(int r) 
    {
        SetCancelMotion(true);
    }
    
    protected void BreakRotationDetected() 
    {
        SetCancelMotion(false);
        mForwardStartAtPress = false; // not a tap
    }
	
    protected void FlickDetected(int velocityAtEnd, int velocityXAtEnd, int velocityYAtEnd, int velocityXConstant, int theta3, int thetaError)
    {
        SetCancelMotion(false);
    }
            
    // ---------------------------------------------------
    // Overriden Dynamic gestures layer methods 
    // ---------------------------------------------------
    
	@Override
	public int PressToDgil(int xRef1024, int yRef1024, long eventTime) 
	{
		/*
		 * Reset flag that indicates that there was a "storable" (for forward) press input.
		 * It is cleared by BreakRotationDetected, preventing a later ShortPressDetected from forwarding.
		 */  
		mForwardStartAtPress = true; 
		// Stored before delegating, so hooks dispatched by ActionFromDgil after this call use this
		// press position.
		mXPress = xRef1024; mYPress = yRef1024;

		return super.PressToDgil(xRef1024, yRef1024, eventTime);
	}
	
	@Override
	public int MoveToDgil(int xRef1024, int yRef1024, long eventTime, boolean possibleEnd)
	{
		return super.MoveToDgil(xRef1024, yRef1024, eventTime, possibleEnd);	
	}

	public int ReleaseToDgil(int xRef1024, int yRef1024, long eventTime) {
        // This method overloads rather than overrides the base ReleaseToDgil(eventTime), which is
        // still called below once the final position has been sent through the overridable
        // MoveToDgil.
        MoveToDgil(xRef1024, yRef1024, eventTime, false); // send release pos by moving forced
		return super.ReleaseToDgil(eventTime);
	}

	@Override
	public void ActionFromDgil(
            final int metaClass,
			final int flagBeginClass,
			final int rotationGestureEvent,
            final int rotAngle,
			final int theta3,
			final int thetaError,
			final int gestureTime,
			final int gestureDuration,
            final int pixelPitch,
            final int velocityAtEnd,
            final int velocityXAtEnd,
			final int velocityYAtEnd,
			final int velocityEstimator,
			final int velocityInst,
            final int percentRegularPath,
            final int percentDiagPath,
            final int size,
			final String lexiconSymbol,
			final String rawSymbol
    )
	{
		// get meta-class
		boolean metaClassChanged = (flagBeginClass != 0);
		// Example: flagBeginClass 0 with rotationGestureEvent 1 still dispatches, calling the hook
		// for the reported metaClass again with the new angle; when both are zero, only the
		// velocity and time fields below are refreshed.
		boolean processingMetaClass = (metaClassChanged || (rotationGestureEvent != 0)); // a new meta-class or a rotation event.
	
		//################################################################
		//# metaClass detected -- update runtime general fields
		//################################################################
		if(metaClassChanged) {
            // A new meta-class resets the rotation angle, which the following check overwrites if
            // the same call also carries a rotation event.
            mDgilOutputs.mMetaclass = metaClass;
            mDgilOutputs.mRotationAngle = 0;
        }
        if(rotationGestureEvent != 0) {
            mDgilOutputs.mRotationAngle = rotAngle;
        }
		
		// These fields are refreshed on every call, whether or not a hook is dispatched;
		// mGestureLength takes the gestureTime argument.
		mDgilOutputs.mVelocity = velocityEstimator;
		mDgilOutputs.mVelocityInst = velocityInst;
		mDgilOutputs.mVelocityEnd = velocityAtEnd;
		mDgilOutputs.mVelocityEndX = velocityXAtEnd;
		mDgilOutputs.mVelocityEndY = velocityYAtEnd;
		mDgilOutputs.mGestureLength = gestureTime;
		mDgilOutputs.mGestureDuration = gestureDuration;

		//################################################################
		//# process Raw dynamic recognition based on metaClass 
		//################################################################
		if(processingMetaClass) {
			// The switch uses the metaClass argument, not the stored field, so a rotation event is
			// dispatched under whatever meta-class accompanies it.
			switch (metaClass) 
			{
		   		case PRESS_GESTURE : 		PressDetected(mXPress, mYPress); 	break;
		   		case SHORT_PRESS_GESTURE :		    
					ShortPressDetected(mXPress, mYPress);	
					break;
		    	case LONG_PRESS_GESTURE : 		LongPressDetected(mXPress, mYPress);		break;
		    	case LONG_LONG_PRESS_GESTURE : 		LongLongPressDetected(mXPress, mYPress);	break;
		    	case RELEASE_LONG_PRESS_GESTURE : 		ReleaseLongPressDetected(mXPress, mYPress); break;
		    	case RELEASE_LONG_LONG_PRESS_GESTURE : 		ReleaseLongLongPressDetected(mXPress, mYPress);break;
		    	case TAP_GESTURE : 		TapDetected(mXPress, mYPress);   			break;
		    	case START_MOVE_GESTURE : 		StartMoveDetected();     					break;
		    	case DRAG_GESTURE : 		DragDetected();     						break;
                case FAST_STRAIGHT_GESTURE : 		FastStraightDetected();	 					break;
		    	case SYMBOLIC_PATTERN_GESTURE : SymbolicPatternDetected(); break;
                
		    	case SYMBOLIC_GESTURE : 
					// lexiconSymbol must not be null here, since equals is called on it; the
					// symbol "pep" never reaches SymbolicDetected, showing a long Toast only when
					// percentRegularPath is above 90 and doing nothing otherwise.
					if(lexiconSymbol.equals("pep")) {
						if(percentRegularPath > 90) {
                            Toast.makeText(mContext, "Créer c'est résister, résister c'est créer.\n\nA nos enfants, Alice et Bruno, Claire, David et Emma, Fanny et Gabriel.", Toast.LENGTH_LONG).show();
						}
					} else {
						// The hook's similarity parameter receives percentRegularPath.
						SymbolicDetected(lexiconSymbol, rawSymbol, percentRegularPath, percentDiagPath, size);
					}
					break;
		    	// FlickDetected's velocityXConstant parameter receives pixelPitch.
		    	case FLICK_GESTURE : FlickDetected(velocityAtEnd, velocityXAtEnd, velocityYAtEnd, pixelPitch, theta3, thetaError); break;
		    	case REGULAR_CURVED_GESTURE : 		RegularCurvedDetected();	 				break;
		    	case CLOCKWISE_ROTATION_GESTURE : ClockwiseRotationDetected(rotAngle); break;

		    	case ANTICLOCKWISE_ROTATION_GESTURE : AnticlockwiseRotationDetected(rotAngle); break;
				case BREAK_SYMBOLIC_GESTURE : 		BreakSymbolicDetected(); 					break;
				case BREAK_FLICK_GESTURE : 		BreakFlickDetected(); 						break;
				case BREAK_ROTATION_GESTURE : 		BreakRotationDetected();	 				break;
				case END_DRAG_GESTURE : 		EndDragDetected(); 				 			break;
				case END_ROTATION_GESTURE : 		EndRotationDetected(); 				 		break;
		   		case NO_GESTURE : 		NoGestureDetected(); 		break;

		    	// Unknown meta-classes are only logged, and no hook runs.
		    	default : Log.e(LOGTAG, "Invalid metaclass = " + metaClass);
			}
		}
	}

	/**
	 * Snapshot of recognizer state; the no-argument form starts from the field defaults, including
	 * mode 1 and task index -1.
	 */
	public static final class DgilOutputs {

        public DgilOutputs(){}

		/**
		 * Sets only the listed fields; pixel pitch, direction, the other velocities, gesture
		 * length and duration, and rotation angle keep their defaults.
		 */
		public DgilOutputs(int velocity, boolean velocityChanged, int metaclass, boolean metaclassChanged, int pointIndex, String symbol, int symbolSimilarity, int mode, int gestureIndex, int taskIndex)  {
            mVelocity = velocity;
            mVelocityChanged = velocityChanged;
            mMetaclass = metaclass;
            mMetaclassChanged = metaclassChanged;
            mPointIndex = pointIndex;
            mSymbol = symbol;
            mSymbolSimilarity = symbolSimilarity;
            mDgilMode = mode;
            mGestureIndex = gestureIndex;
            mTaskIndex = taskIndex;
        }

        public int pixelPitch() {return mPixelPitch ; }
        public int dgilMode() { return mDgilMode; }
        public int androidDirection() { return mAndroidDirection; }

        public int velocity() { return mVelocity; }
        public boolean velocityChanged() { return mVelocityChanged; }
        public int velocityInst() { return mVelocityInst; }
        public int velocityEnd() { return mVelocityEnd; }
        public int velocityEndX() { return mVelocityEndX; }
        public int velocityEndY() { return mVelocityEndY; }
        public int gestureLength() { return mGestureLength; }
        public int gestureDuration() { return mGestureDuration; }
        public int rotationAngle() { return mRotationAngle; }

        public int metaclass() { return mMetaclass; }
        public boolean metaclassChanged() { return mMetaclassChanged; }

        public int pointIndex() { return mPointIndex; }

        public String symbol() { return mSymbol; }
        public int symbolSimilarity() { return mSymbolSimilarity; }

        public int gestureIndex() { return mGestureIndex; }
        public int taskIndex() { return mTaskIndex; }

        int mPixelPitch = 0;
        /**
         * Matches the dynamic pointing mode that the DgilInterface constructor selects.
         */
        int mDgilMode = 1;
        int mAndroidDirection = -1;

        int mVelocity = 0;
        boolean mVelocityChanged = false;
        int mVelocityInst = 0;
        int mVelocityEnd = 0;
        int mVelocityEndX = 0;
        int mVelocityEndY = 0;
        int mGestureLength = 0;
        int mGestureDuration = 0;
        int mRotationAngle = 0;

        /**
         * No initializer, so it stays zero until a new meta-class is reported.
         */
        int mMetaclass;
        boolean mMetaclassChanged = false;

        int mPointIndex = 0; // current index in points list since last down.

        String mSymbol = null;
        int mSymbolSimilarity = 0;

        int mGestureIndex = 0;
        int mTaskIndex = -1;
    }

    /*
     * For delayed processing.
     */
    protected final static class LowLevelPointsArray {

        /**
         * Flat buffer: point i occupies indexes 3i, 3i+1 and 3i+2 for x, y and t.
         */
        private final int[] mArray;
        private final boolean mSpatialDecimation;
        private final int mMinDistInPixel;
        private int mLastX, mLastY;
        private int mArrayIndex = 0; // current fill index on array.

        /**
         * @param sizeMaxBound : defines static memory preallocation. Will be adjusted to fit x/y/t triplet related filling.
         */
        public LowLevelPointsArray(boolean spatialDecimation, int minDistInPixel, int sizeMaxBound)
        {
            mSpatialDecimation = spatialDecimation;
            mMinDistInPixel = minDistInPixel;
            // At least two triplets are reserved so that a press and a release both fit;
            // sizeMaxBound 0 or 1 gives a 6-int array.
            mArray = new int[Math.max(sizeMaxBound,2)* 3];
        }

        /**
         * Down input.
         */
        public void press(int x, int y, int t)
        {
            // A press restarts filling from index 0, discarding the previous gesture's points
            // without clearing them.
            mArrayIndex = 0;
            add(x, y, t);
        }

        /**
         * Drag and hover input.
         */
        public void move(int x, int y, int t) {
            // Moves stop once only the last triplet is free, leaving room for the release: with
            // length 9, the press fills 0..2, one move fills 3..5, then index 6 is not below 6, so
            // further moves are dropped until the release fills 6..8.
            if(mArrayIndex < mArray.length-3)
            {
                if(mSpatialDecimation) {
                    // Distances are measured from the last stored point, not the last received
                    // one, and must exceed the threshold on either axis: with threshold 5 and last
                    // point (100,100), (104,106) is kept and (105,100) is dropped.
                    boolean xMoved = (Math.abs(x-mLastX) > mMinDistInPixel);
                    boolean yMoved = (Math.abs(y-mLastY) > mMinDistInPixel);
                    if(xMoved || yMoved) {
                        add(x, y, t);
                    }
                } else {
                    add(x, y, t);
                }
            }
        }

        /**
         * Up input.
         */
        public void release(int x, int y, int t) {
            // The release position is stored without decimation or a bound check, using the slot
            // that move leaves free.
            add(x, y, t);
        }

        private void add(int x, int y, int t){
            mArray[mArrayIndex] = x;
            mArray[mArrayIndex+1] = y;
            mArray[mArrayIndex+2] = t;
            mArrayIndex += 3;

            mLastX = x;
            mLastY = y;
        }

        public int size() {
            // Counts stored points, not ints.
            return mArrayIndex/3;
        }

        public int[] deepCopy() {
            // input points
            int[] points = new int[mArrayIndex];
            // The copy has exactly size()*3 ints in the same triplet layout and is unaffected by
            // later presses that reuse the buffer.
            System.arraycopy(mArray, 0 , points, 0, mArrayIndex);
            return points;
        }
        /**
         * rowIndex is a point index expected below size(); only the array's own bounds are
         * checked.
         */
        public int x(int rowIndex) { return mArray[rowIndex*3]; }
        public int y(int rowIndex) { return mArray[rowIndex*3+1]; }
        public int t(int rowIndex) { return mArray[rowIndex*3+2]; }
    }
}
