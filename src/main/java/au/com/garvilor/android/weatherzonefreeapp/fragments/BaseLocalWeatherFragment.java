/*
 * Base fragment for per-location weather pages: it carries a Location through its arguments and
 * forwards close clicks to the host activity. attachLocation stores the location under "location",
 * and onCreate reads it back, so attachLocation must run before the fragment is added. The host
 * activity is held as a CloseButtonListener only between onAttach and onDetach, and onClick
 * reaches it only in that window. The fragment is registered on the default EventBus from onStart
 * to onStop. Subclasses supply the screen-name parts and decide whether onResume sends an
 * analytics event.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.listeners.CloseButtonListener;
import au.com.garvilor.weatherzonewebservice.model.Location;

import org.greenrobot.eventbus.EventBus;

import za.co.weathersa.R;

public abstract class BaseLocalWeatherFragment extends Fragment implements View.OnClickListener {


	/**
	 * Null before onAttach and after onDetach, which is why onClick checks it.
	 */
	protected CloseButtonListener listener;
	protected Location location;
	protected ImageButton closeButton;


	/**
	 * Sets a fresh Bundle, so any arguments already on the fragment are replaced. Returns the same
	 * fragment so a factory can chain it.
	 */
	public static BaseLocalWeatherFragment attachLocation(Location location,
														  BaseLocalWeatherFragment fragment) {
		Bundle args = new Bundle();
		args.putParcelable("location", location);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The code is appended with no separator. A base name "WarningsFragment" with a coded location
	 * "X" gives "WarningsFragmentX", an uncoded location gives "WarningsFragmentunknown", and a
	 * null location gives just the base name.
	 */
	protected String buildScreenName() {
		if (location == null) {
			return getBaseScreenName();
		} else {
			return getBaseScreenName() + (location.hasTypeAndCode() ? location.getCode() : "unknown");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement CloseButtonListener fails here at attach time, and
			// the rethrown exception's message names that activity.
			listener = (CloseButtonListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement LocalWeatherPageListener");
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onCloseButtonClicked(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			try {
				// If reading fails, the exception is printed and location stays null, which
				// buildScreenName handles.
				location = getArguments().getParcelable("location");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	public abstract String getScreenName();

	@Override
	public void onResume() {
		super.onResume();
		if (shouldTrackScreen()) {
			AnalyticsManager.getInstance(getActivity()).trackEvent(getScreenName(), null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration lasts only while the fragment is started. greenrobot EventBus rejects a
		// subscriber class with no @Subscribe method, so each subclass needs one.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		closeButton = (ImageButton) view.findViewById(R.id.btn_close);

		// A subclass layout without btn_close simply gets no close handling.
		if (closeButton != null) {
			closeButton.setOnClickListener(this);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	protected abstract boolean shouldTrackScreen();

	protected abstract String getBaseScreenName();

}
