/*
 * An H5Fragment subclass that hides the inherited mLeftBtnForLoading view once the activity is
 * created.
 */
package ctrip.android.destination.schedule.view.map.google;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import ctrip.android.view.h5.view.H5Fragment;

public class ScheduleGoogleMapFragment extends H5Fragment{

    public ScheduleGoogleMapFragment(){

    }
    @SuppressLint("ValidFragment")
    public ScheduleGoogleMapFragment(Bundle args) {
        super(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the super call, so it replaces any visibility the parent set there.
        mLeftBtnForLoading.setVisibility(View.GONE);

    }

}
