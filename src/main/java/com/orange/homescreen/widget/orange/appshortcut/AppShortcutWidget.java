/*
 * Concrete application-shortcut widget: the constructors chain down to BaseAppShortcutWidget,
 * which loads and watches the app info, and the only override picks BubbleShortcutLayout as the
 * view that shows the label, icon and intent.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.widget.orange.ShortcutLayout;

public class AppShortcutWidget extends BaseAppShortcutWidget {

    public AppShortcutWidget(Context context) {
        this(context, null);
    }

    public AppShortcutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppShortcutWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppShortcutWidget(BaseAppShortcutWidget source) {
        super(source);
    }

    @Override
    public ShortcutLayout setupShortcutLayout() {
        return new BubbleShortcutLayout();
    }
}
