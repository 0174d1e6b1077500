package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLicensesActivityTest {

    @Test
    public void settingsOpensTheLicencesPageFromTheAssets() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.licence_panel).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(OpenSourceLicensesActivity.class.getName(), opened.getComponent().getClassName());

        OpenSourceLicensesActivity activity = Robolectric.buildActivity(OpenSourceLicensesActivity.class, opened).setup().get();
        WebView webView = activity.findViewById(R.id.open_source_licences);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/open_source_licences.html", url);
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Retrofit"));
        }

        activity.closeActivity.performClick();
        assertTrue(activity.isFinishing());
    }
}
