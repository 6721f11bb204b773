/*
 * Listener monitor with the same weak listener list, start/stop lifecycle, and message-based and
 * idle-time delivery as BasePILMonitor, plus debug logging. It differs in realNotifyListeners:
 * delivery is gated by hasChanged, and the loop walks the live listener list, pruning cleared
 * references from it directly. hasChanged always returns true and setChanged and clearChanged are
 * empty, so the gate lets every notification through.
 */
package com.orange.homescreen.pil.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class OldBasePILMonitor  {
	
	private static final String LOG_TAG = "BasePILMonitor===>";
	
	/**
	 * Private here, so subclasses reach it only through getContext().
	 */
	private Context mContext;
	
	protected boolean mRunning;

	private List<WeakReference<PILListener>> mlisteners;
	
	private MessageQueue mMessageQueue = null;
	
	private Queue<NotifyInfo> mNotifyQueue;
	
	private IdleNotifyHandler mIdleNotifyHandler;
	
	public OldBasePILMonitor(Context context) {
		mContext = context;
		mlisteners = new ArrayList<WeakReference<PILListener>>();
		mRunning = false;
		// Bound to the constructing thread's Looper, like mHandler; the monitor must be
		// constructed on a thread that has one.
		mMessageQueue = Looper.myQueue();
		mNotifyQueue = new LinkedList<NotifyInfo>();
		mIdleNotifyHandler = new IdleNotifyHandler();
	}
	
	public Context getContext() {
		return mContext;
	}
	
    public final void start() {
    	if (!mRunning) {
    		// Stays false if onStart fails, letting a later new listener retry.
    		mRunning = onStart();
    	}
    }

    public final void stop() {
    	if (mRunning) {
    		// Cleared before onStop, so a stop called from within onStop does nothing.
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
				start();
			}
		}
	}
	
	/**
	 * Returns the iterator just past the match so that deleteListener can call remove on it;
	 * returns null if no live reference equals the listener.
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
	
     
    public synchronized void deleteListener(PILListener listener) {
		if (listener != null) {
	    	Iterator<WeakReference<PILListener>> i = getListener(listener);
	    	if (i != null) {
	    		i.remove();
	    	}
			// Runs even when the listener was not registered, so the call can stop a monitor whose
			// listeners were all collected.
			if (countListeners() == 0) {
				stop();
			}
		}
    }
    
    public synchronized void notifyListeners() {
    	// Drops every pending what-0 message of mHandler, the code transmit uses, so repeated
    	// no-data calls made before delivery collapse into one.
    	clearDirtyNotification();
    	transmit(null);
    }
    
    public synchronized void notifyListeners(Object data) {
    	transmit(data);
    }
    
     public synchronized void notifyListenersWhenIdle() {
    	 // Prunes queued null entries so that at most one no-data idle notification waits.
    	 clearDirtyIdleNotification();
    	 notifyWhenIdle(null);
    }
    
    public synchronized void notifyListenersWhenIdle(Object data) {
    	 notifyWhenIdle(data);
    }

    /**
     * Queued rather than immediate: the listeners run later in mHandler.handleMessage, on its
     * thread.
     */
    protected final void transmit(Object data) {
		Message msg = Message.obtain();
		msg.obj = data;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
    }
    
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
    
    /**
     * Queues the data, then posts a Runnable that registers the idle handler on mHandler's thread;
     * each call leads to one registration and so to one poll.
     */
    private void notifyWhenIdle(Object data) {
    	Log.d("***************"," notifyWhenIdle");
    	addNotification(data);
     	if (mMessageQueue != null) {
 			mHandler.post(new Runnable() {
				
 				@Override
				public void run() {
					mMessageQueue.addIdleHandler(mIdleNotifyHandler);
				}
			});
 		}
    }
    
    /**
     * Holds the instance lock through all update() calls; the same thread may still re-enter,
     * because Java monitors are reentrant.
     */
    private synchronized void realNotifyListeners(Object data) {
    	Log.d("***************"," realNotifylisteners");
    	if (hasChanged()) {
        	Log.d("***************"," start notify listener");
    		// Iterates the live list, so cleared references are removed from it for good. update()
    		// must not add or delete listeners while this loop runs, as that would change the list
    		// mid-iteration.
    		Iterator<WeakReference<PILListener>> i = mlisteners.iterator();
    		while (i.hasNext()) {
    			WeakReference<PILListener> reference = i.next();
    			if (reference.get() == null) {
    				Log.d("***************"," null listener");
    				i.remove();
    			} else {
    				Log.d("***************"," update listener");
    				reference.get().update(data);
    			}
    		}
    		// Paired with hasChanged; both hooks are empty, so the next notification is delivered
    		// as well.
    		clearChanged();
    	}
    }
    
    private class IdleNotifyHandler implements MessageQueue.IdleHandler {

		@Override
		public boolean queueIdle() {
			Log.d(LOG_TAG," queueIdle");
			NotifyInfo notification = pollNotification();
			// Null when earlier registrations already drained the queue, or when no-data entries
			// were pruned.
			if (notification != null) {
				realNotifyListeners(notification.data);
			}
			// Returning false removes the idle handler after this run, so one entry is handled per
			// registration.
			return false;
		}
    	
    }
    
    /**
     * Lets a queued null data be told apart from poll()'s null for an empty queue.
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
    
    /**
     * Ignores cleared references; for example, three entries with one collected count 2.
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
    
    /**
     * Always true, so realNotifyListeners never skips a delivery.
     */
    public synchronized boolean hasChanged() {
    	return true;
    }
    
    protected synchronized void setChanged() {
    	
    }
    
    protected synchronized void clearChanged() {
    	
    }

}
