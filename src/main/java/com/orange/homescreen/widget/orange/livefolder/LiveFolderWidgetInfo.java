/*
 * Describes the live folder widget type to the home screen, and this type always reports itself as
 * not visible. The constructor hands a new LiveFolderWidgetProvider to the superclass, then fills
 * the label, icon and preferred size; onChangeContext refills the size and icon from the new
 * context's resources. generateConstructParams turns a saved string into
 * LiveFolderConstructParams, and setup later reads the configuration intent back out of those
 * params to open the live folder's configuration screen.
 */
package com.orange.homescreen.widget.orange.livefolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

/**
 * OrangeWidgetInfo for LiveFolder.
 */
public class LiveFolderWidgetInfo extends OrangeWidgetInfo {
	public LiveFolderWidgetInfo(Context context) {
		super(context, "LiveFolder", new LiveFolderWidgetProvider());

		// Runs after super(...), because fillInfoFromResource reads resources through the
		// inherited mContext.
		initMembers();
	}

	private void initMembers() {
		fillInfoFromResource();

		mLabel = "Live Folder";
	}

	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);

		fillInfoFromResource();
	}

	/**
	 * Turns the default span counts from integer resources into pixel sizes with
	 * spanXToWidth/spanYToHeight and loads the folder icon; it is re-run on a context change so
	 * these values follow the current resources.
	 */
	private void fillInfoFromResource() {
		int defSpanX = mContext.getResources().getInteger(R.integer.owidget_default_spanx);
		int defSpanY = mContext.getResources().getInteger(R.integer.owidget_default_spany);
		mPreferredWidth = spanXToWidth(defSpanX);
		mPreferredHeight = spanYToHeight(defSpanY);
		mIcon = mContext.getResources().getDrawable(R.drawable.asset_owidget_folder);
	}

	@Override
	public boolean isVisible() {
		return false;
	}

    @Override
	public WidgetConstructParams generateConstructParams(String s) {
		// setup relies on this concrete type: it rejects any widget whose params are not
		// LiveFolderConstructParams.
		WidgetConstructParams retVal = new LiveFolderConstructParams(this);
		retVal.decodeParams(s);
		return retVal;
	}

	@Override
	public boolean setup(Context context, Widget widget) {
		Log.d(getClass().getSimpleName(), String.format("setup(): context(%s), widget(%s)", context, widget));
		
		// launchActivityForResult needs an Activity, so any other context returns false without
		// showing any UI.
		if (!(context instanceof Activity)) {
			//Not allowed
			return false;
		}

		WidgetConstructParams params = widget.widgetConstructParams;
		Log.d(getClass().getSimpleName(), String.format("setup(): params(%s)", params));
		if (!(params instanceof LiveFolderConstructParams)) {
			//illegal state
			return false;
		}

		Intent intent = ((LiveFolderConstructParams)params).getConfigIntent();
		Log.d(getClass().getSimpleName(), String.format("setup(): configIntent(%s)", intent));
		// A missing config intent leaves nothing to launch, so setup reports failure.
		if (intent == null) {
			return false;
		}

		final int LAUNCH_FOR_RESULT_REQUEST_CODE = 1;

		//display config UI for liveFolder
		ActivityLauncher.launchActivityForResult((Activity)context, intent, LAUNCH_FOR_RESULT_REQUEST_CODE);
		// true only means the configuration screen was started; its result arrives later at the
		// Activity with request code 1.
		return true;
	}
}
