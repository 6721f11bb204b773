package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.orange.common.views.TFTextView;
import com.orange.homescreen.R;
import com.orange.homescreen3x.utils.NumberDrawableBuilder;
import com.orange.homescreen3x.utils.TextNumberDrawableBuilder;

/**
 * This class is the view for the default shortcut.  
 */
public class SimpleShortcut extends Shortcut {
	/** Main icon */
	private ImageView mIcon;
	
	/** Main text */
	public
	TFTextView mLine1;
	
	private NumberDrawableBuilder mNumberDrawableBuilder;
	/**
	 * Instantiates a new shortcut
	 * 
	 * @param context App's context
	 */
	public SimpleShortcut(Context context) {
		// With null attrs both ids read 0, so the icon and first line start GONE.
		this(context, null);
	}

	/**
	 * Instantiates a new shortcut
	 * 
	 * @param context App's context
	 * @param attrs Attributes
	 */
	public SimpleShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// This is SimpleShortcut's own private initMembers. Shortcut's ran already inside super(),
		// so both the launcher and the layout exist.
		initMembers();
		
		// parse attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleShortcut);
		
		int res = a.getResourceId(R.styleable.SimpleShortcut_shortcutIcon, 0);
		setIcon(res);
		
		res = a.getResourceId(R.styleable.SimpleShortcut_shortcutLabel, 0);
		setTextLine1(res);
		
		a.recycle();
	}

	/**
	 * Initializes members
	 */
	private void initMembers() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_vsimple_shortcut, this);

		mIcon = (ImageView) findViewById(R.id.shortcut_icon);
		
		mLine1 = (TFTextView) findViewById(R.id.shortcut_label);
	}
	
	/**
	 * Sets the icon. If the resource Id is not positive, the icon disappears.
	 * 
	 * @param res Resource Id
	 */
	public void setIcon(int res) {
		// A later positive id does not make the icon visible again. Call setIconVisible(true) for
		// that.
		if (res > 0) {
			mIcon.setImageResource(res);
		} else {
			setIconVisible(false);
		}
	}
	
	/**
	 * Sets the icon
	 * 
	 * @param uri Uri to the icon
	 */
	public void setIcon(Uri uri) {
		mIcon.setImageURI(uri);
	}

	/**
	 * Sets the icon
	 * 
	 * @param bmp Bitmap
	 */
	public void setIcon(Bitmap bmp) {
		mIcon.setImageBitmap(bmp);
	}
	
	/**
	 * Sets the icon
	 * 
	 * @param d Drawable
	 */
	public void setIcon(Drawable d) {
		mIcon.setImageDrawable(d);
	}
	
	/**
	 * Sets the icon visibility
	 * 
	 * @param show True to show
	 */
	public void setIconVisible(boolean show) {
		mIcon.setVisibility(show ? VISIBLE : GONE);
	}
	
	/**
	 * Sets the text of the first line. If the resource Id is 0, the line
	 * disappears.
	 * 
	 * @param res Resource Id to label
	 */
	public void setTextLine1(int res) {
		// As with the icon, a later positive id does not restore visibility.
		if (res > 0) {
			mLine1.setText(res);
		} else {
			setTextLine1Visible(false);
		}
	}
	
	/**
	 * Sets the text of the first line.
	 * @param label Label
	 */
	public void setTextLine1(String label) {
		mLine1.setText(label);
	}

    /**
     * Sets the visibility of the first text line
     * 
     * @param show True to show the first line
     */
    public void setTextLine1Visible(boolean show) {
		mLine1.setVisibility(show ? VISIBLE : GONE);
    }
    
	/**
	 * Update icon
	 */
	public void updateIndicator(int newIndicator) {
		Log.i(getClass().getName(), "!!!!!!!!!!!!@@@@@@@@@@@@@@@@@");
		// Each SimpleShortcut has its own builder. Its typeface, base drawable and position come
		// from this instance the first time it calls this method.
		if(mNumberDrawableBuilder == null){
			mNumberDrawableBuilder = new TextNumberDrawableBuilder(mLine1.getTypeface());
			mNumberDrawableBuilder.setDrawable(mIcon.getDrawable());	
			mNumberDrawableBuilder.setNumberPosition(75, 50);	
		}
		
		mNumberDrawableBuilder.setNumber(newIndicator);
		
		// The Drawable overload leaves the icon's visibility unchanged.
		setIcon(mNumberDrawableBuilder.getDrawable());
	}
	
	
}
