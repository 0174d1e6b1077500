package au.com.garvilor.android.weatherzonefreeapp.bcc.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import za.co.weathersa.R;

/**
 * Shows the page of a partner alert, whose url came with the push message (AlertNotifier).
 */
public class BccAlertActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "au.com.garvilor.android.weatherzonefreeapp.bcc.alert.URL";

    WebView webView;
    ProgressBar progressBar;

    public static Intent newIntent(Context context, String url) {
        return new Intent(context, BccAlertActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bcc_alert);
        ButterKnife.bind(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
