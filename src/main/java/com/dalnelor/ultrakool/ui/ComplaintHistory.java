/*
 * Shows the complaint-history layout under a toolbar titled "Complaint History"; the toolbar is
 * set after setContentView because it is looked up in that layout.
 */
package com.dalnelor.ultrakool.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.utils.BaseActivity;

public class ComplaintHistory extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_history);

        setToolbar();
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Complaint History", false, false);
    }
}
