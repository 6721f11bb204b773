/*
 * Shows which messages a bound client currently displays, as a label followed by a 1-based
 * position or range and the adapter's total count. bindClient stores the client, registers a
 * data-set observer on its adapter, refreshes the text, then notifies the client. Adapter changes
 * and invalidations come back through that observer and recompute the text. unbindClient removes
 * the observer only for the client currently bound. When there is no client, adapter, item or
 * valid displayed position, the text falls back to the bare label.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.orange.common.views.TFTextView;
import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;

public class MessageProgressIndicator extends TFTextView
    implements FlipHost {
    /**
     * Used when one item is displayed, e.g. first and last position 2 with a count of 10 gives
     * "label (3/10)".
     */
    private static final String INDICATOR_TEMP_SINGLE = "%s (%d/%d)";

    /**
     * Used when several items are displayed, e.g. first 2, last 4 and count 10 (zero-based
     * positions) gives "label (3-5/10)".
     */
    private static final String INDICATOR_TEMP_RANGE = "%s (%d-%d/%d)";

    private FlipClient mClient = null;

    /**
     * Registered on the client's adapter in bindClient; a change and an invalidation are handled
     * the same way, by rebuilding the text.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshUI();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            refreshUI(); 
        }
    };

    public MessageProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMembers();
    }
    
    public MessageProgressIndicator(Context context) {
        this(context, null);
    }
    
    public MessageProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initMembers() {
        /* do nothing */
    }
    
    /**
     * Reads the adapter count and the first and last displayed positions from the client, and
     * formats them with one of the two templates; any missing piece ends in reset().
     */
    private void refreshUI() {
        if (mClient == null) {
            reset();
        } else {
            String label = mContext.getString(R.string.owidget_msg_progress_label);
            if (label == null) {
                label = "Messages";
            }
            
            String output = null;
            if (mClient != null) {
                Adapter adapter = mClient.getAdapter();
                if (adapter == null){
                    reset();
                    return ;
                }
                
                int count = adapter.getCount();
                if (count <= 0) {
                    reset();
                    return ;
                }
                
                int fdp = mClient.getFirstDisplayedPosition();
                int ldp = mClient.getLastDisplayedPosition();
                // A negative position is treated as nothing displayed, so only the label is shown.
                if (fdp < 0 || ldp < 0) {
                    reset();
                    return ;
                }
                
                // Equal positions mean a single visible item, so the shorter "n/total" form is
                // used instead of a range.
                if (fdp == ldp) {
                    output = String.format(INDICATOR_TEMP_SINGLE, 
                                           new Object[] { label, fdp + 1, count });
                } else {
                    output = String.format(INDICATOR_TEMP_RANGE, 
                                           new Object[] { label, fdp + 1, ldp + 1, count });
                }
            }
            if (output == null){
                reset();
            } else {
                setText(output);
            }
        }
    }
    
    /**
     * Falls back to the literal "Messages" when the resource lookup yields null, the same default
     * refreshUI uses.
     */
    private void reset() {
        String label = mContext.getString(R.string.owidget_msg_progress_label);
        if (label == null) {
            label = "Messages";
        }
        setText(label);
    }
    
    @Override
    public void bindClient(FlipClient flipClient, boolean bringViewToFront,
                           Object userData) {
        // A null client is ignored and leaves any earlier binding in place.
        if (flipClient == null) {
            return;
        }
        
        mClient = flipClient;

        Adapter adapter = mClient.getAdapter();

        if (adapter != null) {
            // Registered before the first refresh, so later data changes keep the text in step.
            adapter.registerDataSetObserver(mObserver);
        }

        requestSyncClient();
        // The client is told about the host only after the text has been synced.
        mClient.onBindWithHost(this);
    }
    
    @Override
    public void requestSyncClient() {
        refreshUI();
    }
    
    @Override
    public void unbindClient(FlipClient flipClient) {
        // A call for any client other than the bound one does nothing.
        if (flipClient != mClient) {
            return;
        }

        Adapter adapter = mClient.getAdapter();

        if (adapter != null) {
            // The exception is caught and printed so that the client is still notified of the
            // unbind below.
            try {
                adapter.unregisterDataSetObserver(mObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mClient.onUnbindWithHost(this);
    }
}
