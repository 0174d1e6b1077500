/*
 * Lists the actions the about screen can request, plus start() from Startable to fill the initial
 * content.
 */
package au.com.garvilor.android.weatherzonefreeapp.about;

import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;

public interface AboutPresenter extends Startable {
    void openFacebook();

    void openInstagram();

    void openBomAttribution();

    void openTwitter();

    void openLink(TextView textView);
}
