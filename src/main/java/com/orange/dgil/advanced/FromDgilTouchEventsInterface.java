package com.orange.dgil.advanced;

import android.view.MotionEvent;

/** This class defines the interface of the FromDgilTouchEvents
 * so indicate if the events come from DGIL or from a different source */
public interface FromDgilTouchEventsInterface {

    /** Indicate if the dispatching of the TouchEvents must be done
     * by the application or by the module implementing the From Dgil
     * interface
     * @param ev The touch events structure received on the view
     * @return true if events dispatched by the module, false if dispatched
     * by the application */
    boolean dispatchFromDgilTouchEvent(MotionEvent ev);

}
