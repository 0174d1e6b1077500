/*
 * Connects VideoCellHolder to its layout. It fills the thumbnail and the two text fields, and
 * routes clicks on image_hero and image_play to onImageClicked and onPlayClicked. Each id is
 * required, so a layout missing one fails at construction. unbind nulls the fields and removes
 * both listeners, and a second unbind call throws IllegalStateException.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class VideoCellHolder_ViewBinding implements Unbinder {
    private VideoCellHolder target;

    private View imageHeroView;
    private View imagePlayView;

    public VideoCellHolder_ViewBinding(final VideoCellHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.image_hero, "field 'thumbnail' and method 'onImageClicked'");
        target.thumbnail = Utils.castView(view, R.id.image_hero, "field 'thumbnail'", ImageView.class);
        imageHeroView = view;
        // The debouncing listener drops a second click arriving before the first is handled, so a
        // double tap does not start the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClicked();
            }
        });
        // findRequiredViewAsType finds and casts each view in one step. The text views get no
        // click handler.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.textTitleSummary = Utils.findRequiredViewAsType(source, R.id.text_title_summary, "field 'textTitleSummary'", TextView.class);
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
        VideoCellHolder target = this.target;
        // Clearing target first makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields and the stored views ensures neither side keeps the other
        // alive after unbinding.
        target.thumbnail = null;
        target.textTitle = null;
        target.textTitleSummary = null;

        imageHeroView.setOnClickListener(null);
        imageHeroView = null;
        imagePlayView.setOnClickListener(null);
        imagePlayView = null;
    }
}
