/*
 * Runs a list of Step objects in order, one at a time, and drives each transition through messages
 * to a Handler. triggerStart posts a start message, and start resets the state and calls nextStep.
 * nextStep runs the next step inline and posts the following transition, or for a thread step lets
 * the worker post it when done. When the steps run out or stop() has been called, finish marks the
 * procedure done and calls onFinish.
 */
package com.orange.common.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class StepProcedure {
	ArrayList<Step> mSteps = new ArrayList<Step>();
	Step mCurrent;
	int mNextStep = 0;
	boolean mRunning = false;
	boolean mCanceled = false;
	boolean mFinished = false;
	private String mName;
	
	private static final int HAND_START = 0x1001;
	private static final int HAND_NEXT_STEP = 0x1002;
	/**
	 * Built with no Looper argument, so it binds to the constructing thread's Looper, and start
	 * and nextStep run on that thread even when a worker posts the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case HAND_START:
				start();
				break; 
			case HAND_NEXT_STEP:
				nextStep();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public StepProcedure(String name) {
		mName = name == null ? "No name" : name;
	}
	
	@Override
	public String toString() {
		return String.format("%s(0x%08x): running(%s), finished(%s)", 
				mName, this.hashCode(), mRunning, mFinished);
	}
	
	public void addStep(Step step) {
		mSteps.add(step);
	}
	
	public boolean isFinised() {
		return mFinished;
	}

	public void triggerStart() {
		Message message = Message.obtain();
        message.what = HAND_START;
        mHandler.sendMessage(message);
	}

	public int getStepCount() {
		return mSteps.size();
	}
	
	public void stop() {
		mCanceled = true;
	}
	
	protected void onStart() {} 
	protected void onStep(int index) {}
	protected void onFinish() {}
	
	Step getStep(int i) {
		return mSteps.get(i);
	}

	boolean start() {
		boolean rc = false;
		
		// A second start while running does nothing and returns false.
		if (!mRunning) {
			mRunning = true;
			mCanceled = false;
			mNextStep = 0;
			mCurrent = null;
			mFinished = false;
			
			this.onStart();
			rc = true;
			nextStep();
		}
		
		return rc;
	}

	void nextStep() {
		// Cancellation is checked only here, so a step already running completes; with no steps,
		// finish runs straight away.
		if (hasNext() && !mCanceled) {
			onStep(mNextStep);
			// onStep gets the index before the increment, for example 0 for the first step.
			mCurrent = getStep(mNextStep++);
			if (executeStep()) {
				triggerNext();
			}
		} else {
			finish();
		}
	}
	
	void finish() {
		mRunning = false;
		mFinished = true;
		onFinish();
	}
	
	void triggerNext() {
		Message message = Message.obtain();
        message.what = HAND_NEXT_STEP;
        mHandler.sendMessage(message);
	}
	
	boolean executeStep() {
		boolean rc = true;
		if (mCurrent.runInThread) {
			// the worker thread triggers the next step itself
			runInThread();
			rc = false;
		} else {
			mCurrent.run();
		}
		
		return rc;
	}
	
	void runInThread() {
		Thread th = new Thread() {
			@Override
			public void run() {
				mCurrent.run();
				triggerNext();		
			}
		};		
		th.start();
	}

	boolean hasNext() {
		return mNextStep < mSteps.size();
	}
	
	public void printSteps() {
		int count = getStepCount();
		for(int i=0; i<count; i++) {
			Log.d(getClass().getSimpleName(), String.format("%03d: STEP[%s]",
					i, mSteps.get(i)));
		}
	}
	
	public static abstract class Step {
		private String mNotes = "Unknown";
		boolean runInThread = false;
		
		public Step() {}
		public Step(String notes) {
			mNotes = notes;
		}

		public abstract void run();
		
		public String getNotes() {
			return mNotes;
		}

		@Override
		public String toString() {
			return String.format("%s(0x%08x): notes(%s)", 
					getClass().getSimpleName(), this.hashCode(), mNotes);
		}

		@Override
		public boolean equals(Object o) {
			boolean rc = false;
			
			if (!(o instanceof Step)) {
				return false;
			} else {
				Step step = (Step)o;
				String notes = step.getNotes();
				// A null note on either side makes steps unequal, even to themselves.
				if (mNotes != null && notes != null) {
					rc = mNotes.equals(notes);
				}
			}
			
			return rc;
		}

		public void setRunInThread() {
			runInThread = true;
		}
	}

	/**
	 * Sets the thread flag in both constructors, so executeStep runs each subclass off the handler
	 * thread.
	 */
	public static abstract class ThreadStep extends Step {
		public ThreadStep(){
			setRunInThread();
		}
	
		public ThreadStep(String notes) {
			super(notes);
			setRunInThread();
		}
	}
}
