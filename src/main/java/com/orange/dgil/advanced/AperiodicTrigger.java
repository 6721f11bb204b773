package com.orange.dgil.advanced;

import android.os.Handler;
import android.os.SystemClock;

/** This class provides the mechanism generating the so-called
 * "aperiodic trigger event" of the DGIL system. This allows to
 * maintain the DGIL system updated even if the touchscreen is not
 * sending any PRESS/MOVE/RELEASE  messages to the application */
class AperiodicTrigger implements Runnable {

 /** The timeout given must be strictly inferior to the expected
 * value that is the Touchscreen equivalent Period */
 private long timeout = 40;
 // Use android.os.SystemClock.currentThreadTimeMillis()
 private long lastTriggerTime;

 // Touchscreen period
 private static short touchscreenPeriod = 10;
 /**
  * The no-argument Handler binds to the Looper of the thread that builds this object, so run()
  * executes on that thread.
  */
 private final Handler handler = new Handler();

 private boolean disable = false;

 private native void _trigger(boolean startRequest);

 public void init(long atimeout) {
   timeout = atimeout;
 }
   // The disable values prevents the creation of messages. It
   // doesn't remove already created ones.
 public void disable() {
   disable = true;
 }
 public void start() {
   disable = false;
   trigger(true);
 }
 // Function called on trigger timeout.
 public void run() {
   trigger(false);
 }
   
 // Update trigger's time
 public void trigger(boolean startRequest) {
   // While disabled, only the pending callback is removed, so the timer chain stops after at most
   // one more run and the native side is not notified.
   if (disable) {
     resetTrigger();
   }
   else {
     lastTriggerTime = android.os.SystemClock.currentThreadTimeMillis();
     // Removing any pending callback before posting keeps at most one run() queued, however often
     // trigger() is called.
     resetTrigger();
     handler.postDelayed(this, timeout);
     _trigger(startRequest);
   }
 }

 // Checks if no trigger was received in last 'timeout' milliseconds
 // and calls the trigger() methode if this is the case.
 public void check() {
   // This fires once more than timeout minus one touchscreen period has elapsed; with the defaults
   // of 40 and 10, any check over 30 ms after the last trigger re-triggers.
   if ((android.os.SystemClock.currentThreadTimeMillis() - lastTriggerTime) > (timeout - touchscreenPeriod)) {
     trigger(false);
   }
 }

 public void resetTrigger() {
   handler.removeCallbacks(this);
 }
 
}
