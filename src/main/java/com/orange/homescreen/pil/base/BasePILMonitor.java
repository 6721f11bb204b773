/*
 * Keeps weakly referenced listeners and delivers notifications to them on the thread whose Looper
 * was current at construction. Adding the first listener calls start, which runs onStart; removing
 * the last live one calls stop, which runs onOnStop's counterpart onStop. notifyListeners sends a
 * Message to mHandler, whose handleMessage calls realNotifyListeners. notifyListenersWhenIdle
 * instead queues a NotifyInfo and registers a one-shot idle handler that drains one entry when
 * that thread's queue goes idle. The listener list and the notify queue are shared state guarded
 * by the instance lock.
 */
package com.orange.homescreen.pil.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class BasePILMonitor {
	
	private static final String LOG_TAG = "BasePILMonitor===>";
	
	protected Context mContext;
	
	protected boolean mRunning;

	/**
	 * Weak references, so registering does not keep a listener alive; references the collector has
	 * cleared stay in this list and are skipped when counting or notifying.
	 */
	private List<WeakReference<PILListener>> mlisteners;
	
	private MessageQueue mMessageQueue = null;
	
	/**
	 * Pending idle notifications in arrival order; each run of the idle handler consumes at most
	 * one of them.
	 */
	private Queue<NotifyInfo> mNotifyQueue;
	
	private IdleNotifyHandler mIdleNotifyHandler;
	
	public BasePILMonitor(Context context) {
		mContext = context;
		mlisteners = new ArrayList<WeakReference<PILListener>>();
		mRunning = false;
		// Both this call and the no-argument Handler below bind to the constructing thread's
		// Looper, so the monitor must be built on a thread that has one; notifications run there.
		mMessageQueue = Looper.myQueue();
		mNotifyQueue = new LinkedList<NotifyInfo>();
		mIdleNotifyHandler = new IdleNotifyHandler();
	}
	
	public Context getContext() {
		return mContext;
	}
	
    public final void start() {
    	if (!mRunning) {
    		// Running is set only if onStart returns true, so a failed start is retried by the
    		// next new listener.
    		mRunning = onStart();
    	}
    }

    public final void stop() {
    	if (mRunning) {
    		// Cleared before onStop, so a stop called from inside onStop returns at once.
    		mRunning = false;     	
    		onStop();
    	}
    }
       
	public abstract boolean onStart(); 
    
	public abstract void onStop();
    
    public abstract void onResume();
    
    public abstract void onPause();
	
	public synchronized void addListener(PILListener listener) {
		if (listener != null) {
			if (getListener(listener) == null) {
				mlisteners.add(new WeakReference<PILListener>(listener));
				// Called on every new registration; start returns immediately if the monitor is
				// already running.
				start();
			}
		}
	}
	
	/**
	 * Returns the iterator left just past the matching live reference, so the caller can drop that
	 * entry with i.remove(); returns null when no live reference equals the listener. Because
	 * matching uses equals, two equal listeners count as one registration.
	 */
	private synchronized Iterator<WeakReference<PILListener>> getListener(PILListener listener) {
		if (listener != null) {
			Iterator<WeakReference<PILListener>> i = mlisteners.iterator();
			while (i.hasNext()) {
				WeakReference<PILListener> reference = i.next();
				PILListener refListener = reference.get();
				if (refListener != null && refListener.equals(listener)) {
					return i;
				}
			}
		}
		return null;
	}
	
	/**
	 * Counts only references not yet cleared; for example, three entries with one collected give
	 * 2.
	 */
	public synchronized int countListeners() {
		int count = 0;
		Iterator<WeakReference<PILListener>> i = mlisteners.iterator();
		while (i.hasNext()) {
			WeakReference<PILListener> reference = i.next();
			if (reference.get() != null) {
				count++;
			}
		}
		return count;
	}
     
    public synchronized void deleteListener(PILListener listener) {
		if (listener != null) {
	    	Iterator<WeakReference<PILListener>> i = getListener(listener);
	    	if (i != null) {
	    		i.remove();
	    	}
			// Checked even when the listener was not found, so deleting an unknown listener still
			// stops a monitor whose listeners have all been collected.
			if (countListeners() == 0) {
				stop();
			}
		}
    }
    
    public synchronized void notifyListeners() {
    	// Drops every pending what-0 message of mHandler, which includes all transmit messages
    	// because Message.obtain leaves what at 0. A burst of no-data calls made before the
    	// handler runs therefore yields one delivery.
    	clearDirtyNotification();
    	transmit(null);
    }
    
    public synchronized void notifyListeners(Object data) {
    	transmit(data);
    }
    
     public synchronized void notifyListenersWhenIdle() {
     	 clearDirtyIdleNotification();
    	 notifyWhenIdle(null);
    }
    
    public synchronized void notifyListenersWhenIdle(Object data) {
    	notifyWhenIdle(data);
    }

    /**
     * Delivery is asynchronous: the message is handled later on mHandler's thread, even when this
     * is called from that same thread.
     */
    protected final void transmit(Object data) {
		Message msg = Message.obtain();
		msg.obj = data;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
    }
    
	/**
	 * A field initializer using the no-argument constructor, so it binds to the constructing
	 * thread's Looper; msg.obj, which is null for no-data notifications, is passed on as the data.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				realNotifyListeners(msg.obj);
			}
		}
    };
    
    private synchronized void clearDirtyNotification() {
    	mHandler.removeMessages(0, null);
    }
    
    /**
     * Removes queued no-data entries, so that together with the one added next at most one null
     * notification is pending; entries with data are kept.
     */
    private synchronized void clearDirtyIdleNotification() {
    	Iterator<NotifyInfo> i = mNotifyQueue.iterator();
    	while (i.hasNext()) {
    		NotifyInfo info = i.next();
    		if (!info.hasData()) {
    			i.remove();
    		}
    	}
    }
     
    private synchronized void addNotification(Object data) {
		mNotifyQueue.add(new NotifyInfo(data));
    }
    
    private synchronized NotifyInfo pollNotification() {
		return mNotifyQueue.poll();
    }
    
    private void notifyWhenIdle(Object data) {
    	addNotification(data);
     	if (mMessageQueue != null) {
 			// Registration is deferred to a posted Runnable so it happens on the handler's thread;
 			// each call leads to one registration, and each registration drains at most one entry.
 			mHandler.post(new Runnable() {
 				public void run() {
 					mMessageQueue.addIdleHandler(mIdleNotifyHandler);
 				}
			});
 		}
    }
    
	private synchronized void realNotifyListeners(Object data) {
		ArrayList<WeakReference<PILListener>> list = (ArrayList<WeakReference<PILListener>>) mlisteners;
		// Iterates a shallow copy so that an update() which adds or deletes listeners does not
		// disturb this loop; removing cleared references here affects only the copy.
		ArrayList<WeakReference<PILListener>> clone = (ArrayList<WeakReference<PILListener>>) list.clone();
			
		Iterator<WeakReference<PILListener>> i = clone.iterator();
		while (i.hasNext()) {
			WeakReference<PILListener> reference = i.next();
			if (reference.get() == null) {
				i.remove();
			} else {
				reference.get().update(data);
			}
		}
	}
    
    private class IdleNotifyHandler implements MessageQueue.IdleHandler {

		/**
		 * The queue can be empty here when earlier removals left fewer entries than registrations;
		 * that case is ignored.
		 */
		public boolean queueIdle() {
			NotifyInfo notification = pollNotification();
			if (notification != null) {
				realNotifyListeners(notification.data);
			}
			// Returning false unregisters this handler after a single run.
			return false;
		}
    }
    
    /**
     * Wraps the data so that a queued null can be told apart from poll()'s null for an empty
     * queue.
     */
    private class NotifyInfo {
    	
    	Object data;
    	
    	NotifyInfo(Object d) {
    		this.data = d;
    	}
    	
    	boolean hasData() {
    		return data != null;
    	}
    }
}
