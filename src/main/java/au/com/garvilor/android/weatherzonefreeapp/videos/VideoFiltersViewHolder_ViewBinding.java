/*
 * Binds the spinner_types view to VideoFiltersViewHolder's spinnerTypes field. The lookup throws
 * when the view is absent or is not a Spinner. unbind clears the field and throws if called a
 * second time.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class VideoFiltersViewHolder_ViewBinding implements Unbinder {
  private VideoFiltersViewHolder target;

  public VideoFiltersViewHolder_ViewBinding(VideoFiltersViewHolder target, View source) {
    this.target = target;

    target.spinnerTypes = Utils.findRequiredViewAsType(source, R.id.spinner_types, "field 'spinnerTypes'", Spinner.class);
  }

  @Override
  public void unbind() {
    VideoFiltersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerTypes = null;
  }
}
