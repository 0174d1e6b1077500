package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.util.IabInventory;

import za.co.weathersa.R;

/**
 * The account and subscription pages: AccountFragment (sign in or out), ProFragment and
 * AdFreeFragment, which report their events here. Prices come from the store's billing inventory.
 */
public class SubscriptionsActivity extends AppCompatActivity implements SubscriptionEventListener {

    private static final int LOGIN_REQUEST_CODE = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);

        IabInventory billing = new IabInventory();
        ProFragment.setBilling(billing);
        AdFreeFragment.setBilling(billing);
        AnalyticsManager.getInstance(this).trackEvent(FirebaseAnalyticsTracker.SUBSCRIPTIONS_PAGE_LOAD, null);
        showPages();
    }

    /**
     * (Re)creates the three pages, so each reads the stored user and status again and has this
     * screen as its listener.
     */
    private void showPages() {
        AccountFragment account = AccountFragment.newInstance();
        account.setListener(this);
        ProFragment pro = ProFragment.newInstance();
        pro.setListener(this);
        AdFreeFragment adFree = AdFreeFragment.newInstance();
        adFree.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.account_container, account)
                .replace(R.id.pro_container, pro)
                .replace(R.id.ad_free_container, adFree)
                .commit();
    }

    /**
     * AccountFragment reports here (true) when it shows its login panel; the pages read the login
     * state themselves.
     */
    public void onLoginStateChanged(boolean isLoggedOut) {
    }

    @Override
    public void launchLoginActivity() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            showPages();
        }
    }

    @Override
    public void onSubscriptionUpdated() {
        showPages();
    }

    @Override
    public void onSubscriptionRefreshed() {
        showPages();
    }

    @Override
    public void onSubscriptionFailed() {
        Toast.makeText(this, R.string.subscription_failed, Toast.LENGTH_SHORT).show();
    }
}
