package au.com.garvilor.android.weatherzonefreeapp;

/**
 * A view that its presenter hands itself to.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
