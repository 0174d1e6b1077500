package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ConditionPagerAdapter;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

/**
 * Full-width observations panel: ConditionPagerAdapter's page of the current condition, with the point
 * forecast's icon.
 */
public class ObservationsViewHolder extends BaseWeatherViewHolder {
    private final ViewPager pager;

    public ObservationsViewHolder(View root) {
        super(root);
        pager = (ViewPager) root;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        if (data != null) {
            // A new adapter each time, so the page is built again from this weather.
            ConditionPagerAdapter adapter = new ConditionPagerAdapter();
            adapter.setData(data.getConditions(), data.getCurrentPointForecast(), false);
            pager.setAdapter(adapter);
        }
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
