/*
 * Binds the activity's progress bar by id and fails if the view is missing. unbind clears that
 * field, and a second unbind throws IllegalStateException.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class BccLoginActivity_ViewBinding implements Unbinder {
  private BccLoginActivity target;

  public BccLoginActivity_ViewBinding(BccLoginActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BccLoginActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mProgressBar = null;
  }
}
