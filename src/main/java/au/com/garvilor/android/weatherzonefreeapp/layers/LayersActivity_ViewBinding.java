/*
 * ButterKnife binder for LayersActivity. The constructor finds three required views under source
 * and stores them in the activity's fields. It also sends btn_close clicks to closeActivity.
 * unbind undoes all of this and may be called only once.
 */
package au.com.garvilor.android.weatherzonefreeapp.layers;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class LayersActivity_ViewBinding implements Unbinder {
  private LayersActivity target;

  /**
   * Kept so that unbind can remove the click listener after the activity's own field has been
   * nulled.
   */
  private View closeButtonView;

  public LayersActivity_ViewBinding(final LayersActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btn_close is missing from source; the quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeButton' and method 'closeActivity'");
    target.closeButton = Utils.castView(view, R.id.btn_close, "field 'closeButton'", ImageButton.class);
    closeButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeActivity(v);
      }
    });
    target.closeActivity = Utils.findRequiredViewAsType(source, R.id.btn_close_activity, "field 'closeActivity'", AppCompatImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_action_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LayersActivity target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.closeActivity = null;
    target.toolbar = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
