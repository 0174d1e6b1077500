package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void showsTheSupportFormAndCloses() {
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        WebView webView = activity.findViewById(R.id.content_faq);
        assertEquals("https://support.example/support/tickets/new", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
