/*
 * An ImageView button whose icon and optional launch intent come from XML attributes of the
 * Shortcut styleable. The constructor sets the background, focus and scaling, applies the scIcon
 * resource, and binds an IntentLauncher as the click listener when parseIntent returns an intent.
 * setEnabled also dims the image while disabled.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.orange.homescreen.R;

public class ImageShortcut extends ImageView {

    protected Context mContext;
    
	protected IntentLauncher mIntentLauncher;
	
	public ImageShortcut(Context context) {
		this(context, null);
	}

	public ImageShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		initMembers();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Shortcut);
		int id;
		id = typedArray.getResourceId(R.styleable.Shortcut_scIcon, 0);
		setIcon(id);
		typedArray.recycle();
		
		Intent i = IntentLauncher.parseIntent(mContext, attrs);
		if (i != null) {
			mIntentLauncher = new IntentLauncher(i);
			mIntentLauncher.bindView(this);
		}
	}
	
	private void initMembers() {
		setFocusable(true);
		setBackgroundResource(R.drawable.asset_owidget_button);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setIcon(int resId) {
		// With no icon (an id of 0, the default for a missing attribute) the view becomes
		// invisible but keeps its space in the layout.
		if (resId > 0) {
			setImageResource(resId);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * ボタンの有効、無効を変更する
     * 
     * @param enabled
     *            false=無効、true=有効
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Focus follows the enabled state, so a disabled button cannot take focus.
        setFocusable(enabled);

        Drawable d = getDrawable();
        if (d != null) {
            // 0x80 is 128 of 255, roughly half opacity. mutate() lets the alpha change apply only
            // to this drawable instead of other users of the same resource.
            d.mutate().setAlpha(enabled ? 255 : 0x80); // 透過率を下げる
        }
    }

}
