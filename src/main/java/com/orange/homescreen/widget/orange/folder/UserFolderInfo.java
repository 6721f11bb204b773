/*
 * Folder data that also owns the ordered list of widgets in the folder. add appends an item;
 * remove drops the first equal entry and does nothing if there is none.
 */
package com.orange.homescreen.widget.orange.folder;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeWidget;

import java.util.ArrayList;

public class UserFolderInfo extends FolderInfo {
    
    public ArrayList<Widget> contents = new ArrayList<Widget>();

    public UserFolderInfo(OrangeWidget orangeWidget) {
    	super();
        this.orangeWidget = orangeWidget;
    }

    public UserFolderInfo() {
    	// The no-argument form leaves orangeWidget null.
    	this(null);
    }

    public void add(Widget item) {
        contents.add(item);
    }

    public void remove(Widget item) {
        contents.remove(item);
    }

}
