package com.orange.dgil.advanced;

/** This class defines the interface called back by the trail drawer */
public interface FromTrailDrawingInterface {

    /** Called when the trail has been faded out after a pause */
    void animationFinished();
}
