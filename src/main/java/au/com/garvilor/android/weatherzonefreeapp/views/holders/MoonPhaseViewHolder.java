/*
 * Rebuilds a vertical list on every bind, with one MoonPhaseLayoutView row per moon phase and a
 * divider view between rows. Tapping anywhere on the item sends 9 to an IntListener, which can be
 * set after construction. The container is emptied first, so missing weather, moon or phases leave
 * it empty. The item is tagged for the bottom-space decoration.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.decoration.BottomSpaceDecoration;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.views.MoonPhaseLayoutView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Moon;
import au.com.garvilor.weatherzonewebservice.model.MoonPhase;

import java.util.List;

import za.co.weathersa.R;

public class MoonPhaseViewHolder extends BaseWeatherViewHolder {

    private LinearLayout phaseContainer;
    private IntListener listener;

    public MoonPhaseViewHolder(View itemView) {
        super(itemView);
        phaseContainer = itemView.findViewById(R.id.moon_phase_container);
        PanelHeaderView panelHeaderView = itemView.findViewById(R.id.panel_header);

        // Stores BottomSpaceDecoration's shared tag under the bottom-space key, while
        // LocalForecastViewHolder stores 0 there.
        itemView.setTag(R.id.id_garvilor_panel_bottom_space, BottomSpaceDecoration.BOTTOM_SPACE_TAG);

        // The listener is read at click time, so setListener may be called after construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onValueChanged(9);
                }
            }
        });
    }

    private void clearContainer() {
        phaseContainer.removeAllViews();
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        // Runs before the null checks, so a bind with no data still removes rows from the previous
        // bind.
        clearContainer();

        if (localWeather == null) {
            return;
        }

        Moon moon = localWeather.getMoon();

        if (moon != null) {
            // The size check guarantees the loop below adds at least one row.
            if (moon.getPhases() != null && moon.getPhases().size() > 0) {
                List<MoonPhase> phases = moon.getPhases();
                Resources resources = phaseContainer.getResources();

                // Read once per bind. The divider-width dimension sets each divider's height, and
                // the padding sets equal top and bottom margins.
                int dividerWidth = resources.getDimensionPixelSize(R.dimen.generic_divider_width);
                int dividerPadding = resources.getDimensionPixelSize(R.dimen.panel_divider_vertical_padding);
                for (int i = 0; i < phases.size(); i++) {
                    MoonPhase phase = phases.get(i);
                    MoonPhaseLayoutView phaseView = new MoonPhaseLayoutView(phaseContainer.getContext());
                    phaseView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    phaseView.setData(phase);
                    phaseContainer.addView(phaseView);

                    // Dividers go only between rows. Two phases give row, divider, row, and one
                    // phase gives a single row with no divider.
                    if (i < phases.size() - 1) {
                        // add a divider
                        View divider = new View(phaseContainer.getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                dividerWidth);
                        params.bottomMargin = dividerPadding;
                        params.topMargin = dividerPadding;
                        divider.setLayoutParams(params);
                        divider.setBackgroundResource(R.color.divider_line_color);
                        phaseContainer.addView(divider);
                    }
                }
            }
        }
    }

    /**
     * Empty, so selection never changes this panel's background.
     */
    @Override
    public void updateBackground(boolean selected) {
    }

    @Override
    public int getViewType() {
        return 20;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
