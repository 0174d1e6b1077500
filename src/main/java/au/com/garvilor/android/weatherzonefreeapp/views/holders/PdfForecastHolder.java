/*
 * Shows part-day forecasts in a PDFView and a PDFTableView, with sunrise and sunset taken from the
 * first local forecast. In winds-only mode the graph is switched to winds, the table is hidden and
 * bind retitles the panel header. A tooltip image stays visible until the user taps it once. Taps
 * on the table go to the listener with the holder's adapter position.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.views.PDFTableView;
import au.com.garvilor.android.weatherzonefreeapp.views.PDFView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class PdfForecastHolder extends BaseWeatherViewHolder{


    private PdfTableClickListener listener;
    private PDFView pdfView;
    private PDFTableView pdfTable;
    private PanelHeaderView panelHeader;
    private boolean windsOnly;

    public interface PdfTableClickListener {
        void onTableClick(PDFTableView view, int position);
    }

    /**
     * Set the onClick listener on the table
     */
    public PdfForecastHolder(View itemView, PdfTableClickListener listener, boolean windsOnly){
        super(itemView);
        this.listener = listener;

        pdfView = (PDFView) itemView.findViewById(R.id.pdf_view);
        // The winds flag is applied to the graph at construction and also kept in windsOnly, so
        // that bind can change the header later.
        pdfView.setWindsGraph(windsOnly);

        this.windsOnly = windsOnly;

        panelHeader = itemView.findViewById(R.id.panel_header);

        pdfTable = (PDFTableView) itemView.findViewById(R.id.pdf_table);
        // The table is only hidden: it keeps its click wiring and is still fed data in bind.
        if (windsOnly) {
            pdfTable.setVisibility(View.GONE);
        }
        pdfTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTableClick((PDFTableView) v, getAdapterPosition());
                }
            }
        });

        final ImageView tooltipView = (ImageView) itemView.findViewById(R.id.tooltip_three);
        // The shown flag is read once per holder, at construction. Tapping hides the tooltip and
        // stores the flag, so holders created afterwards start with it hidden. Holders that
        // already exist keep theirs visible until tapped.
        if(!FirstRunPrefs.isTooltipShown48hour(itemView.getContext())){
            tooltipView.setVisibility(View.VISIBLE);
            tooltipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltipView.setVisibility(View.GONE);
                    FirstRunPrefs.setTooltipShown48hour(itemView.getContext(),true);
                }
            });
        }else {
            tooltipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(LocalWeather data, int pos){
        if (data == null)
            return;
        DateTime sunrise = null;
        DateTime sunset = null;
        if(data.getLocalForecast(0)!= null){
            sunrise = data.getLocalForecast(0).getSunrise();
            sunset = data.getLocalForecast(0).getSunset();
        }

        // The header text is reset on every bind: the subtitle is cleared and the wind forecast
        // title is set.
        if (windsOnly) {
            panelHeader.setSubtitle(null);
            Resources resources = panelHeader.getResources();
            panelHeader.setTitle(resources.getString(R.string.title_wind_forecast));
        }

        // The graph gets the part-day forecasts object and the table gets them as a list, both
        // with the same sunrise and sunset, or with null when no first local forecast exists.
        pdfView.setForecasts(data.getPartDayForecasts(),sunrise,sunset);
        pdfTable.setForecast(data.getPartDayForecastsList(),sunrise,sunset);
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
