/*
 * Shows one item of a SpinnerAdapter at a time, between a previous and a next button, with a
 * position counter. setAdapter stores the adapter and its count and draws position 0. The touch
 * listeners and goPrev, goNext, gofirst and golast change mCurrentPosition and call updateView.
 * updateView asks the adapter for that position's view, places it between the buttons, and then
 * updateSelectedPosition refreshes the counter and which buttons are active. The prevActive and
 * nextActive flags link setPrevActive and setNextActive to the touch listeners, so a disabled
 * button ignores touches.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.orange.homescreen.R;

public class ContentBar extends RelativeLayout {

    /**
     * Context passed to the constructor.
     */
    Context mContext = null;

    /** ページング処理するかしないか */
    private boolean mLoop = false;

    /** カウントを表示するしないか */
    private boolean mShowCount = true;

    /** アダプター */
    private SpinnerAdapter mAdapter;

    /**
     * inflate with a root returns that root, so this is the bar itself; item views are added to
     * it, removed from it, and passed to getView as their parent.
     */
    private ViewGroup mLayout;

    /** convertView */
    private View mConvertView;
    
    /** カレントなファイルのポジション */
    private int mCurrentPosition;

    /** 全部のファイル数 */
    private int mAllCount;

    /**
     * Counter text such as "3 of 7"; both visibility setters hide it together with
     * mCountSpaceBalance.
     */
    private TextView mCount;

    private TextView mCountSpaceBalance;
    
    /**
     * Touch area of the previous button; its image child mPrevImage switches between pressed,
     * unpressed and disabled drawables.
     */
    private View mPrevButton;

    private ImageView mPrevImage;

    private View mNextButton;

    private ImageView mNextImage;
    
    /** 初めて　setAapter　ですか */
    private boolean mFirstSetAdapter = true;
    

    public ContentBar(Context context) {
        this(context, null);
    }

    public ContentBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_content_bar, this);
        
        initView();
    }

    private void initView() {

        // The ids are looked up in the layout inflated by the constructor, so this must run after
        // inflation.
        mPrevButton = this.findViewById(R.id.gallery_bar_prev_buttom);
        mPrevImage = (ImageView) mPrevButton.findViewById(R.id.gallery_bar_prev_buttom_image);

        mNextButton = this.findViewById(R.id.gallery_bar_next_buttom);
        mNextImage = (ImageView) mNextButton.findViewById(R.id.gallery_bar_next_buttom_image);

        mCount = (TextView) this.findViewById(R.id.gallery_bar_count_text);
        mCountSpaceBalance = (TextView) this.findViewById(R.id.gallery_bar_count_text_balance);
        
        // Both buttons start disabled, so touches are ignored until an adapter with items has been
        // drawn.
        setPrevActive(false);
        setNextActive(false);
        
        // enabled() reads prevActive on every touch, so later calls to setPrevActive take effect
        // without registering the listener again.
        mPrevButton.setOnTouchListener(new ButtonOnTouchListener() {
            @Override
            public boolean enabled() {
                return prevActive;
            }

            @Override
            public void onClick() {
                goPrev();
            }

            @Override
            public void onPressed() {
                mPrevImage.setImageResource(R.drawable.asset_panel_prevbutton_pressed);
            }

            @Override
            public void onUnPressed() {
                mPrevImage.setImageResource(R.drawable.asset_panel_prevbutton_unpressed);
            }
        });

        mNextButton.setOnTouchListener(new ButtonOnTouchListener() {
            @Override
            public boolean enabled() {
                return nextActive;
            }

            @Override
            public void onClick() {
                goNext();
            }

            @Override
            public void onPressed() {
                mNextImage.setImageResource(R.drawable.asset_panel_nextbutton_pressed);
            }

            @Override
            public void onUnPressed() {
                mNextImage.setImageResource(R.drawable.asset_panel_nextbutton_unpressed);
            }
        });

    }

    /**
     * Setting Gallery loop
     * 
     * @param loop
     */
    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /**
     * Setting Gallery Count show
     * 
     * @param show
     *            True:visible,False:gone
     */
    public void setCountVisible(boolean show) {
        mShowCount = show;
        // GONE removes the counter and its balance view from layout instead of leaving empty
        // space.
        mCount.setVisibility(mShowCount ? View.VISIBLE : View.GONE);
        mCountSpaceBalance.setVisibility(mShowCount ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setCountVisible, this also hides the arrow images, but not the button areas, so the
     * buttons still react to touches according to their active flags.
     */
    public void setEventVisibility(boolean show) {
        if (show) {
            mCount.setVisibility(View.VISIBLE);
            mCountSpaceBalance.setVisibility(View.VISIBLE);
            mPrevImage.setVisibility(View.VISIBLE);
            mNextImage.setVisibility(View.VISIBLE);
        } else {
            mCount.setVisibility(View.GONE);
            mCountSpaceBalance.setVisibility(View.GONE);
            mPrevImage.setVisibility(View.GONE);
            mNextImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * Moves back one position and stops at 0; it never wraps. For example, position 2 of 5 becomes
     * 1 and is redrawn.
     */
    public void goPrev() {
        if (mAllCount > 0) {
            if (mCurrentPosition > 0) {
            	mCurrentPosition--;
                Log.i(getClass().getName(), "!!!!!!!!!!!!!!!!!!!!!" + mCurrentPosition);
            	updateView();
            }
        }
    }

    /**
     * Moves forward one position; the upper bound is mAllCount - 1, so with 5 items position 4
     * does not move.
     */
    public void goNext() {
        if (mAllCount > 0) {
            if (mCurrentPosition < mAllCount - 1) {
            	mCurrentPosition++;
                Log.i(getClass().getName(), "!!!!!!!!!!!!!!!!!!!!!" + mCurrentPosition);
            	updateView();
            }
        }
    }

    /**
     * Does not check mAllCount; at position 0 it does nothing and no redraw happens.
     */
    public void gofirst() {
        if (mCurrentPosition > 0) {
        	mCurrentPosition = 0;
        	updateView();
        }
    }

    /**
     * Jumps to the last index; with 5 items, position 1 becomes 4. It does nothing when already
     * there or when the bar is empty.
     */
    public void golast() {
        if (mAllCount > 0) {
            if (mCurrentPosition < mAllCount - 1) {
            	mCurrentPosition = mAllCount - 1;
            	updateView();
            }
        }
    }
    
    /**
     * Activity側からSetする時の内容です
     * @param adapter
     */
    public void setAdapter(SpinnerAdapter adapter) {
        setPrevActive(false);
        setNextActive(false);
        this.mAdapter = adapter;
        // The new count is read first. An empty adapter is not drawn; otherwise gofirst may
        // redraw and the updateView call below redraws with the new count.
        mAllCount = mAdapter.getCount();
        if (mAllCount > 0) {
            gofirst();
            updateView();
        } else {
            // For an empty adapter only the position is reset. The buttons stay disabled from the
            // calls above, and the counter text and any child already shown are left as they were.
            mCurrentPosition = 0;
        }
    }

    /**
     * Read by the touch listeners and written only through setPrevActive, which also sets the
     * matching image.
     */
    private boolean prevActive = false;

    private boolean nextActive = false;
    
    private void updateView() {
        // On the first draw there is no child to recycle, so getView receives null. Later draws
        // detach the old child and pass it in as convertView so the adapter can reuse it.
        if (mFirstSetAdapter) {
            mFirstSetAdapter = false;
            mConvertView = mAdapter.getView(mCurrentPosition, null, mLayout);
            setUpChild(mConvertView);
            updateSelectedPosition();
        } else {
            mLayout.removeView(mConvertView);
            mConvertView = mAdapter.getView(mCurrentPosition, mConvertView, mLayout);
            setUpChild(mConvertView);
            updateSelectedPosition();
        }
    }
    
    /**
     * Fills the space between the two buttons. A TextView child is centred both ways; any other
     * view is only centred vertically.
     */
    private void setUpChild(View child) {

        if ( child instanceof TextView ) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.gallery_bar_prev_buttom);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.gallery_bar_next_buttom);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(child, lp);
            this.requestLayout();
        } else {
            Log.i("!!!!!!!!!@@@@@@@@@@@@@@@@@@@@",child.toString());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.gallery_bar_prev_buttom);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.gallery_bar_next_buttom);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if (lp == null) {
                Log.i(getClass().getName(), "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            this.addView(child, lp);
            this.requestLayout();
        }

    }

    /**
     * A press state machine for the bar's buttons: ACTION_DOWN marks the button pressed and shows
     * the pressed image, ACTION_UP clicks only after such a press, and both up and cancel restore
     * the unpressed image.
     */
    private abstract class ButtonOnTouchListener implements View.OnTouchListener {
        boolean pressed = false;

        public abstract boolean enabled();

        public abstract void onClick();

        public abstract void onPressed();

        public abstract void onUnPressed();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When the button is disabled the event is still consumed, since true is returned, but
            // there is no press image and no click.
            if (enabled()) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        onPressed();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (pressed) {
                            onClick();
                        }
                        // fall through to restore the unpressed image

                    case MotionEvent.ACTION_CANCEL:
                        if (pressed) {
                            pressed = true;
                            onUnPressed();
                        }
                        break;
                }
                // Redraws the bar after any handled action.
                invalidate();
            }
            return true;
        }
    }
    
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        
    }
    
    /**
     * Keeps prevActive and the image in step: unpressed when active, the disabled drawable
     * otherwise.
     */
    private void setPrevActive(boolean active) {
        prevActive = active;
        if (active) {
            mPrevImage.setImageResource(R.drawable.asset_panel_prevbutton_unpressed);
        } else {
            mPrevImage.setImageResource(R.drawable.asset_panel_prevbutton_disable);
        }
    }
    
    private void setNextActive(boolean active) {
        nextActive = active;
        if (active) {
            mNextImage.setImageResource(R.drawable.asset_panel_nextbutton_unpressed);
        } else {
            mNextImage.setImageResource(R.drawable.asset_panel_nextbutton_disable);
        }
    }
    
    private void updateSelectedPosition() {
        // The counter is one-based. Position 2 with 7 items shows "3 of 7" and enables both
        // buttons; with 12 items it shows "More...". With a single item, curr equals both 1 and
        // count, so both buttons are disabled.
        int curr = mCurrentPosition + 1;
        int count = mAllCount;

        if ( count <= 10) {
            mCount.setText(curr + " of " + count);
        } else {
            mCount.setText("More...");
        }

        if (curr == 1) {
            setPrevActive(false);
        } else {
            setPrevActive(true);
        }

        if (curr == count) {
            setNextActive(false);
        } else {
            setNextActive(true);
        }
    }
    
}
