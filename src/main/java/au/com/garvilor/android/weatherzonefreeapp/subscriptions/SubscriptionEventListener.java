package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

/**
 * Interface used for subscription triggered events.
 */
public interface SubscriptionEventListener {
    /**
     * Callbacks carry no arguments, so listeners must query subscription state elsewhere.
     */
    void onSubscriptionUpdated();

    void launchLoginActivity();

    void onSubscriptionRefreshed();

    void onSubscriptionFailed();
}
