package com.orange.dgil.advanced;

import android.util.Log;

import com.orange.dgil.DgilParamGestures;

/** This class provides the base implementation of the technology 
 * independent DGIL functionalities for the platform supporting
 * native libraries.
 * The user of this library doesn't have to use directly this class,
 * which is the intermediate layer between the specific implementation
 * of DGIL (for Android systems) and the C implementation in native 
 * library.
 * The user should use the specific DgilXXX class implementation, for
 * example DgilInterfaceAndroid class for application on
 * Android system */
public abstract class DgilInterfaceBase {

    private static final boolean LOG = false;

    private static final String LOGTAG = "DgilInterfaceBase";

    /** The path of the library can be set before the layer creation
     * if user doesn't want to use the default name (libdgilInterfaceJni.so)
     * and location refered by the system. If set to null, the default system
     * lookup method for this lib name is used */
    private static String LIB_PATH = null;

    /**
     * The flag is static, so the library is loaded once per process and a path set after the first
     * construction has no effect.
     */
    private static boolean LOADED = false;

    /**
     * This trigger is handed to NativeConstructor, so each instance owns exactly one trigger
     * object.
     */
    private final AperiodicTrigger mAperiodicTrigger = new AperiodicTrigger();

    /**
     * This stays true from Reset() until the next PressToDgil(), and Move and Release are refused
     * meanwhile.
     */
    private boolean mDisable = false;

    private boolean mInForward = false;
    private boolean mCancelMotion = false;

    private DgilMSHListenerInterface mMSHListener = null;

    /************************ Public methods ***********************/

    /** Set the path for the native lib used
     * @param libname The lib path or lib name to be used */
    public static void setLibPath(String libname) {
        // This takes effect only if called before the first DgilInterfaceBase is constructed; null
        // restores the default library lookup by name.
        LIB_PATH = libname;
    }
    private void loadNativeLib() {
        if (!LOADED) {
            if (LIB_PATH == null)
                System.loadLibrary("dgilInterfaceJni");
            else
                System.load(LIB_PATH);
            LOADED = true;
        }
    }

    /** Constructor, mandatory to initialize Dgil with touchscreen
     * information and gestures thresholds, i.e. parameters that cannot
     * be updated after object instanciation
     * @param paramTouchScreen The structure of information about the touchscreen
     * (see {@link DgilParamTouchscreen})
     * @param paramGestures The gesture parameters (see {@link DgilParamGestures}) */
    public DgilInterfaceBase(DgilParamTouchscreen paramTouchScreen, DgilParamGestures paramGestures) {
        // The library must be loaded before NativeConstructor, because that native method cannot
        // be called until the library is loaded.
        loadNativeLib();
        // The touchscreen and gesture fields are read only here, so changing a parameter object
        // after construction does not reach the native layer. pixelPitch_um is not among the
        // values passed.
        NativeConstructor(mAperiodicTrigger,
                paramTouchScreen.screenResolutionX,
                paramTouchScreen.screenResolutionY,
                paramTouchScreen.screenSizeX_mm,
                paramTouchScreen.screenSizeY_mm,
                paramTouchScreen.windowOffsetX,
                paramTouchScreen.windowOffsetY,
                paramTouchScreen.screenSquare_um,
                paramTouchScreen.screenTrailSmoothError_um,
                paramTouchScreen.screenTrailRobustSegError_um,
                paramTouchScreen.screenTrailRobustSegScaling,
                paramGestures.thresholdShortPress,
                paramGestures.thresholdLongPress,
                paramGestures.thresholdLongLongPress,
                paramGestures.thresholdRotation);
    }

    public void finalize()
    {
    }

    /** "manual" reset of DGIL: Clean internal states 
     * then set it in "ready" state to be able to receive a new
     * Press. Note that a new press will reset DGIL automatically so
     * it is not necessary to call it before using it again. */
    public void Reset() {
        // mDisable is set first so Move and Release are rejected from now on. Disabling the
        // trigger lets a pending run() still fire once, but it only clears itself.
        mDisable = true;
        mAperiodicTrigger.disable();
        ResetDgil();
    }

    /** Implements the PRESS message transfer from the Android event to
     * DGIL
     * @param x The X position given by the touchscreen in pixels
     * @param y The Y position given by the touchscreen in pixels
     * @param time The absolute time
     * @return The DGIL return code */
    public int PressToDgil(int x, int y, long time) {
        // All per-stroke flags are cleared before the native press, so forward and cancel state
        // never carry over from the previous stroke.
        mDisable = false;
        mInForward = false;
        mCancelMotion = false;
        int ret = _PressToDgil(x,y, time);
        // The trigger starts after the native press, so the first native trigger with startRequest
        // true follows the press it belongs to.
        mAperiodicTrigger.start();
        return ret;
    }
  
    /** Implements the MOVE message transfer from the Android event to
     * DGIL
     * @param x The X position given by the touchscreen in pixels
     * @param y The Y position given by the touchscreen in pixels
     * @param time The absolute time
     * @param bufferized Set to false if the touchscreen cannot send
     * bufferized MOVE events (used for apeeriodic trigger)
     * @return The DGIL return code */
    public int MoveToDgil(int x, int y, long time, boolean bufferized) {
        // -1 means the call was dropped because Reset() ran and no Press has come since; the
        // native layer is not called.
        if (mDisable)
            return -1;
        int ret = _MoveToDgil(x,y, time, bufferized);
        // Only non-bufferized moves run the aperiodic check; bufferized ones rely on the posted
        // timer alone.
        if (!bufferized)
            mAperiodicTrigger.check();
        return ret;
    }
    /** Same as {@link DgilInterfaceBase#MoveToDgil(int x, int y, long time, boolean bufferized)}
     * with bufferized flag set to false */
    public int MoveToDgil(int x, int y, long time) {
        // Defaulting to false means every move passed through this overload also runs the
        // aperiodic check.
        return MoveToDgil(x,y,time,false);
    }

    /** Implements the RELEASE message transfer from the Android event to
     * DGIL
     * @param time The absolute time
     * @return The DGIL return code */
    public int ReleaseToDgil(long time) {
        if (mDisable)
            return -1;
        int ret = _ReleaseToDgil(time);
        // Unlike a move, a release always runs the aperiodic check.
        mAperiodicTrigger.check();
        return ret;
    }
  
    /* Functions available only when managers are used */

    /** Launch the execution of the previously positioned forward
     * gesture */
    protected void ForwardStart(boolean startAtPress) {
        // The flag is raised before the native start, so InForward() is already true if the native
        // layer calls back during _ForwardStart.
        mInForward = true;
        _ForwardStart(startAtPress);
    }

    /** Generates the suspend event for the forward gesture:
     * the forward stops moving */
    protected native void ForwardSuspend();
    
    /** Return true if currently executing forward gesture */
    protected boolean InForward() { return mInForward; }

    /** Return true if an event has cancelled the currently executing motion */
    protected boolean GetCancelMotion() { return mCancelMotion; }

    /**
     * Cancelling only acts while a forward is running. It clears the forward flag and stops the
     * motion, and cancelling when idle changes nothing. Passing false only clears the cancel flag.
     */
    protected void SetCancelMotion(boolean cancel) {
        if (cancel) {
            if (InForward()) {
                mCancelMotion = true;
                mInForward = false;
                ForwardStop();
            }
        }
        else
            mCancelMotion = false;
    }
    // Stops currently motion
    protected native void ForwardStop();

    /** Allow to initialize the Symbolic MultiStroke Handler and
     * to control its behavior depending on the applications requirements
     * @param listener The specific listener giving implementation of
     * at least important methods MSHCompleted() and MSHRejected()
     * @param appName  The application name
     * @param onSD On SD card ? */
    public void InitMSH(DgilMSHListenerInterface listener, String appName, boolean onSD) {
        // The defaults are allowMaybeCompleted true, exitOnPatternRejected true and
        // activateDefaultDragMode false.
        InitMSH(listener, true, true, false, appName, onSD);
    }
    /** Allow to initialize the Symbolic MultiStroke Handler and
     * to control its behavior depending on the applications requirements
     * @param listener The specific listener giving implementation of
     * at least important methods MSHCompleted() and MSHRejected()
     * @param allowMaybeCompleted true if you want "MaybeCompleted" events
     * @param exitOnPatternRejected true if MSH must forbid longlong action in
     * symbolic mode when pattern is rejected
     * @param activateDefaultDragMode true if the default drag mode 
     * must be activated in MSH when the pattern is rejected
     * @param appName The application name
     * @param onSD On SD card ? */
    public void InitMSH(DgilMSHListenerInterface listener, boolean allowMaybeCompleted, boolean exitOnPatternRejected, 
            boolean activateDefaultDragMode, String appName, boolean onSD) {
        // The listener is stored even when null, but native MSH is initialised only for a non-null
        // one. MSH actions arriving with a null listener are logged and dropped.
        mMSHListener = listener;
        if (mMSHListener != null)
            InitMSH(allowMaybeCompleted, exitOnPatternRejected, activateDefaultDragMode, appName, onSD);
    }
    /************************ Methods to implement from Interface ***********************/

    /** Method called by DGIL when it generates an action/control.
     * If your application must handle this action when Built On Top
     * method is used, implements this method to execute such action.
     * You can decide to do nothing if you prefer that DGIL inject
     * the event in the system to handle the request
     * @param actionType Type of gesture (see {@link DgilInterfaceBase})
     * @param startX X position at start of potential move
     * @param startY Y position at start of potential move
     * @param stopX X position at end of potential move
     * @param stopY Y position at end of potential move
     * @param nbPoints Number of points used to break flick
     * @param intensity Intensity of gesture (when used)
     * @param angle Angle of gesture (when used)
     * @param length Length of gesture (when used)
     * @param speed Speed of gesture (when used)
     * @param direction Direction of gesture (when used)
     * @param nbStrokes Number of strokes in the symbol (when used)
     * @param centerX X center of object (when not applicable = -1)
     * @param centerY Y center of object (when not applicable = -1)
     * @param extraValue1 Additional gesture value (when used)
     * @param extraValue2 Additional gesture value (when used)
     * @param extraValue3 Additional gesture value (when used)
     * @param symbol The symbol shape
     * @param altSymbol The alternative symbol shape
     * ({@link DgilParamTouchscreen} and 
     *   {@link DgilParamGestures} for more information about these parameters)*/
    public abstract void ActionFromDgil(int actionType, int startX, int startY, int stopX, int stopY,
            int nbPoints, int intensity, int angle, int length, int speed, 
            int direction, int nbStrokes, int centerX, int centerY,
            int extraValue1, int extraValue2, int extraValue3, String symbol, String altSymbol);

    /** Method called by DGIL to execute an external MOVE event for 
     * the forward when in Managers mode
     * @param x The X position in pixels
     * @param y The Y position in pixels
     * ({@link DgilParamTouchscreen} and 
     *   {@link DgilParamGestures} for more information about these parameters)*/
    protected abstract void MoveFromDgil(int x, int y);

    /** Method called by DGIL to execute an external PRESS event for 
     * the forward when in Managers mode
     * @param x The X position in pixels
     * @param y The Y position in pixels
     * ({@link DgilParamTouchscreen} and 
     *   {@link DgilParamGestures} for more information about these parameters)*/
    protected abstract void PressFromDgil(int x, int y);

    /** Method called by DGIL to execute an external RELEASE event for 
     * the forward when in Managers mode
     * @param x The X position in pixels
     * @param y The Y position in pixels
     * @param duration The duration of the stroke executed
     * ({@link DgilParamTouchscreen} and 
     *   {@link DgilParamGestures} for more information about these parameters)*/
    protected abstract void ReleaseFromDgil(int x, int y, int duration);


    /** Send event to DGILcall to indicate the end of the stroke
     * @see InitMSH */
    public native void MSHStrokeTimeout();

    /** Method to retrieve the Robust Segmentation result */

    // Returns the number of symbols available in the result
    // Warning: this method doesn't share the same concept as
    // the "Alts symbol" proposals. It won't return the same number
    // of symbols shapes available.
    // Typically, Robust Segmentation will provide only one alternative
    // with several levels of smoothing applied on same symbol
    // shape
    public native int GetRobustSegSymbolNb();
    // Returns the symbol shape of result corresponding to given index
    public native String GetRobustSegSymbol(int index);
    // Returns the proto of result corresponding to given symbol index
    public native int[] GetRobustSegProto(int symbol_index);
    // Returns the model of result corresponding to given symbol index
    public native int[] GetRobustSegModel(int symbol_index);

    // Returns the salient points corresponding to result
    public native int[] GetSalientPoints();

    /** Method to convert a distance in pixels into a "proto point index".
     * This can be useful to create proto of symbol whithout touchscreen user
     * interface
     * @param dist The distance in pixels
     * @return The proto point index */
    public native int DistToProto(int dist);

    protected native int GetSmoothingVectorLen();
    protected native int GetSmoothingVectorPointX(int pointIdx);
    protected native int GetSmoothingVectorPointY(int pointIdx);

    protected native boolean GetSymbolicPatternFlag();

    /* Calls for the advanced and "power-user" (when necessary as clearly specified
     * in the API description) of DGIL features that shouldn't be needed by the 
     * users of Build on top or Symbolic manager unless you have very specific
     * needs in your UI. For behavior and concept of such calls,
     * please refer to the DGIL Reference Manual.
     * If they are used, no check/protection to verify if the configuration
     * sequence is coherent/allowed by the current DGIL module(s) used is done
     * in native library, for performance purposes. It is up to the application to
     * avoid such calls in configuration that is useless*/

    /** Set DGIL in "dynamic pointing" mode that means in pointing mode
     * with the "dynamic gestures" feature available
     * @see DgilInterfaceBase#SetPointingMode() */
    protected native void SetDynamicPointingMode();
    protected native void SetDynamicAndroidMode(int touchType);

    /** Set DGIL in "pointing mode" */
    protected native void SetPointingMode();
    /** Pointing mode for Android system when indirect touch is supported.
     * Unsupported calls will search for pressure indicator or move
     * allowed in the TS_Frame threshold. If pressure is not introduced
     * in TS_Frame or pressure data is not strong enough, then 
     * the frame will be managed only by movement threshold.
     * Supported parameters are TS_DIRECT, TS_INDIRECT_WITH_HOVERING,
     * and TS_INDIRECT_WITHOUT_HOVERING. Other refuse calls, allowing
     * only movements in the TS_Frame threshold are not supported.
     * @param rfTouch Allows only touches that are not out of the TS_Frame. */
    protected native void SetPointingAndroidMode(int rfTouch);

    /** Set DGIL in the default "multi-strokes symbolic mode" */
    protected native void SetSymbolicMultistrokeMode();

    protected native void EnableSymbolicMultistrokeMem();

    protected native void ResetSymbolicMultistrokeMem();

    /** Set DGIL in the extended "multi-strokes symbolic mode" that is
     * the modified version of the multistroke symbolic mode to include
     * only one strokes but that allow the gesture configuration requested
     * (some events considered as potential failure note for default symbolic
     * multistrokes mode) */
    protected native void SetExtendedSymbolicMode();

    /** Set DGIL in the "scrolling mode" for "dynamic gestures"
     * considering standard parameters for gestures thresholds */
    protected native void SetScrollingVerticalMode();

    // init touchscreen specification
    protected native void SetHardwareParamTS(int screenResolutionX, int screenResolutionY,
            int screenSizeX_mm, int screenSizeY_mm, int windowOffsetX, int windowOffsetY);

    /* Initialize MSH thanks to C++ layer. This is mandatory before setting MSH */
    private native void InitMSH(boolean allowMaybeCompletedListener, boolean exitOnRejected, 
            boolean activateDefaultDragMode, String appName, boolean onSD);

    /**
     * Both buffers must be non-null, or 0 is returned and neither buffer is touched. Otherwise
     * both are emptied first. Alt indexes start at 1, and alt2 is filled only when exactly two
     * alts exist.
     */
    public int MSHAdaptGetAlts(StringBuffer alt1, StringBuffer alt2) {
        // One or two alts are returned
        int altsNb = 0;
        if ((alt1 != null) && (alt2 != null)) {
            altsNb = MSHAdaptGetAltsNb();
            alt1.delete(0, alt1.length());
            alt2.delete(0, alt2.length());
            if (altsNb >= 1)
                alt1.append(MSHAdaptGetAlt(1));
            if (altsNb == 2)
                alt2.append(MSHAdaptGetAlt(2));
            // This log call is not guarded by the LOG flag, so it runs on every call with non-null
            // buffers.
            Log.d(LOGTAG, alt1 + " x/x " + alt2);
        }
        return altsNb;
    }
    private native int MSHAdaptGetAltsNb();
    private native String MSHAdaptGetAlt(int altIdx);

    public native String MSHAdaptUpdateCurrAlt(boolean forward);
    public native void MSHAdaptValidateAlt(String symbol);
    protected native void SetMultipleLearningsIndex(int idx);

    /* All Native function are private to prevent user of
     * this library to access them as they are initialized
     * by manager if necessary regarding modes. We must
     * guaranted their uniqueness, so they cannot be
     * called by the user (typically when ARD is used) as
     * well as by the different managers used to avoid
     * incoherence regarding initialization of modules */
    private final native void NativeConstructor(AperiodicTrigger trigger,
            int screenResolutionX, int screenResolutionY,
            int screenSizeX_mm, int screenSizeY_mm,
            int windowOffsetX, int windowOffsetY, int screenSquare_um,
            int screenTrailSmoothError_um, int screenTrailRobustSegError_um, float screenTrailRobustSegScaling,
            int thresholdShortPress, int thresholdLongPress,
            int thresholdLongLongPress, int thresholdRotation);
    private native void NativeDestructor();
    private native void ResetDgil();
    /**
     * This is called only through PressToDgil, which keeps mDisable, the forward flags and the
     * aperiodic trigger in step with the native press.
     */
    private native int _PressToDgil(int x, int y, long time);
    /**
     * This is called only through MoveToDgil, which drops moves after Reset and runs the aperiodic
     * check.
     */
    private native int _MoveToDgil(int x, int y, long time, boolean bufferized);
    /**
     * This is called only through ReleaseToDgil, which drops releases after Reset and runs the
     * aperiodic check.
     */
    private native int _ReleaseToDgil(long time);
    /**
     * This is called only through ForwardStart, which sets mInForward before the native start.
     */
    private native void _ForwardStart(boolean startAtPress);

    // Gesture table
    protected static final int PRESS_GESTURE = 0;
    /**
     * These codes are the actionType values given to ActionFromDgil; renumbering one changes which
     * gesture a received code means.
     */
    protected static final int SHORT_PRESS_GESTURE = 1;
    protected static final int LONG_PRESS_GESTURE = 2;
    protected static final int LONG_LONG_PRESS_GESTURE = 3;
    protected static final int RELEASE_LONG_PRESS_GESTURE = 4;
    protected static final int RELEASE_LONG_LONG_PRESS_GESTURE = 5;
    protected static final int TAP_GESTURE = 6;
    protected static final int START_MOVE_GESTURE = 7;
    protected static final int DRAG_GESTURE = 8;
    protected static final int FAST_STRAIGHT_GESTURE = 9;
    protected static final int SYMBOLIC_PATTERN_GESTURE = 10;
    public static final int SYMBOLIC_GESTURE = 11;
    protected static final int FLICK_GESTURE = 12;
    protected static final int REGULAR_CURVED_GESTURE = 13;
    protected static final int CLOCKWISE_ROTATION_GESTURE = 14;
    protected static final int ANTICLOCKWISE_ROTATION_GESTURE = 15;
    protected static final int CHANGE_SENSE_ROTATION_GESTURE = 16;
    protected static final int BREAK_SYMBOLIC_GESTURE = 17;
    protected static final int BREAK_FLICK_GESTURE = 18;
    protected static final int BREAK_ROTATION_GESTURE = 19;
    protected static final int END_DRAG_GESTURE = 20;
    protected static final int END_ROTATION_GESTURE = 21;
    public static final int NO_GESTURE = 22;

    // Global pattern identification values
    public static int SYMBOLIC_PATTERN_WIDGET_VERTICAL = 0;
    /**
     * These fields are public and not final, so any code can reassign the pattern values.
     */
    public static int SYMBOLIC_PATTERN_WIDGET_HORIZONTAL = 1;
    public static int SYMBOLIC_PATTERN_WIDGET_OMNIDIRECTIONAL = 2;
    
    // MSH States reached internally
    private static final int MSH_START_FIRST_STROKE = 1;
    /**
     * These codes must match the action values ActionFromDgilMSH receives from the native layer.
     * An unlisted value reaches the default branch and is only logged.
     */
    private static final int MSH_START_MOVE_IN_STROKE = 2;
    private static final int MSH_WAIT_NEXT_STROKE = 3;
    private static final int MSH_COMPLETED = 4;
    private static final int MSH_REJECTED = 5;
    private static final int MSH_FORCE_DEFAULT_DRAG_MODE = 6;
    private static final int MSH_RESET_TIMEOUT = 7;
    private static final int MSH_RESET = 8;


    /************************ Private methods ***********************/

    /* Called internally by the C++ layer */
    private void ActionFromDgilMSH(int action, int nbStrokes, int timeOut, boolean resetSymbolicMode, String completedSymbol) {
        // With no listener, every MSH action is dropped after an error log.
        if (mMSHListener == null)
            Log.e(LOGTAG, "MSH listener is null");
        else
            switch(action) {
                case MSH_START_FIRST_STROKE:
                    mMSHListener.MSHStartFirstStroke();
                    break; 
                case MSH_START_MOVE_IN_STROKE:
                    mMSHListener.MSHStartMoveInStroke();
                    break; 
                case MSH_WAIT_NEXT_STROKE:
                    mMSHListener.MSHWaitNextStroke(nbStrokes, timeOut, resetSymbolicMode);
                    break; 
                case MSH_COMPLETED:
                    mMSHListener.MSHCompleted(completedSymbol);
                    break; 
                case MSH_REJECTED:
                    mMSHListener.MSHRejected();
                    break; 
                case MSH_FORCE_DEFAULT_DRAG_MODE:
                    mMSHListener.MSHForceDefaultDragMode();
                    break; 
                case MSH_RESET_TIMEOUT:
                    mMSHListener.MSHResetTimeout();
                    break; 
                case MSH_RESET:
                    mMSHListener.MSHReset();
                    break; 
                default:
                    Log.e(LOGTAG, "Invalid MSH action = " + action);
                    break;
            }
    }

}
