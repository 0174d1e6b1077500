/*
 * Connects AboutFragment's layout to its fields and click handlers. The constructor looks up each
 * required view in the inflated layout and casts it into the matching fragment field. For
 * clickable views it also keeps the view and attaches a debouncing listener that forwards to the
 * fragment's handler. unbind undoes all of this exactly once: it nulls the fragment fields,
 * detaches and drops every listener, and throws if called again. The fragment gets this object
 * from ButterKnife.bind in onCreateView and releases it in onDestroyView.
 */
package au.com.garvilor.android.weatherzonefreeapp.about;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; that null is what marks the bindings as cleared.
   */
  private AboutFragment target;

  /**
   * Each of these view fields keeps one clickable view, so unbind can remove the listener the
   * constructor attached to it.
   */
  private View viewFacebook;

  private View viewTwitter;

  private View viewInstagram;

  private View viewDataSources;

  private View viewAttribution;

  private View viewMelbournePollen;

  private View viewAsthmaForecast;

  private View viewVicEmergency;

  private View viewPrivacyPolicy;

  /**
   * The source view must contain every listed id. findRequiredView throws IllegalStateException,
   * naming the field and method, when an id is missing, and castView throws when the view has
   * another type.
   */
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message if the lookup or cast fails.
    view = Utils.findRequiredView(source, R.id.button_facebook, "field 'buttonFacebook' and method 'onFacebookClicked'");
    target.buttonFacebook = Utils.castView(view, R.id.button_facebook, "field 'buttonFacebook'", ImageView.class);
    this.viewFacebook = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // posts a re-enable, so a fast double tap produces one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_twitter, "field 'buttonTwitter' and method 'onTwitterClicked'");
    target.buttonTwitter = Utils.castView(view, R.id.button_twitter, "field 'buttonTwitter'", ImageView.class);
    this.viewTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_instagram, "field 'buttonInstagram' and method 'onInstagramClicked'");
    target.buttonInstagram = Utils.castView(view, R.id.button_instagram, "field 'buttonInstagram'", ImageView.class);
    this.viewInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInstagramClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_data_sources, "field 'buttonDataSources' and method 'onDataSourcesButtonClicked'");
    target.buttonDataSources = Utils.castView(view, R.id.button_data_sources, "field 'buttonDataSources'", Button.class);
    this.viewDataSources = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataSourcesButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.attribution_container, "field 'attributionContainer' and method 'onAttributionClicked'");
    target.attributionContainer = Utils.castView(view, R.id.attribution_container, "field 'attributionContainer'", ViewGroup.class);
    this.viewAttribution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttributionClicked(v);
      }
    });
    // These two text views, like layoutMelbournePlan, take no clicks, so they are looked up and
    // cast in one step and not kept for unbind.
    target.textCopyright = Utils.findRequiredViewAsType(source, R.id.text_copyright, "field 'textCopyright'", TextView.class);
    target.textFooterDataSourced = Utils.findRequiredViewAsType(source, R.id.text_data_sourced, "field 'textFooterDataSourced'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_melbourne_pollen, "field 'textMelbournePollen' and method 'onMelbournePollenClicked'");
    target.textMelbournePollen = Utils.castView(view, R.id.text_melbourne_pollen, "field 'textMelbournePollen'", TextView.class);
    this.viewMelbournePollen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelbournePollenClicked(v);
      }
    });
    // Each of the three link texts forwards to its own handler, and all three handlers pass the
    // view to presenter.openLink, which reads its tag.
    view = Utils.findRequiredView(source, R.id.text_asthma_forecast, "field 'textAsthmaForecast' and method 'onAsthmaForecastClicked'");
    target.textAsthmaForecast = Utils.castView(view, R.id.text_asthma_forecast, "field 'textAsthmaForecast'", TextView.class);
    this.viewAsthmaForecast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsthmaForecastClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_vic_emergency, "field 'textVicEmergency' and method 'onVicEmergencyClicked'");
    target.textVicEmergency = Utils.castView(view, R.id.text_vic_emergency, "field 'textVicEmergency'", TextView.class);
    this.viewVicEmergency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVicEmergencyClicked(v);
      }
    });
    target.layoutMelbournePlan = Utils.findRequiredViewAsType(source, R.id.layout_melbourne_pollen, "field 'layoutMelbournePlan'", LinearLayout.class);
    // The privacy policy view has no fragment field; only its listener is bound, so unbind touches
    // it only to remove that listener.
    view = Utils.findRequiredView(source, R.id.privacy_policy_button, "method 'onPrivacyPolicyClicked'");
    this.viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyPolicyClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes any second unbind reach the
    // throw below.
    AboutFragment aboutFragment = this.target;
    if (aboutFragment != null) {
      this.target = null;
      aboutFragment.buttonFacebook = null;
      aboutFragment.buttonTwitter = null;
      aboutFragment.buttonInstagram = null;
      aboutFragment.buttonDataSources = null;
      aboutFragment.attributionContainer = null;
      aboutFragment.textCopyright = null;
      aboutFragment.textFooterDataSourced = null;
      aboutFragment.textMelbournePollen = null;
      aboutFragment.textAsthmaForecast = null;
      aboutFragment.textVicEmergency = null;
      aboutFragment.layoutMelbournePlan = null;
      // Removing the listeners stops the views from referencing this binding and, through it, the
      // fragment.
      this.viewFacebook.setOnClickListener(null);
      this.viewFacebook = null;
      this.viewTwitter.setOnClickListener(null);
      this.viewTwitter = null;
      this.viewInstagram.setOnClickListener(null);
      this.viewInstagram = null;
      this.viewDataSources.setOnClickListener(null);
      this.viewDataSources = null;
      this.viewAttribution.setOnClickListener(null);
      this.viewAttribution = null;
      this.viewMelbournePollen.setOnClickListener(null);
      this.viewMelbournePollen = null;
      this.viewAsthmaForecast.setOnClickListener(null);
      this.viewAsthmaForecast = null;
      this.viewVicEmergency.setOnClickListener(null);
      this.viewVicEmergency = null;
      this.viewPrivacyPolicy.setOnClickListener(null);
      this.viewPrivacyPolicy = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
