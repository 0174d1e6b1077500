/*
 * A welcome slide page that only inflates its layout. The view is not bound to any data, and the
 * lifecycle overrides other than onCreateView add nothing beyond the superclass behaviour.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import za.co.weathersa.R;

public class WelcomeSlideFragment extends Fragment {

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public WelcomeSlideFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Attach is false because the container adds the view itself.
		View v = inflater.inflate(R.layout.fragment_welcome_slide, container, false);
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}
}
