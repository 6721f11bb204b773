/*
 * Supplies the spinner's pages, one per symbol, listing either every symbol or only those with an
 * assigned shortcut, with mAll recording which. Each page shows the gesture, the shortcut's icon
 * and label, and a button tagged with the symbol. The button opens the activity's shortcut picker
 * when nothing is assigned and clears the assignment otherwise. Pages take the display width minus
 * 2 pixels and switch between a landscape and a portrait arrangement on every updateView. Clearing
 * in assigned-only mode moves the selection back one position and reloads the list, because the
 * cleared symbol drops out of it.
 */
package com.orange.dgil.gestureSettingsUI.gestureGallery;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.customization.GestureShortcut;
import com.orange.dgil.gestureSettingsUI.GestureSettingsDetailActivity;
import com.orange.dgil.gestureSettingsUI.GestureSettingsPreferences;
import com.orange.dgil.gestureSettingsUI.IButtonClearHelper;
import com.orange.dgil.gestureSettingsUI.R;
import com.orange.dgil.gestureanimate.GestureView;

import java.util.ArrayList;
import java.util.List;

//------------------------------------------ GestureSpinnerAdapter ------------------------------------------
public class GestureSpinnerAdapter extends ArrayAdapter<String> implements IButtonClearHelper {

	//---------------------------------- Static and attributes ------------------------------------------------
	private final String LOGTAG = getClass().getSimpleName();
	private static final boolean LOG = false;

	private static final LinearLayout.LayoutParams inRowLayoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
	private static final LinearLayout.LayoutParams inColumnLayoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
	private static final LinearLayout.LayoutParams inRowLayoutParamsWeight =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	private static final LinearLayout.LayoutParams inColumnLayoutParamsWeight =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

	//---------------------------------- GestureSpinnerAdapter ------------------------------------------------
	private int mWidth;
	/**
	 * Shared by every inflated item, giving each page the same fixed width and full height.
	 */
	private final Gallery.LayoutParams mLayoutParams;
	private final DgilCustomization mDgilCustomization;

	private final GestureSettingsDetailActivity mGestureSettingsDetailActivity;
	private final GestureSpinner mGestureSpinner;
	private boolean mAll = true;

	/**
	 * The clear listener calls through this interface reference, which points back at this
	 * adapter.
	 */
	private final IButtonClearHelper mButtonClearHelper = this;

	public GestureSpinnerAdapter (Context ctx, GestureSettingsDetailActivity gestureSettingsDetailActivity,
			final List<String> names, boolean assignedOnly) {
		super(ctx.getApplicationContext(),
				0 /*resource*/,
				names);
		mDgilCustomization = DgilCustomization.getInstance(ctx.getApplicationContext());
		this.mGestureSettingsDetailActivity = gestureSettingsDetailActivity;
		this.mGestureSpinner = (GestureSpinner) gestureSettingsDetailActivity.findViewById(R.id.gesture_spinner);
		final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// Page width is the display width minus 2 pixels; for example a 1080 pixel display gives
		// 1078.
		mWidth = wm.getDefaultDisplay().getWidth() - 2;
		mLayoutParams = new Gallery.LayoutParams(mWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		// names only seeds the adapter: loadAssigned or loadAll then clears it and refills it from
		// the customization.
		if (assignedOnly) {
			loadAssigned();
		} else {
			loadAll();
		}
	}

	@Override
	public void buttonClearHelper (String symbol) {
		if (mGestureSettingsDetailActivity != null && symbol != null) {
			final int position = mDgilCustomization.getPosition(symbol);
			// Target for the selection after clearing: the previous position, or 0 at the start;
			// for example position 3 gives 2.
			final int posNext = position == 0 ? 0 : position - 1;
			if (!mAll) {
				final int count = getCount();
				// When the last assigned symbol is cleared, the method returns right after
				// disabling it, so there is no selection change, no first-gesture preference
				// update and no reload.
				if (count == 1) {
					mDgilCustomization.disableGestureShortcut(mGestureSettingsDetailActivity, symbol);
					return;
				} else {
					mGestureSpinner.setSelection(posNext, /*animate*/ false);
				}
			}
			mDgilCustomization.disableGestureShortcut(mGestureSettingsDetailActivity, symbol);
			if (GestureSettingsPreferences.isFirstGesture(mGestureSettingsDetailActivity
					.getApplicationContext())) {
				GestureSettingsPreferences.firstGesture(mGestureSettingsDetailActivity.
						getApplicationContext());
			}
			if (!mAll) {
				// This holds only at position 0, where the selection does not move and no
				// selection event fires, so the listener is told directly about the symbol now at
				// position 0.
				if (position == posNext) {
					mGestureSpinner.gestureUpdateAtSamePosition(mDgilCustomization.getSymbol(position));
				}
				loadAssigned();
			}
		}
	}

	/** load the available symbols */
	public void loadAll () {
		// mAll is set before refilling so getView picks the matching symbol lookup.
		mAll = true;
		final String[] symbols = mDgilCustomization.getAllSymbols();
		clear();
		for (int i = 0 ; i < symbols.length ; i++) {
			add(symbols[i]);
		}
		notifyDataSetChanged();
	}

	/** load the assigned symbols */
	public void loadAssigned () {
		mAll = false;
		final ArrayList<String> symbols = mDgilCustomization.getAssignedSymbols();
		clear();
		for (int i = 0 ; i < symbols.size() ; i++) {
			add(symbols.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Positions beyond the symbol count get a bare GestureView;
	 * otherwise the spinner item is inflated if needed and updated for the symbol.
	 */
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		// Positions past the count get a bare GestureView, reusing convertView when one is given.
		if (position >= getCount()) {
			Log.i(LOGTAG, position + " is above symbol number: " + getCount());
			return convertView == null ? new GestureView(getContext().getApplicationContext(), GestureSettingsPreferences.GESTURE_COLOR)
									   : (GestureView)	convertView;
		}
		// The symbol comes from the customization's lists by position, not from the adapter's
		// items, so the two must stay in the same order.
		final String symbol = mAll ? mDgilCustomization.getSymbolAll(position)
								   : mDgilCustomization.getAssignedSymbol(position);
		final View v;
		// One-time setup happens only for a freshly inflated item; the symbol-dependent update
		// runs on every call.
		if (convertView == null) {
			final Context app = getContext().getApplicationContext();
			final LayoutInflater layoutInflater = LayoutInflater.from(app);
			v = layoutInflater.inflate(R.layout.gesture_spinner_item, null);
			setupView(v, symbol);
		} else {
			v = convertView;
		}
		updateView(v, symbol);
		return v;
	}

	private void setupView (View gestureView, String symbol) {
		gestureView.setLayoutParams(mLayoutParams);
		final GestureView addCircleGesture = (GestureView) gestureView.findViewById(R.id.custo_gesture);
		addCircleGesture.setTrailWidth(2000);
		addCircleGesture.setTrailColor(GestureSettingsPreferences.GESTURE_COLOR, Color.BLACK);
		addCircleGesture.setOnClickListener(mOnClickListenerGesture);
	}

	public void updateView (View view, String symbol) {
		if (symbol == null) {
			Log.w(LOGTAG, "null symbol");
			return;
		}
		final GestureView addCircleGesture = (GestureView) view.findViewById(R.id.custo_gesture);
		final TextView assignButton = (TextView) view.findViewById(R.id.custo_button_edit_shortcut);
		assignButton.setTag(symbol);
		boolean inLandscape;
		final LinearLayout gestureSpinnerItem = (LinearLayout) view.findViewById(R.id.gesture_spinner_item);
		final LinearLayout shortcutFrame = (LinearLayout) view.findViewById(R.id.shortcut_frame);
		inLandscape = view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// In landscape the shortcut frame sits beside the gesture at 5/12 of the page width, for
		// example 1078 * 5 / 12 = 449 pixels; in portrait it sits below the gesture and the
		// gesture takes the remaining height.
		if (inLandscape) {
			gestureSpinnerItem.setOrientation(LinearLayout.HORIZONTAL);
			shortcutFrame.setOrientation(LinearLayout.VERTICAL);
			shortcutFrame.setLayoutParams(inRowLayoutParams);
			shortcutFrame.setMinimumWidth(assignButton.getWidth() + 5);
			shortcutFrame.getLayoutParams().width = mWidth * 5 / 12;
			addCircleGesture.setLayoutParams(inRowLayoutParamsWeight);
		} else {
			gestureSpinnerItem.setOrientation(LinearLayout.VERTICAL);
			shortcutFrame.setOrientation(LinearLayout.HORIZONTAL);
			shortcutFrame.setLayoutParams(inColumnLayoutParams);
			addCircleGesture.setLayoutParams(inColumnLayoutParamsWeight);
		}
		addCircleGesture.display(symbol);
		final TextView assignedShortcut = (TextView) view.findViewById(R.id.custo_assigned_shortcut);
		final ImageView imageView = (ImageView) view.findViewById(R.id.shortcut_icon);
		GestureShortcut gd;
		gd = mDgilCustomization.getDetailForSymbol(symbol);
		Drawable dl;
		// A shortcut whose icon is null is shown as unassigned.
		if (gd != null) {
			dl = gd.getIcon();
			// in case something changed
			if (dl == null) {
				gd = null;
			}
		} else dl = null;
		if (gd == null) {
			assignedShortcut.setText(R.string.custo_explain_set_shortcut);
			imageView.setVisibility(View.GONE);
			assignButton.setText(R.string.custo_set_shortcut);
			assignButton.setOnClickListener(mSetClickListener);
		} else {
			assignedShortcut.setText(getContext().getString(R.string.custo_assigned_to) + "\n" + gd.getLabel());
			imageView.setImageDrawable(dl);
			imageView.setVisibility(View.VISIBLE);
			assignButton.setText(R.string.custo_clear_shortcut);
			assignButton.setOnClickListener(mClearClickListener);
		}
		// The label stretches and centres in portrait, and stays unweighted and top-aligned in
		// landscape; the icon copies the label's gravity.
		LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams) assignedShortcut.getLayoutParams();
		lp.weight = inLandscape ? 0.0f : 1.0f;
		lp.gravity = inLandscape ? Gravity.TOP : Gravity.CENTER;
		((LinearLayout.LayoutParams) imageView.getLayoutParams()).gravity = lp.gravity;
	}


	/**
	 * when clicking the set button, pick a shortcut for the symbol
	 */
	private final View.OnClickListener mSetClickListener = new View.OnClickListener () {

		public void onClick (View v) {
			if (mGestureSettingsDetailActivity != null) {
				// The tag holds the symbol written in updateView.
				final String name = (String) ((TextView) v).getTag();
				if (name != null) {
					mGestureSettingsDetailActivity.pickShortcut(name);
				}
			}
		}

	};

	/**
	 * when clicking on the clear button,
	 */
	private final View.OnClickListener mClearClickListener = new View.OnClickListener () {

		public void onClick (View v) {
			mButtonClearHelper.buttonClearHelper((String) v.getTag());
		}

	};

	private final View.OnClickListener mOnClickListenerGesture = new View.OnClickListener () {

		public void onClick (View v) {
			// Restarts the spinner's animation loop at once, replacing any pending one.
			mGestureSpinner.postAnimate(0);
		}
		
	};

}
//------------------------------------------ GestureSpinnerAdapter ------------------------------------------
