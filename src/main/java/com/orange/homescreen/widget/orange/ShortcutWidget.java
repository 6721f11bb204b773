/*
 * Base for shortcut widgets that hand all view work to a ShortcutLayout. The constructor asks the
 * subclass for one and inflates it into this widget. The icon, label and intent setters and the
 * click handler then forward to it. If the subclass supplies null, every forward does nothing and
 * performClick returns false.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public abstract class ShortcutWidget extends OrangeWidget {

    ShortcutLayout mShortcutLayout;

    public ShortcutWidget(Context context) {
        this(context, null);
    }

    public ShortcutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Called during this constructor, before the subclass's field initializers and constructor
        // body run, so an override must not rely on its own class's fields.
        mShortcutLayout = setupShortcutLayout();
        if (mShortcutLayout != null) {
            mShortcutLayout.inflateInto(context, this);
        }
    }

    public abstract ShortcutLayout setupShortcutLayout();

    public void setIcon(Drawable icon) {
        if (mShortcutLayout != null) {
            mShortcutLayout.setIcon(icon);
        }
    }

    public void setLabel(String label) {
        if (mShortcutLayout != null) {
            mShortcutLayout.setLabel(label);
        }
    }

    public void setIntent(Intent intent) {
        if (mShortcutLayout != null) {
            mShortcutLayout.setIntent(intent);
        }
    }

    /**
     * Returns the layout's click result without calling super.performClick.
     */
    @Override
    public boolean performClick() {
        boolean result = false;
        if (mShortcutLayout != null) {
            result = mShortcutLayout.performClick();
        }
        return result;
    }

}
