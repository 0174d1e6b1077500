/*
 * Connects RadarWidgetConfigureFragment to its layout. The constructor looks up each required view
 * by id, stores it in the fragment's package-private fields, and attaches debouncing click
 * listeners that call onSelectLocationClicked and onAddWidgetButtonClicked. unbind reverses all of
 * this and works only once.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.SafeSwitch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class RadarWidgetConfigureFragment_ViewBinding implements Unbinder {
  private RadarWidgetConfigureFragment target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View selectLocationView;

  private View addButtonView;

  public RadarWidgetConfigureFragment_ViewBinding(final RadarWidgetConfigureFragment target,
      View source) {
    this.target = target;

    // A required lookup throws when the id is missing from the layout, and the error names the
    // field or method given in the description string.
    target.switchMyLocation = Utils.findRequiredViewAsType(source, R.id.switch_my_location, "field 'switchMyLocation'", SafeSwitch.class);
    View view;
    // The select-location frame is both a field and a click target, so it is looked up once, then
    // cast and wired separately.
    view = Utils.findRequiredView(source, R.id.layout_select_location, "field 'selectLocation' and method 'onSelectLocationClicked'");
    target.selectLocation = Utils.castView(view, R.id.layout_select_location, "field 'selectLocation'", FrameLayout.class);
    selectLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLocationClicked(v);
      }
    });
    target.textLocationName = Utils.findRequiredViewAsType(source, R.id.text_location_name, "field 'textLocationName'", TextView.class);
    target.spinnerFrequency = Utils.findRequiredViewAsType(source, R.id.spinner_frequency, "field 'spinnerFrequency'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.add_button, "method 'onAddWidgetButtonClicked'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddWidgetButtonClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RadarWidgetConfigureFragment target = this.target;
    // target is nulled on the first call, so a repeated unbind throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.switchMyLocation = null;
    target.selectLocation = null;
    target.textLocationName = null;
    target.spinnerFrequency = null;

    selectLocationView.setOnClickListener(null);
    selectLocationView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
