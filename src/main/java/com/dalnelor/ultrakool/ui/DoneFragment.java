/*
 * Inflates fragment_done without attaching it to the container, since the fragment framework
 * attaches the returned view. It then gives the page's button a click listener; the fragment keeps
 * no state of its own.
 */
package com.dalnelor.ultrakool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontButton;

/**
 * The last welcome page: its own button ends the onboarding and opens the login screen.
 */
public class DoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done, container, false);
        FontButton btnGetStarted = view.findViewById(R.id.btn_get_started);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity removes the onboarding pages from the back stack, so
                // Back from the login screen does not return to them.
                getActivity().finish();
            }
        });
        return view;
    }
}
