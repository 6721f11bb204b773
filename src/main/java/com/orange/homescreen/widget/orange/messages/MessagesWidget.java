/*
 * Shows the messages returned by the messages PIL interface in a flipping view that holds either a
 * list or a one-at-a-time detail spinner, and both of them read from one shared adapter. The
 * constructor looks up the interface before building the layout, so the interface must be set
 * before initMembers runs its first load. postInitialization adds a listener to the messages
 * monitor, and every update from that listener reloads the adapter; postFinalization removes the
 * same listener. The shortcut buttons start the inbox or compose screens, or swap the bound client
 * through showClient, which keeps the flipping view, the progress indicator and the swap icon in
 * step.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.pil.defaultimpl.messages.MessageInfo;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlippingView;

import java.util.ArrayList;
import java.util.List;

/**
 * MessagesWidget: the phone's messages in a list or one at a time, with inbox and compose
 * shortcuts.
 */
public class MessagesWidget extends OrangeWidget {

	// layout
	private View mShortcutInbox;
	private View mShortcutCompose;
	private ImageView mShortcutViews;
	private FlippingView mFlippingView;
	private MessageProgressIndicator mProgressIndicator;
	private MessageListView mListView;
	private MessageDetailSpinner mDetailView;
	private FlipClient mClient;

	// PIL implementation
	private MessagesInterface mMessagesInterface;

	// one adapter shared by the list and the detail views
	private MessagesAdapter mMessagesAdapter;

	/**
	 * One listener serves all three shortcut buttons and tells them apart by comparing identity
	 * with the stored views.
	 */
	private OnClickListener mButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mShortcutInbox) {
				mMessagesInterface.launchMessagesInboxView(mContext);
			} else if (v == mShortcutCompose) {
				mMessagesInterface.launchMessagesCreateView(mContext);
			} else if (v == mShortcutViews) {
				// switches between the list and the detail of its current message
				showClient(mClient == mListView ? mDetailView : mListView);
			}
		}
	};

	/**
	 * Every monitor notification, whatever its data, leads to a full reload of the adapter and not
	 * an incremental change.
	 */
	private PILListener mListener = new PILListener() {
		@Override
		public void update(Object data) {
			updateMessages();
		}
	};

	public MessagesWidget(Context context) {
		super(context, null, 0);
		// This is looked up before initMembers because initMembers ends with updateMessages, which
		// calls into this interface.
		mMessagesInterface = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
		initMembers();
	}

	@Override
	public void postInitialization() {
		super.postInitialization();
		// The monitor may be null; then nothing is registered, and the widget gets only the single
		// load below.
		BasePILMonitor monitor = mMessagesInterface.getMessagesMonitor(mContext);
		if (monitor != null) {
			monitor.addListener(mListener);
		}
		updateMessages();
	}

	@Override
	public void postFinalization() {
		super.postFinalization();
		// The monitor is fetched again and the same listener instance is removed, so a widget
		// taken off the home screen no longer reloads.
		BasePILMonitor monitor = mMessagesInterface.getMessagesMonitor(mContext);
		if (monitor != null) {
			monitor.deleteListener(mListener);
		}
	}

	private void updateMessages() {
		List<MessageInfo> messages = mMessagesInterface.getAllMessages(mContext);
		// A null result leaves the previous contents in place, while an empty list clears the
		// adapter.
		if (messages != null) {
			mMessagesAdapter.clear();
			mMessagesAdapter.addAll(messages);
		}
	}

	private void showClient(FlipClient client) {
		// mClient is null only on the first call, from initMembers; after that the old client is
		// unbound before the new one is bound.
		if (mClient != null) {
			mFlippingView.unbindClient(mClient);
			mProgressIndicator.unbindClient(mClient);
		}
		// Entering the detail view first scrolls it to the item selected in the list, so the swap
		// shows that message.
		if (client == mDetailView) {
			mDetailView.scrollToPosition(mListView.getCurrentSelectedItem());
		}
		mClient = client;
		mFlippingView.bindClient(client, true, Boolean.TRUE);
		mProgressIndicator.bindClient(client, false, Boolean.FALSE);
		// The icon names the view that a press will switch to: detail while the list is shown,
		// list otherwise.
		mShortcutViews.setImageResource(client == mListView ? R.drawable.asset_owidget_msg_btn_detail : R.drawable.asset_owidget_msg_btn_list);
	}

	private void initMembers() {
		inflate(mContext, R.layout.layout_owidget_messages, this);

		mShortcutInbox = findViewById(R.id.msg_sc_inbox);
		mShortcutCompose = findViewById(R.id.msg_sc_compose);
		mShortcutViews = (ImageView) findViewById(R.id.msg_sc_views);
		mShortcutInbox.setOnClickListener(mButtonClickListener);
		mShortcutCompose.setOnClickListener(mButtonClickListener);
		mShortcutViews.setOnClickListener(mButtonClickListener);

		mFlippingView = (FlippingView) findViewById(R.id.msg_flipping_view);
		mProgressIndicator = (MessageProgressIndicator) findViewById(R.id.msg_prg_indicator);

		// Built in code and handed to the flipping view as the centred no-message text.
		TextView emptyView = new TextView(mContext);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(R.string.owidget_msg_no_message);
		mFlippingView.setEmptyView(emptyView, true);

		// One adapter backs both clients, so a reload updates the list and the detail at once, and
		// a position means the same message in both.
		mMessagesAdapter = new MessagesAdapter(mContext, new ArrayList<MessageInfo>());
		// Inflated with no parent; they reach the screen only through showClient's bindClient
		// calls.
		mListView = (MessageListView) inflate(mContext, R.layout.layout_owidget_messages_listview, null);
		mListView.setAdapter(mMessagesAdapter);
		mDetailView = (MessageDetailSpinner) inflate(mContext, R.layout.layout_owidget_messages_detail, null);
		mDetailView.setAdapter(mMessagesAdapter);
		// The list is the starting client, and the load that follows fills the shared adapter.
		showClient(mListView);
		updateMessages();
	}
}
