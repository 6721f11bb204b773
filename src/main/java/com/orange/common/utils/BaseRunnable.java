/*
 * Wraps a subclass's onRun in run(), then calls onStopped or onFinished depending on whether
 * stop() was called meanwhile.
 */
package com.orange.common.utils;

public abstract class BaseRunnable implements Runnable  {
	private volatile boolean mStopped = true;
	private volatile boolean mRunning = false;

	public void stop() {
		mStopped = true;
	}

	protected boolean isStopped() {
		return mStopped;
	}

	public boolean isRunning() {
		return mRunning;
	}
	
	public final void run() {
		mRunning = true;
		// Cleared on every run, so a stop() made before run starts is lost; onRun must poll
		// isStopped() to end early.
		mStopped = false;

		onRun();
		if (mStopped) {
			onStopped();
		} else {
			onFinished();
		}

		mRunning = false;
	}

	public void setThreadPriority(int priority) {
		try {
			android.os.Process.setThreadPriority(priority);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void onRun();

	protected abstract void onFinished();

	protected abstract void onStopped();
}
