/*
 * A list-item view that inflates a layout with one image and three text views into itself and
 * offers one setter per view. The first, second and third text setters write to the views with ids
 * content_item_contact_text, content_item_date_text and content_item_content_text. Each setter
 * forwards its value directly, so all of them can be used right after construction.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.homescreen.R;

public class ContentItemDoubleLine extends FrameLayout {

    protected Context mContext;
    private ImageView mItemImage;
    private TextView  mItemFirstTextView;
    private TextView  mItemSecondTextView;
    private TextView  mItemThirdTextView;

    public ContentItemDoubleLine(Context context) {
        this(context, null);
    }

    public ContentItemDoubleLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_content_item_double, this);

        initView();
    }

    private void initView() {
        // findViewById returns null for an id the inflated layout lacks, and the matching setter
        // then fails.
        mItemImage = (ImageView) findViewById(R.id.content_item_image);
        mItemFirstTextView = (TextView) findViewById(R.id.content_item_contact_text);
        mItemSecondTextView = (TextView) findViewById(R.id.content_item_date_text);
        mItemThirdTextView = (TextView) findViewById(R.id.content_item_content_text);
    }

    public void setImage(int resid) {
        mItemImage.setImageResource(resid);
    }

    public void setFirstTextView(String str) {
        mItemFirstTextView.setText(str);
    }
  
    public void setSecondTextView(String str) {
        mItemSecondTextView.setText(str);
    }

    public void setThirdTextView(String str) {
        mItemThirdTextView.setText(str);
    }

}
