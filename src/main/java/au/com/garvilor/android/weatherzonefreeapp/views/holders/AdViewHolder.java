/*
 * Holds an ad slot in the weather list: a container that receives a ready-made ad view from
 * outside, plus a remove-ads button. The ad is never built from weather data, so bind does
 * nothing. Callers hand the ad in through one of the two setAdView overloads after the holder
 * exists. The remove-ads button opens SubscriptionsActivity using the context given at
 * construction.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import za.co.weathersa.R;

public class AdViewHolder extends BaseWeatherViewHolder {
    private LinearLayout adContainer;
    /**
     * Boxed Integer that getViewType compares with 1; the constructor always overwrites the
     * default 0.
     */
    private Integer adType = 0;
    private Context context;
    private AppCompatTextView removeAdsButton;

    public AdViewHolder(View root, Context context, int adType) {
        super(root);
        this.context = context;
        this.adType = adType;

        adContainer = (LinearLayout) root.findViewById(R.id.adHolder);
        removeAdsButton = root.findViewById(R.id.remove_advertising);

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscriptions();
            }
        });
    }

    private void openSubscriptions() {
        Intent intent = new Intent(context, SubscriptionsActivity.class);
        // Passes the boolean extra LAUNCH_AD_FREE_BUY_MODE set to true for the subscriptions
        // screen to read.
        intent.putExtra("LAUNCH_AD_FREE_BUY_MODE", true);
        context.startActivity(intent);
    }

    public void setAdView(PublisherAdView adView) {
        // Clears any ad left from an earlier binding, so the container holds exactly one ad after
        // the add below.
        adContainer.removeAllViews();
        ViewGroup parent = (ViewGroup) adView.getParent();
        // this  check is to stop already added view exceptions from occurring
        if (parent != null) {
            parent.removeView(adView);
        }
        adContainer.addView(adView);
    }

    /**
     * Same steps as the PublisherAdView overload, for a d.f.a.c.a.c_2 instance.
     */
    public void setAdView(d.f.a.c.a.c_2 adView) {
        adContainer.removeAllViews();
        ViewGroup parent = (ViewGroup) adView.getParent();
        // this  check is to stop already added view exceptions from occurring
        if (parent != null) {
            parent.removeView(adView);
        }
        adContainer.addView(adView);
    }

    @Override
    public int getViewType() {
        // adType 1 maps to view type 37; any other value maps to 42.
        if (adType == 1) {
            return 37;
        } else {
            return 42;
        }
    }
    @Override
    public void bind(LocalWeather data, int position) {
            return;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
