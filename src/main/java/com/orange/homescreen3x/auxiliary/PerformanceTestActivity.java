/*
 * Fills every page of the performance workspace with photography widgets after initializing the
 * PIL. setupViews walks each workspace child, treats it as a CellLayout and adds widgets at fixed
 * cell positions. The loops give two widgets per page.
 */
package com.orange.homescreen3x.auxiliary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILCore;
import com.orange.homescreen.widget.orange.orangephotography.OrangePhotographyWidget;
import com.orange.homescreen3x.ui.CellLayout;

import java.util.Random;

/**
 * PerformanceTest
 * 
 */
public class PerformanceTestActivity extends Activity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* initialize PIL core */
        PILCore.initialize(this);
        
        /* set content */
        setContentView(R.layout.performance);
        
        /*
         * - get number of workspace layouts.
         * - create photography widgets on each.
         */
        setupViews();
    }
    
    /**
     * r takes 0 and 2 while c takes only 0, so each page gets widgets at cells (0,0) and (0,2).
     */
    private void setupViews() {
        ViewGroup workspace = (ViewGroup) findViewById(R.id.main_workspace);
        if (workspace != null) {
            Random rand = new Random();
            for (int i = 0; i < workspace.getChildCount(); i++) {
                   for (int r = 0; r < 4; r+=2) {
                	   for (int c = 0; c < 4; c+=4) {
                        /* create view */
                        View view = null;

                        view = new OrangePhotographyWidget(this);
                    
                        // Assumes each child of the workspace is a CellLayout; any other child
                        // makes the cast throw.
                        CellLayout layout = (CellLayout) workspace.getChildAt(i);
                        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
                        if (lp == null) {
                            // New params span 4 cells across and 3 down, while reused params below
                            // are set to span 4 by 2.
                            lp = new CellLayout.LayoutParams(c, r, 4, 3);
                        }
                        else {
                            lp.cellX = c;
                            lp.cellY = r;
                            lp.cellHSpan = 4;
                            lp.cellVSpan = 2;
                        }

                        // Index 0 puts each new widget first among the layout's children.
                        layout.addView(view, 0, lp);   
                    }
                }
            }
        }
    }
    
}
