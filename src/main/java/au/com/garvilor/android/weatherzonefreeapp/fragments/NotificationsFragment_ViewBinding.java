/*
 * Wires the notifications screen's close button to the fragment's exitActivity method, and removes
 * that wiring on unbind. The button is kept in closeButton so unbind() can detach its listener.
 * unbind() works once and throws on a second call.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  private View closeButton;

  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'exitActivity'");
    closeButton = view;
    // The debouncing listener drops a further click that arrives before the previous one has been
    // handled, so rapid taps call exitActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.exitActivity(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind() throw before the listener is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
