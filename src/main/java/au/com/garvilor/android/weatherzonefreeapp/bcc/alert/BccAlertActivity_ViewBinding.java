/*
 * Wires a BccAlertActivity to its layout. The constructor looks up the web view and the progress
 * bar by id in the given root view, casts them and assigns them to the activity's fields. unbind
 * clears those fields again, and a binding can be unbound only once.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.alert;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class BccAlertActivity_ViewBinding implements Unbinder {
    private BccAlertActivity target;

    public BccAlertActivity_ViewBinding(BccAlertActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_bcc_alert, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_alert, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BccAlertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressBar = null;
    }
}
