/*
 * Binds the widgets of a landing panel layout into fields of a LandingPanelView and later clears
 * them. The constructor looks up each required view by id under the given source view, casts it to
 * its expected widget type and stores it straight into the matching field of the target. unbind
 * nulls those same fields and drops the target reference, so it can succeed only once after
 * construction.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class LandingPanelView_ViewBinding implements Unbinder {
  /**
   * Holds the view being bound until unbind runs; a null value here is what marks the bindings as
   * already cleared.
   */
  private LandingPanelView target;

  public LandingPanelView_ViewBinding(LandingPanelView target, View source) {
    this.target = target;

    // A required lookup fails at bind time, not later, when the id is missing from the source
    // view; the quoted field name appears in that failure message.
    target.textNowLabel = Utils.findRequiredViewAsType(source, R.id.text_now, "field 'textNowLabel'", TextView.class);
    target.textUpdated = Utils.findRequiredViewAsType(source, R.id.text_updated_time, "field 'textUpdated'", TextView.class);
    target.textTempNow = Utils.findRequiredViewAsType(source, R.id.text_temp_now, "field 'textTempNow'", TextView.class);
    target.iconTrendTemp = Utils.findRequiredViewAsType(source, R.id.icon_trend_temp, "field 'iconTrendTemp'", ImageView.class);
    target.textFeelsLike = Utils.findRequiredViewAsType(source, R.id.text_feelslike, "field 'textFeelsLike'", TextView.class);
    target.textRain = Utils.findRequiredViewAsType(source, R.id.text_rain, "field 'textRain'", TextView.class);
    target.textWind = Utils.findRequiredViewAsType(source, R.id.text_wind, "field 'textWind'", TextView.class);
    target.textRadar = Utils.findRequiredViewAsType(source, R.id.text_radar, "field 'textRadar'", TextView.class);
    target.textForecastDayName = Utils.findRequiredViewAsType(source, R.id.text_forecast_day_name, "field 'textForecastDayName'", TextView.class);
    target.iconForecast = Utils.findRequiredViewAsType(source, R.id.icon_forecast, "field 'iconForecast'", ImageView.class);
    target.textForecastTemps = Utils.findRequiredViewAsType(source, R.id.text_forecast_temps, "field 'textForecastTemps'", TextView.class);
    target.textForecastPrecis = Utils.findRequiredViewAsType(source, R.id.text_forecast_precis, "field 'textForecastPrecis'", TextView.class);
    target.textForecastRain = Utils.findRequiredViewAsType(source, R.id.text_forecast_rain, "field 'textForecastRain'", TextView.class);
    target.obsClickable = Utils.findRequiredViewAsType(source, R.id.obs_clickable, "field 'obsClickable'", FrameLayout.class);
    target.forecastClickable = Utils.findRequiredViewAsType(source, R.id.forecast_clickable, "field 'forecastClickable'", FrameLayout.class);
    target.captionClickable = Utils.findRequiredViewAsType(source, R.id.caption_clickable, "field 'captionClickable'", FrameLayout.class);
    target.textCaption = Utils.findRequiredViewAsType(source, R.id.text_caption, "field 'textCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    LandingPanelView target = this.target;
    // A second unbind call throws instead of passing silently, so a double teardown shows up at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a partial clear cannot be
    // repeated.
    this.target = null;

    // Nulling every bound field lets the panel's widgets be released while the LandingPanelView
    // object itself may still be referenced.
    target.textNowLabel = null;
    target.textUpdated = null;
    target.textTempNow = null;
    target.iconTrendTemp = null;
    target.textFeelsLike = null;
    target.textRain = null;
    target.textWind = null;
    target.textRadar = null;
    target.textForecastDayName = null;
    target.iconForecast = null;
    target.textForecastTemps = null;
    target.textForecastPrecis = null;
    target.textForecastRain = null;
    target.obsClickable = null;
    target.forecastClickable = null;
    target.captionClickable = null;
    target.textCaption = null;
  }
}
