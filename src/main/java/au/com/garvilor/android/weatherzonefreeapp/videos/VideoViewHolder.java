/*
 * Base for the video list cells: the adapter fills any cell through these abstract setters without
 * knowing its layout, and subclasses report taps by position through the ItemClickListener given
 * at construction.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * May be null, so subclasses check it before each call.
     */
    protected ItemClickListener clickListener;

    public VideoViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
    }

    public abstract void setDescription(String description);

    public abstract void setPublishedAt(String publishedAt);

    public abstract void loadThumbnail(String poster);

    public abstract void setTime(String duration);

    public abstract void setTitle(String title);

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
