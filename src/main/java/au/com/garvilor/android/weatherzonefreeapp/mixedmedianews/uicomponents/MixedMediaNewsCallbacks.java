/*
 * Declares two no-argument callbacks, one for retrying and one for when there is no data.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents;

public interface MixedMediaNewsCallbacks {
    void onRetry();
    void onNoData();
}
