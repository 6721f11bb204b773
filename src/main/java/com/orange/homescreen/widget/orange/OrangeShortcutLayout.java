/*
 * Inflates the backup-restore shortcut layout into a given root, then forwards icon, intent, label
 * and clicks to the BubbleTextShortcut it finds there by id.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.ui.BubbleTextShortcut;

public class OrangeShortcutLayout implements ShortcutLayout {

	BubbleTextShortcut shortcut;
	
	@Override
	public void inflateInto(Context context, ViewGroup rootView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_owidget_backup_restore, rootView);
		// inflateInto must run first, since every other method uses this field and it stays null
		// until then.
		shortcut = (BubbleTextShortcut)rootView.findViewById(R.id.shortcut); 
	}
	

	@Override
	public boolean performClick() {
		return shortcut.performClick();
	}

	@Override
	public void setIcon(Drawable icon) {
		shortcut.setIcon(icon);
	}

	@Override
	public void setIntent(Intent intent) {
		shortcut.setIntent(intent);
	}

	@Override
	public void setLabel(String label) {
		// The label is shown as the shortcut's text.
		shortcut.setText(label);
	}

}
