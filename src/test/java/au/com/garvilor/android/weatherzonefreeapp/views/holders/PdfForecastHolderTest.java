package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.params.ServiceFactory;
import au.com.garvilor.android.weatherzonefreeapp.charts.PDFLineChart;
import au.com.garvilor.android.weatherzonefreeapp.utils.TemperatureColors;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import za.co.weathersa.R;

/**
 * The hourly forecast panel of the home list (type 3): 48 hours of point forecasts drawn as the
 * temperature, wind and rain chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfForecastHolderTest {

    /** One day's temperatures, hour by hour: a cold night, a warm afternoon. */
    private static final int[] TEMPS = {8, 8, 8, 8, 8, 8, 11, 14, 17, 20, 23, 26, 27, 27, 27, 27, 27, 27, 24, 21, 18, 15, 12, 9};

    static LocalWeather twoDaysOfHours() {
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            int h = i % 24;
            hours.append(i == 0 ? "" : ",").append(String.format(
                    "{'local_time': '2026-12-%02d T%02d:00:00+0200', 'temperature': %d.6, 'wind_speed': %d,"
                            + " 'wind_gust': %d, 'wind_direction': %d, 'wind_direction_compass': 'NE', 'rain_prob': %d,"
                            + " 'relative_humidity': 60, 'dew_point': 9, 'icon_filename': 'clear.png'}",
                    17 + i / 24, h, TEMPS[h], 5 + h, 12 + h, h * 15, h * 4).replace(" T", "T"));
        }
        String json = "{'local_forecasts': {'forecasts': [{'sunrise': '2026-12-17T05:10:00+0200',"
                + " 'sunset': '2026-12-17T19:00:00+0200'}]},"
                + " 'part_day_forecasts': {'related_location': {'name': 'Pretoria'}, 'forecasts': [" + hours + "]}}";
        return ServiceFactory.createGson().fromJson(json.replace('\'', '"'), LocalWeather.class);
    }

    @Test
    public void chartsTheHoursAtTheirValuesAndColoursTemperature() {
        Context context = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(context).inflate(R.layout.localweathercell_pdf, null);
        PdfForecastHolder holder = new PdfForecastHolder(row, null, false);
        holder.bind(twoDaysOfHours(), 0);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));

        PDFLineChart chart = row.findViewById(R.id.chart_pdf);
        ILineDataSet temperature = chart.getLineData().getDataSets().get(2);
        assertEquals("Temperature", temperature.getLabel());
        assertEquals(48, temperature.getEntryCount());
        assertEquals(27f, temperature.getEntryForIndex(12).getVal(), 0f);

        // temperatures 8 to 27: the axis starts 2 below and spans a multiple of 5 (6 to 31);
        // winds up to 28 km/h still get the 0 to 50 axis
        assertEquals(6f, chart.getAxisLeft().mAxisMinimum, 0f);
        assertEquals(31f, chart.getAxisLeft().mAxisMaximum, 0f);
        assertEquals(50f, chart.getAxisRight().mAxisMaximum, 0f);

        // a day of 24 hours spans the content; the axis range spans its height
        float[] hour12 = {12f, 27f};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(hour12);
        float left = chart.getViewPortHandler().contentLeft();
        float width = chart.getViewPortHandler().contentWidth();
        float top = chart.getViewPortHandler().contentTop();
        float height = chart.getViewPortHandler().contentHeight();
        assertEquals(left + width * 12 / 24f, hour12[0], 1f);
        assertEquals(top + height * (31 - 27) / 25f, hour12[1], 1f);

        // the temperature line takes the colour of the temperature: cold at night, hot after noon
        int dx = 0;
        int dy = 0;
        for (View v = chart; v != row; v = (View) v.getParent()) {
            dx += v.getLeft();
            dy += v.getTop();
        }
        float[] night = {2f, 8f};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(night);
        assertEquals(TemperatureColors.getTemperatureColor(context, 8.0),
                drawn.getPixel(dx + (int) night[0], dy + (int) night[1]));
        assertEquals(TemperatureColors.getTemperatureColor(context, 27.0),
                drawn.getPixel(dx + (int) hour12[0] + 30, dy + (int) hour12[1]));

        // the read-out shows the hour under the indicator (near the start); a free user sees the
        // whole degrees of 8.6
        assertEquals("8°", ((TextView) row.findViewById(R.id.text_temp)).getText().toString());
    }
}
