/*
 * Reads CVP widget records from an XML resource and keeps them in a static map keyed by widget
 * name. loadCustomerValuePropositions builds the resource name from the build's CVP value, has
 * loadCVPInfosFromXml walk the document, and replaces the map's contents with the result. Widget
 * tags take the level of the most recent priority tag, and parseCVPInfo packs that level and the
 * widget's own number into one priority. getCVPInfo reads the map afterwards, so it returns null
 * until a load has put entries in it. Both public methods are synchronized on the class, so a
 * lookup never sees the map while it is being refilled.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CVPHelper {
    /**
     * Joined to the build's CVP value with an underscore to form the resource name, so a value of
     * abc looks up the XML resource cvp_abc.
     */
    private static final String CVP_XML_PREFIX = "cvp";

    /**
     * Tag names are lowercased before they are compared with these constants, but attribute names
     * are compared exactly as written, case included.
     */
    private static final String TAG_PRIORITY = "priority";

    private static final String ATTR_LEVEL = "level";

    private static final String TAG_WIDGET = "widget";

    private static final String ATTR_WTYPE = "widgetType";
    private static final String ATTR_WID = "widgetId";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_PRIORITY = "priority";

    /**
     * One widget's CVP record, stored in the map under mWidgetName; mPriority holds the combined
     * value from WidgetConstants.makePriority, not the raw number from the XML.
     */
    public static class CVPInfo {
        public String mWidgetName;
        public int mCategory;
        public int mPriority;

        /**
         * Initializing mWidgetName to <code>widgetName</code>, and initializing mCategory to 256.
         *
         * @param widgetName name of the widget-info whose CVP information to be set
         */
        public CVPInfo(String widgetName) {
            this(widgetName, WidgetConstants.CATEGORY_DEFAULT);
        }// func end

        /**
         * Intialize constructor
         *
         * @param widgetName name of the widget-info whose CVP information to be set
         * @param category   category of the widget
         */
        public CVPInfo(String widgetName, int category) {
            this(widgetName, category, 0);
        }// func end

        /**
         * Intialize constructor
         *
         * @param widgetName name of the widget-info whose CVP information to be set
         * @param category   category of the widget
         * @param priority   priority of the widget, made of a priority level and an integer value
         */
        public CVPInfo(String widgetName, int category, int priority) {
            mWidgetName = widgetName;
            mCategory = category;
            mPriority = priority;
        }// func end

        @Override
        public String toString() {
            return String.format("CVPInfo(0x%08x): name(%s), category(%s), priority(%s)",
                    hashCode(),
                    mWidgetName,
                    WidgetConstants.convertCategoryToString(mCategory),
                    WidgetConstants.convertPriorityToString(mPriority));
        }
    }// class end

    /**
     * Filled only by loadCustomerValuePropositions; a later record with the same widget name
     * replaces the earlier one.
     */
    private static HashMap<String, CVPInfo> mCVPInfos = new HashMap<String, CVPInfo>();

    /**
     * Returns null for a null name, for an empty map (nothing loaded yet, or the last load found
     * nothing) and for a name with no record.
     */
    public static synchronized CVPInfo getCVPInfo(String widgetName) {
        if (widgetName == null) return null;

        if (mCVPInfos == null || mCVPInfos.size() <= 0) return null;

        return mCVPInfos.get(widgetName);
    }// func end

    /**
     * Returns true only when the resource was found and parsed; false means the map was left empty
     * by the clear below.
     */
    public static synchronized boolean loadCustomerValuePropositions(Context context) {
        if (context == null) return false;

        // Cleared before any check that can fail, so a failed reload leaves no records from an
        // earlier load behind.
        mCVPInfos.clear();

        boolean result = false;

        String cvp = BuildConfiguration.getBuildCVP(context);
        Log.d(CVPHelper.class.getSimpleName(), String.format("loadCustomerValuePropositions(): cvp(%s)", cvp));
        if (cvp == null) return result;
        String xmlName = String.format("%s_%s", CVP_XML_PREFIX, cvp);

        Resources res = context.getResources();
        if (res == null) return result;
        // getIdentifier returns 0 when no XML resource has that name, which the check below turns
        // into a false result.
        int resId = res.getIdentifier(xmlName, "xml", "com.orange.homescreen");
        // A loop that runs once: each break skips to the return with result still false.
        do {
            if (resId <= 0) break;

            XmlResourceParser xmlParser = res.getXml(resId);
            ArrayList<CVPInfo> infos = loadCVPInfosFromXml(xmlParser);
            if (infos == null) break;

            // Entries are added in document order, so when two widget tags give the same name, the
            // later one is the one kept.
            for (CVPInfo info : infos) {
                mCVPInfos.put(info.mWidgetName, info);
            }

            result = true;
        } while (false);

        return result;
    }// func end

    /**
     * Package-private and takes any parser, so a caller can feed it a document other than the
     * build's. On a parse or read error it returns the records collected up to that point instead
     * of null.
     */
    static ArrayList<CVPInfo> loadCVPInfosFromXml(XmlResourceParser xmlParser) {
        if (xmlParser == null) return null;

        ArrayList<CVPInfo> infos = new ArrayList<CVPInfo>();

        try {
            String name;

            int firstDepth = xmlParser.getDepth();
            // Used for widget tags that come before any priority tag. A level set by a priority
            // tag is not reset when that tag ends; it holds until the next priority tag.
            int priorityLevel = WidgetConstants.PRIORITY_LOW;

            int eventType = -1;
            // The loop stops at an end tag no deeper than the starting depth, or at the end of the
            // document. On a freshly opened resource the starting depth is 0 and every element is
            // deeper, so it reads to the end of the document.
            while (((eventType = xmlParser.next()) != XmlPullParser.END_TAG
                    || xmlParser.getDepth() > firstDepth) && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) continue;

                name = xmlParser.getName();
                if (name != null) name = name.toLowerCase();

                if (TAG_PRIORITY.equals(name)) priorityLevel = parsePriorityLevel(xmlParser);
                else if (TAG_WIDGET.equals(name)) {
                    CVPInfo cvpInfo = parseCVPInfo(xmlParser, priorityLevel);
                    // A widget tag missing one of the four attributes, or one whose name cannot be
                    // composed, is skipped without ending the parse.
                    if (cvpInfo == null) continue;

                    infos.add(cvpInfo);
                }// fi end
            }// rof end
        } catch (XmlPullParserException xppe) {
            xppe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }// yrt end

        Log.d(CVPHelper.class.getSimpleName(), String.format("loadCVPInfosFromXml(): infos(%s)", infos));

        return infos;
    }// func end

    /**
     * Needs widgetType, widgetId, category and priority all present; if any is missing, or
     * WidgetInfo.composeInfoName gives null, it returns null.
     */
    private static CVPInfo parseCVPInfo(XmlResourceParser xmlParser, int priorityLevel) {
        if (xmlParser == null) return null;

        CVPInfo ret = null;

        String widgetType = null;
        String widgetId = null;
        String category = null;
        String priority = null;

        int attrCount = xmlParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = xmlParser.getAttributeName(i);
            if (ATTR_WTYPE.equals(attrName)) widgetType = xmlParser.getAttributeValue(i);
            else if (ATTR_WID.equals(attrName)) widgetId = xmlParser.getAttributeValue(i);
            else if (ATTR_CATEGORY.equals(attrName)) category = xmlParser.getAttributeValue(i);
            else if (ATTR_PRIORITY.equals(attrName)) priority = xmlParser.getAttributeValue(i);
        }// rof end

        if (widgetType != null && widgetId != null && category != null && priority != null) {
            String name = WidgetInfo.composeInfoName(WidgetConstants.parseWidgetType(widgetType), widgetId);
            if (name != null) {
                int mCategory = WidgetConstants.parseCategory(category);
                int mPriority = 0;
                try {
                    // A priority that is not a number, such as "high", becomes 0 and the widget is
                    // still recorded.
                    mPriority = Integer.parseInt(priority);
                } catch (NumberFormatException nfe) {
                    // nothing to do
                }// yrt end
                ret = new CVPInfo(name, mCategory, WidgetConstants.makePriority(priorityLevel, mPriority));
            }// fi end
        }// fi end
        return ret;
    }// func end

    /**
     * Reads the level attribute of a priority tag. If the attribute appears more than once, the
     * last value wins; if it is absent, the level is PRIORITY_LOW.
     */
    private static int parsePriorityLevel(XmlResourceParser xmlParser) {
        if (xmlParser == null) return WidgetConstants.PRIORITY_LOW;

        String attrVal = null;
        int level = WidgetConstants.PRIORITY_LOW;

        int attrCount = xmlParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = xmlParser.getAttributeName(i);
            if (ATTR_LEVEL.equals(attrName)) attrVal = xmlParser.getAttributeValue(i);
        }// rof end

        if (attrVal != null) level = WidgetConstants.parsePriorityLevel(attrVal);

        return level;
    }// func end
}// class end
