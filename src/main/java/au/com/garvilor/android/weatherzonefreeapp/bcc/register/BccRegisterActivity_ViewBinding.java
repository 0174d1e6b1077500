/*
 * Binds BccRegisterActivity's progress bar from a root view by id and clears it in unbind, which
 * throws if called a second time.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import za.co.weathersa.R;

/**
 * Binds to views in activity {@link BccRegisterActivity}
 */
public class BccRegisterActivity_ViewBinding implements Unbinder {
    private BccRegisterActivity target;

    public BccRegisterActivity_ViewBinding(BccRegisterActivity target, View source) {
        this.target = target;

        // Throws at bind time if the layout has no progress_bar view or that view is not a
        // ProgressBar.
        target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BccRegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProgressBar = null;

    }
}
