/*
 * Lists the PIL interface implementations with a title that states whether the PIL is initialized.
 * When it is, every interface class from PILCore is fetched once through PILInterfaceManager, and
 * the implementations that manager then lists are shown one per row. When it is not, the title is
 * set and the list stays empty.
 */
package com.orange.homescreen3x.auxiliary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILCore;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the loaded PIL interface implementations.
 */
public class PILInformationActivity extends Activity {

    // UI elements
    private ListView        mInfoList;
    private TextView        mTitle;

    /* adapter & PIL data */
    private PILInterfacesAdapter mAdapter = null;

    /* Standard Activity lifecycle Start
     ************************************/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_pil_information);

        setupViews();

        /* collect data */
        collectionPILInformation();
    }
    
    private void setupViews() {
        mTitle = (TextView) findViewById(R.id.pil_info_title);
        mInfoList = (ListView) findViewById(R.id.pil_info_list);
    }
    
    private void collectionPILInformation() {
        // The boolean fills the title template, so the title shows true or false.
        boolean initialized = PILCore.isInialized();

        /* set title */
        if (mTitle != null) {
            String template = getString(R.string.about_pil_title_template);
            if (template != null) {
                mTitle.setText(String.format(template, initialized));
            }
        }

        if (initialized) {
            /* bring up all interfaces */
            Class[] klasses = PILCore.listInterfaceClasses();
            if (klasses != null) {
                // Each getInterface call is made only for its effect, so that listInterfaces
                // afterwards covers every known class.
                for (Class cls : klasses) {
                    PILInterfaceManager.getInterface(cls);
                }

                /* retrieve the data for UI display */
                ArrayList<BasePILInterfaceImpl> impls = PILInterfaceManager.listInterfaces();
                if (impls != null) {
                    /* instantiate adapter */
                    mAdapter = new PILInterfacesAdapter(this, impls);

                    /* set adapter */
                    if (mInfoList != null) {
                        mInfoList.setAdapter(mAdapter);
                    }
                }
            }

        }
        
    }

    /* adapter for UI display */
    private class PILInterfacesAdapter extends ArrayAdapter<BasePILInterfaceImpl> {

        // Context
        protected Context		mContext;

        public PILInterfacesAdapter(Context context, List<BasePILInterfaceImpl> impls) {
            // Resource id 0 is never used because getView inflates its own row layout.
            super(context, 0, impls);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a TextView is reused; anything else, including null, is replaced by a freshly
            // inflated row.
            if (!(convertView instanceof TextView)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pilimpl_info, null);
            }

            BasePILInterfaceImpl impl = getItem(position);
            if (impl != null) {
                // The cast assumes the root of the row layout is a TextView.
                TextView impltv = (TextView) convertView;
                
                impltv.setText(impl.toString());
            }

            return convertView;
        }

    }
    
}
