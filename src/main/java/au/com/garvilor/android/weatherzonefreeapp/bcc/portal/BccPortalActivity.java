/*
 * Shows a web portal in a WebView, with a toolbar and a progress bar that tracks page loading.
 * onCreate applies the stored language, inflates and binds the views, and configures the WebView.
 * It then picks a start page from an integer extra on the launching Intent and hands it to
 * loadPage, which adds the language as a query parameter. Back presses step through the WebView's
 * history before closing the screen.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.portal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.common.LocaleUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import za.co.weathersa.R;

/**
 * Displays the self service portal
 */

public class BccPortalActivity extends AppCompatActivity {

    @BindView(R.id.web_bcc_portal)
    WebView webView;
    @BindView(R.id.progress_portal)
    ProgressBar progressBar;

    /**
     * Sets up the webview
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only for progress 1 to 99 and is hidden at 0 and at 100; a value
                // of 45 shows it at 45, and the final 100 hides it.
                if (newProgress > 0 && newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Loads the content for a particular page
     */
    private void loadPage(String url) {
        // A null or empty URL falls back to the portal root.
        if (TextUtils.isEmpty(url)) {
            url = "https://alerts-portal.example/";
        }
        String language = EwaPreferences.getInstance().getLanguageCode();
        if (!TextUtils.isEmpty(language)) {
            // The parameter is added with "?", so the URL must not carry a query yet; with
            // language code "en", .../login becomes .../login?lang=en.
            url += "?lang=" + language;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Goes back through pages visited in the WebView first, and closes the activity only when
        // no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Runs before setContentView, so the layout is inflated after the locale has been applied.
        LocaleUtils.setLocale(this, EwaPreferences.getInstance().getLanguageCode());

        setContentView(R.layout.activity_bcc_portal);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bcc_council_alerts);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout, and initWebView below needs webView already bound.
        ButterKnife.bind(this);

        initWebView();

        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            // 1 opens the login page, 2 the password reset page
            int action = intent.getIntExtra("au.com.garvilor.android.weatherzonefreeapp.bcc.portal.ACTION", 1);
            // An absent extra defaults to 1. Any value other than 1 or 2, like a null Intent,
            // leaves url null, so loadPage opens the portal root.
            switch (action) {
                case 1:
                    url = "https://alerts-portal.example/login";
                    break;
                case 2:
                    url = "https://alerts-portal.example/resetpw/pre";
            }
        }
        loadPage(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
