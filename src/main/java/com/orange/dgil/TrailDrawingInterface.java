/*
 * Contract between the gesture code and a trail drawer. Touch events feed it points, draw paints
 * them, and the mode calls control visibility, pausing, colour fading and the shadow. The drawer
 * reports the end of a pause fading through the FromTrailDrawingInterface set here.
 */
package com.orange.dgil;

import android.graphics.Canvas;

import com.orange.dgil.advanced.FromTrailDrawingInterface;

/** This class defines the interface of the drawer of the gesture trail */
public interface TrailDrawingInterface {

	/** Sets the listener told when the trail animation is finished */
	void setFromTrailDrawingInterface(FromTrailDrawingInterface fromTrailDrawing);

	void touchDown(int x, int y);

	void touchMove(int x, int y);

	void touchUp();

	/** Clears the trail */
	void touchCancel();

	/**
	 * Called from the host view's own draw, with its canvas.
	 */
	void draw(Canvas canvas);

	/** Shows the trail in the given colour
	 * @param color The trail colour
	 * @param trail true to show the points recorded so far
	 * @param pause true to hold the trail delayMs then fade it out in durationMs
	 * @param delayMs The delay before the fading
	 * @param durationMs The fading duration */
	void visibleMode(int color, boolean trail, boolean pause, int delayMs, int durationMs);

	/** Hides and clears the trail */
	void notVisibleMode();

	/** Fades the trail colour from fromColor to toColor in durationMs after delayMs */
	void startColorFading(int delayMs, int durationMs, int fromColor, int toColor);

	void enableShadow(int color);

	void disableShadow();

	/** Keeps the earlier strokes until ResetSymbolicMultistrokeMem */
	void EnableSymbolicMultistrokeMem();

	void ResetSymbolicMultistrokeMem();
}
