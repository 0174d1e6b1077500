/*
 * Shows the first item of the weather's news list in a NewsAfricaView inside a panel that is not
 * full width. Clicks take two paths. The caret image calls NewsClickListener with the news view
 * and the position. The header sends 36, the same value getViewType returns, to an IntListener.
 * Both listeners are read at click time, so either may be set after construction.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.views.FlippingImageView;
import au.com.garvilor.android.weatherzonefreeapp.views.NewsAfricaView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import za.co.weathersa.R;

public class NewsAfricaViewHolder extends BaseWeatherViewHolder implements View.OnClickListener {

    private NewsAfricaView newsView;
    private final PanelHeaderView header;
    private FlippingImageView caretImage;
    private NewsClickListener clickListener;
    private IntListener headerListener;

    /**
     * Delegates to the one-argument constructor, then stores the click listener.
     */
    public NewsAfricaViewHolder(View itemView, NewsClickListener clickListener) {
        this(itemView);
        setClickListener(clickListener);
    }

    public NewsAfricaViewHolder(View itemView) {
        super(itemView);
        newsView = itemView.findViewById(R.id.news_view);
        caretImage = itemView.findViewById(R.id.image_caret);
        // Only the caret routes to this holder's onClick; the news view gets no listener here.
        caretImage.setOnClickListener(this);
        header = itemView.findViewById(R.id.panel_header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerListener!=null) {
                    headerListener.onValueChanged(36);
                }
            }
        });
    }

    public void setExpanded(boolean expanded) {
        newsView.setExpanded(expanded);
    }

    public void setHeaderListener(IntListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setClickListener(NewsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Reports the news view, not the caret that was tapped, along with the holder's
            // position.
            clickListener.onNewsClick(newsView, getPosition());
        }
    }

    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        // A null weather object or an empty news list leaves the view showing its previous item.
        if (localWeather == null || localWeather.getNews() == null || localWeather.getNews().isEmpty()) {
            return;
        }

        // Only the first news item is shown.
        newsView.setData((NewsItem) localWeather.getNews().get(0));
    }

    @Override
    public int getViewType() {
        return 36;
    }

    @Override
    public boolean isFullWidth() {
        // The only holder in this group whose isFullWidth returns false.
        return false;
    }

    public interface NewsClickListener {
        void onNewsClick(View itemView, int position);
    }
}
