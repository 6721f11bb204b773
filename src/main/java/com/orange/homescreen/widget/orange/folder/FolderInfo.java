/*
 * Plain data for a folder: its id (-1 until assigned), title, owning widget and open state.
 */
package com.orange.homescreen.widget.orange.folder;

import com.orange.homescreen.widget.orange.OrangeWidget;

public class FolderInfo {
	
    public long _id = -1L;
    public CharSequence title;
    public OrangeWidget orangeWidget;

    public boolean opened;

}
