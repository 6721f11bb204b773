/*
 * A non-cancelable, untitled dialog showing an inflated layout whose icon carries a frame
 * animation. onCreate inflates the layout, gives the icon the bundled animation as background if
 * it has none, and posts a Starter to the icon so the animation starts when the icon's queue runs
 * it; onStart calls stopAnimation on that same Starter.
 */
package com.orange.homescreen3x;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.orange.homescreen.R;

import java.util.ArrayList;

public class ProgressDialogNewDesign extends Dialog {
    public Context mContext = null;

    private ImageView mDialogIcon;
    private AnimationDrawable animationDrawable;
    private Starter mStarter;

    public ProgressDialogNewDesign(Context context) {
        this(context, R.style.Theme_ProgressDialogNewDesign);
    }

    public ProgressDialogNewDesign(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = LayoutInflater.from(this.mContext);
        final View progressDialogNewDesignInstance = factory.inflate(
                R.layout.layout_progress_dialog_new_design, null);

        mDialogIcon = (ImageView) progressDialogNewDesignInstance.findViewById(R.id.dialog_icon_new_design);

        // The bundled drawable is used only if the layout set no background; either way the cast
        // below needs that background to be an AnimationDrawable.
        if (mDialogIcon.getBackground() == null) {
            mDialogIcon.setBackgroundResource(R.drawable.asset_progress_dialog_icon_new_design);
        }

        animationDrawable = (AnimationDrawable) mDialogIcon.getBackground();
        mStarter = new Starter();
        mStarter.addAnimation(animationDrawable);
        // View.post defers the start until the icon's message queue runs the Starter.
        mDialogIcon.post(mStarter);

        // The layout is added filling the window before delegating to Dialog.onCreate.
        addContentView(progressDialogNewDesignInstance, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarter.stopAnimation();
    }

    /**
     * Holds the animations to start or stop together; the list is created on the first
     * addAnimation, and stopAnimation does nothing while it is null.
     */
    class Starter implements Runnable {
        public ArrayList<AnimationDrawable> animations;

        @Override
        public void run() {
            for (AnimationDrawable a : animations) a.start();
        }

        public void addAnimation(AnimationDrawable a) {
            if (animations == null) animations = new ArrayList<AnimationDrawable>();
            animations.add(a);
        }

        public void stopAnimation() {
            if (animations != null)
                for (AnimationDrawable a : animations) a.stop();
        }
    }
}
