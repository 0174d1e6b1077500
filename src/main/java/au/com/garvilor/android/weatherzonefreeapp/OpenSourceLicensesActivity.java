package au.com.garvilor.android.weatherzonefreeapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import za.co.weathersa.R;

/**
 * Shows the licences of the open source libraries the app uses, from a page in the assets.
 */
public class OpenSourceLicensesActivity extends AppCompatActivity {

    @BindView(R.id.open_source_licences)
    WebView mWebView;
    @BindView(R.id.btn_close)
    AppCompatImageButton closeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_open_source_licenses);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.activity_action_bar));
        closeActivity.setOnClickListener(view -> finish());
        mWebView.loadUrl("file:///android_asset/open_source_licences.html");
    }
}
