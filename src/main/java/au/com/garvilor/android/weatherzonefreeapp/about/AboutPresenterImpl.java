package au.com.garvilor.android.weatherzonefreeapp.about;

import android.widget.TextView;

import app.api.params.Preconditions;

import org.joda.time.LocalDate;

public class AboutPresenterImpl implements AboutPresenter {
    private final AboutView view;

    public AboutPresenterImpl(AboutView aboutView) {
        Preconditions.checkNotNull(aboutView, "aboutView cannot be null!");
        this.view = aboutView;
        this.view.setPresenter(this);
    }

    private void updateCopyrightYear() {
        // Takes the year from the device clock in the default time zone.
        LocalDate localDate = LocalDate.now();
        view.showCopyright(String.valueOf(localDate.getYear()));
    }

    @Override
    public void openBomAttribution() {
        view.openBomAttribution();
    }

    @Override
    public void openFacebook() {
        view.openFacebook();
    }

    @Override
    public void openTwitter() {
        view.openTwitter();

    }

    @Override
    public void openLink(TextView textView) {
        // The URL is whatever the TextView's tag holds, converted with toString(); a view with no
        // tag throws NullPointerException.
        view.openUrl(textView.getTag().toString());
    }

    @Override
    public void openInstagram() {
        view.openInstagram();
    }

    @Override
    public void start() {
        updateCopyrightYear();
        view.showDataSourceFooter();
    }
}
