/*
 * Displays the privacy policy page in a WebView. onCreate configures the view, attaches a client
 * that tracks load progress and starts the load, and the close button finishes the activity.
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

import za.co.weathersa.R;

public class PrivacyPolicyActivity extends AppCompatActivity {


    private WebView webView;
    private ProgressBar progressBar;

    private AppCompatImageButton closeButton;

    // to handle the onclicklistener for close button
    private void onCloseClick(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_privacy_policy);
        webView = (WebView) findViewById(R.id.content_privacy);
        progressBar = (ProgressBar) findViewById(R.id.faq_progress);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this::onCloseClick);

        setSupportActionBar((Toolbar) findViewById(R.id.activity_action_bar));
        // JavaScript is on, and pinch zoom works without on-screen zoom buttons. Wide viewport
        // with overview mode lays the page out at its own width and scales it down to fit the
        // screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new CustomClient());
        webView.loadUrl("https://www.climatedesk.example/legal/privacypolicy");
    }

    /**
     * Hides the progress bar once loading reports 100 percent. Nothing in this class shows it
     * again, so later navigations inside the page run without it.
     */
    private class CustomClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(progress == 100){
                progressBar.setVisibility(View.GONE);
            }

        }
    }
}
