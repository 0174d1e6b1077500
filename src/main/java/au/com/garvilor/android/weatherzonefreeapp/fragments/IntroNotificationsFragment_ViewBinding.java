/*
 * Binds the intro notifications fragment's seven views from an inflated layout into the fragment's
 * fields, and later clears them. The constructor looks up each view by resource id and casts it to
 * the field's type. unbind() sets the same fields to null. It works only once: a second call finds
 * the target already cleared and throws.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class IntroNotificationsFragment_ViewBinding implements Unbinder {
  private IntroNotificationsFragment target;

  public IntroNotificationsFragment_ViewBinding(IntroNotificationsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception quoting the given description when the id is
    // absent or the view has another type. Each id here must therefore exist, with the matching
    // widget class, in the layout passed as source.
    target.mCheckBoxNotifications = Utils.findRequiredViewAsType(source, R.id.checkbox_notifications, "field 'mCheckBoxNotifications'", SwitchCompat.class);
    target.mCheckBoxWarningAlerts = Utils.findRequiredViewAsType(source, R.id.checkbox_warning_alerts, "field 'mCheckBoxWarningAlerts'", SwitchCompat.class);
    target.mCheckBoxWeatherPulse = Utils.findRequiredViewAsType(source, R.id.checkbox_weatherpulse, "field 'mCheckBoxWeatherPulse'", SwitchCompat.class);
    target.mCheckBoxDailyForecastNotifications = Utils.findRequiredViewAsType(source, R.id.checkbox_daily_forecast_notifications, "field 'mCheckBoxDailyForecastNotifications'", SwitchCompat.class);
    target.goNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'goNext'", AppCompatButton.class);
    target.warningsContainer = Utils.findRequiredViewAsType(source, R.id.warnings_container, "field 'warningsContainer'", LinearLayout.class);
    // The requirement text is bound from the intro_location_requirement id, not a warnings id. The
    // field and id names differ, so a change on either side must keep this pairing.
    target.warningsRequirementText = Utils.findRequiredViewAsType(source, R.id.intro_location_requirement, "field 'warningsRequirementText'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any view field is cleared.
    // This marks the binding as spent, so a repeated unbind() hits the check above.
    IntroNotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBoxNotifications = null;
    target.mCheckBoxWarningAlerts = null;
    target.mCheckBoxWeatherPulse = null;
    target.mCheckBoxDailyForecastNotifications = null;
    target.goNext = null;
    target.warningsContainer = null;
    target.warningsRequirementText = null;
  }
}
