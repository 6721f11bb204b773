/*
 * A Widget that shows exactly one content view, the app widget host view that
 * GoogleAppWidgetFactoryImpl supplies. setContentView removes any previous content view and
 * detaches the new view from its old parent. It then adds the new view centered and sized to match
 * this widget. mContentView tracks the view now shown, so the next call can remove it.
 */
package com.orange.homescreen.widget.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.orange.homescreen.widget.Widget;

///注意这个类在加载时是如何实例化的，详见GoogleAppWidgetFactoryImpl
public class GoogleWidget extends Widget {
    private View mContentView;

    public GoogleWidget(Context context) {
        this(context, null);
    }

    public GoogleWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initMembers();
    }

    private void initMembers() {
        mContentView = null;
    }

    public void setContentView(View contentView) {
        setContentView(contentView, null);
    }

    /**
     * The do-while(false) block lets a null view break out with nothing changed.
     */
    private void setContentView(View contentView, ViewGroup.LayoutParams params) {
        do {
            if (contentView == null) {
                break;
            }

            if (params == null) {
                params = contentView.getLayoutParams();
            }

            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                      FrameLayout.LayoutParams.MATCH_PARENT);
            }

            if (mContentView != null) {
                removeView(mContentView);
            }

            // A view that still has a parent cannot be added again; addView would throw
            // IllegalStateException.
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }

            // fill the whole widget, centered
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params);
            lp.gravity = Gravity.CENTER;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            addView(contentView, lp);

            mContentView = contentView;
        } while (false);
    }
}
