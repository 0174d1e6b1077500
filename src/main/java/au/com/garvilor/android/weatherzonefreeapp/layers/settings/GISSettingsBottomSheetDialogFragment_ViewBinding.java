/*
 * ButterKnife binder for the settings bottom sheet. The constructor fills the four spinner fields
 * from source and wires Done to onDoneButtonClicked through a debounced listener. unbind nulls the
 * fields, detaches that listener and rejects any second call.
 */
package au.com.garvilor.android.weatherzonefreeapp.layers.settings;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class GISSettingsBottomSheetDialogFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to reject a second call.
   */
  private GISSettingsBottomSheetDialogFragment target;

  /**
   * Kept only so that unbind can remove the Done click listener.
   */
  private View doneButtonView;

  public GISSettingsBottomSheetDialogFragment_ViewBinding(
      final GISSettingsBottomSheetDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each spinner is required: a missing id, or a view that is not a Spinner, throws with the
    // field named in the message.
    target.spinnerDuration = Utils.findRequiredViewAsType(source, R.id.spinner_duration, "field 'spinnerDuration'", Spinner.class);
    target.spinnerSpeed = Utils.findRequiredViewAsType(source, R.id.spinner_speed, "field 'spinnerSpeed'", Spinner.class);
    target.spinnerDwell = Utils.findRequiredViewAsType(source, R.id.spinner_dwell, "field 'spinnerDwell'", Spinner.class);
    target.spinnerMapType = Utils.findRequiredViewAsType(source, R.id.spinner_maptype, "field 'spinnerMapType'", Spinner.class);
    // Done fills no field, so its error text names only the method.
    view = Utils.findRequiredView(source, R.id.button_done, "method 'onDoneButtonClicked'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GISSettingsBottomSheetDialogFragment target = this.target;
    // Nulling target before clearing the fields makes any later unbind throw at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerDuration = null;
    target.spinnerSpeed = null;
    target.spinnerDwell = null;
    target.spinnerMapType = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
