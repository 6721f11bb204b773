/*
 * Shows build details of the home screen and offers buttons to close the screen or open the PIL
 * information screen. onCreate inflates the layout, binds the views, fills five text fields from
 * BuildConfiguration and then initializes the PIL if needed. Every view lookup is null-checked, so
 * a layout lacking one of them just skips that field or button.
 */
package com.orange.homescreen3x.auxiliary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILCore;
import com.orange.homescreen3x.settings.BuildConfiguration;

/**
 * AboutActivity
 * 
 */
public class AboutActivity extends Activity {

    // UI elements
    TextView		mDetailPlatform;
    TextView		mDetailDevice;
    TextView		mDetailManufacture;
    TextView		mDetailCVP;
    TextView		mDetailRevision;
    
    Button			mButtonPIL;
    Button			mButtonClose;
    
    /* Standard Activity lifecycle Start
     ************************************/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupViews, because findViewById returns null until the content view is
        // set.
        setContentView(R.layout.layout_about);

        setupViews();
        
        /*
         * configuration data.
         */
        collectBuildConfiguration();

        // The PIL screen behind the button lists the implementations only once PIL is initialized.
        collectPILInformation();
    }
    
    /* Standard Activity lifecycle End
     ************************************/

    private void setupViews() {
        mButtonClose = (Button) findViewById(R.id.about_button_close);
        if (mButtonClose != null) {
            mButtonClose.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only this screen.
                    finish();
                }
            });
        }

        mButtonPIL = (Button) findViewById(R.id.about_button_pil);
        if (mButtonPIL != null) {
            mButtonPIL.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // launch intent to display PIL information
                    final String INTENT_PIL_SETTINGS = "android.intent.action.OHS_PIL_INFO";

                    // The intent carries only an action; if no activity handles it, startActivity
                    // throws ActivityNotFoundException.
                    Intent i = new Intent(INTENT_PIL_SETTINGS);
                    startActivity(i);
                }
            });
        }

        mDetailPlatform = (TextView) findViewById(R.id.about_detail_platform);
        mDetailDevice = (TextView) findViewById(R.id.about_detail_device);
        mDetailManufacture = (TextView) findViewById(R.id.about_detail_manufacture);
        mDetailCVP = (TextView) findViewById(R.id.about_detail_cvp);
        mDetailRevision = (TextView) findViewById(R.id.about_detail_revision);
    }
    
    /**
     * Each field gets its value from BuildConfiguration with this activity as context; fields
     * missing from the layout are left out.
     */
    private void collectBuildConfiguration() {
        if (mDetailPlatform != null) {
            mDetailPlatform.setText(BuildConfiguration.getBuildPlatform(this));
        }
        
        if (mDetailDevice != null) {
            mDetailDevice.setText(BuildConfiguration.getBuildDevice(this));
        }
        
        if (mDetailManufacture != null) {
            mDetailManufacture.setText(BuildConfiguration.getBuildManufacture(this));
        }
        
        if (mDetailCVP != null) {
            mDetailCVP.setText(BuildConfiguration.getBuildCVP(this));
        }
        
        if (mDetailRevision != null) {
            mDetailRevision.setText(BuildConfiguration.getBuildRevision(this));
        }
    }
    
    /**
     * Initializes the PIL only when isInialized reports false, so returning to this screen does
     * not initialize it twice.
     */
    private void collectPILInformation() {
        /* check pil_state */
        if (!PILCore.isInialized()) {
            // initialize interfaces
            PILCore.initialize(this);
        }
    }
    
}
