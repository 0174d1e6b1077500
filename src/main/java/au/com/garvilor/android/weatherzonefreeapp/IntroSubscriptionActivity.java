/*
 * Shows IntroSubscriptionFragment as the onboarding subscription screen, under a translucent
 * status bar. The fragment is added only on first creation, because on restore the fragment
 * manager re-creates it. The activity serves as the fragment's logged-in listener, and onLoggedIn
 * takes no action here.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroSubscriptionFragment;

import za.co.weathersa.R;

public class IntroSubscriptionActivity extends AppCompatActivity implements IntroSubscriptionFragment.LoggedInListener {


    private void addSubscriptionFragment(Bundle savedInstanceState) {

        // Nothing is added when the layout lacks content_layout.
        if (findViewById(R.id.content_layout) != null) {

            if (savedInstanceState != null) {

                return;
            }
            IntroSubscriptionFragment firstFragment = new IntroSubscriptionFragment();

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.content_layout, firstFragment, IntroSubscriptionFragment.class.getSimpleName());
            t.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_intro_subscriptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        addSubscriptionFragment(savedInstanceState);


    }

    @Override
    public void onLoggedIn() {


    }

}
