package com.orange.homescreen3x.auxiliary;

import android.app.Activity;
import android.os.Bundle;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILCore;

/**
 * Runs the database reset loader.
 */
public class DatabaseResetActivity extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The load steps build widget infos through the PIL, as in PerformanceTestActivity.
		PILCore.initialize(this);

		setContentView(R.layout.performance);

        // Starts the reset as soon as the activity is created, with this activity as the loader's
        // host.
        new DatabaseResetLoader(this).triggerStart();
	}
}
