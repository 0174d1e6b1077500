/*
 * Binds the activity's annotated views from a source view and wires the close button to
 * closeActivity; unbind undoes both. Each lookup throws an exception naming the field when its
 * view is missing or has the wrong type.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.views.ExtendedRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class MixedMediaNewsActivity_ViewBinding implements Unbinder {
    private MixedMediaNewsActivity target;

    private View closeView;

    /**
     * Writes straight into the target's fields, which is why those fields are not private in the
     * activity.
     */
    public MixedMediaNewsActivity_ViewBinding(final MixedMediaNewsActivity target, View source) {
        this.target = target;

        target.newsCategoryDropDownList = Utils.findRequiredViewAsType(source, R.id.mixedmedia_news_feeds_recyclerview, "field 'newsCategoryDropDownList'", RecyclerView.class);
        target.mixedMediaNewsContent = Utils.findRequiredViewAsType(source, R.id.mixedmedianews_content_recyclerview, "field 'mixedMediaNewsContent'", ExtendedRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeButton' and method 'closeActivity'");
        target.closeButton = Utils.castView(view, R.id.btn_close, "field 'closeButton'", ImageButton.class);
        // Kept so unbind can detach the click listener.
        closeView = view;
        // The debouncing listener drops rapid repeat clicks, so closeActivity does not run twice
        // for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeActivity(v);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_action_bar, "field 'toolbar'", RelativeLayout.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.activity_mixedmedianews, "field 'rootLayout'", RelativeLayout.class);
        target.loadingProgressSpinnerForMixedMediaContent = Utils.findRequiredView(source, R.id.mixedmedianews_progress, "field 'loadingProgressSpinnerForMixedMediaContent'");
    }

    /**
     * Clears target first, so a second unbind throws instead of running again; every bound field
     * is set to null and the button listener is removed.
     */
    @Override
    public void unbind() {
        MixedMediaNewsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsCategoryDropDownList = null;
        target.mixedMediaNewsContent = null;
        target.closeButton = null;
        target.toolbarTitle = null;
        target.toolbar = null;
        target.rootLayout = null;
        target.loadingProgressSpinnerForMixedMediaContent = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
