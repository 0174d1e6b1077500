/*
 * Shows one intro slide: a title string from the arguments that slides in with the
 * enter_from_right animation. The animation plays when the view is built and again whenever the
 * slide becomes visible to the user. The viewCreated flag stops the replay from running before the
 * title view exists.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import za.co.weathersa.R;

public class IntroSlideFragment extends Fragment {
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_IMAGE = "arg_image";

    private int titleRes;

    private TextView titleView;

    /**
     * Set in onViewCreated; until then titleView is null, and setUserVisibleHint must not touch
     * it.
     */
    boolean viewCreated = false;

    public IntroSlideFragment() {
        // Required empty public constructor
    }

    public static IntroSlideFragment newInstance(int title, int image) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, titleRes stays 0; newInstance always supplies it.
            titleRes = getArguments().getInt(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_intro_slide, container, false);

        titleView = (TextView) view.findViewById(R.id.text_title);
        titleView.setText(titleRes);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        titleView.startAnimation(fadeIn);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers can call this before the view is built, so the flag check keeps the animation
        // from running against a null titleView.
        if (isVisibleToUser && viewCreated) {
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
            titleView.startAnimation(fadeIn);
        }
    }
}
