package com.orange.dgil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.orange.dgil.advanced.DgilParamTouchscreen;

public class DgilParamTouchscreenAndroid extends DgilParamTouchscreen {

	/**
	 * Constructor
	 * @param context The view's runtime context
	 * @param screenSquare_um Size in um of the square used to distinguish a tap from a move
	 * 						  (derived from the system touch slop when not positive)
	 * @param screenTrailSmoothErrorPixel max cinematic error in pixel for straight line smoothing
	 * 									  (defined as a fixed value for <i>draw speed</i>).
	 * @param windowOffsetX offset from top left corner of the window in pixel coordinates
	 * @param windowOffsetY offset from top left corner of the window in pixel coordinates
	 */
	public DgilParamTouchscreenAndroid(Context context,
			int screenSquare_um,
			int screenTrailSmoothErrorPixel,
			int windowOffsetX,
			int windowOffsetY) {
		
		// Resolution and size are passed as 0 here; init then fills them from the display.
		super(0,
				0,
				0,
				0,
				windowOffsetX,
				windowOffsetY,
				screenSquare_um,
				screenTrailSmoothErrorPixel);
		init(context);
	}

	/**
	 * Constructor
	 * @param context The view's runtime context
	 * @param screenSquare_um Size in um of the square used to distinguish a tap from a move
	 * 						  (derived from the system touch slop when not positive)
	 * @param screenTrailSmoothErrorPixel max cinematic error in pixel for straight line smoothing
	 * 									  (defined as a fixed value for <i>draw speed</i>).
	 * @param windowOffsetX offset from top left corner of the window in pixel coordinates
	 * @param windowOffsetY offset from top left corner of the window in pixel coordinates
	 * @param screenTrailRobustSegError_um max error in micron for segmentation of a trail into robust
	 * 									   smoothable elements
	 * @param screenTrailRobustSegScaling scaling used for the robust segmentation of a trail
	 */
	public DgilParamTouchscreenAndroid(Context context,
			int screenSquare_um,
			int screenTrailSmoothErrorPixel,
			int windowOffsetX,
			int windowOffsetY,
			int screenTrailRobustSegError_um,
			float screenTrailRobustSegScaling) {
		super(0,
				0,
				0,
				0,
				windowOffsetX,
				windowOffsetY,
				screenSquare_um,
				screenTrailSmoothErrorPixel,
				screenTrailRobustSegError_um,
				screenTrailRobustSegScaling);
		init(context);
	}
	
	private void init(Context context)
	{
		DisplayMetrics  displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		
		// pixel pitch in micrometers (25400 um per inch)
		int pitch = (int)(25400 / displaymetrics.ydpi);
		
		this.screenResolutionX = displaymetrics.widthPixels;
		this.screenResolutionY = displaymetrics.heightPixels;
		// For example, 1080 px at 63 um gives 68 mm.
		this.screenSizeX_mm = displaymetrics.widthPixels * pitch / 1000;
		this.screenSizeY_mm = displaymetrics.heightPixels * pitch / 1000;
		this.pixelPitch_um = pitch;
		// This reads the field as set by the super constructor. A value of 0 or less is replaced
		// with the system touch slop, for example 16 px x 63 = 1008 um.
		if (screenSquare_um <= 0)
		{
			ViewConfiguration vc = ViewConfiguration.get(context);
			this.screenSquare_um = vc.getScaledTouchSlop() * pitch;
		}
	}

}
