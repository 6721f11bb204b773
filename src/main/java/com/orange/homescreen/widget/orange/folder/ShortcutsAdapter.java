/*
 * Turns a list of Widgets into folder cells, each a TextView that shows the widget's icon above
 * its label. Only app shortcut and custom shortcut widgets are drawn. ArrayAdapter holds the list
 * and provides getItem and remove.
 */
package com.orange.homescreen.widget.orange.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.appshortcut.AppShortcutWidget;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;

import java.util.ArrayList;

public class ShortcutsAdapter extends ArrayAdapter<Widget> {
    private final LayoutInflater mInflater;

    public ShortcutsAdapter(Context context, ArrayList<Widget> apps) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, apps);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Widget w = getItem(position);
        // Null items, and widgets that are neither shortcut type, produce no view.
        if (null == w) {
            return null;
        }

        Drawable icon;
        String label;
        if (w instanceof AppShortcutWidget) {
            AppShortcutWidget appShortcutWidget = (AppShortcutWidget) w;
            icon = appShortcutWidget.getIcon();
            label = appShortcutWidget.getLabel();
        } else if (w instanceof CustomShortcutWidget) {
            CustomShortcutWidget customShortcutWidget = (CustomShortcutWidget) w;
            icon = customShortcutWidget.getIcon();
            label = customShortcutWidget.getLabel();
        } else {
            return null;
        }

        final TextView textView;
        // Recycled views are reused as they are. The cast below assumes the root of
        // application_boxed is a TextView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.application_boxed, parent, false);
        }

        textView = (TextView) convertView;
        // Placing the icon in the top slot puts it above the label, at the drawable's natural
        // size.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        textView.setText(label);

        return convertView;
    }
}
