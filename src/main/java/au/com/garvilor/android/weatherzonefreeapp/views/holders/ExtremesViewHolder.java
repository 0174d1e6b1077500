/*
 * Shows a panel of daily extremes, with an optional history graph below it. bind fills the
 * extremes view and shows the graph only when there are daily observations. In that case it can
 * also rewrite the panel header subtitle with the extremes' related location. A tap anywhere on
 * the panel reports 6, the same number getViewType returns, to whichever IntListener is set at tap
 * time.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.views.ExtremesView;
import au.com.garvilor.android.weatherzonefreeapp.views.HistorySummaryGraph;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class ExtremesViewHolder extends BaseWeatherViewHolder {
    private ExtremesView extremesView;
    private HistorySummaryGraph historyGraph;
    private IntListener listener;
    private boolean showLocation;
    private String subtitlePrefix;
    private PanelHeaderView panelHeader;

    public ExtremesViewHolder(View root, boolean showLocation, String subtitlePrefix) {
        super(root);
        extremesView = (ExtremesView) root.findViewById(R.id.extremes);
        historyGraph = (HistorySummaryGraph) root.findViewById(R.id.history_summary_graph);
        ImageView headerActionIcon = (ImageView) root.findViewById(R.id.image_header_action_icon);
        this.showLocation = showLocation;
        this.subtitlePrefix = subtitlePrefix;
        panelHeader = (PanelHeaderView) root.findViewById(R.id.panel_header);
        // The listener is read when the tap happens, so setListener may be called after
        // construction; taps before then are ignored.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onValueChanged(6);
                }
            }
        });
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        // With no data or no extremes nothing is changed, so a recycled holder keeps its previous
        // contents.
        if (data == null || data.getDailyExtremes() == null) {
            return;
        }

        extremesView.setExtremes(data.getDailyExtremes());
        if (data.getDailyObservationList() == null || data.getDailyObservationList().isEmpty()) {
            historyGraph.setVisibility(View.GONE);
        } else {
            historyGraph.setVisibility(View.VISIBLE);
            historyGraph.setObservationData(data.getDailyObservationList());
            // The subtitle is only written when observations exist; with an empty list the header
            // keeps whatever subtitle it had. Example: prefix "Near" and location "X" give "Near
            // X".
            if (showLocation) {
                panelHeader.setSubtitle(subtitlePrefix + " " + data.getDailyExtremes().getRelatedLocation().getName());
            }
        }
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
