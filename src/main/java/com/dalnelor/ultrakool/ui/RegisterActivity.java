/*
 * Shows the activity_register layout and adds no behaviour of its own.
 */
package com.dalnelor.ultrakool.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnelor.ultrakool.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
