/*
 * Reads a list of widgets to exclude from the packaged widgets_exclusion XML resource.
 * loadExclusions obtains the parser and hands it to loadExclusionsFromXml, which walks the
 * document and passes each "widget" start tag to parseExclusionInfo to build an ExclusionInfo from
 * its widgetType and widgetId attributes. Entries missing an attribute or carrying an unrecognised
 * type are dropped rather than failing the whole load.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WidgetExclusionsHelper {
  
  /**
   * One excluded widget: a parsed type code plus the id string exactly as written in the XML.
   */
  public static class ExclusionInfo {
    public int widgetType;
    
    public String widgetId;
    
    public ExclusionInfo(int type, String id) {
      widgetType = type;
      widgetId = id;
    }
    
    @Override
    public String toString() {
      return String.format("%s(0x%08x): widgetType(%s), widgetId(%s)", this.getClass().getSimpleName(), this.hashCode(), WidgetConstants.convertWidgetTypeToString(widgetType), widgetId);
    }
  }
  
  private final static String TAG_WIDGET = "widget";
  
  private final static String ATTR_WTYPE = "widgetType";
  
  private final static String ATTR_WID = "widgetId";

  /**
   * Returns null when the context or its resources are null, otherwise a list that may be empty.
   */
  public static synchronized List<ExclusionInfo> loadExclusions(Context context) {
    List<ExclusionInfo> result = null;
    
    if (context != null) {
      Resources resources = context.getResources();
      if (resources != null) {
        XmlResourceParser parser = resources.getXml(R.xml.widgets_exclusion);
        result = loadExclusionsFromXml(parser);
      } 
    }
    
    return result;
  }

  /*package*/ static List<ExclusionInfo> loadExclusionsFromXml(XmlResourceParser parser) {
    List<ExclusionInfo> result = null;
    
    if (parser != null) {
      result = new ArrayList<ExclusionInfo>();
      
      try {
        // The loop stops at an end tag no deeper than the starting depth or at document end; on a
        // fresh parser this reads the whole document.
        int depth = parser.getDepth();

        while (((parser.next() != XmlPullParser.END_TAG) || (parser.getDepth() > depth)) && (parser.getEventType() != XmlPullParser.END_DOCUMENT)) {

          // Tag names are lowercased, so "Widget" also matches, and widget tags nested at any
          // depth are taken.
          if (parser.getEventType() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name != null) {
              name = name.toLowerCase();
            }
            if (TAG_WIDGET.equals(name)) {
              ExclusionInfo eInfo = parseExclusionInfo(parser);
              
              if (eInfo != null) {
                result.add(eInfo);
              }
              
            }
          }
        }
      } catch (XmlPullParserException e) {
        // On a parse or read error the entries gathered so far are still returned, not null.
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      
      Log.d(WidgetExclusionsHelper.class.getSimpleName(), String.format("loadExclusionsFromXml(): infos(%s)", result));
    }
    
    return result;
  }

  private static ExclusionInfo parseExclusionInfo(XmlResourceParser parser) {
    ExclusionInfo result = null;

    if (parser != null) {
      int count = parser.getAttributeCount();
      String wTypeString = null;
      String wIdString = null;
      int wType;
      
      // Attribute names match case-sensitively, unlike tag names, and a repeated attribute keeps
      // its last value.
      for (int i = 0; i < count; i++) {
        String attr = parser.getAttributeName(i);
        
        if (ATTR_WTYPE.equals(attr)) {
          wTypeString = parser.getAttributeValue(i);
        }
        
        else if (ATTR_WID.equals(attr)) {
          wIdString = parser.getAttributeValue(i);
        }
      }
      
      // Both attributes are required; otherwise null is returned and the caller skips the tag.
      if ((wTypeString != null) && (wIdString != null)) {
        wType = WidgetConstants.parseWidgetType(wTypeString);
        
        // a type of 0 is not a known widget type
        if (wType != WidgetConstants.WIDGET_INVALID_TYPE) {
          result = new ExclusionInfo(wType, wIdString);
        }
      }
    }

    return result;
  }
}
