/*
 * Runs the intro page that offers subscriptions and member login, inside a host activity that must
 * implement IntroSubscriptionListener. Each time the page becomes visible after its view exists,
 * setUserVisibleHint hides six views and starts a chain of slide-in animations, where each show
 * method's animation end calls the next. The find-out-more button opens the subscriptions screen
 * without waiting for a result. The login button starts LoginActivity for a result, which is
 * passed back to the host as onLoggedIn.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.LoginActivity;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import za.co.weathersa.R;

public class IntroSubscriptionFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach and used when a login result comes back.
     */
    private IntroSubscriptionListener listener;

    /**
     * Request code that ties LoginActivity's result to onActivityResult below; both the launch and
     * the check read this field, so a new value needs no other edit.
     */
    private int loginRequestCode = 1111;

    private TextView subscriptionsTitle;
    /**
     * Set in onViewCreated; until then setUserVisibleHint skips the animation, because the views
     * are not yet bound.
     */
    private boolean viewCreated;
    private TextView loginButton;
    private Button findOutMoreButton;
    private TextView memberTitle;
    private TextView memberSummary;
    private TextView subscriptionsSummary;

    /**
     * Fifth step. The login button appears without animation once this slide ends, which closes
     * the sequence.
     */
    private void showFindOutMore() {
        findOutMoreButton.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loginButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findOutMoreButton.setAnimation(entry);
    }

    /**
     * Third step; hands off to the member summary when its slide ends.
     */
    private void showMemberTitle() {
        memberTitle.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showMemberSummary();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        memberTitle.setAnimation(entry);
    }

    /**
     * Fourth step; hands off to the find-out-more button.
     */
    private void showMemberSummary() {
        memberSummary.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showFindOutMore();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        memberSummary.setAnimation(entry);
    }

    /**
     * First step, started from setUserVisibleHint.
     */
    private void showSubscriptionsTitle() {
        subscriptionsTitle.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showSubscriptionsSummary();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        subscriptionsTitle.setAnimation(entry);
    }

    /**
     * Second step; its end starts the member title.
     */
    private void showSubscriptionsSummary() {
        subscriptionsSummary.setVisibility(View.VISIBLE);
        Animation entry = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
        entry.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showMemberTitle();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        subscriptionsSummary.setAnimation(entry);
    }

    /**
     * The intent carries the extra inflow=intro. Starting it through the fragment rather than the
     * activity routes the result to this fragment's onActivityResult.
     */
    private void startLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("inflow", "intro");
        startActivityForResult(intent, loginRequestCode);
    }

    /**
     * Started with no request code, so nothing comes back here from the subscriptions screen.
     */
    private void startSubscriptions() {
        Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result arriving under loginRequestCode is passed to the host as onLoggedIn;
        // resultCode and data are not read.
        if (requestCode == loginRequestCode) { // Code from LoginActivity
            listener.onLoggedIn();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IntroSubscriptionListener) {
            listener = (IntroSubscriptionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_intro_subscription, container, false);
        subscriptionsTitle = (TextView) view.findViewById(R.id.intro_subscriptions);
        subscriptionsSummary = (TextView) view.findViewById(R.id.intro_subscriptions_summary);
        findOutMoreButton = (Button) view.findViewById(R.id.intro_subscriptions_find_out_more);
        findOutMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSubscriptions();

            }
        });
        memberTitle = (TextView) view.findViewById(R.id.intro_member);
        memberSummary = (TextView) view.findViewById(R.id.intro_member_summary);

        loginButton = (Button) view.findViewById(R.id.intro_member_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogin();
            }
        });

        // Only the title starts hidden here. The other five views keep their layout visibility
        // until setUserVisibleHint hides them before the chain runs.
        subscriptionsTitle.setVisibility(View.INVISIBLE);
        UiUtils.setTypefaceRecursive(view, GarvilorApplication.regularTypeface);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on, setUserVisibleHint may run the animation chain.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All six views are reset first, so every visit replays the sequence from an empty page.
        if (isVisibleToUser && viewCreated) {
            subscriptionsTitle.setVisibility(View.INVISIBLE);
            subscriptionsSummary.setVisibility(View.INVISIBLE);
            findOutMoreButton.setVisibility(View.INVISIBLE);
            memberTitle.setVisibility(View.INVISIBLE);
            memberSummary.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            // Chain order: subscriptions title, subscriptions summary, member title, member
            // summary, find-out-more button, login button. Each step starts in the previous step's
            // onAnimationEnd, so inserting a step means editing the step before it.
            showSubscriptionsTitle();
        }
    }

    /**
     * Required by View.OnClickListener; the two buttons use their own listeners, so this stays
     * empty.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Implemented by the host activity; called after the login screen returns.
     */
    public interface IntroSubscriptionListener {
        void onLoggedIn();
    }
}
