/*
 * Runs one notifications page of the intro flow inside a host activity that must implement
 * IntroNotificationsListener. onCreateView binds the views and hides every section, and
 * onViewCreated wires the three checkboxes to the listener and sets viewCreated. Once the view
 * exists, setUserVisibleHint replays the entry chain each time the page is shown. The chain is
 * driven by animation end callbacks: showHeading ends by calling showNotificationsContainer, whose
 * end reveals the remaining sections. The warnings preference is read twice, once to drop the
 * warnings section from layout and once to decide whether to animate it in.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import za.co.weathersa.R;

/**
 * Intro page where the user toggles notification options. Each time the page becomes visible, the
 * heading slides in, then the notifications section, then the warnings section if enabled, the
 * Weatherpulse and registration rows.
 * Checkbox changes go straight to the host activity and are not stored here.
 */
public class IntroNotificationsFragment2 extends Fragment implements View.OnClickListener {
    private View divider;
    private TextView headingView;
    private LinearLayout notificationsContainer;
    private LinearLayout warningsContainer;
    private LinearLayout weatherpulseContainer;
    private LinearLayout bccContainer;

    private Button registrationButton;

    private CheckBox notificationsCheckBox;
    private CheckBox warningAlertsCheckBox;
    private CheckBox weatherpulseCheckBox;

    /**
     * Host activity, cast in onAttach and set back to null in onDetach, so every callback that
     * goes through it relies on the fragment being attached.
     */
    private IntroNotificationsListener listener;

    /**
     * Set in onViewCreated and never reset in this class; it keeps setUserVisibleHint from
     * touching views before onCreateView has bound them.
     */
    private boolean viewCreated = false;

    /**
     * Second step of the chain. The Weatherpulse and registration rows appear without animation
     * when this section's slide ends, in the same callback that may start the warnings slide.
     */
    private void showNotificationsContainer() {
        notificationsContainer.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_below);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the exact string on animates warnings in. The value off was already turned
                // into GONE in onViewCreated, and any other value leaves the section INVISIBLE,
                // still holding its space.
                if (MiscPrefs.getShowWarnings(getActivity()).equals("on"))
                    showWarningsContainer();
                weatherpulseContainer.setVisibility(View.VISIBLE);
                bccContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        notificationsContainer.setAnimation(entry);
    }

    /**
     * Last step of the chain; its listener does nothing, so nothing follows it.
     */
    private void showWarningsContainer() {
        warningsContainer.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_below);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        warningsContainer.setAnimation(entry);
    }

    /**
     * First step: the heading slides in from the right, and the notifications section starts only
     * when that slide finishes.
     */
    private void showHeading() {
        headingView.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showNotificationsContainer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headingView.setAnimation(entry);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host lacks the interface, so the callbacks below can call
        // listener without a type check.
        if (context instanceof IntroNotificationsListener) {
            listener = (IntroNotificationsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_notifications, container, false);
        notificationsCheckBox = (CheckBox) view.findViewById(R.id.checkbox_notifications);
        warningAlertsCheckBox = (CheckBox) view.findViewById(R.id.checkbox_warning_alerts);
        weatherpulseCheckBox = (CheckBox) view.findViewById(R.id.checkbox_weatherpulse);

        LinearLayout warningsLayout = (LinearLayout) view.findViewById(R.id.warnings_container);

        divider = view.findViewById(R.id.divider);
        headingView = (TextView) view.findViewById(R.id.textView);
        notificationsContainer = (LinearLayout) view.findViewById(R.id.notifications_container);
        warningsContainer = (LinearLayout) view.findViewById(R.id.warnings_container);
        weatherpulseContainer = (LinearLayout) view.findViewById(R.id.weatherpulse_container);
        bccContainer = (LinearLayout) view.findViewById(R.id.bcc_container);
        registrationButton = (Button) view.findViewById(R.id.button_registration_brisbane);

        // INVISIBLE rather than GONE keeps each section's space in the layout, so sections slide
        // into place without the rows below shifting.
        headingView.setVisibility(View.INVISIBLE);
        notificationsContainer.setVisibility(View.INVISIBLE);
        warningsContainer.setVisibility(View.INVISIBLE);
        weatherpulseContainer.setVisibility(View.INVISIBLE);
        bccContainer.setVisibility(View.INVISIBLE);

        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports that registration is needed; the button has its own listener,
                // separate from this fragment's onClick.
                listener.onRegistrationRequested(true);
            }
        });

        // Dismisses the soft keyboard if some view of the host holds focus; with no focused view
        // there is no window token to pass, so the step is skipped.
        View view1 = getActivity().getCurrentFocus();
        if (view1 != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }

        UiUtils.setTypefaceRecursive(view, GarvilorApplication.regularTypeface);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPrefs.getCurrentWeatherFrequency(getActivity());

        // Each checkbox forwards its new state to the host as soon as it changes; nothing in this
        // class sets the boxes' checked state.
        notificationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onNotificationsChanged(isChecked);
            }
        });
        warningAlertsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onWarningAlertsChanged(isChecked);
            }
        });
        weatherpulseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onWeatherpulseChanged(isChecked);
            }
        });

        // GONE removes the section from layout entirely, so with warnings off the rows below move
        // up into its place.
        if (MiscPrefs.getShowWarnings(getActivity()).equals("off")) warningsContainer.setVisibility(View.GONE);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, hence the viewCreated guard. Only the
        // heading and notifications section are hidden again; sections revealed on an earlier
        // visit stay visible while the chain replays.
        if (isVisibleToUser && viewCreated) {
            headingView.setVisibility(View.INVISIBLE);
            notificationsContainer.setVisibility(View.INVISIBLE);
            showHeading();
        }
    }

    /**
     * Required by View.OnClickListener; nothing here registers the fragment itself as a click
     * listener, so it stays empty.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Implemented by the host activity; each checkbox method receives that box's new checked
     * state.
     */
    public interface IntroNotificationsListener {
        void onRegistrationRequested(boolean needsRegistration);
        void onNotificationsChanged(boolean isChecked);
        void onWarningAlertsChanged(boolean isChecked);
        void onWeatherpulseChanged(boolean isChecked);
    }
}
