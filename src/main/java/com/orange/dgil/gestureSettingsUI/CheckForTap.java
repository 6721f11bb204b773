/*
 * Highlights a touched list row in orange and opens that row's gesture detail on release. A
 * handler-posted runnable toggles the highlight of the last touched view. Posted on down with the
 * tap timeout, it lights a row that is held. On a quick release the row is lit at once and the
 * runnable is posted with the pressed-state duration to clear it. mCurrentView and mHighlighted
 * are shared by the touch handler and the runnable, so a new down first clears any row still lit.
 */
package com.orange.dgil.gestureSettingsUI;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The purpose of this class is to handle the highlighting of list items
 *
 */
public final class CheckForTap implements View.OnTouchListener {

    private View mCurrentView;
    private boolean mHighlighted = false;
    private final static int HIGHLIGHT_COLOR = Color.rgb(255, 128, 0);

    private final CheckForTapRunnable mPendingCheckForTap = new CheckForTapRunnable();
    private final Handler mHandler = new Handler();

    private final GestureSettingsActivity mSettingsActivity;
    private final boolean mAssignedOnly;

    public CheckForTap(GestureSettingsActivity activity, boolean assignedOnly) {
        mSettingsActivity = activity;
        mAssignedOnly = assignedOnly;
    }

    public void removeTapCallback() {
        mHandler.removeCallbacks(mPendingCheckForTap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits, so multi-touch events match the plain action
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (mHighlighted) {
                    removeTapCallback();
                    mCurrentView.setBackgroundColor(Color.TRANSPARENT);
                    mHighlighted = false;
                }

                mCurrentView = v;
                mHandler.postDelayed(mPendingCheckForTap, ViewConfiguration.getTapTimeout());

                // Returning true on down keeps the following move, cancel and up events coming to
                // this listener.
                return true;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                removeTapCallback();
                if (mHighlighted) {
                    mCurrentView.setBackgroundColor(Color.TRANSPARENT);
                    mHighlighted = false;
                }

                break;
            }

            // On a quick tap the up event comes before the tap timeout, so the row is still unlit.
            // The pending runnable is removed, the row is lit, and the runnable is posted again to
            // turn it off after the pressed-state duration. After a longer hold the runnable has
            // already lit the row, and the up event clears it.
            case MotionEvent.ACTION_UP: {
                if (mHighlighted) {
                    mCurrentView.setBackgroundColor(Color.TRANSPARENT);
                    mHighlighted = false;
                } else {
                    removeTapCallback();
                    mCurrentView.setBackgroundColor(HIGHLIGHT_COLOR);
                    mHighlighted = true;
                    mHandler.postDelayed(mPendingCheckForTap, ViewConfiguration.getPressedStateDuration());
                }

                // The detail opens on every up event, whichever highlight branch ran.
                mSettingsActivity.showGestureDetail((String) v.getTag(), mAssignedOnly);
                return true;
            }
        }

        // Pointer and move events are not consumed.
        return false;
    }

    private final class CheckForTapRunnable implements Runnable {
        @Override
        public void run() {
            // Each run flips the highlight, so the same runnable both lights a held row and clears
            // a row lit on a quick tap.
            if (mHighlighted) {
                mCurrentView.setBackgroundColor(Color.TRANSPARENT);
                mHighlighted = false;
            } else {
                mCurrentView.setBackgroundColor(HIGHLIGHT_COLOR);
                mHighlighted = true;
            }
        }
    }
}
