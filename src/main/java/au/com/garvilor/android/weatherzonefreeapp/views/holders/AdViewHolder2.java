/*
 * Hosts a banner ad in a full-width list slot. setAdView takes a BannerAdView out of whatever
 * parent holds it, empties this holder's container and adds the ad there, centered. bind does
 * nothing, because the ad arrives through setAdView and not from weather data.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.appnexus.opensdk.BannerAdView;

public class AdViewHolder2 extends BaseWeatherViewHolder {

    private LinearLayout adContainer;

    protected AdViewHolder2() {
        super(null);
    }

    public void setAdView(BannerAdView adView) {
        adContainer.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // Android lets a view have only one parent, and addView throws IllegalStateException for a
        // view that is still attached, so the ad is detached first.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        adContainer.addView(adView, params);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        return;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
