/*
 * Folder backed by the shortcuts stored in a UserFolderInfo. bind() wraps that contents list in a
 * ShortcutsAdapter, a tap starts the shortcut's intent through the launcher, and a drag that lands
 * successfully elsewhere removes the item from the folder.
 */
package com.orange.homescreen.widget.orange.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.appshortcut.AppShortcutWidget;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;

/**
 * Folder of the shortcuts a user put together (UserFolderInfo.contents).
 */
public class UserFolder extends Folder {

    public UserFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static UserFolder fromXml(Context context) {
        // Inflated with no parent; the root of the layout must be a UserFolder.
        return (UserFolder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
    }

    /**
     * A tap on a shortcut starts what it points to.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Widget w = (Widget) parent.getItemAtPosition(position);
        // Any item that is not an AppShortcutWidget is cast to CustomShortcutWidget, so the
        // contents must hold only these two kinds.
        mLauncher.startActivitySafely(w instanceof AppShortcutWidget
                ? ((AppShortcutWidget) w).getIntent() : ((CustomShortcutWidget) w).getIntent());
    }

    /**
     * A shortcut dropped elsewhere leaves the folder.
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
        // A failed drop leaves the dragged item in the folder.
        if (success) {
            detachItem(mDragItem);
        }
    }

    @Override
    public void bind(FolderInfo info) {
        super.bind(info);
        // The adapter wraps the folder info's own contents list.
        setContentAdapter(new ShortcutsAdapter(getContext(), ((UserFolderInfo) info).contents));
    }
}
