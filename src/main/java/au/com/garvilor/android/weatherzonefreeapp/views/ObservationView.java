/*
 * Displays the latest weather observation for a station: temperature with a trend arrow,
 * feels-like, wind, rain since 9am, humidity, dew point, pressure, update time and source. The
 * constructor inflates the layout, caches the child views and reads the temperature, wind and rain
 * units from preferences. bind then pushes one Condition through the private setters, and where a
 * setter checks its input for null it shows a blank value with zero trend. setPointForecastData
 * sets the large weather icon separately. setTempUnits swaps the temperature unit used by later
 * bind calls without redrawing what is already shown.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.SpeedUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class ObservationView extends LinearLayout {

    private final TextView tempText;
    private final TextView feelsLikeText;
    private final DataIconView windView;
    private final DataIconView rainView;
    private final DataIconView humidityView;
    private final DataIconView pressureView;
    private final DataIconView dewPointView;
    private final TextView updateTimeText;
    private final TextView sourceText;

    private final ImageView nowIcon;
    private final TextView stationNameText;

    /**
     * Units are read once at construction. Only the temperature unit can be replaced afterwards,
     * through setTempUnits.
     */
    private TemperatureUnit tempUnit;
    private SpeedUnit speedUnit;
    private PrecipitationUnit rainUnit;

    public ObservationView(Context context) {
        this(context, null);
    }

    public ObservationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        Resources resources = getResources();
        int defaultPadding = resources.getDimensionPixelSize(R.dimen.cell_padding);
        // Padding is on the left, top and right only; the bottom is left at zero.
        setPadding(defaultPadding, defaultPadding, defaultPadding, 0);

        LayoutInflater.from(context).inflate(R.layout.view_observation, this, true);

        tempText = findViewById(R.id.text_temp_now);
        feelsLikeText = findViewById(R.id.text_temp_feelslike);
        windView = findViewById(R.id.data_wind);
        rainView = findViewById(R.id.data_rain);
        humidityView = findViewById(R.id.data_humidity);
        pressureView = findViewById(R.id.data_pressure);
        dewPointView = findViewById(R.id.data_dew_point);
        updateTimeText = findViewById(R.id.text_station_update_time);
        sourceText = findViewById(R.id.text_observation_source);
        nowIcon = findViewById(R.id.image_icon);
        stationNameText = findViewById(R.id.text_station_name);

        tempUnit = UnitPreferences.getTempUnitType(context);
        speedUnit = UnitPreferences.getWindUnitType(context);
        rainUnit = UnitPreferences.getRainUnitType(context);
    }

    /**
     * Set humidity and dew point for this view.
     *
     * @param humidity     The humidity value to set.
     * @param dewPoint     The dew point value to set.
     * @param dewPointTrend Calculated trend for dew point
     */
    private void setHumidityAndDewPoint( final Integer humidity, final Double dewPoint, final Double dewPointTrend) {
        if (humidity != null) {
            // Humidity is shown as a plain integer with "%" and never carries a trend, so the
            // trend is always 0.0.
            humidityView.setValue1WithTrend(String.valueOf(humidity), "%",0.0);
        } else {
            humidityView.setValue1WithTrend(null, null,0.0);
        }
        // A null dew point trend becomes 0.0, so the view always gets a number.
        dewPointView.setValue1WithTrend(WeatherUnits.formatTemperature(dewPoint, tempUnit), "°",dewPointTrend!= null ? dewPointTrend : 0.0);
    }

    private void setPressure(final Integer pressure, final Double pressureTrend) {
        if (pressure != null) {
            // Shows the integer with an " hPa" suffix, for example 1013 becomes "1013 hPa". A null
            // trend is treated as 0.0.
            pressureView.setValue1WithTrend(String.valueOf(pressure), " hPa", pressureTrend != null ? pressureTrend : 0.0);
        } else {
            pressureView.setValue1WithTrend(null, null, 0);
        }

        // The icon is refreshed on every call, including when pressure is null.
        setPressureIcon(pressure);
    }

    private void setTemperature(final Double temperature, final Double tempTrend) {

        // Shows the formatted value in the current unit plus a degree sign, or the blank
        // placeholder string when there is no temperature.
        tempText.setText(temperature != null ? WeatherUnits.formatTemperature(temperature, tempUnit) + "°" : getResources().getString(R.string.data_blank));

        // The sign of the trend picks the arrow: 0.4 shows up, -0.4 shows down and exactly 0 shows
        // static. A null trend removes the drawable instead of showing static.
        if (tempTrend != null) {
            int drawableId = R.drawable.ic_trend_static;
            if (tempTrend > 0){
                drawableId = R.drawable.ic_trend_up;
            }else if(tempTrend < 0){
                drawableId = R.drawable.ic_trend_down;
            }

            // The arrow goes in the end (right) drawable slot of the temperature text.
            tempText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(drawableId), null);

        } else{
            tempText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void setWind(String direction, Integer speed, Integer gust, Double trend) {
        // Speed and direction are both needed. If either is missing, the wind cell is blanked
        // rather than showing half a value.
        if (speed != null && direction != null) {
            // Builds text such as "NW 15". The unit label is passed separately as the second
            // argument.
            StringBuilder sb = new StringBuilder(direction).append(" ")
                    .append(WeatherUnits.formatWindSpeed(speed, speedUnit));
            windView.setValue1WithTrend(sb, speedUnit.getLabel(), trend != null ? trend : 0.0);
        } else {
            windView.setValue1WithTrend(null, null, 0.0);
        }
    }

    private void setFeelsLike(final Double feelsLike) {

        // Feels Like
        if (feelsLike == null) {
            feelsLikeText.setText(R.string.data_blank);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The builder is new, so start is 0 and both spans cover the leading space, the value
            // and the degree sign.
            int start = sb.length();
            sb.append(" ").append(WeatherUnits.formatTemperature(feelsLike, tempUnit)).append("°");
            // A text appearance style and a font are both applied over the same range, so the
            // number gets its own look within the feels-like text.
            sb.setSpan(new TextAppearanceSpan(getContext(), R.style.GarvilorTextAppearance_Metric1),
                    start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(
                            getContext().getAssets(), "fonts/worksans-regular.otf")),
                    start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            feelsLikeText.setText(sb);
        }
    }

    private void setHumidityIcon(final Integer humidity) {
        int resource;
        // Below 70 shows the low icon. A null humidity or 70 and above shows the high icon, so 69
        // is low and 70 is high.
        if (humidity != null && humidity < 70) {
            resource = R.drawable.ic_humidity_low;
        } else {
            resource = R.drawable.ic_humidity_high;
        }
        humidityView.setIcon(resource);
    }

    private void setNowIcon(final PointForecast forecast) {
        int resId = forecast != null ? forecast.getLargeIconResource(getContext()) : 0;
        nowIcon.setImageResource(resId);
    }

    private void setObservationSource(final String source) {
        // A null or empty source returns early, leaving any source text from an earlier bind in
        // place.
        if (source == null || source.isEmpty()) {
            return;
        }
        sourceText.setText(getResources().getString(R.string.obs_source, source));
    }

    private void setPressureIcon(final Integer pressure) {
        // Null or below 990 keeps the low icon. 990–999 is medium, 1000–1019 is high and 1020 or
        // more is very high, so 1013 shows the high icon.
        int resource = R.drawable.ic_pressure_low;
        if (pressure != null) {
            if (pressure >= 990) {
                if (pressure < 1000) {
                    resource = R.drawable.ic_pressure_med;
                } else if (pressure < 1020) {
                    resource = R.drawable.ic_pressure_high;
                } else {
                    resource = R.drawable.ic_pressure_vhigh;
                }
            }
        }
        pressureView.setIcon(resource);
    }

    private void setRain(final Double rainfallSince9am) {
        if (rainfallSince9am != null) {
            // Rainfall is formatted in the preferred rain unit and shown with its label. It never
            // carries a trend.
            rainView.setValue1WithTrend(WeatherUnits.formatRainfall(rainfallSince9am, rainUnit), rainUnit.getLabel(), 0);
        } else {
            rainView.setValue1WithTrend(null, null, 0);
        }
    }

    private void setRainIcon(final Double rainfallSince9am) {
        rainView.setIcon(R.drawable.ic_rain);
    }

    private void setStationName(final String stationName) {
        stationNameText.setText(getResources().getString(R.string.obs_now_at, stationName));
        stationNameText.setText(getResources().getString(R.string.now));
        // Applies the application-wide regular typeface to the feels-like and update-time text on
        // every bind.
        feelsLikeText.setTypeface(GarvilorApplication.regularTypeface);
        updateTimeText.setTypeface(GarvilorApplication.regularTypeface);
    }

    private void setStationUpdateTime(final DateTime obsTime) {

        // The pattern is chosen on each call from the device's 24-hour setting. For example,
        // "h:mma EEEE" prints "6:42PM Monday", and uppercasing turns it into "6:42PM MONDAY"
        // before it goes into the updated_time string.
        String template = DateFormat.is24HourFormat(getContext()) ? "HH:mm EEEE" : "h:mma EEEE";

        DateTimeFormatter formatter = DateTimeFormat.forPattern(template);
        updateTimeText.setText(getResources().getString(R.string.updated_time,
                formatter.print(obsTime).toUpperCase(Locale.getDefault())));
    }

    private void setWindIcon(final String direction) {
        int resId = 0;
        if (!TextUtils.isEmpty(direction)) {
            // Looks up the drawable by name, so "NNE" becomes "ic_wind_nne". getIdentifier returns
            // 0 when no drawable has that name, which sends the lookup to the generic icon below.
            String resName = "ic_wind_" + direction.toLowerCase(Locale.US);
            resId = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        }
        // The generic wind icon covers both an empty direction and a direction with no matching
        // drawable.
        if (resId == 0) {
            resId = R.drawable.ic_wind_generic;
        }
        windView.setIcon(resId);
    }

    /**
     * A null observation returns without changing anything. When isGust is true, the latest speed
     * and gust values are shown instead of the standard ones, but the same speed trend is used in
     * both cases.
     */
    public void bind(Condition observation, boolean isGust) {
        if (observation == null) {
            return;
        }

        setTemperature(observation.getTemperature(), observation.getTempTrend());
        setFeelsLike(observation.getFeelsLike());

        if (!isGust)
            setWind(observation.getWindDirectionCompass(), observation.getWindSpeed(), observation.getWindGust(),observation.getWindSpeedTrend());
        else
            setWind(observation.getWindDirectionCompass(), observation.getWindSpeedLatest(), observation.getWindGustLatest(),observation.getWindSpeedTrend());

        setRain(observation.getRainfallSince9am());
        setHumidityAndDewPoint(
                observation.getRelativeHumidity(), observation.getDewPoint(),observation.getDewPointTrend());
        setPressure(observation.getPressure(),observation.getPressureTrend());

        setStationUpdateTime(observation.getLocalTime());
        setStationName(observation.getRelatedLocation().getName());
        setObservationSource(observation.getRelatedLocation().getSource());
    }

    /**
     * Any exception thrown while resolving the icon is printed and swallowed, so the caller
     * carries on without it.
     */
    public void setPointForecastData(PointForecast forecast) {
        try {
            setNowIcon(forecast);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only affects later bind calls. Values already on screen stay in the old unit until the next
     * bind.
     */
    public void setTempUnits(TemperatureUnit unit) {
        this.tempUnit = unit;
    }
}
