package com.orange.dgil.advanced;

import android.os.Handler;
import android.os.Message;

import com.orange.dgil.DgilInterfaceAndroid;
import com.orange.dgil.TrailDrawingInterface;

/**
 * This listener reacts to MSH state changes by switching trail colours and fading, and it
 * schedules the stroke timeout that is reported back to DGIL.
 */
public class DgilMSHBasicListener implements DgilMSHListenerInterface {

    private static final boolean LOG = false;

    private static final String LOGTAG = "DgilMSHBasicListener";

    private final ResultsListener mListener;
    private final DgilInterfaceAndroid mDgil;
    private final TrailDrawingInterface mTrailDrawer;

    // Private members for handling of symbolic gesture using 
    // android drawing/fading
    private int mColSymbolic = 0xFFFFFF00;
    private int mColSymbolicOk = 0xFF00FF00;
    private int mColSymbolicNok = 0xFFFF0000;
    private int mFadingDelayOk            = 600;
    private int mFadingDelayNok           = 100;
    private int mFadingDurationOk         = 600;
    private int mFadingDurationNok        = 100;
    private boolean mFirstStroke          = true;
    private boolean mEnableMaybeCompletedFading = true;
    private boolean mEnableNotCompletedFading = true;


    public DgilMSHBasicListener(ResultsListener listener, DgilInterfaceAndroid dgl, TrailDrawingInterface tDraw) {
        mListener = listener;
        mDgil = dgl;
        mTrailDrawer = tDraw;
    }

    public void setFadingDelays(int inOk, int inNok, int outOk, int outNok) {
        mFadingDelayOk = inOk;
        mFadingDelayNok = inNok;
        mFadingDurationOk = outOk;
        mFadingDurationNok = outNok;
    }
    public void setColors(int colDrawing, int colOk, int colNok) {
        mColSymbolic = colDrawing;
        mColSymbolicOk = colOk;
        mColSymbolicNok = colNok;
        // Update default color, e.g. for long press activated
        mTrailDrawer.visibleMode(mColSymbolic, true/*trail*/, false/*pause*/, 0, 0);
    }
    public void setTransitionsBehavior(boolean enableMaybeCompletedTransition, boolean enableNotCompletedTransition) {
        mEnableMaybeCompletedFading = enableMaybeCompletedTransition;
        mEnableNotCompletedFading = enableNotCompletedTransition;
    }

    public void MSHCompleted(String symbol) {
        // In both completion outcomes the multistroke trail memory is reset before the fade
        // starts, so the next symbol starts with an empty memory.
        mTrailDrawer.ResetSymbolicMultistrokeMem();
        mTrailDrawer.visibleMode(mColSymbolicOk, true, true, mFadingDelayOk, mFadingDurationOk);
        mListener.MSHCompleted(symbol);           
    }
    public void MSHRejected() {
        mTrailDrawer.ResetSymbolicMultistrokeMem();
        mTrailDrawer.visibleMode(mColSymbolicNok, true, true, mFadingDelayNok, mFadingDurationNok);
        mListener.MSHRejected();           
    }
    public void MSHReset() {
        mTrailDrawer.ResetSymbolicMultistrokeMem();
    }
    public void MSHStartFirstStroke() {
        // Symbolic mode will be enabled on first move if doesn't break
        mFirstStroke = true;
    }
    public void MSHStartMoveInStroke() {
        // mFirstStroke is re-armed by each MSHStartFirstStroke, so the drawing colour is applied
        // only on the first move of a symbol.
        if (mFirstStroke) {
            // Activate symbolic trail drawing once Symbolic Pattern is abandoned
            // Note that the Alpha doesn't lead to missing first points of drawing
            // trail event if they arrive before first move when running fast
            mTrailDrawer.visibleMode(mColSymbolic, true, false, 0, 0);
            mFirstStroke = false;
        }
    }
    public void MSHResetTimeout() {
        // This removes every pending message with code 0, which is the only code the stroke timer
        // posts.
        mTimerHandler.removeMessages(0);
    }

    public void MSHWaitNextStroke(int nbStrokes, int timeout, boolean timeoutEvent) {
        // false selects the fade toward the OK colour and true the fade toward the error colour,
        // each only if its transition is enabled; otherwise the colour is left as it is.
        if (mEnableMaybeCompletedFading && (!timeoutEvent)) {
            // Start the fading from mColSymbolic to MaybeCompleted to show something to user
            // during the wait time
            mTrailDrawer.startColorFading(0, timeout, mColSymbolic, mColSymbolicOk);
        }
        else if (mEnableNotCompletedFading && timeoutEvent) {
            // Start the fading from mColSymbolic to NotCompleted
            mTrailDrawer.startColorFading(0, timeout, mColSymbolic, mColSymbolicNok);
        }
        // Memory is enabled on every wait, whether or not a fade was started. Each wait posts
        // another timeout, and earlier ones are removed only by MSHResetTimeout.
        mTrailDrawer.EnableSymbolicMultistrokeMem();
        // Set a timer that signals the stroke timeout to DGIL
        mTimerHandler.sendEmptyMessageDelayed(0, timeout);
    }

    public void MSHForceDefaultDragMode() {
        mListener.MSHForceDefaultDragMode();
    }

    /**
     * This Handler is created during construction and binds to that thread's Looper. Any message
     * it receives reports a stroke timeout, whatever its code.
     */
    private final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDgil.MSHStrokeTimeout();
        }
    };
}
