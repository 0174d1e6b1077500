package au.com.garvilor.android.weatherzonefreeapp.about;

import au.com.garvilor.android.weatherzonefreeapp.Callback2;

/**
 * What the presenter drives. setPresenter comes from Callback2, typed to AboutPresenter.
 */
public interface AboutView extends Callback2<AboutPresenter> {
    void showDataSourceFooter();

    void openUrl(String url);

    void showCopyright(String year);

    void openFacebook();

    void openInstagram();

    void openBomAttribution();

    void openTwitter();
}
