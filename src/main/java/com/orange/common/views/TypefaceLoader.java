/*
 * Discovers TrueType fonts under the assets fonts folder and registers each with TypefaceManager,
 * using a name and style taken from its file name. scanFontsFromAssets lists the folder and turns
 * each file name into a lowercase base name plus an optional style suffix after the first
 * underscore. It then builds a FontDescriptor with the asset path and passes it to loadFont, which
 * creates the Typeface and registers it. The returned count includes only fonts that were
 * registered; a missing context, asset manager or folder listing gives 0.
 */
package com.orange.common.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;

public class TypefaceLoader {

    private static final String ASSET_FONTS_PATH = "fonts";
    private static final String ASSET_FONT_EXTENSION = ".ttf";
    private static final String ASSET_FONT_NAME_SPLITTER = "_";

    /**
     * Plain holder of one font's registration key, asset path and style bits. Instances come only
     * from the factory, which refuses a null name or path.
     */
    public static class FontDescriptor {
        public String mFontName;
        public String mFontPath;
        public int mFontStyle;

        private FontDescriptor(String fontName, String fontPath, int fontStyle) {
            mFontName = fontName;
            mFontPath = fontPath;
            mFontStyle = fontStyle;
        }

        public static FontDescriptor createFontDescriptor(String fontName, String fontPath, int fontStyle) {
            if (fontName == null || fontPath == null) {
                return null;
            }
            return new FontDescriptor(fontName, fontPath, fontStyle);
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(String.format("%s(0x%08x)\n", this.getClass().getSimpleName(), hashCode()));
            sb.append(String.format("%-15s: %15s\n", "Font Name", mFontName));
            sb.append(String.format("%-15s: %15s\n", "Font Path", mFontPath));
            sb.append(String.format("%-15s: %d\n", "Font Style", mFontStyle));
            return sb.toString();
        }
    }

    public static boolean loadFont(AssetManager asstmgr, FontDescriptor fd) {
        if (asstmgr == null || fd == null) {
            return false;
        }

        Typeface tf = Typeface.createFromAsset(asstmgr, fd.mFontPath);
        if (tf == null) {
            return false;
        }

        TypefaceManager.registerTypeface(fd.mFontName, tf, fd.mFontStyle);

        return true;
    }

    private static int parseStyle(String styleString) {
        int ret = TFTextView.STYLE_NORMAL;
        if (styleString == null) {
            return ret;
        }

        // Matching ignores case, and any other suffix, such as regular, falls back to normal
        // style. The suffix bi maps to 1 | 2 = 3, the bold-italic slot.
        if (styleString.equalsIgnoreCase("b")) {
            ret = TFTextView.STYLE_BOLD;
        } else if (styleString.equalsIgnoreCase("i")) {
            ret = TFTextView.STYLE_ITALIC;
        } else if (styleString.equalsIgnoreCase("bi")) {
            ret = TFTextView.STYLE_BOLD | TFTextView.STYLE_ITALIC;
        }

        return ret;
    }

    private static String parseValidFontName(String origFontName) {
        if (origFontName == null) {
            return null;
        }

        final String lowFn = origFontName.toLowerCase();
        final int lastIndexAtDot = lowFn.lastIndexOf(ASSET_FONT_EXTENSION);
        // The name must contain .ttf after at least one character. The text is cut at the last
        // occurrence, so Sans.TTF gives sans, and .ttf alone gives null.
        if (lastIndexAtDot < 1) {
            return null;
        }
        return lowFn.substring(0, lastIndexAtDot);
    }

    public static int scanFontsFromAssets(Context context) {
        int fontCount = 0;
        if (context == null) {
            return fontCount;
        }

        AssetManager asstmgr = context.getAssets();
        if (asstmgr == null) {
            return fontCount;
        }

        String[] fontPaths = null;
        try {
            fontPaths = asstmgr.list(ASSET_FONTS_PATH);
        } catch (IOException e) {
            return fontCount;
        }

        if (fontPaths == null) {
            return fontCount;
        }

        for (String fp : fontPaths) {
            String fontName = parseValidFontName(fp);
            Log.d(TypefaceLoader.class.getSimpleName(),
                    String.format("scanFontsFromAssets(): fontPath(%s) -> fontName(%s)",
                            fp, fontName));
            if (fontName == null) {
                continue;
            }

            // Only the first underscore splits: roboto_bi yields name roboto with style
            // bold-italic, while open_sans yields name open with suffix sans, which maps to
            // normal.
            String[] fnParts = fontName.split(ASSET_FONT_NAME_SPLITTER, 2);
            Log.d(TypefaceLoader.class.getSimpleName(),
                    String.format("scanFontsFromAssets(): fnParts[0](%s), fnParts[1](%s)",
                            fnParts[0], fnParts.length > 1 ? fnParts[1] : ""));
            if (fnParts == null) {
                continue;
            }

            int style = TFTextView.STYLE_NORMAL;
            if (fnParts.length > 1) {
                style = parseStyle(fnParts[1]);
            }

            // The asset path keeps the listed file name in its original case; only the
            // registration key is lowercased.
            FontDescriptor fd = FontDescriptor.createFontDescriptor(fnParts[0],
                    String.format("%s/%s", ASSET_FONTS_PATH, fp),
                    style);
            if (loadFont(asstmgr, fd)) {
                fontCount++;
            }
        }

        return fontCount;
    }
}
