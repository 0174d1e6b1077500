/*
 * Wires VideoHeroViewHolder's fields and click handlers to its layout. Views are looked up by ID
 * and must exist; a missing view or wrong type throws. The two clickable views are kept so that
 * unbind can remove their listeners. unbind clears every field and listener and throws if called
 * twice.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class VideoHeroViewHolder_ViewBinding implements Unbinder {
  private VideoHeroViewHolder target;

  private View heroImageView;

  private View playButton;

  public VideoHeroViewHolder_ViewBinding(final VideoHeroViewHolder target, View source) {
    this.target = target;

    View view;
    // image_hero is both the thumbnail field and the target for onImageClicked, so one lookup
    // covers both.
    view = Utils.findRequiredView(source, R.id.image_hero, "field 'thumbnail' and method 'onImageClicked'");
    target.thumbnail = Utils.castView(view, R.id.image_hero, "field 'thumbnail'", ImageView.class);
    heroImageView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap is reported once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClicked();
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textTitleSummary = Utils.findRequiredViewAsType(source, R.id.text_title_summary, "field 'textTitleSummary'", TextView.class);
    target.publishedAt = Utils.findRequiredViewAsType(source, R.id.published_at, "field 'publishedAt'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // image_play is bound only to a method, so playButton is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.image_play, "method 'onPlayClicked'");
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VideoHeroViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.textTitle = null;
    target.textTitleSummary = null;
    target.publishedAt = null;
    target.description = null;

    // Removing the listeners stops later taps from calling into the holder after its fields have
    // been nulled.
    heroImageView.setOnClickListener(null);
    heroImageView = null;
    playButton.setOnClickListener(null);
    playButton = null;
  }
}
