package au.com.garvilor.android.weatherzonefreeapp;

/**
 * A view that its presenter hands itself to.
 */
public interface Callback2<T> {
    void setPresenter(T presenter);
}
