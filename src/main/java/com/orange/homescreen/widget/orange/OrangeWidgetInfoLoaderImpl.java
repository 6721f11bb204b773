/*
 * Builds the list of widget descriptions by reading package names from an XML resource and, for
 * each package, loading and instantiating a class named OrangeWidgetInfoProvider by reflection.
 * scanWidgets asks getOrangeWidgetPackages for the names. That method picks one of two resources
 * with a platform check and hands its parser to loadWidgetPackagesFromXml. Each name is then
 * joined with the fixed class name, the class is created through its no-argument constructor, and
 * the instance is asked for a WidgetInfo. No state is kept between calls.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoLoaderImpl;
import com.orange.homescreen.widget.WidgetInfoProvider;
import com.orange.homescreen3x.settings.BuildConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class OrangeWidgetInfoLoaderImpl extends WidgetInfoLoaderImpl {

    /**
     * Appended to each listed package, e.g. "com.orange.homescreen.widget.orange.appfolder"
     * becomes "com.orange.homescreen.widget.orange.appfolder.OrangeWidgetInfoProvider", the
     * provider class of the folder widget.
     */
    private final static String WIDGET_INFO_PROVIDER_CLASS_NAME = "OrangeWidgetInfoProvider";
    /**
     * Compared with the lower-cased element name, so <Package> and <PACKAGE> match as well.
     */
    private final static String TAG_PACKAGE = "package";

    /**
     * Returns null when the context or its resources are null. Otherwise it returns the list
     * parsed from the resource chosen by BuildConfiguration.matchedAndroid22UpBuildPlatform with
     * "2.2".
     */
    private ArrayList<String> getOrangeWidgetPackages(Context applicationContext) {
        ArrayList<String> widgetPackages = null;

        if (applicationContext != null) {
            Resources resources = applicationContext.getResources();
            if (resources != null) {
                if (BuildConfiguration.matchedAndroid22UpBuildPlatform(applicationContext, "2.2")) {
                    widgetPackages = loadWidgetPackagesFromXml(resources.getXml(R.xml.orange_widget_packages_android22up));
                } else {
                    widgetPackages = loadWidgetPackagesFromXml(resources.getXml(R.xml.orange_widget_packages));
                }
            }
        }

        return widgetPackages;
    }

    /**
     * Collects the first attribute of every "package" start tag, in order of first appearance. A
     * null parser gives null; any other input gives a list, possibly empty. On a parse or I/O
     * error the names gathered up to that point are returned.
     */
    static ArrayList<String> loadWidgetPackagesFromXml(XmlResourceParser parser) {
        ArrayList<String> widgetPackages = null;

        if (parser != null) {
            widgetPackages = new ArrayList<String>();

            try {
                // Reading stops at the end tag that closes this depth, so on a fresh parser,
                // starting at depth 0, the whole document is read.
                int outerDepth = parser.getDepth();

                while (true) {
                    int event;
                    // End tags of nested elements sit deeper than outerDepth and do not stop the
                    // loop; only an end tag at or above the starting depth, or the end of the
                    // document, does.
                    while (((event = parser.next()) != XmlResourceParser.END_TAG || parser.getDepth() > outerDepth) && event != XmlResourceParser.END_DOCUMENT) {

                        // Only start tags carry attributes, so text and end tags are passed over.
                        if ((event != XmlResourceParser.START_TAG))
                            continue;

                        String name = parser.getName();
                        if (name != null) {
                            name = name.toLowerCase();
                        }

                        if (TAG_PACKAGE.equals(name) && parser.getAttributeCount() > 0) {
                            // The attribute is taken by position, not by name, so <package
                            // name="a.b"/> and <package value="a.b"/> both yield "a.b".
                            String attributeValue = parser.getAttributeValue(0);
                            // A package listed twice is kept once, so it gets a single provider
                            // later.
                            if (attributeValue != null && !widgetPackages.contains(attributeValue)) {
                                widgetPackages.add(attributeValue);
                            }
                        }
                    }
                    // The outer loop body runs once; the inner loop does all the reading.
                    break;
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return widgetPackages;
    }

    /**
     * Writes the package list to the debug log, one name per entry, and does nothing for null.
     */
    private void printPackages(ArrayList<String> widgetPackages) {
        if (widgetPackages != null) {
            Log.d(getClass().getSimpleName(), String.format("scanWidgets(): packages:"));
            for (String packageName : widgetPackages) {
                Log.d("\t", packageName);
            }
        }
    }

    /**
     * Returns null when the context is null or no package list was obtained. Otherwise it returns
     * a list, possibly empty, with one entry per package whose provider class loads, instantiates
     * and returns a non-null WidgetInfo.
     */
    @Override
    public ArrayList<WidgetInfo> scanWidgets(Context applicationContext) {
        ArrayList<WidgetInfo> widgetInfoList = null;

        if (applicationContext != null) {
            ArrayList<String> widgetPackages = getOrangeWidgetPackages(applicationContext);

            if (widgetPackages != null) {
                widgetInfoList = new ArrayList<WidgetInfo>();

                for (String packageName : widgetPackages) {
                    WidgetInfoProvider infoProvider = null;
                    try {
                        String infoProviderClassName = packageName + "." + WIDGET_INFO_PROVIDER_CLASS_NAME;
                        Class infoProviderClass = Class.forName(infoProviderClassName);
                        // newInstance needs an accessible no-argument constructor; without one,
                        // one of the caught exceptions below is thrown.
                        infoProvider = (WidgetInfoProvider) infoProviderClass.newInstance();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }

                    // infoProvider stays null after any caught exception, so that package is
                    // skipped and the scan goes on with the next one.
                    if (infoProvider != null) {
                        WidgetInfo widgetInfo = infoProvider.getWidgetInfo(applicationContext);
                        if (widgetInfo != null) {
                            widgetInfoList.add(widgetInfo);
                        }
                    }
                }
            }
        }

        return widgetInfoList;
    }
}
