/*
 * Supplies a fixed list of widget package names from a static array. listWidgetPacakges returns
 * null when given a null context; otherwise it copies the seven entries, in declaration order,
 * into a new array, so callers may change the result without touching the shared list.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;

import java.util.ArrayList;

public class PredefinedWidgets {

  /**
   * Order here is the order callers receive; the context passed to the lister never filters this
   * list.
   */
  private static final String[] sDefaultInfos = {
    "com.orange.homescreen.widget.orange.orangetv",
    "com.orange.homescreen.widget.orange.orangeworld",
    "com.orange.homescreen.widget.orange.appshortcut",
    "com.orange.homescreen.widget.orange.customshortcut",
    "com.orange.homescreen.widget.orange.googlesearch",
    "com.orange.homescreen.widget.orange.messages",
    "com.orange.homescreen.widget.orange.homeselector",
  };

  public PredefinedWidgets() {
  }

  public static String[] listWidgetPacakges(Context context) {
    String[] result = null;

    if (context != null) {
      ArrayList<String> infos = new ArrayList<String>();
      
      for (String s: sDefaultInfos) {
        infos.add(s);
      }
      
      // Sizing the array from the list lets toArray fill it in place instead of allocating
      // another.
      result = new String[infos.size()];
      infos.toArray(result);
    }

    return result;
  }

}
