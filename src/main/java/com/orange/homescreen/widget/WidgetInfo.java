package com.orange.homescreen.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.R;
import com.orange.homescreen3x.settings.CountrySettingsHelper;
import com.orange.homescreen3x.utils.FastBitmapDrawable;

/**
 * Describes one installable widget. Its name "type.id" is the key it is registered and looked up
 * under.
 */
public abstract class WidgetInfo implements INameWatchable {

    public static final int REQUEST_CODE_WIDGET_STEUP = 1;

    protected Context mContext;
    protected String mIdentifier;
    protected int mType;
    public int mCategory;
    public int mPriority;
    public int mPreferredWidth;
    public int mPreferredHeight;
    public String mLabel;
    public Drawable mIcon;
    private String mGroupId;
    private String mThumbnailResPackage;
    private int mThumbnailResId;

    public WidgetInfo(Context context, String widgetId) {
        initMembers();
        mContext = context;
        mIdentifier = widgetId;
    }

    /**
     * These defaults are set before the constructor stores the context and id. Subclasses can
     * overwrite type, category and priority afterwards.
     */
    private void initMembers() {
        mType = WidgetConstants.WIDGET_INVALID_TYPE;
        mCategory = WidgetConstants.CATEGORY_DEFAULT;
        mPriority
                = WidgetConstants.makePriority(WidgetConstants.PRIORITY_LOW, 0);
        mGroupId = null;
    }

    public int getType() {
        return mType;
    }

    /**
     * Return widget identifier
     *
     * @return identifier of the widget
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    public int getCategory() {
        return mCategory;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Remember the package name and resource id to retrieve thumbnail.
     */
    public void setThumbnail(String resPackage, int resId) {
        mThumbnailResPackage = resPackage;
        mThumbnailResId = resId;
    }

    /**
     * Create new thumbnail if the package name and resource id exist, otherwise return null.
     * The caller is responsible for recycling the thumbnail.
     *
     * @return new thumbnail
     */
    public Drawable dumpThumbnail(Context context) {

        if (context == null)
            return null;

        if (mThumbnailResPackage == null || mThumbnailResId < 0)
            return null;

        Drawable thumbnail = null;

        PackageManager pm = mContext.getPackageManager();
        if (pm == null)
            return null;

        Resources res = null;
        try {
            res = pm.getResourcesForApplication(mThumbnailResPackage);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            res = null;
        }
        if (res == null)
            return null;

        thumbnail = res.getDrawable(mThumbnailResId);
        if (thumbnail == null)
            return null;

        // try my best to scale thumbnail according to span
        do {
            if (mPreferredWidth <= 0 || mPreferredHeight <= 0)
                break;

            int[] spanXY = rectToCell(mPreferredWidth, mPreferredHeight);
            if (spanXY == null)
                break;

            // The expected box is the span times the grid cell size. For example, a 2 x 1 span
            // with 80 px cells gives 160 x 80.
            int expectW = spanXY[0] * WidgetConstants.getGridWidth();
            int expectH = spanXY[1] * WidgetConstants.getGridHeight();

            thumbnail = createScaledThumbnail(thumbnail, mContext, expectW, expectH);
        } while (false);

        return thumbnail;
    }

    /**
     * @return the {width, height} span to be used by the given widget
     */
    private int[] rectToCell(int width, int height) {
        // Always assume we're working with the smallest span to make sure we
        // reserve enough space in both orientations.
        Resources resources = mContext.getResources();
        int actualWidth = resources.getDimensionPixelSize(R.dimen.cell_layout_cell_width);
        int actualHeight = resources.getDimensionPixelSize(R.dimen.cell_layout_cell_height);
        // The smaller of cell width and height is used for both axes.
        int smallerSize = Math.min(actualWidth, actualHeight);

        // Always round up to next largest cell
        int spanX = (width + smallerSize - 1) / smallerSize;
        int spanY = (height + smallerSize - 1) / smallerSize;

        return new int[] {
                spanX, spanY};
    }

    private Drawable createScaledThumbnail(Drawable thumbnail, Context context, int expectW, int expectH) {
        if (thumbnail == null)
            return null;

        if (expectW == 0 || expectH == 0) {
            return null;
        }

        int w = thumbnail.getIntrinsicWidth();
        int h = thumbnail.getIntrinsicHeight();

        // Scales to fit inside expectW x expectH and keeps the aspect ratio. A 200 x 100 drawable
        // going into 160 x 160 is the wider of the two, so scale = 160 / 200 = 0.8 and the bitmap
        // is 160 x 80.
        boolean horizonal = false;
        float hWRatio = (float) w / h;
        float hWRatioExpect = (float) expectW / expectH;
        horizonal = hWRatio > hWRatioExpect;

        float scale = horizonal ? (float) expectW / w : (float) expectH / h;
        int width = (int) (w * scale);
        int height = (int) (h * scale);

        Bitmap bitmap = null;
        // If createBitmap throws, for example on a zero size left after truncation, the result is
        // null rather than a thumbnail.
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        if (bitmap == null)
            return null;

        Canvas c = new Canvas(bitmap);
        if (c == null)
            return null;

        // The canvas is scaled, so the drawable draws at its intrinsic bounds and fills the
        // smaller bitmap.
        c.scale(scale, scale);
        thumbnail.setBounds(0, 0, w, h);
        thumbnail.draw(c);

        return new FastBitmapDrawable(bitmap);
    }

    /**
     * Whether the widget needs configuration before it is created.
     *
     * @return true if configuration is required, otherwise false
     */
    public boolean isConfigurationRequired() {
        return false;
    }

    /**
     * Setup the stuff typically required for the widget setup and fill in params in params.
     *
     * @return false if setup failed, true otherwise
     */
    public abstract boolean setup(Context context, Widget params);

    public abstract WidgetConstructParams generateConstructParams(String parent);

    /**
     * Fill in raw data for this widget.
     */
    public abstract void onFillRawData(Context context, WidgetRawData rawData);


    public void fillRawData(Context context, WidgetRawData rawData) {

        // Raw data for any other widget is ignored: both type and id must match this info. A null
        // context or null data does nothing.
        if (context == null || rawData == null || rawData.widgetType != mType
                || rawData.widgetId == null || !rawData.widgetId.equals(mIdentifier))
            return;

        onFillRawData(context, rawData);
    }

    /**
     * Customize some attributions for each widget info
     *
     */
    public void onCountrySettingParsed(String fileName, CountrySettingsHelper.CountrySettings settings) {
    }

    /**
     * Although setter is exposed, calling it is not recommended, which is especially harmful for
     * global-used widget info.
     */
    public void setContext(Context context) {
        // The context is replaced before the hook runs, so onChangeContext already sees the new
        // mContext.
        mContext = context;
        onChangeContext(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Override this method to clear references kept from other instances and fill new ones
     * including context, etc.
     */
    protected void onChangeContext(Context context) {
        // Do nothing for the moment
    }

    /**
     * Tell user whether the widget is visible in widget selection.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Tell user whether the widget is available in widget selection.
     */
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return composeInfoName(mType, mIdentifier);
    }

    /**
     * Example: type 2 and id "clock" give "2.clock", and a null id gives null. WidgetInfoManager
     * looks infos up by this exact format, so changing it breaks lookups.
     */
    public static String composeInfoName(int type, String id) {
        String ret = null;
        if (id != null) {
            ret = String.format("%d.%s", type, id);
        }
        return ret;
    }

    @Override
    public String toString() {
        return String.format("%s(0x%08x): type(%s), category(%s), id(%s), group(%s)",
                this.getClass().getSimpleName(),
                hashCode(),
                WidgetConstants.convertWidgetTypeToString(mType),
                WidgetConstants.convertCategoryToString(mCategory),
                mIdentifier,
                mGroupId
        );
    }

}
