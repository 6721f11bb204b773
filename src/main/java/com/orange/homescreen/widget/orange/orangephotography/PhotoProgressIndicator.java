/*
 * Text view that shows the first displayed photo's position over the photo count, such as 2/5, for
 * a bound FlipClient. bindClient stores the client, registers a DataSetObserver on its adapter and
 * refreshes at once. Any later change or invalidation of that adapter refreshes the label again.
 * unbindClient removes the observer and notifies the client, but only for the client last bound.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.orange.common.views.TFTextView;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;

/**
 * PhotoProgressIndicator
 *
 */
public class PhotoProgressIndicator extends TFTextView implements FlipHost {

    /* the client instance */
    private FlipClient mClient = null;

    /**
     * Filled with a one-based position followed by the total count.
     */
    private static final String INDICATOR_TEMPL = "%d/%d";

    /* data observer listener */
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

    /**
     * Constructors
     * @param context the context
     */
    public PhotoProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initMembers();
    }

    public PhotoProgressIndicator(Context context) {
        this(context,null);
    }

    public PhotoProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
     * members
     */
    private void initMembers() {
    }

    /**
     * refreshes the indicator label according to client adapter and position first displayed
     */
    private void refreshUI() {

        // The label is cleared whenever there is no client, no adapter, an empty adapter or a
        // negative first position, so an out-of-date count is not left showing.
        if (mClient == null) {
            reset();
        }
        else {
            // updates indicator value
            String output = null;
            if (mClient != null) {
                Adapter adapter = mClient.getAdapter();
                if (adapter == null) {
                    reset();
                    return;
                }
                int count = adapter.getCount();
                if (count <= 0) {
                    reset();
                    return;
                }
                int fdp = mClient.getFirstDisplayedPosition();
                if (fdp < 0) {
                    reset();
                    return;
                }
                // fdp is zero-based, hence the +1: fdp 0 with count 3 shows 1/3, and fdp 2 shows
                // 3/3.
                output = String.format(INDICATOR_TEMPL,fdp + 1,count);
            }
            if (output == null) {
                reset();
            }
            else {
                this.setText(output);
            }
        }
    }

    private void reset() {
        this.setText("");
    }

    /*
     * FlipHost implementation
     */
    @Override
    public void bindClient(FlipClient client, boolean addViewToHost, Object bindParams) {
        // binds a new client to that host
        if (client != null) {
            mClient = client;
            Adapter adapter = mClient.getAdapter();
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
            // Refreshes before onBindWithHost, so the label already matches the client when the
            // client learns of its host.
            requestSyncClient();
            mClient.onBindWithHost(this);
        }
    }

    @Override
    public void requestSyncClient() {
        refreshUI();
    }

    @Override
    public void unbindClient(FlipClient client) {
        // Un-registers this host last client
        if (client == mClient) {
            Adapter adapter = mClient.getAdapter();
            if (adapter != null) {
                try {
                    adapter.unregisterDataSetObserver(mObserver);
                }
                catch (Exception e) {
                    // Android throws when unregistering an observer that is not registered. That
                    // failure is only printed, so the client is still notified below.
                    e.printStackTrace();
                }
            }
            mClient.onUnbindWithHost(this);
        }
    }
}
