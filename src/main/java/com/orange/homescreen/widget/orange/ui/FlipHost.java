package com.orange.homescreen.widget.orange.ui;

/**
 * Binds or unbinds one FlipClient and refreshes host state on request.
 */
public interface FlipHost {

	void bindClient(FlipClient client, boolean addViewToHost, Object bindParams);

	void unbindClient(FlipClient client);

	void requestSyncClient();

}
