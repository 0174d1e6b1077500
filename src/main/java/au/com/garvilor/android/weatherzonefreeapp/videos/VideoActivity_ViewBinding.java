/*
 * Connects VideoActivity's videoView field to the brightcove_video_view view and clears it again
 * on unbind. The lookup throws if the view is missing or of another type. A second unbind throws
 * because the target has already been cleared.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import za.co.weathersa.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.brightcove_video_view, "field 'videoView'", BrightcoveExoPlayerVideoView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
