/*
 * Assigns BccPortalActivity's WebView and ProgressBar from a root view by resource id and clears
 * them again in unbind; calling unbind on an already cleared binding throws.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.portal;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

/**
 * Binds to views in {@link BccPortalActivity}
 */
public class BccPortalActivity_ViewBinding implements Unbinder {
    private BccPortalActivity target;

    public BccPortalActivity_ViewBinding(BccPortalActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the stated class, so a layout mismatch fails at bind time.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_bcc_portal, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_portal, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BccPortalActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webView = null;
        target.progressBar = null;

    }
}
