/*
 * Binds a VideoSummaryViewHolder to its layout: each annotated field gets its view, and the
 * thumbnail and title views get click listeners that call the holder's handlers. unbind clears the
 * fields and removes those two listeners so the views stop calling into the holder.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class VideoSummaryViewHolder_ViewBinding implements Unbinder {
  private VideoSummaryViewHolder target;

  /**
   * Kept so unbind can remove the click listeners from these views.
   */
  private View thumbnailView;

  private View titleView;

  public VideoSummaryViewHolder_ViewBinding(final VideoSummaryViewHolder target, View source) {
    this.target = target;

    View view;
    // Looked up untyped because the view is both cast into the field and given a listener; a
    // missing view throws with this description.
    view = Utils.findRequiredView(source, R.id.image_thumbnail, "field 'thumbnail' and method 'onImageClicked'");
    target.thumbnail = Utils.castView(view, R.id.image_thumbnail, "field 'thumbnail'", ImageView.class);
    thumbnailView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
    // processed this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClicked();
      }
    });
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_title, "field 'textTitle' and method 'onTitleClicked'");
    target.textTitle = Utils.castView(view, R.id.text_title, "field 'textTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    target.publishedAt = Utils.findRequiredViewAsType(source, R.id.published_at, "field 'publishedAt'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoSummaryViewHolder target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.textTime = null;
    target.textTitle = null;
    target.publishedAt = null;
    target.description = null;

    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
