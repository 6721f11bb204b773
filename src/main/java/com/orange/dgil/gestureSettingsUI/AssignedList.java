/*
 * Shows the gestures that have a normal shortcut in a dark list, and swaps to an empty-state text
 * when there are none. The inner adapter rebuilds its rows from the customization's
 * normal-shortcut map on each refresh; each row draws the gesture trail, the target icon and
 * label, and a clear button. A row click, centre or enter on the selected row, or the shared
 * CheckForTap listener opens the gesture detail through the activity. The clear button disables
 * the shortcut and calls show() again so the list and the empty text are updated.
 */
package com.orange.dgil.gestureSettingsUI;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.customization.GestureShortcut;
import com.orange.dgil.gestureanimate.GestureView;

import java.util.ArrayList;
import java.util.HashMap;

public class AssignedList {

    private static final String LOGTAG = "AssignedList";
    private static final boolean LOG = false;

    private final TextView mTextView;
    private final ListView mListView;

    private final GestureSettingsActivity mSettingsActivity;
    private final AssignedListAdapter mListViewAdapter;

    private final DgilCustomization mDgilCustomization;

    public AssignedList(GestureSettingsActivity activity, DgilCustomization dgilCustomization) {
        mSettingsActivity = activity;
        mDgilCustomization = dgilCustomization;

        mTextView = (TextView) activity.findViewById(R.id.custo_assigned_list_empty_text);
        mListView = (ListView) activity.findViewById(R.id.custo_assigned_gestures_list);
        // The cache colour hint uses the same grey as the background, so the list's scrolling
        // cache is drawn on a matching colour.
        mListView.setBackgroundColor(Color.rgb(51, 51, 51));
        mListView.setCacheColorHint(Color.rgb(51, 51, 51));

        mListViewAdapter = new AssignedListAdapter();
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GestureAssociationInfo gestureAssociationInfo = (GestureAssociationInfo) parent
                        .getItemAtPosition(position);
                // Only rows that carry a label open the detail; a row built from a shortcut with a
                // null label ignores the click.
                if (gestureAssociationInfo.mWidgetLabel != null) {
                    mSettingsActivity.showGestureDetail(gestureAssociationInfo.mSymbol, true);
                }
            }
        });
        mListView.setOnKeyListener(mKeyListener);
    }

    /**
     * Removes any pending tap callback of the list items.
     */
    public void onDestroy() {
        // CheckForTap posts delayed highlight runnables on its handler; removing them here keeps
        // them from running against a row after the activity is destroyed.
        mListViewAdapter.mTouchListener.removeTapCallback();
    }

    public void show() {
        // The refresh comes first so that isEmpty reflects the map as it is now and the right view
        // is made visible.
        refresh();
        if (mListViewAdapter.isEmpty()) {
            mTextView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        mTextView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    private void refresh() {
        mListViewAdapter.refresh();
    }

    private static class GestureAssociationInfo {

        public String mSymbol;
        public String mWidgetLabel;
        public Drawable mWidgetIcon;

        public GestureAssociationInfo(String symbol, String widgetLabel, Drawable widgetIcon) {
            mSymbol = symbol;
            mWidgetLabel = widgetLabel;
            mWidgetIcon = widgetIcon;
        }
    }

    private class AssignedListAdapter extends ArrayAdapter<GestureAssociationInfo> implements IButtonClearHelper {

        private final int LIST_ITEM_HL_COLOR = Color.rgb(255, 128, 0);

        /**
         * The adapter refers to itself here so that the anonymous click listener below can reach
         * buttonClearHelper.
         */
        private final IButtonClearHelper mButtonClearHelper = this;
        /**
         * One listener is shared by every row; the true flag is passed on to showGestureDetail
         * when a row is released.
         */
        private final CheckForTap mTouchListener = new CheckForTap(mSettingsActivity, true);
        private final View.OnClickListener mClearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the symbol that getView stored on the clear button.
                mButtonClearHelper.buttonClearHelper((String) v.getTag());
            }
        }; // end anonymous OnClickListener

        private final HashMap<String, GestureShortcut> mMapNormal;

        public AssignedListAdapter() {
            super(mSettingsActivity, 0, new ArrayList<GestureAssociationInfo>());
            // Rows are rebuilt from this map on each refresh.
            mMapNormal = (mDgilCustomization == null) ? null : mDgilCustomization.getNormalShortcutsMap();

            refresh();
        }

        @Override
        public void buttonClearHelper(String symbol) {
            mDgilCustomization.disableGestureShortcut(mSettingsActivity, symbol);

            // Refresh the list now that the gesture is gone.
            show();

            // Also, deleting a gesture counts as getting used to Dgil gestures.

            if (GestureSettingsPreferences.isFirstGesture(mSettingsActivity.getApplicationContext())) {
                GestureSettingsPreferences.firstGesture(mSettingsActivity.getApplicationContext());
            }
        }

        public void refresh() {
            clear();
            // Rows follow the map's iteration order, and each row copies the label and icon from
            // the shortcut at refresh time.
            for (String symbol : mMapNormal.keySet()) {
                GestureShortcut element = mMapNormal.get(symbol);
                add(new GestureAssociationInfo(symbol, element.getLabel(), element.getIcon()));
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; every child is rebound below, so nothing stale from
            // its previous item is kept.
            if (convertView == null) {
                convertView = View.inflate(mSettingsActivity, R.layout.gesture_settings_assigned_list_item, null);
            }

            GestureAssociationInfo item = getItem(position);
            // The symbol stored as the row tag is read by CheckForTap on release and by the key
            // listener for the selected row.
            convertView.setTag(item.mSymbol);

            convertView.setOnTouchListener(mTouchListener);

            // The linear layout is only used to get references to the actual
            // children.
            int orientation = mSettingsActivity.getResources().getConfiguration().orientation;
            // The row layout differs by orientation: in landscape the label and clear button are
            // children 2 and 3 of the linear layout. In portrait they are children 1 and 2 of the
            // root RelativeLayout, and -1 means the label is not in the linear layout.
            int relativeLayoutIndex = 2;
            int clearIndex = 3;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                relativeLayoutIndex = -1;
                clearIndex = 2;
            }

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.assigned_list_item_linear_layout);
            GestureView gestureView = (GestureView) linearLayout.getChildAt(0);
            gestureView.setTrailWidth(300);
            gestureView.setTrailColor(GestureSettingsPreferences.GESTURE_COLOR, Color.BLACK);
            gestureView.display(item.mSymbol);

            ImageView imageView = (ImageView) linearLayout.getChildAt(1);
            imageView.setImageDrawable(item.mWidgetIcon);
            TextView textView;
            // For example, in portrait relativeLayoutIndex is -1, so the label comes from child 1
            // of the RelativeLayout root.
            if (relativeLayoutIndex > 0) {
                textView = (TextView) linearLayout.getChildAt(relativeLayoutIndex);
            } else {
                RelativeLayout tmpRelativeLayout = (RelativeLayout) convertView;
                textView = (TextView) tmpRelativeLayout.getChildAt(1);
            }
            // A null label means the inflated row does not match the indices chosen for the
            // orientation, and the clear button is then left unbound.
            if (textView == null) {
                Log.e(LOGTAG, "orientation consistency problem");
            } else {
                textView.setText(item.mWidgetLabel);

		Button button;
                if (clearIndex == 3) {
                    button = (Button) linearLayout.getChildAt(clearIndex);
                } else {
                    RelativeLayout tmpRelativeLayout = (RelativeLayout) convertView;
                    button = (Button) tmpRelativeLayout.getChildAt(2);
                }
                // The symbol tag on the button is what mClearClickListener hands to
                // buttonClearHelper.
                button.setTag(item.mSymbol);
                button.setOnClickListener(mClearClickListener);

            }
            return convertView;
        } // end getView()
    }

    private final View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean keyHandled = false;
            // Both the down and up events of centre or enter are consumed so the list does not act
            // on them. Only the up event opens the detail, so one press opens it once.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) ) { // v is a ListView
                keyHandled = true;
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    // Open gesture detail for currently selected view
                    ListView listView = (ListView) v;
                    View selectedView = listView.getSelectedView();
                    if(selectedView != null) {
                        mSettingsActivity.showGestureDetail((String) selectedView.getTag(), true);
                    }
                }
            }
            return keyHandled;
        }
    };
}
