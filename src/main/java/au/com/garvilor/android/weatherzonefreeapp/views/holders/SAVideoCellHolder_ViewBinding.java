/*
 * Connects SAVideoCellHolder to its layout. It finds the required image_hero and image_play views,
 * stores the image in the holder's thumbnail field, and routes clicks on the two views to
 * onImageClicked and onPlayClicked. unbind reverses all of this, and a second unbind call throws
 * IllegalStateException.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class SAVideoCellHolder_ViewBinding implements Unbinder {
    private SAVideoCellHolder target;

    private View imageHeroView;
    private View imagePlayView;

    public SAVideoCellHolder_ViewBinding(final SAVideoCellHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id, with the given description in the
        // message.
        view = Utils.findRequiredView(source, R.id.image_hero, "field 'thumbnail' and method 'onImageClicked'");
        target.thumbnail = Utils.castView(view, R.id.image_hero, "field 'thumbnail'", ImageView.class);
        imageHeroView = view;
        // ButterKnife's debouncing listener drops a second click arriving before the first has
        // been handled, so a double tap does not start the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_play, "method 'onPlayClicked'");
        imagePlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SAVideoCellHolder target = this.target;
        // Clearing target first makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the field and removing listeners means neither the holder nor the views keep
        // references to each other after unbinding.
        target.thumbnail = null;

        imageHeroView.setOnClickListener(null);
        imageHeroView = null;
        imagePlayView.setOnClickListener(null);
        imagePlayView = null;
    }
}
