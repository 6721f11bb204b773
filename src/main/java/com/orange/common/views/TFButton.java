/*
 * Button that takes its typeface from the fonts registered in TypefaceManager, chosen by a font
 * name and a style given as XML attributes or in a text appearance. The name is lowercased for the
 * lookup. A missing name falls back to serif, and an unregistered one falls back to the platform
 * default typeface.
 */
package com.orange.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.orange.homescreen.R;

public class TFButton extends Button {
    
    protected Context mContext;
    
    // fields for supporting display font
    public final static int STYLE_NORMAL = 0x0, STYLE_BOLD = 0x1, STYLE_ITALIC = 0x2;
    private static final String DEFAULT_FONT_NAME = "serif";
    
    private String mFontName;
    
    public TFButton(Context context) {
        this(context, null);
    }

    public TFButton(Context context, AttributeSet attrs) {
        // The two-argument constructor resolves the default style from the theme's buttonStyle attribute.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TFButton(final Context context, AttributeSet attrs, final int style) {
        super(context, attrs, style);
        
        initMembers();

        mContext = context;

        TypedArray tarr = context.obtainStyledAttributes(attrs,R.styleable.TFButton);
        parsePrivateTextAttributes(tarr);
        tarr.recycle();
    }

    private void initMembers() {
    }

    private void setTypefaceByName(String fontName, int style) {
        if (fontName == null) {
            fontName = DEFAULT_FONT_NAME;
        }
        Typeface tf = TypefaceManager.lookupTypeface(fontName.toLowerCase(), style);
        
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        // TextView's two-argument setTypeface fakes bold or italic when the chosen face does not
        // provide the requested style.
        setTypeface(tf, style);
        // The name is kept as given, not lowercased, so setFontStyle can reapply it with another
        // style.
        mFontName = fontName;
    }

    public void setFontStyle(int style) {
        // Does nothing until a name has been stored, which happens when the constructor parses its
        // attributes.
        if (mFontName != null) {
            setTypefaceByName(mFontName, style);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        final TypedArray appearance = context.obtainStyledAttributes(resid,
                                                                     R.styleable.TFButton);
        // A text appearance without the font attribute resets the typeface to serif, because the
        // parse treats a missing name as the default.
        parsePrivateTextAttributes(appearance);
        appearance.recycle();
    }

    private void parsePrivateTextAttributes(final TypedArray tarr) {
        if ( tarr == null ) {
            return;
        }

        // styleable indices: 0 = font name, 1 = text style
        int style = tarr.getInt(R.styleable.TFButton_buttonTextStyle,STYLE_NORMAL);
        String fontName = tarr.getString(R.styleable.TFButton_buttonTypeface);

        setTypefaceByName(fontName, style);
    }
}
