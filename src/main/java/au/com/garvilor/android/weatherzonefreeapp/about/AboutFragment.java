package au.com.garvilor.android.weatherzonefreeapp.about;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.PrivacyPolicyActivity;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.params.Preconditions;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import za.co.weathersa.R;

public class AboutFragment extends Fragment implements AboutView {

    /**
     * Set only through setPresenter, which AboutPresenterImpl's constructor calls; onViewCreated
     * and every presenter-backed click handler dereference it.
     */
    private AboutPresenter presenter;
    /**
     * Set in newInstance and read again from the arguments in onCreateView, so it still holds when
     * the fragment is recreated without newInstance.
     */
    private String state;

    @BindView(R.id.button_data_sources)
    Button buttonDataSources;
    @BindView(R.id.attribution_container)
    ViewGroup attributionContainer;
    @BindView(R.id.text_copyright)
    TextView textCopyright;
    @BindView(R.id.text_data_sourced)
    TextView textFooterDataSourced;
    @BindView(R.id.text_melbourne_pollen)
    TextView textMelbournePollen;
    @BindView(R.id.text_asthma_forecast)
    TextView textAsthmaForecast;
    @BindView(R.id.text_vic_emergency)
    TextView textVicEmergency;
    @BindView(R.id.button_facebook)
    ImageView buttonFacebook;
    @BindView(R.id.button_twitter)
    ImageView buttonTwitter;
    @BindView(R.id.button_instagram)
    ImageView buttonInstagram;
    @BindView(R.id.layout_melbourne_pollen)
    LinearLayout layoutMelbournePlan;
    private Unbinder binding;

    /**
     * Stores state in the arguments bundle, which survives recreation, and also in the field for
     * immediate use.
     */
    public static AboutFragment newInstance(String state) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString("state", state);
        fragment.setArguments(args);
        fragment.state = state;
        return fragment;
    }

    /**
     * Shows the block only when state equals "VIC" and the preference is on; a null or empty state
     * hides it. Each text is underlined by OR-ing the underline flag into its existing paint
     * flags, so the other flags are kept.
     */
    private void updateMelbournePlanVisibility() {
        if ("VIC".equals(state) && MiscPrefs.getShowMelbournePollenBranding(layoutMelbournePlan.getContext())) {
            layoutMelbournePlan.setVisibility(View.VISIBLE);
            textMelbournePollen.setPaintFlags(textMelbournePollen.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textAsthmaForecast.setPaintFlags(textAsthmaForecast.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textVicEmergency.setPaintFlags(textVicEmergency.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            layoutMelbournePlan.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataSourceFooter() {
        String bold = getString(R.string.bom);
        String footerSourceString = getString(R.string.data_sourced_by_bom, bold);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(footerSourceString);
        Typeface semibold = TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-semibold.otf");
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(semibold);
        // The span is placed by position, not by searching for the name: it covers the bold.length
        // characters that come just before the last character. For example, a 20-character text
        // with a 3-character name gets start 20-3-1=16 and end 19.
        spannableStringBuilder.setSpan(typefaceSpan,
                spannableStringBuilder.length() - bold.length() - 1,
                spannableStringBuilder.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        textFooterDataSourced.setText(spannableStringBuilder);

    }

    @Override
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starts the view intent from the fragment's context without a chooser; if no installed
        // app can handle the URL, startActivity throws ActivityNotFoundException.
        getContext().startActivity(intent);
    }

    @Override
    public void showCopyright(String year) {
        textCopyright.setText(getString(R.string.copyright_nobuild, year));
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
    }

    @Override
    public void setPresenter(AboutPresenter aboutPresenter) {
        // Rejects a null presenter here, because later calls use it without checks.
        Preconditions.checkNotNull(aboutPresenter);
        this.presenter = aboutPresenter;
    }


    @OnClick()
    void onAsthmaForecastClicked(View v) {
        // The presenter reads the URL from the clicked TextView's tag.
        presenter.openLink((TextView) v);
    }

    @OnClick()
    void onAttributionClicked(View view) {
        presenter.openBomAttribution();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        // Fills the @BindView fields and attaches the click listeners; the returned Unbinder is
        // released in onDestroyView.
        binding = ButterKnife.bind(this, view);
        // Reading the argument again restores state after recreation, when newInstance was not
        // called and the field starts out null.
        if (getArguments() != null) {
            state = getArguments().getString("state");
        }

        // Must come after binding, because it reads layoutMelbournePlan and the three link text
        // views.
        updateMelbournePlanVisibility();
        UiUtils.setTypefaceRecursive(view, GarvilorApplication.regularTypeface);

        return view;
    }

    @OnClick()
    void onDataSourcesButtonClicked(View v) {
        presenter.openBomAttribution();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields and detaches the listeners; a second unbind throws
        // IllegalStateException.
        binding.unbind();
    }


    @OnClick()
    void onFacebookClicked(View v) {
        presenter.openFacebook();
    }

    @OnClick()
    void onInstagramClicked(View v) {
        presenter.openInstagram();
    }

    @OnClick()
    void onMelbournePollenClicked(View v) {
        presenter.openLink((TextView) v);
    }

    @OnClick()
    void onPrivacyPolicyClicked(View v) {
        openPrivacyPolicy();
    }

    @OnClick()
    void onTwitterClicked(View v) {
        presenter.openTwitter();
    }

    @OnClick()
    void onVicEmergencyClicked(View v) {
        presenter.openLink((TextView) v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void openFacebook() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany")));
    }

    @Override
    public void openInstagram() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany")));

    }

    @Override
    public void openBomAttribution() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bom.gov.au/data-access/3rd-party-attribution.shtml")));
    }

    @Override
    public void openTwitter() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecompany")));
    }
}
