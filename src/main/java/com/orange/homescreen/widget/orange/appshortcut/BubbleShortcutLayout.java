/*
 * ShortcutLayout that inflates a bubble-text shortcut view into the widget and forwards icon,
 * label, intent and clicks to it. inflateInto must run first: until it finds the view, every
 * setter does nothing and performClick returns false.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.ShortcutLayout;
import com.orange.homescreen.widget.orange.ui.BubbleTextShortcut;

public class BubbleShortcutLayout implements ShortcutLayout {

	BubbleTextShortcut mShortcut;
	@Override
	public void inflateInto(Context context, ViewGroup parent) {
		LayoutInflater vi = LayoutInflater.from(context);
		// Inflates the associated view and adds it to this ViewGroup
		vi.inflate(R.layout.layout_owidget_shortcut, parent);
		// Looked up in the parent after inflating; if no view has that id, mShortcut stays null
		// and every call stays a no-op.
		mShortcut = (BubbleTextShortcut) parent.findViewById(R.id.bubble_text_shortcut);
	}

	@Override
	public void setIcon(Drawable drawable) {
		if (mShortcut != null) {
			mShortcut.setIconResized(drawable);
		}
	}

	@Override
	public void setLabel(String label) {
		if (mShortcut != null) {
			mShortcut.setText(label);
		}
	}

	@Override
	public void setIntent(Intent intent) {
		if (mShortcut != null) {
			mShortcut.setIntent(intent);
		}
	}

	@Override
	public boolean performClick() {
		return mShortcut != null ? mShortcut.performClick() : false;
	}
}
