/*
 * Plain holder of gesture thresholds and a flick option. The constructor fills them once, and they
 * are read through the public fields.
 */
package com.orange.dgil;

/** This class contains the gesture parameters that must be transmitted
 * to the DgilInterface object */
public class DgilParamGestures {

	/** The duration in milliseconds of a short press */
	public int thresholdShortPress;
	/** The duration in milliseconds of a long press */
	public int thresholdLongPress;
	/** The duration in milliseconds of a long long press */
	public int thresholdLongLongPress;
	/** The threshold to enter in rotation */
	public int thresholdRotation;
	/** true to replay no flick forward (no flick points are kept) */
	public boolean disableFlickForward;

	/** Creates a structure containing the gesture parameters
	 * @param athresholdShortPress See {@link #thresholdShortPress}
	 * @param athresholdLongPress See {@link #thresholdLongPress}
	 * @param athresholdLongLongPress See {@link #thresholdLongLongPress}
	 * @param athresholdRotation See {@link #thresholdRotation}
	 * @param adisableFlickForward See {@link #disableFlickForward} */
	public DgilParamGestures(int athresholdShortPress,
			int athresholdLongPress,
			int athresholdLongLongPress,
			int athresholdRotation,
			boolean adisableFlickForward) {
		// The fields are public and not final, so a holder can still be changed after it has been
		// passed on.
		thresholdShortPress = athresholdShortPress;
		thresholdLongPress = athresholdLongPress;
		thresholdLongLongPress = athresholdLongLongPress;
		thresholdRotation = athresholdRotation;
		disableFlickForward = adisableFlickForward;
	}
}
