package com.orange.dgil.advanced;

/** This class contains parameters that must be transmitted to the
 * DgilInterface object */
public class DgilParamTouchscreen {

    /** The resolution of the touchscreen in the X axis in pixels */
    public int screenResolutionX;
    /** The resolution of the touchscreen in the Y axis in pixels */
    public int screenResolutionY;
    /** The size of the touchscreen in the X axis in millimeters */
    public int screenSizeX_mm;
    /** The size of the touchscreen in the Y axis in millimeters */
    public int screenSizeY_mm;
    /** The offset in pixels between the touchscreen origin and the origin of
     * the window in the X axis */
    public int windowOffsetX;
    /** The offset in pixels between the touchscreen origin and the origin of
    * the window in the Y axis */
    public int windowOffsetY;
    /** The variable indicating the surface considered as small in square microns */
    public int screenSquare_um;
    /** The threshold for the smoothing error in microns */
    public int screenTrailSmoothError_um;
    /** The threshold for the segmentation suppression in smoothing error */
    public int screenTrailRobustSegError_um;
    /** The scaling of smoothing for the segmentation suppression in square root smoothing error */
    public float screenTrailRobustSegScaling;
    /** The physical size of one pixel in microns */
    public int pixelPitch_um;

    /** Creates a structure containing the touchscreen parameters
     * @param ascreenResolutionX See {@link #screenResolutionX}
      * @param ascreenResolutionY See {@link #screenResolutionY}
      * @param ascreenSizeX_mm See {@link #screenSizeX_mm}
      * @param ascreenSizeY_mm See {@link #screenSizeY_mm}
      * @param awindowOffsetX See {@link #windowOffsetX}
      * @param awindowOffsetY See {@link #windowOffsetY}
      * @param ascreenSquare_um See {@link #screenSquare_um}
      * @param ascreenTrailSmoothError_um See {@link #screenTrailSmoothError_um}
      */
     public DgilParamTouchscreen (int ascreenResolutionX,
            int ascreenResolutionY,
            int ascreenSizeX_mm,
            int ascreenSizeY_mm,
            int awindowOffsetX,
            int awindowOffsetY,
            int ascreenSquare_um,
            int ascreenTrailSmoothError_um)
     {
         // This shorter form fixes screenTrailRobustSegError_um at 6000 and
         // screenTrailRobustSegScaling at 0. Use the ten-argument constructor to choose them.
         init(ascreenResolutionX,
             ascreenResolutionY,
             ascreenSizeX_mm,
             ascreenSizeY_mm,
             awindowOffsetX,
             awindowOffsetY,
             ascreenSquare_um,
             ascreenTrailSmoothError_um, 6000, 0);
     }
     /**
      * This form sets every field that DgilInterfaceBase passes to the native layer.
      */
     public DgilParamTouchscreen (int ascreenResolutionX,
            int ascreenResolutionY,
            int ascreenSizeX_mm,
            int ascreenSizeY_mm,
            int awindowOffsetX,
            int awindowOffsetY,
            int ascreenSquare_um,
            int ascreenTrailSmoothError_um,
            int ascreenTrailRobustSegError_um,
            float ascreenTrailRobustSegScaling)
     {
         init(ascreenResolutionX,
             ascreenResolutionY,
             ascreenSizeX_mm,
             ascreenSizeY_mm,
             awindowOffsetX,
             awindowOffsetY,
             ascreenSquare_um,
             ascreenTrailSmoothError_um,
             ascreenTrailRobustSegError_um,
             ascreenTrailRobustSegScaling);
    }
    /**
     * Neither constructor sets pixelPitch_um, so it stays 0 unless assigned directly. The fields
     * remain public and may be changed until the object is given to DgilInterfaceBase, which reads
     * them once.
     */
    private void init(int ascreenResolutionX,
            int ascreenResolutionY,
            int ascreenSizeX_mm,
            int ascreenSizeY_mm,
            int awindowOffsetX,
            int awindowOffsetY,
            int ascreenSquare_um,
            int ascreenTrailSmoothError_um,
            int ascreenTrailRobustSegError_um,
            float ascreenTrailRobustSegScaling) {
        screenResolutionX       = ascreenResolutionX;
        screenResolutionY       = ascreenResolutionY;
        screenSizeX_mm          = ascreenSizeX_mm;
        screenSizeY_mm          = ascreenSizeY_mm;
        windowOffsetX           = awindowOffsetX;
        windowOffsetY           = awindowOffsetY;
        screenSquare_um         = ascreenSquare_um;
        screenTrailSmoothError_um = ascreenTrailSmoothError_um;
        screenTrailRobustSegError_um = ascreenTrailRobustSegError_um;
        screenTrailRobustSegScaling = ascreenTrailRobustSegScaling;
     }
}
