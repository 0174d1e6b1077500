package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.params.ServiceFactory;
import au.com.garvilor.android.weatherzonefreeapp.views.HistorySummaryGraph;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.weathersa.R;

/**
 * The history panel of the home list (type 6) bound to a day's extremes and the week's
 * observations.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtremesViewHolderTest {

    private static final String WEATHER = "{"
            + "'daily_extremes': {'related_location': {'name': 'Pretoria'}, 'extremes': ["
            + "  {'type': 'Max Temp', 'value': 27.4, 'local_time': '2026-12-17T14:10:00+0200'},"
            + "  {'type': 'Min Temp', 'value': 12.1, 'local_time': '2026-12-17T05:40:00+0200'},"
            + "  {'type': 'Highest Gust', 'value': 37.5, 'local_time': '2026-12-17T16:20:00+0200'}]},"
            + "'daily_observations': {'days': ["
            + "  {'date': '2026-12-11', 'min': 9, 'max': 21, 'rainfall': 30.0},"
            + "  {'date': '2026-12-12', 'min': 10, 'max': 22, 'rainfall': 1.5},"
            + "  {'date': '2026-12-13', 'min': 11, 'max': 24},"
            + "  {'date': '2026-12-14', 'min': 12, 'max': 26, 'rainfall': 4.0},"
            + "  {'date': '2026-12-15', 'min': 14, 'max': 28, 'rainfall': 0.0}]}}";

    @Test
    public void showsTheDaysExtremesAndGraphsTheLastFourDays() {
        Context context = RuntimeEnvironment.getApplication();
        LocalWeather weather = ServiceFactory.createGson().fromJson(WEATHER.replace('\'', '"'), LocalWeather.class);
        View row = LayoutInflater.from(context).inflate(R.layout.localweathercell_extremes, null);
        ExtremesViewHolder holder = new ExtremesViewHolder(row, true, "Near");

        holder.bind(weather, 0);

        View max = row.findViewById(R.id.extreme_max);
        assertEquals("27.4°", text(max, R.id.text_value));
        assertEquals("2:10PM", text(max, R.id.text_time));
        assertEquals("12.1°", text(row.findViewById(R.id.extreme_min), R.id.text_value));
        assertEquals("38km/h", text(row.findViewById(R.id.extreme_gusts), R.id.text_value));
        assertEquals("NEAR PRETORIA", text(row, R.id.text_header_subtitle));

        // the last four days: candles from min to max, bars for the days with rain
        HistorySummaryGraph graph = row.findViewById(R.id.history_summary_graph);
        assertEquals("SAT\n12 Dec", graph.getXAxis().getValues().get(0));
        CandleEntry last = graph.getCandleData().getDataSets().get(0).getEntryForIndex(3);
        assertEquals(3, last.getXIndex());
        assertEquals(28f, last.getHigh(), 0f);
        assertEquals(14f, last.getLow(), 0f);
        BarEntry firstRain = graph.getBarData().getDataSets().get(0).getEntryForIndex(0);
        assertEquals(1.5f, firstRain.getVal(), 0f);
        assertEquals(3, graph.getBarData().getDataSets().get(0).getEntryCount());
        // under 9 mm the rain axis tops out at 10
        assertEquals(10f, graph.getAxisLeft().mAxisMaximum, 0f);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
