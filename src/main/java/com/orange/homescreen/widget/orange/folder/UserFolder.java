package com.orange.homescreen.widget.orange.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.orange.homescreen.R;

/**
 * Folder of the shortcuts a user put together (UserFolderInfo.contents).
 */
public class UserFolder extends Folder {

    public UserFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static UserFolder fromXml(Context context) {
        return (UserFolder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
    }

    /**
     * A shortcut dropped elsewhere leaves the folder.
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
        if (success) {
            detachItem(mDragItem);
        }
    }

    @Override
    public void bind(FolderInfo info) {
        super.bind(info);
        setContentAdapter(new ShortcutsAdapter(getContext(), ((UserFolderInfo) info).contents));
    }
}
