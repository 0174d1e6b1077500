/*
 * ButterKnife binding that finds the progress bar in the given view, assigns it to the activity,
 * and clears it again on unbind.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import za.co.weathersa.R;

public class BccStatusActivity_ViewBinding implements Unbinder {
    private BccStatusActivity target;

    public BccStatusActivity_ViewBinding(BccStatusActivity target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BccStatusActivity target = this.target;
        // A second unbind fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
    }
}
