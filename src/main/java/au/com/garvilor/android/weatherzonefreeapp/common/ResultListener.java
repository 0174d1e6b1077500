/*
 * Declares two callbacks, one for a load starting and one for its completion.
 */
package au.com.garvilor.android.weatherzonefreeapp.common;

public interface ResultListener {

    void onLoading();

    void onComplete();
}
