/*
 * The contract a FlipHost uses to drive a pageable client: it reads the adapter and the top/bottom
 * state, flips to the previous or next page, and passes in an empty view.
 */
package com.orange.homescreen.widget.orange.ui;

import android.view.View;
import android.widget.Adapter;

public interface FlipClient {

	Adapter getAdapter();

	int getFirstDisplayedPosition();

	int getLastDisplayedPosition();

	int getSelectedItemPosition();

	void onBindWithHost(FlipHost host);

	void onUnbindWithHost(FlipHost host);
	
    View getEmptyView();

    void setEmptyView(View view);
	
	boolean isScrolling();

	boolean isFlipToTop();

	boolean isFlipToBottom();
	
	void flipToPrev();
	
	void flipToNext();
	
}
