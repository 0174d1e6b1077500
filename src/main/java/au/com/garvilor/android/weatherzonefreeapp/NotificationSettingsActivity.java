/*
 * Shows the notification settings screen. onCreate styles the toolbar with the semibold typeface,
 * wires a close button that finishes the activity, then places a new NotificationsFragment into
 * the fragment container. Unlike the other activities shown here, it locks to portrait when
 * portrait_only is true, rather than freeing rotation when it is false.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.fragments.NotificationsFragment;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import za.co.weathersa.R;

public class NotificationSettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatImageButton closeButton;

    // to handle the onclicklistener for close button
    private void onCloseClick(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before the layout is inflated, so vector drawables referenced from resources can
        // load on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_notifications);

        toolbar = findViewById(R.id.activity_action_bar);
        setSupportActionBar(toolbar);
        UiUtils.setTypefaceRecursive(toolbar, GarvilorApplication.semiboldTypeface);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this::onCloseClick);

        NotificationsFragment fragment = new NotificationsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container ends up holding only this fragment.
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }



}
