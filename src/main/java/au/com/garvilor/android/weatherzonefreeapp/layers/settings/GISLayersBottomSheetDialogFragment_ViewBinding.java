/*
 * ButterKnife binder for the layers bottom sheet. The constructor finds every required view under
 * source, fills the fragment's check box fields and attaches listeners. Seven boxes send their
 * checked state to the fragment's handlers, and Done gets a debounced click listener. The View
 * references are kept so that unbind can null the fields and detach each listener, after which a
 * second unbind throws.
 */
package au.com.garvilor.android.weatherzonefreeapp.layers.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class GISLayersBottomSheetDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind also uses it as the already-cleared marker.
   */
  private GISLayersBottomSheetDialogFragment target;

  /**
   * This field, and those below it, hold the seven listening check boxes and the Done button.
   * unbind needs them to detach listeners after the fragment's fields are nulled.
   */
  private View myLocationView;

  private View stormsView;

  private View radarView;

  private View satelliteView;

  private View obsPlotView;

  private View rainfallView;

  private View bordersView;

  private View doneButtonView;

  /**
   * Views are bound in field order. A missing id or wrong view type throws at once, so the
   * constructor never returns with the fragment partly bound.
   */
  public GISLayersBottomSheetDialogFragment_ViewBinding(final GISLayersBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are separate calls so that the same View can fill the field
    // and also receive a listener. The quoted text names the field and method in any error.
    view = Utils.findRequiredView(source, R.id.layer_mylocation, "field 'checkBoxMyLocation' and method 'onMyLocationChecked'");
    target.checkBoxMyLocation = Utils.castView(view, R.id.layer_mylocation, "field 'checkBoxMyLocation'", CheckBox.class);
    myLocationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A plain listener, not a debounced one, so every rapid toggle reaches the fragment and
        // causes its own save.
        target.onMyLocationChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_storms, "field 'checkBoxStorms' and method 'onStormsChecked'");
    target.checkBoxStorms = Utils.castView(view, R.id.layer_storms, "field 'checkBoxStorms'", CheckBox.class);
    stormsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onStormsChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_radar, "field 'checkBoxRadar' and method 'onRadarChecked'");
    target.checkBoxRadar = Utils.castView(view, R.id.layer_radar, "field 'checkBoxRadar'", CheckBox.class);
    radarView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadarChecked(isChecked);
      }
    });
    // The lightning box has no checked-change method, so it is found and typed in one call and
    // needs no View field for unbind.
    target.checkBoxLightning = Utils.findRequiredViewAsType(source, R.id.layer_lightning, "field 'checkBoxLightning'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.layer_satellite, "field 'checkBoxSatellite' and method 'onSatelliteChecked'");
    target.checkBoxSatellite = Utils.castView(view, R.id.layer_satellite, "field 'checkBoxSatellite'", CheckBox.class);
    satelliteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSatelliteChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_obs_plot, "field 'checkBoxObsPlot' and method 'onObsPlotChecked'");
    target.checkBoxObsPlot = Utils.castView(view, R.id.layer_obs_plot, "field 'checkBoxObsPlot'", CheckBox.class);
    obsPlotView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onObsPlotChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_rainfall, "field 'checkBoxRainfall' and method 'onRainfallChecked'");
    target.checkBoxRainfall = Utils.castView(view, R.id.layer_rainfall, "field 'checkBoxRainfall'", CheckBox.class);
    rainfallView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRainfallChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layer_borders, "field 'checkBoxBorders' and method 'onBordersChecked'");
    target.checkBoxBorders = Utils.castView(view, R.id.layer_borders, "field 'checkBoxBorders'", CheckBox.class);
    bordersView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onBordersChecked(isChecked);
      }
    });
    // Done fills no field and has only a click method, so only its View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.button_done, "method 'onDoneClicked'");
    doneButtonView = view;
    // Debounced: repeat clicks that arrive before the listener re-enables itself are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local and the field nulled first, so a later call throws below instead
    // of touching the views again.
    GISLayersBottomSheetDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the views while the fragment lives on. The lightning
    // field is cleared too, even though it has no listener.
    target.checkBoxMyLocation = null;
    target.checkBoxStorms = null;
    target.checkBoxRadar = null;
    target.checkBoxLightning = null;
    target.checkBoxSatellite = null;
    target.checkBoxObsPlot = null;
    target.checkBoxRainfall = null;
    target.checkBoxBorders = null;

    ((CompoundButton) myLocationView).setOnCheckedChangeListener(null);
    // The listener was removed on the line above. The anonymous listeners capture target, so
    // leaving them on the views would keep the fragment reachable from the view tree.
    myLocationView = null;
    ((CompoundButton) stormsView).setOnCheckedChangeListener(null);
    stormsView = null;
    ((CompoundButton) radarView).setOnCheckedChangeListener(null);
    radarView = null;
    ((CompoundButton) satelliteView).setOnCheckedChangeListener(null);
    satelliteView = null;
    ((CompoundButton) obsPlotView).setOnCheckedChangeListener(null);
    obsPlotView = null;
    ((CompoundButton) rainfallView).setOnCheckedChangeListener(null);
    rainfallView = null;
    ((CompoundButton) bordersView).setOnCheckedChangeListener(null);
    bordersView = null;
    // With Done cleared last, the binder holds no views and no target.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
