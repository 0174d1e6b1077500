/*
 * Shows a full-width block of recommendation items with a title, a logo, attribution text and one
 * OutbrainItemView per recommendation. The constructor routes clicks on the logo, title and
 * attribution to an OutbrainListener supplied through setOutbrainListener. bind does nothing;
 * content comes only from bindWidget. bindWidget drops old items, returns early when g_2.a() is
 * false, and otherwise takes the widget's list, adds item views through updateItemViews and hands
 * each view its recommendation. When the list is empty or absent, the container collapses to zero
 * height and is hidden.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.views.OutbrainItemView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.outbrain.OBSDK.Viewability.OBTextView;
import com.outbrain.OBSDK.a.f_2;
import com.outbrain.OBSDK.a.h_2;
import com.outbrain.OBSDK.g_2;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

public class OutbrainHolder extends BaseWeatherViewHolder {
    private OBTextView titleView;
    private ImageView logoView;
    private LinearLayout itemContainer;
    private LinearLayout outbrainContainer;

    private List<OutbrainItemView> itemViews;
    private OutbrainListener listener;
    /**
     * Holds the list from the last bindWidget call that had items. It is null after any other
     * bindWidget call, and updateItemViews then removes every item view.
     */
    private ArrayList<f_2> recommendations;

    public OutbrainHolder(View itemView) {
        super(itemView);
        titleView = (OBTextView) itemView.findViewById(R.id.outbrain_text_title);
        logoView = (ImageView) itemView.findViewById(R.id.outbrain_image_logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = g_2.c(titleView.getContext());
                listener.onOutbrainClicked(url);
            }
        });

        // A title click sends onOutbrainClicked the same URL source the logo uses, but only while
        // a listener is set.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String url = g_2.c(titleView.getContext());
                    listener.onOutbrainClicked(url);
                }
            }
        });
        itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
        outbrainContainer = (LinearLayout) itemView.findViewById(R.id.outbrain_parent);
        TextView attributionTextView = (TextView)itemView.findViewById(R.id.outbrain_attribution);
        attributionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onOutbrainAttributionClicked();
                }
            }
        });

        titleView.setTypeface(GarvilorApplication.semiboldTypeface);

        // Recommendations are still null here, so this call only creates the empty itemViews list
        // and empties itemContainer.
        updateItemViews();
    }

    @Override
    public int getViewType() {
        return 15;
    }

    @Override
    public void bind(LocalWeather weather, int position) {

    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    /**
     * Drops the holder's item references and detaches every child of itemContainer. bindWidget
     * calls this first so that no item from an earlier widget remains.
     */
    private void clearItems() {
        if(itemViews != null) {
            itemViews.clear();
        }
        itemContainer.removeAllViews();
    }

    /**
     * Adds item views until there is one per recommendation, reusing any views already present. In
     * bindWidget it always starts from an empty list. For example, 0 views and 3 recommendations
     * creates views at indexes 0, 1 and 2, each full width with wrapped height and a bottom margin
     * of cell_padding.
     */
    private void updateItemViews() {
        if(itemViews == null) {
            itemViews = new ArrayList<>();
        }

        if(recommendations == null) {
            clearItems();
            return;
        }

        if(itemViews.size() > recommendations.size()) {
            for(int i=itemViews.size() -1; i > recommendations.size(); i--) {
                OutbrainItemView itemView = itemViews.get(i);
                itemContainer.removeView(itemView);
                itemViews.remove(i);
            }
        } else if(recommendations.size() > itemViews.size()) {
            for(int i=itemViews.size(); i < recommendations.size(); i++) {
                final OutbrainItemView item = new OutbrainItemView(itemView.getContext());
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                itemLayoutParams.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.cell_padding);

                item.setLayoutParams(itemLayoutParams);

                // Reads the item's URL at click time, so a view that has received a newer
                // recommendation reports that one.
                item.getmThumbnailImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            Log.w("TAG", "Item url " + item.getUrl());
                            listener.onOutbrainClicked(item.getUrl());
                        }
                    }
                });

                // Acts only when both a listener and a recommendation are present, and passes the
                // string from the recommendation's n().a() chain to onDisclosureClicked.
                item.getDisclosureImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null && item.getObRecommendation() != null) {
                            Log.w("TAG", "onDisclosureClicked " + item.getObRecommendation().n().a());
                            listener.onDisclosureClicked(item.getObRecommendation().n().a());
                        }
                    }
                });
                itemViews.add(item);
                itemContainer.addView(item);
            }
        }
    }

    public void setOutbrainListener(OutbrainListener listener) {
        this.listener = listener;
    }

    /**
     * Passes permalink and widgetId to g_2.g along with titleView before the widget's items are
     * read. A null widget is treated as an empty list.
     */
    public void bindWidget(h_2 widget, String permalink, String widgetId) {
        recommendations = null;
        clearItems();

        if(g_2.a() == false) {
            return;
        }

        // This local list shadows the field and is copied to it only when non-empty, so
        // this.recommendations stays null otherwise.
        ArrayList<f_2> recommendations = new ArrayList<f_2>();
        g_2.g(titleView, permalink, widgetId);

        if (widget != null) {
            recommendations = widget.a();
        }

        if (recommendations != null && recommendations.size() > 0) {
            this.recommendations = recommendations;
            LinearLayout.LayoutParams outbrainContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            outbrainContainer.setLayoutParams(outbrainContainerLayoutParams);
            outbrainContainer.setVisibility(View.VISIBLE);

            updateItemViews();
            // updateItemViews has just run, so itemViews has an entry at every index i. A null
            // recommendation, or one for which k() is false, leaves its view in place but GONE.
            for (int i = 0; i < this.recommendations.size(); i++) {
                final f_2 recommendation = this.recommendations.get(i);
                final OutbrainItemView itemViewHolder = itemViews.get(i);

                if (itemViewHolder != null) {
                    if (recommendation != null && recommendation.k()) {
                        itemViewHolder.setRecommendation(this.recommendations.get(i));
                        itemViewHolder.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Zero height together with GONE keeps the empty block from taking space in the list.
            outbrainContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    0));
            outbrainContainer.setVisibility(View.GONE);
        }
    }

    public interface OutbrainListener {
        void onDisclosureClicked(String url);
        void onOutbrainClicked(String url);
        void onOutbrainAttributionClicked();
    }
}
