/*
 * Shows a landing panel with current observations (temperature and trend, feels-like, humidity,
 * wind, updated time) and a one-day forecast (min/max, rain, precis, icon, day name). The
 * constructor inflates the layout, binds views with ButterKnife and reads the unit preferences.
 * setCondition and setForecast are the entry points; each blanks its own fields when given null
 * and otherwise calls the private setters. The unit setters change only how later calls format
 * their text. Clicks on the observation, forecast and caption regions are routed to a
 * LandingPanelClickListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.RotateDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.Location;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class LandingPanelView extends FrameLayout {

    @BindView(R.id.observations_clickable)
    FrameLayout obsClickable;
    @BindView(R.id.forecast_clickable)
    FrameLayout forecastClickable;
    @BindView(R.id.caption_clickable)
    FrameLayout captionClickable;

    @BindView(R.id.text_caption)
    TextView textCaption;
    @BindView(R.id.text_nowlabel)
    TextView textNowLabel;
    @BindView(R.id.text_tempnow)
    TextView textTempNow;
    @BindView(R.id.text_feelslike)
    TextView textFeelsLike;
    @BindView(R.id.text_rain)
    TextView textRain;
    @BindView(R.id.text_wind)
    TextView textWind;
    @BindView(R.id.text_radar)
    TextView textRadar;
    @BindView(R.id.text_updated)
    TextView textUpdated;
    @BindView(R.id.text_forecast_temps)
    TextView textForecastTemps;
    @BindView(R.id.text_forecast_rain)
    TextView textForecastRain;
    @BindView(R.id.text_forecast_precis)
    TextView textForecastPrecis;
    @BindView(R.id.text_forecast_day)
    TextView textForecastDayName;
    @BindView(R.id.img_forecast)
    ImageView iconForecast;
    @BindView(R.id.img_temp_trend)
    ImageView iconTrendTemp;
    private WeatherUnits.TemperatureUnit tempUnits;
    private WeatherUnits.SpeedUnit windUnits;
    private WeatherUnits.PrecipitationUnit rainUnits;
    /**
     * Formats the update time on a 12-hour clock with an AM/PM marker and no space, such as
     * "3:05PM".
     */
    DateTimeFormatter timeFormatter;

    public LandingPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_landing_panel, this, true);
        ButterKnife.bind(this);

        tempUnits = UnitPreferences.getTempUnitType(context);
        windUnits = UnitPreferences.getWindUnitType(context);
        rainUnits = UnitPreferences.getRainUnitType(context);
        timeFormatter = new DateTimeFormatterBuilder().appendPattern("h:mma").toFormatter();
        // The radar text starts visible; setCondition hides it when the location is outside
        // Australia.
        textRadar.setVisibility(View.VISIBLE);
        textCaption.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
    }

    /**
     * The update time and trend icon are hidden and the readings dashed out; showLiveIndicators
     * makes both visible again for real data.
     */
    private void showBlankData() {
        textUpdated.setVisibility(GONE);

        textTempNow.setText(R.string.data_blank);
        iconTrendTemp.setVisibility(GONE);
        textFeelsLike.setText(R.string.data_blank);
        textRain.setText(R.string.data_blank);
        textWind.setText(R.string.data_blank);
    }

    private void showLiveIndicators() {
        textUpdated.setVisibility(VISIBLE);
        iconTrendTemp.setVisibility(VISIBLE);
    }

    private void setForecastRain(Integer prob, String rainRange) {
        CharSequence rainText = UiUtils.formatMeasurement(prob, rainRange, textForecastRain.getContext(), rainUnits, true);
        textForecastRain.setText(rainText);
    }

    /**
     * If either bound is missing, the whole field is blanked rather than showing one side.
     */
    private void setForecastTemps(Integer min, Integer max) {

        if (min == null || max == null) {
            textForecastTemps.setText(R.string.data_blank);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(WeatherUnits.formatTemperatureInt(min, tempUnits));
        ssb.append("°");
        ssb.append(" ");
        ssb.append(" ");
        ssb.append(" ");
        // start is recorded after the three spaces, so the max-temperature appearance covers only
        // the max value. For values formatted as 12 and 25, the text is "12°   25°" and the span
        // covers "25°". The font span then covers the whole string.
        int start = ssb.length();
        ssb.append(WeatherUnits.formatTemperatureInt(max, tempUnits));
        ssb.append("°");

        TextAppearanceSpan typefaceSpan = new TextAppearanceSpan(getContext(), R.style.GarvilorTextAppearance_LandingPanel_Temp_Max);
        ssb.setSpan(typefaceSpan, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CalligraphyTypefaceSpan typefaceSpan1 = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-regular.otf"));
        ssb.setSpan(typefaceSpan1, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textForecastTemps.setText(ssb);
    }

    private void setTempNow(Double temp, Double trend) {
        SpannableStringBuilder tempText = new SpannableStringBuilder(temp != null ? (WeatherUnits.formatTemperature(temp, tempUnits) + "°") : (getResources().getString(R.string.data_blank)));
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-regular.otf"));
        tempText.setSpan(typefaceSpan, 0, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTempNow.setText(tempText);

        // A positive trend shows the up icon and a negative trend the down icon. A zero or null
        // trend keeps resource id 0, which leaves the image view with no image.
        int trendIcon = 0;
        if (trend != null) {
            if (trend > 0) {
                trendIcon = R.drawable.ic_trend_up;
            } else if (trend < 0) {
                trendIcon = R.drawable.ic_trend_down;
            }
        }

        iconTrendTemp.setImageResource(trendIcon);
    }

    private void setWindText(Integer direction, String compassPoint, Integer windSpeed, Integer windGust) {
        String compass = compassPoint == null ? "" : compassPoint;
        StringBuilder formattedWind = new StringBuilder().append(compass).append(" ");
        // The text is the compass point (or an empty string), a space, the speed or the blank
        // marker, then the unit label directly after. For example, "NW " + "15" + the label.
        formattedWind.append(windSpeed != null ? String.valueOf(WeatherUnits.formatWindSpeed(windSpeed, windUnits)) : getResources().getString(R.string.data_blank)).append(windUnits.getLabel());

        textWind.setText(formattedWind);

    }

    private void setDayName(LocalDate date) {
        if (date != null) {
            textForecastDayName.setText(DateFormatter.getDayName(getContext(), date));
        } else {
            textForecastDayName.setText(R.string.data_blank);
        }
    }

    private void setFeelsLike(Double feelsLike) {
        if (feelsLike == null) {
            textFeelsLike.setText(R.string.data_blank);
            return;
        }
        SpannableStringBuilder feels;
        feels = new SpannableStringBuilder(getResources().getString(R.string.feels_like));
        feels.append(" ").append(WeatherUnits.formatTemperature(feelsLike, tempUnits)).append("°");
        textFeelsLike.setText(feels);
    }

    /**
     * Any exception while setting the icon is printed rather than thrown, so setForecast still
     * goes on to fill the rain, precis and day name.
     */
    private void setIcon(int resource) {
        try {
            iconForecast.setImageResource(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPrecis(String precis) {
        if (TextUtils.isEmpty(precis)) {
            textForecastPrecis.setText(R.string.data_blank);
            return;
        }
        textForecastPrecis.setText(precis);
    }

    /**
     * A null value leaves the current text unchanged. A whole-number amount such as 4.0 uses the
     * integer formatter; 4.2 uses the decimal formatter.
     */
    private void setRainSince9am(Double rainSince9am) {
        if (rainSince9am != null) {
            if (rainSince9am == rainSince9am.intValue()) {
                textRain.setText(WeatherUnits.formatRainfallInt(rainSince9am.intValue(), rainUnits) + rainUnits.getLabel());
            } else {
                textRain.setText(WeatherUnits.formatRainfall(rainSince9am, rainUnits) + rainUnits.getLabel());
            }
        }
    }

    /**
     * Humidity is written into the textRain view as a percentage, so 65 becomes "65%".
     */
    private void setRelativeHumidity(Integer relativeHumidity) {
        if (relativeHumidity == null) {
            textRain.setText(R.string.data_blank);
        } else {
            textRain.setText(relativeHumidity + "%");
        }
    }

    private void setUpdatedTime(DateTime time) {

        // With no observation time, the plain "updated" string is shown without a time.
        if (time == null) {
            textUpdated.setText(R.string.updated);
        } else {
            textUpdated.setText(getResources().getString(R.string.updated_at, timeFormatter.print(time)));
        }
    }

    private void setWindIcon(Integer direction) {
        // The cast requires the drawable resource to be a RotateDrawable. With a null direction,
        // the level is left at the drawable's own value.
        RotateDrawable windIcon = (RotateDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_wind_small_rotate);
        if (direction != null) {
            windIcon.setLevel(direction);
        }
        textWind.setCompoundDrawablesWithIntrinsicBounds(windIcon, null, null, null);
    }


    public void setCaption(String caption, int visibility) {
        textCaption.setText(caption);
        textCaption.setVisibility(visibility);
    }

    /**
     * location is dereferenced without a null check, so it must be non-null whenever conditions is
     * non-null. The live indicators are made visible before the readings are filled, undoing any
     * earlier showBlankData.
     */
    public void setCondition(Condition conditions, Location location) {
        if (conditions == null) {
            showBlankData();
            return;
        }
        boolean isAustralianLocation = location.locationIsWithinAustralia();
        textRadar.setVisibility(isAustralianLocation ? VISIBLE : GONE);
        showLiveIndicators();
        setUpdatedTime(conditions.getLocalTime());
        setTempNow(conditions.getTemperature(), conditions.getTempTrend());
        setFeelsLike(conditions.getFeelsLike());
        setRelativeHumidity(conditions.getRelativeHumidity());
        // Inside Australia the latest wind speed and gust values are shown; elsewhere the general
        // speed and gust values are used.
        if (location.locationIsWithinAustralia()) {
            setWindText(conditions.getWindDirection(), conditions.getWindDirectionCompass(), conditions.getWindSpeedLatest(), conditions.getWindGustLatest());
        } else {
            setWindText(conditions.getWindDirection(), conditions.getWindDirectionCompass(), conditions.getWindSpeed(), conditions.getWindGust());
        }
    }

    public void setForecast(Forecast forecast, boolean ignoreTheme) {
        // A null forecast blanks the four text fields, but the forecast icon keeps whatever image
        // it had.
        if (forecast == null) {
            textForecastTemps.setText(R.string.data_blank);
            textForecastRain.setText(R.string.data_blank);
            textForecastPrecis.setText(R.string.data_blank);
            textForecastDayName.setText(R.string.data_blank);
            return;
        }
        setForecastTemps(forecast.getMin(), forecast.getMax());
        setIcon(forecast.getLargeIconResource(getContext(), ignoreTheme));
        setForecastRain(forecast.getRainProb(), forecast.getRainRange());
        setPrecis(forecast.getIconPhrase());
        setDayName(forecast.getDate());
    }

    /**
     * Each handler checks the listener when the click happens, so passing null leaves the regions
     * clickable but does nothing. The caption text and its container both call onCaptionClick.
     */
    public void setLandingPanelClickListener(final LandingPanelClickListener listener) {
        obsClickable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onObservationClick();
                }
            }
        });

        forecastClickable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForecastClick();
                }
            }
        });

        textCaption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCaptionClick();
                }
            }
        });

        captionClickable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCaptionClick();
                }
            }
        });
    }

    /**
     * These unit setters only change how later setCondition and setForecast calls format text;
     * values already displayed are not reformatted.
     */
    public void setRainUnits(WeatherUnits.PrecipitationUnit rainUnits) {
        this.rainUnits = rainUnits;
    }

    public void setTempUnits(WeatherUnits.TemperatureUnit tempUnits) {
        this.tempUnits = tempUnits;
    }

    public void setWindUnits(WeatherUnits.SpeedUnit windUnits) {
        this.windUnits = windUnits;
    }

    /**
     * Implemented by the host to react to taps on the observations, caption and forecast regions.
     */
    public static interface LandingPanelClickListener {
        void onObservationClick();

        void onCaptionClick();

        void onForecastClick();
    }
}
