package com.orange.homescreen.pil.defaultimpl.orangeapplication;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * Monitor whose lifecycle callbacks do nothing. onStart returns false and no state is kept.
 */
public class AppChangeMonitor extends BasePILMonitor {

	public AppChangeMonitor(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.base.BasePILMonitor#onResume()
	 */
	@Override
	public void onResume() {

	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.base.BasePILMonitor#onPause()
	 */
	@Override
	public void onPause() {

	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.base.BasePILMonitor#onStart()
	 */
	@Override
	public boolean onStart() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.orange.homescreen.pil.base.BasePILMonitor#onStop()
	 */
	@Override
	public void onStop() {

	}

}
