/*
 * Binds one NewsItem to a NewsView and passes taps on that view to a NewsItemClickListener with
 * the adapter position. Unlike the weather panels, it extends RecyclerView.ViewHolder directly and
 * binds a single item, not LocalWeather.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.views.NewsView;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import za.co.weathersa.R;

public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private NewsView newsView;
    private NewsItemClickListener clickListener;

    public NewsViewHolder(View itemView, NewsItemClickListener clickListener) {
        this(itemView);
        setClickListener(clickListener);
    }

    public NewsViewHolder(View itemView) {
        super(itemView);
        newsView = itemView.findViewById(R.id.news_view);
        // The holder itself handles clicks and reads the listener when tapped, so setClickListener
        // may be called later.
        newsView.setOnClickListener(this);
    }

    public void bind(NewsItem newsItem) {
        newsView.setNewsItem(newsItem);
    }

    public void setExpanded(boolean expanded) {
        newsView.setExpanded(expanded);
    }

    public void setClickListener(NewsItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The view passed on is the tapped NewsView itself.
            clickListener.onNewsItemClick(view, getAdapterPosition());
        }
    }

    public interface NewsItemClickListener {
        void onNewsItemClick(View itemView, int position);
    }
}
