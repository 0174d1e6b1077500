/*
 * Binds OpenSourceLicensesActivity's web view and close button from the inflated layout into its
 * fields, failing at construction if either view is missing or of another type. unbind clears both
 * fields and throws if it is called a second time.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class OpenSourceLicensesActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the binding as cleared.
   */
  private OpenSourceLicensesActivity target;

  public OpenSourceLicensesActivity_ViewBinding(OpenSourceLicensesActivity target, View source)
 {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.open_source_licences, "field 'mWebView'", WebView.class);
    target.closeActivity = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'closeActivity'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    OpenSourceLicensesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.closeActivity = null;
  }
}
