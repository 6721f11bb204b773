/*
 * Search bar that, when tapped, slides its outside view (the containing widget, or itself) up to
 * the parent's top edge and then opens the activity's search dialog; cancelling the dialog slides
 * it back down. A tap on the voice button instead starts a web-search voice intent, and the button
 * is hidden when no activity can handle that intent. The morph listener posts the dialog shortly
 * before the slide ends, and the dialog's cancel listener calls stopSearch. stopSearch runs the
 * unmorph animation, and when that ends it clears the outside view's animation. When the view
 * already sits at the top, the dialog opens with no animation.
 */
package com.orange.homescreen.widget.orange.googlesearch;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.homescreen.R;

public class Search extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Internal animation that translates from the parent's origin back to the view's position
	 */	
	private class FromParentOriginAnimation extends Animation {

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	    	// The offset shrinks from the full distance to zero. With left 20 and top 100, time 0
	    	// gives a translation of (-20,-100) and time 1 gives (0,0). x uses this view's left,
	    	// while y uses getTopInCanvas.
	    	float fromX = -getLeft() * (1f - interpolatedTime);
	        float fromY = -getTopInCanvas() * (1f - interpolatedTime);
	        t.getMatrix().setTranslate(fromX, fromY);
	    }
	};

	/**
	 * Internal animation that translates from the view's position to the parent's origin
	 */	
	private class ToParentOriginAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The opposite of the class above: with top 100, time 0.5 draws the view 50 px higher,
			// and time 1 draws it at the parent's top edge.
			float toX = -getLeft() * interpolatedTime;
			float toY = -getTopInCanvas() * interpolatedTime;
	  
			t.getMatrix().setTranslate(toX, toY);
		}
	};

    private final String TAG = "SearchWidget";
    /**
     * Pixels per millisecond. At 1f the duration in ms equals the distance in pixels to the top.
     */
    private static final float ANIMATION_VELOCITY = 1f;
    
	protected Context mContext;
  
    private TextView mSearchText;
    private ImageButton mVoiceButton;
    /**
     * Web-search voice intent, built once and used both to start voice search and to decide
     * whether the voice button is shown.
     */
    private Intent mVoiceSearchIntent;    
	
    private Animation mMorphAnimation;
    private Animation mUnmorphAnimation;
    
    /**
     * Arguments of the last startSearch call. A plain tap passes them in again, and
     * showSearchDialog hands them to Activity.startSearch. Before any call they are null and
     * false.
     */
    private String mInitialQuery;
    private boolean mSelectInitialQuery;
    private Bundle mAppSearchData;
    private boolean mGlobalSearch;
    
    private SearchManager mSearchManager;    
	
    public Search(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Initialize values
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        mMorphAnimation = new ToParentOriginAnimation();
        mMorphAnimation.setFillBefore(false);
        // Fill-after keeps the view drawn at the top once the morph ends, so it stays there while
        // the dialog is open.
        mMorphAnimation.setFillAfter(true);
        mMorphAnimation.setInterpolator(interpolator);
        mMorphAnimation.setAnimationListener(new Animation.AnimationListener() {
      
            // The dialog is posted this many ms before the morph ends. Math.max below keeps the
            // delay from going negative: a 50 ms morph shows the dialog at once.
            private static final long TIME_BEFORE_ANIMATION_END = 80;

            private final Runnable mShowSearchDialogRunnable = new Runnable() {
        	  
                @Override
				public void run() {
                    showSearchDialog();
                    
                    final SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                    	// We have to listen for the search dialog dismissal in order to stop the search
                        searchManager.setOnCancelListener(new SearchManager.OnCancelListener() {
                            
                            @Override
                            public void onCancel() {
                                // The listener removes itself first, so one cancel leads to one
                                // stopSearch.
                                searchManager.setOnCancelListener(null);
                        
                                stopSearch(true);
                            }
                        });
                    }
                }
            };
            
            @Override
            public void onAnimationStart(Animation animation) {
            	// For a view 300 px from the top, the morph lasts 300 ms and the dialog is posted
            	// at 220 ms.
            	getHandler().postDelayed(mShowSearchDialogRunnable, 
                        Math.max(mMorphAnimation.getDuration() - TIME_BEFORE_ANIMATION_END, 0));
            }
        
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        
        mUnmorphAnimation = new FromParentOriginAnimation();
        // Fill-before applies the start offset at once, so the slide back begins from the top
        // where the morph left the view instead of jumping back first.
        mUnmorphAnimation.setFillBefore(true);
        mUnmorphAnimation.setFillAfter(false);
        mUnmorphAnimation.setInterpolator(interpolator);
        mUnmorphAnimation.setAnimationListener(new Animation.AnimationListener() {
      
            @Override
            public void onAnimationStart(Animation animation) {
            }
        
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the unmorph ends, removing it returns the outside view to its normal
                // laid-out position.
                clearOutsideViewAnimation();
            }
        });
        
        mVoiceSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);                
        mVoiceSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH); 
        
        mSearchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        
    }
                
    @Override
    public void onClick(View v) {
    	
    	// The voice button starts voice search. Taps on the text field or on this layout pass the
    	// stored search arguments in again.
    	if (v == mVoiceButton) {
    		startVoiceSearch();
    	} else {
            startSearch(mInitialQuery, mSelectInitialQuery, mAppSearchData, mGlobalSearch);
        }
    }
    
    /**
	 * Brings the base view to the front of its parent.
	 */ 
	private void bringBaseViewToFront() {
		View baseView = this;
		
		if (null == mOutsideView) {
			baseView = mOutsideView;
		}
		
		// Process the bringing on the top
		if (null != baseView) {
			ViewParent parent = baseView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).bringChildToFront(baseView);
			}
		}
	}
	       
    private void startVoiceSearch() {
        try {
            // A missing handler is only logged; configureVoiceSearchButton hides the button when
            // no handler resolves at inflation.
            getContext().startActivity(mVoiceSearchIntent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Could not find voice search activity");
        }
    }  
    
    public void setQuery(String query) {
        mSearchText.setText(query, TextView.BufferType.NORMAL);
    }
    
    public void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch) {
        mInitialQuery = initialQuery;
        mSelectInitialQuery = selectInitialQuery;
        mAppSearchData = appSearchData;
        mGlobalSearch = globalSearch;
        
        Log.d(getClass().getSimpleName(), String.format("startSearch(): atTop(%s), initialQuery(%s), selectInitialQuery(%s), appSearchData(%s), globalSearch(%s)", 
        		isAtTop(), initialQuery, selectInitialQuery, appSearchData, globalSearch));
        
        // At the top there is nothing to slide, so the dialog opens at once.
        if (isAtTop()) {
            showSearchDialog(); 
        } else {
        	
        	if (getContext().getResources().getConfiguration().hardKeyboardHidden ==
                    Configuration.HARDKEYBOARDHIDDEN_YES) {
                InputMethodManager inputManager = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            
            // Skips a restart while the morph is still the outside view's animation, for example
            // on a second tap during the slide or while the view is held at the top.
            if (getOutsideViewAnimation() != mMorphAnimation) {
                
                // The duration follows the distance: a top of 240 gives 240 ms.
                mMorphAnimation.setDuration(getAnimationDuration());
                startOutsideViewAnimation(mMorphAnimation);
            } 
        }
    }
    
    private void showSearchDialog() {
    	// Only an Activity context can open the search dialog; with any other context nothing
    	// happens.
    	if (mContext instanceof Activity) {
    		((Activity) mContext).startSearch(mInitialQuery, mSelectInitialQuery, mAppSearchData,
                mGlobalSearch);
    	}
    }

    public void stopSearch(boolean animate) {
        setQuery("");
        
        // Acts only while the morph is still applied. Without animate, or when the view is already
        // at the top, the morph is removed at once and the view snaps back.
        if (getOutsideViewAnimation() == mMorphAnimation) {
            if (animate && !isAtTop()) {
                mUnmorphAnimation.setDuration(getAnimationDuration());
                startOutsideViewAnimation(mUnmorphAnimation);
            } else {
                clearOutsideViewAnimation();
            }
        }
    }

    private boolean isAtTop() {
        // Uses the outside view's top when one is set, with negative values clamped to zero.
        return getTopInCanvas() == 0;
    }

    private int getAnimationDuration() {
        // The int cast truncates; a top of 0 gives a 0 ms duration.
        return (int)(getTopInCanvas() / ANIMATION_VELOCITY);
    }

    @Override
	public boolean onLongClick(View v) {
        // Long presses on the text field or the voice button are passed on as this layout's own
        // long click, so its long-click listeners fire.
        return performLongClick();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    
        // The layout must provide these ids with these types, or the casts or the listener calls
        // throw.
        mSearchText = (TextView) findViewById(R.id.search_src_text);
        mVoiceButton = (ImageButton) findViewById(R.id.search_voice_btn);

        mSearchText.setOnClickListener(this);        
        mVoiceButton.setOnClickListener(this);
        setOnClickListener(this);
          
        mSearchText.setOnLongClickListener(this);
        mVoiceButton.setOnLongClickListener(this);
    
        Drawable googlePlaceholder = getContext().getResources().getDrawable(R.drawable.placeholder_google);
        mSearchText.setCompoundDrawablesWithIntrinsicBounds(googlePlaceholder, null, null, null);
        
        // Decided once at inflation: a voice app installed later does not show the button until
        // the view is inflated again.
        configureVoiceSearchButton();
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    private void configureVoiceSearchButton() {
        final PackageManager packageManager = getContext().getPackageManager();
        final ResolveInfo voiceSearchActivity =
                packageManager.resolveActivity(mVoiceSearchIntent, PackageManager.MATCH_DEFAULT_ONLY);
        final boolean voiceSearchVisible = voiceSearchActivity != null;
        mVoiceButton.setVisibility(voiceSearchVisible ? View.VISIBLE : View.GONE);
    }
    
    
    /**
     * The view that gets animated, set by setOutsideView. While it is null, animations are skipped
     * and the top comes from this view.
     */
    private View mOutsideView;
    
    public void setOutsideView(View outsideView) {
        // Passing null means this view animates itself.
        mOutsideView = (null == outsideView ? this : outsideView);
    }
	    
    @Override
    public Animation getAnimation() {
        return super.getAnimation();
    }

    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
    }

    public void clearAnimation() {
        super.clearAnimation();
    }

    public Animation getOutsideViewAnimation() {
        // Null when no outside view is set or when it holds no animation.
        return (null == mOutsideView ? null : mOutsideView.getAnimation());
    }
    
    public void startOutsideViewAnimation(Animation animation) {
        if (null != mOutsideView) {
            mOutsideView.startAnimation(animation);
        }
    }

    public void clearOutsideViewAnimation() {
        if (null != mOutsideView) {
            Animation animation = getOutsideViewAnimation();
            if (null != animation) {
                mOutsideView.clearAnimation();
                
                // An ended, filled-after animation that changed bounds needs the parent redrawn
                if (animation.hasEnded() && animation.getFillAfter() && animation.willChangeBounds()) {
                    ((View)mOutsideView.getParent()).invalidate();
                } else {
                    // Otherwise redrawing the view itself is enough.
                    mOutsideView.invalidate();
                }
            }               
        }
    }
    
    private int getTopInCanvas() {
        // Starts from this view's own top and switches to the outside view's top when one is set.
        // Negative tops clamp to 0, which counts as already at the top.
        int top = getTop();
        
        if (null != mOutsideView) {
            // Get the top from the canvas perspective on mOutsideView
    	    // (in contrast to View perspective on its parent) 
    	    top = mOutsideView.getTop();
        } 
        
        if (top < 0) {
            top = 0;
        }
        
        return top;
    }
      
}
