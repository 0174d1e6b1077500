package au.com.garvilor.android.weatherzonefreeapp.about;

import au.com.garvilor.android.weatherzonefreeapp.BaseView;

/**
 * What the presenter drives. setPresenter comes from BaseView, typed to AboutPresenter.
 */
public interface AboutView extends BaseView<AboutPresenter> {
    void showDataSourceFooter();

    void openUrl(String url);

    void showCopyright(String year);

    void openFacebook();

    void openInstagram();

    void openBomAttribution();

    void openTwitter();
}
