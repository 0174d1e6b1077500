/*
 * Connects MapsActivity to its inflated layout. The constructor looks up every required view by
 * ID, casts it to the expected widget type and stores it in the activity's fields. It also wires
 * four of those views to the activity's click handlers. unbind reverses this by clearing the same
 * fields and detaching the listeners, and it can succeed only once per binding. The four clickable
 * views are also held here so that unbind can still reach them after the activity's fields are
 * nulled.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class MapsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private MapsActivity target;

  /**
   * Views that were given click listeners, kept so unbind can clear those listeners. The other
   * views need no such field because nothing was attached to them.
   */
  private View mapTypeView;

  private View countryButtonView;

  private View provinceButtonView;

  private View closeButtonView;

  /**
   * Each lookup throws if the ID is absent from source or the view has another type, and the
   * quoted field name goes into the message. So a layout edit that drops or retypes a view fails
   * here at bind time, rather than later as a null field in the activity.
   */
  public MapsActivity_ViewBinding(MapsActivity target, View source) {
    this.target = target;

    View view;
    target.mTDTMSettings = Utils.findRequiredViewAsType(source, R.id.tdtm_settings, "field 'mTDTMSettings'", LinearLayout.class);
    target.mDaySettings = Utils.findRequiredViewAsType(source, R.id.day_settings, "field 'mDaySettings'", LinearLayout.class);
    target.mAnimationSettings = Utils.findRequiredViewAsType(source, R.id.animation_settings, "field 'mAnimationSettings'", LinearLayout.class);
    target.mTDTMToday = Utils.findRequiredViewAsType(source, R.id.tdtm_today_row, "field 'mTDTMToday'", LinearLayout.class);
    target.mTDTMTomorrow = Utils.findRequiredViewAsType(source, R.id.tdtm_tomorrow_row, "field 'mTDTMTomorrow'", LinearLayout.class);
    target.mDayRow1 = Utils.findRequiredViewAsType(source, R.id.day_row_1, "field 'mDayRow1'", LinearLayout.class);
    target.mDayRow2 = Utils.findRequiredViewAsType(source, R.id.day_row_2, "field 'mDayRow2'", LinearLayout.class);
    target.mMapsList = Utils.findRequiredViewAsType(source, R.id.maps_list, "field 'mMapsList'", ListView.class);
    // Clickable views are first found as plain Views, so the same view can be cast into a field
    // and also given a listener. The description string names both the field and the handler for
    // the error message.
    view = Utils.findRequiredView(source, R.id.map_type, "field 'mMapType' and method 'onClick'");
    target.mMapType = Utils.castView(view, R.id.map_type, "field 'mMapType'", TextView.class);
    mapTypeView = view;
    // DebouncingOnClickListener ignores taps on any debounced view until a posted re-enable runs
    // on the main thread, then forwards doClick. Map type clicks go to the activity's general
    // onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view0) {
        target.onClick(view0);
      }
    });
    target.mMapsView = Utils.findRequiredViewAsType(source, R.id.maps_view, "field 'mMapsView'", ImageView.class);
    target.mSettingsTime = Utils.findRequiredViewAsType(source, R.id.settings_time, "field 'mSettingsTime'", TextView.class);
    target.mSettingsTitle = Utils.findRequiredViewAsType(source, R.id.settings_title, "field 'mSettingsTitle'", TextView.class);
    target.mDay0 = Utils.findRequiredViewAsType(source, R.id.day0, "field 'mDay0'", TextView.class);
    target.mDay1 = Utils.findRequiredViewAsType(source, R.id.day1, "field 'mDay1'", TextView.class);
    target.mDay2 = Utils.findRequiredViewAsType(source, R.id.day2, "field 'mDay2'", TextView.class);
    target.mDay3 = Utils.findRequiredViewAsType(source, R.id.day3, "field 'mDay3'", TextView.class);
    target.mDay4 = Utils.findRequiredViewAsType(source, R.id.day4, "field 'mDay4'", TextView.class);
    target.mDay5 = Utils.findRequiredViewAsType(source, R.id.day5, "field 'mDay5'", TextView.class);
    target.mDay6 = Utils.findRequiredViewAsType(source, R.id.day6, "field 'mDay6'", TextView.class);
    target.mPlayControls = Utils.findRequiredViewAsType(source, R.id.play_controls, "field 'mPlayControls'", SeekBar.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'mPlayButton'", AppCompatImageView.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    // The country, province and close buttons follow the same find, cast, store and listen
    // pattern, each routed to its own handler method.
    view = Utils.findRequiredView(source, R.id.country_button, "field 'mCountryButton' and method 'onCountryButtonClick'");
    target.mCountryButton = Utils.castView(view, R.id.country_button, "field 'mCountryButton'", Button.class);
    countryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view0) {
        target.onCountryButtonClick(view0);
      }
    });
    view = Utils.findRequiredView(source, R.id.province_button, "field 'mProvinceButton' and method 'onProvinceButtonClick'");
    target.mProvinceButton = Utils.castView(view, R.id.province_button, "field 'mProvinceButton'", Button.class);
    provinceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view0) {
        target.onProvinceButtonClick(view0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = Utils.castView(view, R.id.btn_close, "field 'closeButton'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view0) {
        target.onCloseButtonClicked(view0);
      }
    });
  }

  @Override
  public void unbind() {
    MapsActivity target = this.target;
    // The local copy lets the method keep working on the activity after the field is cleared. A
    // second call finds the field already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these view fields sees null.
    target.mTDTMSettings = null;
    target.mDaySettings = null;
    target.mAnimationSettings = null;
    target.mTDTMToday = null;
    target.mTDTMTomorrow = null;
    target.mDayRow1 = null;
    target.mDayRow2 = null;
    target.mMapsList = null;
    target.mMapType = null;
    target.mMapsView = null;
    target.mSettingsTime = null;
    target.mSettingsTitle = null;
    target.mDay0 = null;
    target.mDay1 = null;
    target.mDay2 = null;
    target.mDay3 = null;
    target.mDay4 = null;
    target.mDay5 = null;
    target.mDay6 = null;
    target.mPlayControls = null;
    target.mPlayButton = null;
    target.mToolbarTitle = null;
    target.mCountryButton = null;
    target.mProvinceButton = null;
    target.closeButton = null;

    // Listeners are removed too, because each anonymous listener holds this binding's target,
    // which would otherwise stay reachable from the views.
    mapTypeView.setOnClickListener(null);
    mapTypeView = null;
    countryButtonView.setOnClickListener(null);
    countryButtonView = null;
    provinceButtonView.setOnClickListener(null);
    provinceButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
