/*
 * Loads a support web page into a WebView with JavaScript and pinch zoom enabled. Its
 * WebChromeClient hides the progress bar once the page reports full progress. The toolbar's close
 * button just finishes the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.analytics.LocalWeatherParams;

import za.co.weathersa.R;

/**
 * Displays the support view (embedded FreshDesk website)
 */
public class SupportActivity extends AppCompatActivity {

    // ============================================================================================
    // Fields
    // ============================================================================================
    private AppCompatImageButton closeButton;
    private WebView webView;
    private ProgressBar progressBar;

    // ============================================================================================
    // Private Instance Methods
    // ============================================================================================

    /**
     * Closes the view
     * @param view The clicked view
     */
    private void closeView(View view){
        finish();
    }

    // ============================================================================================
    // Methods Implementing or Overriding Superclass Methods
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow free rotation unless the device is restricted to portrait
        if (!getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_support);

        webView = (WebView) findViewById(R.id.content_faq);
        progressBar = (ProgressBar) findViewById(R.id.faq_progress);

        new LocalWeatherParams(null);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.activity_action_bar);
        setSupportActionBar(myToolbar);

        // get close button
        closeButton = (AppCompatImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(view -> closeView(view));

        // enable javascript on webview
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Together with the wide viewport, this lays the page out at its viewport width and zooms
        // out so that it fits the screen on first load.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);


        final String unencodedHtml = "https://support.example/support/tickets/new";

        // Set before loadUrl, so the client sees progress from the very first load.
        webView.setWebChromeClient(new CustomClient());
        webView.loadUrl(unencodedHtml);
    }

    /**
     * Internal private class to manage the web view events.
     */
    private class CustomClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int _newProgress) {

            // Progress runs from 0 to 100. Only 100 hides the bar, and nothing here shows it again
            // for later pages.
            if (_newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
