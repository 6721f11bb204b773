/*
 * Subclasses Gallery without changes, so the thumbnails strip has a type of its own.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.widget.Gallery;

/**
 * The thumbnails strip of WidgetThumbnailsViewOld; the framework's Gallery does all of it.
 */
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}
}
