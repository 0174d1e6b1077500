/*
 * Shows one of two intro layouts and, when either button is tapped, opens the next onboarding
 * activity and closes the current one. onCreateView binds the views through ButterKnife and
 * registers the fragment as click listener for both buttons, and onResume picks the visible layout
 * from a first-run preference.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.IntroLocationActivity;
import au.com.garvilor.android.weatherzonefreeapp.IntroNotificationSettingsActivity;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import za.co.weathersa.R;

/**
 * Intro page that leads on to the notification settings or location screen.
 */

public class IntroFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.layout_intro_one)
    View introPartOne;
    @BindView(R.id.layout_intro_two)
    View introPartTwo;
    @BindView(R.id.get_started)
    AppCompatButton getStarted;
    @BindView(R.id.next)
    AppCompatButton next;

    @Override
    public void onClick(View view) {
        // Both buttons lead to the same place, chosen by whether all location permissions are
        // already granted: if so, the notification settings screen opens, otherwise the location
        // screen.
        if (R.id.get_started == view.getId() || R.id.next == view.getId()) {
            startActivity(LocationPermissionUtils.hasAllLocationPermissions(getActivity()) ? new Intent(getActivity(), IntroNotificationSettingsActivity.class) : new Intent(getActivity(), IntroLocationActivity.class));
            // Finishing the host activity keeps it off the back stack, so Back from the next
            // screen does not return here.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ButterKnife.bind(this, view);
        getStarted.setOnClickListener(this);
        next.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag is cleared before part one is shown, so only the first resume after the flag
        // is set shows part one; every later resume, including after rotation, shows part two.
        if (FirstRunPrefs.isFirstLaunchShown(getActivity())) {
            FirstRunPrefs.setFirstLaunchShown(getActivity(), false);
            introPartOne.setVisibility(View.VISIBLE);
            introPartTwo.setVisibility(View.GONE);
        } else {
            introPartOne.setVisibility(View.GONE);
            introPartTwo.setVisibility(View.VISIBLE);
        }
    }
}
