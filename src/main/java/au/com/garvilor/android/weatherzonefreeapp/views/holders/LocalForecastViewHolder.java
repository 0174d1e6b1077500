/*
 * Rebuilds a vertical list on every bind, with one MoonSummaryView row per local forecast and a
 * thin divider view between neighbouring rows. The container is emptied first, so a recycled
 * holder never keeps rows from an earlier bind. A null weather object or forecast list leaves the
 * container empty. The item is tagged with zero bottom space, and changes in selection leave its
 * background alone.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.views.MoonSummaryView;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import java.util.List;

import za.co.weathersa.R;

public class LocalForecastViewHolder extends BaseWeatherViewHolder {

    private LinearLayout forecastContainer;

    public LocalForecastViewHolder(View itemView) {
        super(itemView);

        forecastContainer = itemView.findViewById(R.id.moon_summary_container);
        // Stores 0 under the bottom-space key, while MoonPhaseViewHolder stores
        // BottomSpaceDecoration.BOTTOM_SPACE_TAG there.
        itemView.setTag(R.id.id_garvilor_panel_bottom_space, Integer.valueOf(0));
    }

    private void clearContainer() {
        forecastContainer.removeAllViews();
    }

    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        // Clearing runs before the null check, so a bind with no data still removes the old rows.
        clearContainer();

        if (localWeather == null) {
            return;
        }

        List<Forecast> forecasts = localWeather.getLocalForecastsList();

        if (forecasts != null) {
            Resources resources = forecastContainer.getResources();

            // Both sizes are read once per bind, outside the loop. The divider-width dimension
            // sets each divider's height, and the padding becomes equal top and bottom margins.
            int dividerWidth = resources.getDimensionPixelSize(R.dimen.generic_divider_width);
            int dividerPadding = resources.getDimensionPixelSize(R.dimen.panel_divider_vertical_padding);
            for (int i = 0; i < forecasts.size(); i++) {
                Forecast forecast = forecasts.get(i);
                MoonSummaryView phaseView = new MoonSummaryView(forecastContainer.getContext());
                phaseView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                phaseView.setData(forecast);
                forecastContainer.addView(phaseView);

                // Dividers go only between rows. With three forecasts the container ends up as
                // row, divider, row, divider, row, which is five children.
                if (i < forecasts.size()-1) {
                    // add a divider
                    View divider = new View(forecastContainer.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            dividerWidth);
                    params.bottomMargin = dividerPadding;
                    params.topMargin = dividerPadding;
                    divider.setLayoutParams(params);
                    divider.setBackgroundResource(R.color.divider_line_color);
                    forecastContainer.addView(divider);
                }
            }
        }
    }

    /**
     * Left empty, so this panel keeps its background whatever the selection state.
     */
    @Override
    public void updateBackground(boolean selected) {
    }

    @Override
    public int getViewType() {
        return 18;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
