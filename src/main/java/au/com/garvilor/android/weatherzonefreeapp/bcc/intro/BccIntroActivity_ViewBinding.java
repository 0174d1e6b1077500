/*
 * Binds the activity's language spinner for ButterKnife: the constructor finds the view by ID and
 * assigns it to the field, and unbind clears both the field and the stored target.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.intro;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class BccIntroActivity_ViewBinding implements Unbinder {

    private BccIntroActivity target;

    public BccIntroActivity_ViewBinding(BccIntroActivity target, View source) {
        this.target = target;

        target.spinnerLanguages = Utils.findRequiredViewAsType(source, R.id.spinner_languages, "field 'spinnerLanguages'", Spinner.class);
    }


    @Override
    public void unbind() {
        BccIntroActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerLanguages = null;
    }
}
