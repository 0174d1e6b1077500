/*
 * First onboarding screen: it shows IntroFragment and, in parallel, refreshes remote config so the
 * maps, warnings and observations flags land in MiscPrefs for later screens. The fetch runs
 * asynchronously with callbacks tied to this activity. On success the fetched values are activated
 * before being stored; on failure the values already held are stored. When no user is stored, a
 * subscription-state refresh is started.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroFragment;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import za.co.weathersa.R;

public class IntroActivity extends AppCompatActivity {
    private static final String TAG = IntroActivity.class.getSimpleName();


    /**
     * Requests config with a minimum fetch interval of 1200 seconds, so a repeat within that
     * window may be served from cached values. Any exception thrown while starting the fetch is
     * printed and the screen carries on.
     */
    private void fetchAfricaConfig() {

        try {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            mFirebaseRemoteConfig
                    .fetch(1200L)
                    .addOnCompleteListener(this,
                            task -> onConfigFetched(mFirebaseRemoteConfig, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addIntroFragment(Bundle savedInstanceState) {




        // Nothing is added when the layout lacks content_layout. On restore the fragment manager
        // has already re-created the fragment, so adding it again would duplicate it.
        if (findViewById(R.id.content_layout) != null) {

            if (savedInstanceState != null) {

                return;
            }

            IntroFragment firstFragment = new IntroFragment();



            FragmentTransaction t = getSupportFragmentManager().beginTransaction();


            t.replace(R.id.content_layout, firstFragment, "Fragment1");
            t.commit();
        }
    }

    /**
     * showmaps, showwarnings and showobs are stored even when the fetch fails. They then take whatever
     * values the config instance already holds.
     */
    private void onConfigFetched(FirebaseRemoteConfig mFirebaseRemoteConfig,
                                 Task<Void> task) {
        if (task.isSuccessful()) {
            // Storing waits until activate completes, so the newly fetched values are the ones
            // read.
            mFirebaseRemoteConfig.activate()
                    .addOnCompleteListener(this, activated -> storeConfigFlags(mFirebaseRemoteConfig));
            return;
        }

        storeConfigFlags(mFirebaseRemoteConfig);
    }

    private void storeConfigFlags(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        MiscPrefs.setShowMaps(getApplicationContext(), mFirebaseRemoteConfig.getString("showmaps"));
        MiscPrefs.setShowWarnings(getApplicationContext(), mFirebaseRemoteConfig.getString("showwarnings"));
        MiscPrefs.setShowObs(getApplicationContext(), mFirebaseRemoteConfig.getString("showobs"));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_intro);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        fetchAfricaConfig();
        // With no stored user, a subscription refresh is started and logged as creating a ghost
        // user.
        if (UserPreferences.getUser(this) == null) {
            Log.w(TAG, "Creating ghost user");
            SubscriptionManager.getInstance(this).refreshSubscriptionState();

        }

        addIntroFragment(savedInstanceState);


    }
}
