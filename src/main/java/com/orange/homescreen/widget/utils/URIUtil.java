/*
 * Static helper that forwards a string to Uri.parse; nested ContentURI holds only an empty
 * constructor.
 */
package com.orange.homescreen.widget.utils;

import android.net.Uri;

import java.net.URISyntaxException;

public class URIUtil {
    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    public static class ContentURI {

        public ContentURI(String className) throws URISyntaxException {
        }

    }
}
