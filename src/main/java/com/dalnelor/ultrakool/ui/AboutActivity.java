/*
 * Shows a static about screen: it inflates the about layout, then sets up the toolbar with a fixed
 * title and tints it blue.
 */
package com.dalnelor.ultrakool.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.utils.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolbar();
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "About UltraKool", false, false);
        // Recolours the toolbar after setToolbar has attached it, using the app_button_blue colour
        // resource.
        setToolbarColor(getResources().getColor(R.color.app_button_blue));
    }
}
