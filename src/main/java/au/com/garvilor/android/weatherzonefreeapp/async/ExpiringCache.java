/*
 * Holds one fetched value and reuses it until it reaches a maximum age, then fetches again. get
 * asks isExpired whether to answer from the cache or call the fetcher; the fetch callback records
 * the time and value before passing the value on. orDefault never fetches.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

import java.util.Calendar;

public class ExpiringCache<CACHED_OBJECT> {
    private Fetcher<CACHED_OBJECT> fetcher;
    private CACHED_OBJECT cachedValue;
    private double lastFetchTime;
    private double maxAgeSeconds;

    private ExpiringCache(Fetcher<CACHED_OBJECT> fetcher, int maxAgeMilliseconds) {
        this.fetcher = fetcher;
        this.cachedValue = null;
        this.maxAgeSeconds = maxAgeMilliseconds/1000.0;
    }

    /**
     * A null cached value counts as expired, so the first call fetches and a null result is
     * fetched again next time. Otherwise age is compared in seconds: with 5000 ms, a value fetched
     * at 100.0 s is expired from 105.0 s on.
     */
    private boolean isExpired() {
        if (this.cachedValue == null) {
            return true;
        }
        else {
            double now = nowSeconds();
            if (now - this.lastFetchTime >= this.maxAgeSeconds) {
                return true;
            }
            else {
                return false;
            }
        }
    }
    public static <CACHED_OBJECT> ExpiringCache<CACHED_OBJECT> create (Fetcher<CACHED_OBJECT> fetcher, int maxAgeMilliseconds) {
        return new ExpiringCache<>(fetcher, maxAgeMilliseconds);
    }


    private double nowSeconds() {
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        return timeMillis / 1000.0;
    }

    public CACHED_OBJECT orDefault (CACHED_OBJECT replacement) {
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        else {
            return replacement;
        }
    }

    public void get (Receiver<CACHED_OBJECT> receiver) {
        if (this.isExpired()) {
            this.fetcher.fetch(new Receiver<CACHED_OBJECT>() {
                @Override
                public void receive(CACHED_OBJECT item) {
                    lastFetchTime = nowSeconds();
                    cachedValue = item;
                    receiver.receive(item);
                }
            });
        }
        else {
            receiver.receive(this.cachedValue);
        }
    }
}
