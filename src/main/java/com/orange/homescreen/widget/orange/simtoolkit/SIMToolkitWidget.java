/*
 * Shortcut widget for the SIM Toolkit application, labelled with country-specific text held by
 * SIMToolkitWidgetInfo. After the inherited syncApplicationInfo succeeds, the label for the
 * current MCC is looked up. With no label the widget is put into its error state; otherwise the
 * label becomes mLabel, and in both cases the UI is refreshed. getOrangeApp resolves the SIM
 * Toolkit app through OrangeApplicationInterface.
 */
package com.orange.homescreen.widget.orange.simtoolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

public class SIMToolkitWidget extends OrangeAppShortcutWidget {

	public SIMToolkitWidget(Context context) {
        this(context, null);
    }

    public SIMToolkitWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SIMToolkitWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initialize members
        initMembers();
    }
    
    private void initMembers() {
    }

    @Override
    public void postInitialization() {
        super.postInitialization();

    }

    @Override
    public boolean syncApplicationInfo() {
        // If the base sync fails, false is returned at once and neither the label nor the UI is
        // touched here.
        boolean ret = super.syncApplicationInfo();
        Log.d(getClass().getSimpleName(), String.format("postInitialization(): syncApplicationInfo.ret(%s)", ret));
        if(!ret) {
        	return false;
        }
        
        String label = getSimToolkitLabel();
        Log.d(getClass().getSimpleName(), String.format("postInitialization(): label(%s)", label));
        // A null label means no name setting was parsed for this MCC. The error state is set
        // before refreshUI so the refresh shows it.
        if(label == null) {
            setToErrorState();
        	refreshUI();
        	return false;
        }
        
        mLabel = label;
        refreshUI();
        
        return true;
    }
    
    private String getSimToolkitLabel() {
    	// Absent or differently typed info yields null, which sends the caller down the error
    	// path.
    	if(!(widgetInfo instanceof SIMToolkitWidgetInfo)) {
    		return null;
    	}
        
        SIMToolkitWidgetInfo winfo = (SIMToolkitWidgetInfo)widgetInfo;
    	return winfo.getSimToolkitSimpleLabels(mContext);
    }

    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        // no interface ==> no orange app
        return (orangeAppIf == null) ? null : orangeAppIf.simToolkit(mContext);
    }
}
