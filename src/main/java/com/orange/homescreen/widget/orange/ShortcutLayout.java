/*
 * Contract for a shortcut's view: it inflates itself into a parent, shows an icon and a label,
 * holds an intent and handles a click.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public interface ShortcutLayout {

    void inflateInto(Context context, ViewGroup parent);

    void setIcon(Drawable icon);

    void setLabel(String label);

    void setIntent(Intent intent);

    boolean performClick();

}
