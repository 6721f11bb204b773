/*
 * Shows a bar during drags when there is no space left, with one message for the current page and
 * another for all pages. It inflates its layout into itself, then sets the background and the
 * current-page text. indicateCurrentPageFull only makes the bar visible. indicateAllPageFull
 * changes the text and can show a toast, but leaves visibility as it is. dismissIndication resets
 * the text and hides the bar.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.homescreen.R;
import com.orange.homescreen3x.ui.dragdrop.DragController;

public class DragInfoBar extends LinearLayout implements DragInfoIndicator {
    
    DragController.DragListener mDragListener;
    
    TextView mTextView;
    
    public DragInfoBar(Context context) {
        this(context, null);
    }
    public DragInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers();
    }
    
    private void initMembers() {
        // Passing this as root attaches the inflated views to the bar, so findViewById can find
        // the text view on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_drag_info_bar, this);
        mTextView = (TextView) findViewById(R.id.drag_info_text);
        setDefaultBackground();
        setDefaultText();
    }

    private void setDefaultBackground() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.asset_alert_background));
    }

    private void setDefaultText() {
        mTextView.setText(getResources().getText(R.string.no_space_in_current_page));
    }

    private void setAllFullText() {
        mTextView.setText(getResources().getText(R.string.no_space_in_all_page));
    }
    
    /**
     * Show the notification popup bar.
     */
    @Override
    public void indicateCurrentPageFull() {
        setVisibility(View.VISIBLE);
    }
    
    @Override
    public void indicateAllPageFull() {
        // The interface call always asks for a toast; callers wanting only the text change use the
        // overload with false.
        indicateAllPageFull(true);
    }

    public void indicateAllPageFull(boolean showToast) {
        setAllFullText();

        if (showToast) {
            Toast toast = Toast.makeText(getContext(), getResources().getText(R.string.no_space_in_all_page), Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.show();
            }
        }
    }
    
    /**
     * Dismiss the notification popup bar
     */
    @Override
    public void dismissIndication() {
        setDefaultText();
        // Resetting the text here makes a later indicateCurrentPageFull show the current-page
        // message rather than the all-page one.
        setVisibility(View.GONE);
    }
}
