package com.orange.homescreen.widget.orange.musicstore;

import android.content.Context;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

import java.util.HashMap;

/**
 * Info for the music store shortcut. It becomes available only once a "website" country setting
 * has supplied a link for the device's current MCC.
 */
public class MusicStoreWidgetInfo extends OrangeAppShortcutWidgetInfo {

    /** Name of the widget **/
    private static final String WIDGET_NAME = "Music store";

    /** Music Store links, keyed by country **/
    private HashMap<String, String> mMusicStoreLink;

    /** Music Store links fields **/
    private static final String PROP_COUNTRY = "country";
    private static final String PROP_LINK = "link";

    private static final String SETTING_WEBSITE = "website";

    /**
     * Constructor
     * @param context
     */
    public MusicStoreWidgetInfo(Context context) {

        super(context, WIDGET_NAME, new MusicStoreWidgetProvider());

        // Starts empty and is filled only by onCountrySettingParsed.
        mMusicStoreLink = new HashMap<>();

        initMembers();
    }

    /**
     * Method initializing the member of OrangeWidgetInfo
     */
    private void initMembers() {
        // Information coming from resources
        fillInfoFromResource();
        // Label widget is coming from resources by default
        mLabel = mContext.getString(R.string.widget_name_music_store);
    }

    /**
     * @see com.orange.homescreen.widget.orange.OrangeWidgetInfo#onChangeContext(android.content.Context)
     */
    @Override
    protected void onChangeContext(Context context) {

        super.onChangeContext(context);
        // Reloads dimensions and icon from the new context's resources. Links already parsed are
        // kept.
        fillInfoFromResource();
    }

    /**
     * Fill the essential info for this widget (dimensions and icon)
     */
    private void fillInfoFromResource() {

        int spanX = mContext.getResources().getInteger(R.integer.owidget_default_spanx);
        int spanY = mContext.getResources().getInteger(R.integer.owidget_default_spany);
        mPreferredWidth = spanXToWidth(spanX);
        mPreferredHeight = spanYToHeight(spanY);

        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_music_store);
    }

    /**
     * Setup the appwidget
     * @see com.orange.homescreen.widget.Widget#setup(android.content.Context, com.orange.homescreen.widget.Widget)
     */
    @Override
    public boolean setup(Context context, Widget widget) {

        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.orange.homescreen.widget.WidgetInfo#isAvailable()
     */
    @Override
    public boolean isAvailable() {
        // False until a website setting whose country matches the current MCC has been parsed.
        return getMusicStoreLinks(mContext) != null;
    }

    /**
     * Parsing the setting content
     * @see com.orange.homescreen.widget.orange.OrangeWidgetInfo#onCountrySettingParsed(java.lang.String, com.orange.homescreen3x.settings.CountrySettingsHelper.CountrySettings)
     */
    @Override
    public void onCountrySettingParsed(String settingName, CountrySettingsHelper.CountrySettings settings) {

        if(settingName != null && settings != null && mMusicStoreLink != null) {

            // Only "website" settings carry store links. Other setting names are ignored.
            if(SETTING_WEBSITE.equals(settingName)) {

                String country = settings.getProperty(PROP_COUNTRY);
                String link = settings.getProperty(PROP_LINK);

                // Entries lacking either property are skipped. A repeated country replaces the
                // earlier link.
                if(country != null && link != null) {

                    // This key is later matched against the MCC string, so the country property
                    // has to use the same form.
                    mMusicStoreLink.put(country, link);
                }
            }
        }
    }

    /**
     * Get the site from the MCC
     *
     * @param context context used to read the MCC
     *
     * @return the site matching this MCC
     */
    public String getMusicStoreLinks(Context context) {

        if(context == null) {
            throw new IllegalArgumentException("getMusicStoreSimpleLinks(): context should NOT be null");
        }

        // Looks up the link by the MCC that CountrySettingsHelper reports for this context.
        return getMusicStoreLinks(CountrySettingsHelper.getMCC(context));
    }

    /**
     * Get the site from the MCC
     *
     * @param mcc MCC
     *
     * @return the site matching this MCC
     */
    public String getMusicStoreLinks(String mcc) {

        if(mcc == null) {
            throw new IllegalArgumentException("getMusicStoreSimpleLinks(): mcc should NOT be null");
        }

        String link = null;
        if(mMusicStoreLink != null) {

            Log.d(this.getClass().getSimpleName(), String.format("getMusicStoreSimpleLinks: mcc(%s)", mcc));
            // Exact string match. Returns null when no link was parsed for this MCC.
            link = mMusicStoreLink.get(mcc);
        }

        return link;
    }
}
