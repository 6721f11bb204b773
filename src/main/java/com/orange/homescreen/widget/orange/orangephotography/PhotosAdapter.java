/*
 * Supplies spinner cards for a list of photos: each card is inflated from a layout and shows a
 * thumbnail at a size read from dimension resources in the constructor. The card background and
 * the loaded thumbnail both get bitmap filtering and dithering, so they stay smooth when the
 * spinner draws them tilted.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PhotosInterface.IPhoto;

import java.util.List;

public class PhotosAdapter extends ArrayAdapter<IPhoto> implements SpinnerAdapter {
	private int thumbWidth;
	private int thumbHeight;
	
	public PhotosAdapter(Context context, List<IPhoto> objects) {
		// Resource id 0 is passed because getView inflates its own layout rather than using
		// ArrayAdapter's default view.
		super(context, 0, objects);
		thumbWidth = getContext().getResources().getDimensionPixelSize(
				R.dimen.orange_photography_widget_photo_width);
		thumbHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.orange_photography_widget_photo_height);
		Log.d(toString(), "thumb width:"+thumbWidth+" height:"+thumbHeight);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// A supplied convertView is reused; otherwise a new card is inflated without a parent.
			v = LayoutInflater.from(getContext()).inflate(R.layout.layout_owidget_photo_thumb, null);
		}
		ImageView thumb = (ImageView) v.findViewById(R.id.image);
		// A view that lacks the image child yields null instead of a card.
		if (thumb != null) {
			Drawable BGDrawable = v.getBackground();
			enableFilterBitmap(BGDrawable);
			IPhoto photo = getItem(position);
			// Each bind asks the photo for a fresh thumbnail at the configured size.
			thumb.setImageBitmap(photo.getThumbnail(thumbWidth, thumbHeight, true));
			Drawable thumbDrawable = thumb.getDrawable();
			enableFilterBitmap(thumbDrawable);
		} else {
			v = null;
		}
		return v;
	}
	
	/**
	 * Walks containers such as state lists and recurses into each child drawable; null children
	 * and other drawable types are passed over. For nine-patch and bitmap drawables, setFlags
	 * replaces the paint's whole flag set with bitmap filtering alone, and dithering is then
	 * turned on.
	 */
	private void enableFilterBitmap(Drawable drawable) {
        if( drawable instanceof DrawableContainer) {
            //LevelListDrawable, StateListDrawable, AnimationDrawable etc
            drawable.setDither(true);

            DrawableContainer container = (DrawableContainer)drawable;
            Drawable.ConstantState constantState = container.getConstantState();

            if(constantState instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) constantState;
                Drawable[] children = state.getChildren();
                if (children != null)
                for(Drawable childDrawable : children) {
                    enableFilterBitmap(childDrawable);
                }
            }
        } else if(drawable instanceof NinePatchDrawable) {
            NinePatchDrawable npd = (NinePatchDrawable)drawable;
            Paint p = npd.getPaint();
            if(p != null) {
                p.setFlags(Paint.FILTER_BITMAP_FLAG);
                p.setDither(true);
            }
        } else if (drawable instanceof BitmapDrawable) {
            drawable.setDither(true);
            BitmapDrawable bDrawable = (BitmapDrawable)drawable;
            Paint p = bDrawable.getPaint();
            if(p != null) {
                p.setFlags(Paint.FILTER_BITMAP_FLAG);
                p.setDither(true);
            }
        } 
    }
}
