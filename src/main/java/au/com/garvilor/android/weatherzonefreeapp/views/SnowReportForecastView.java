/*
 * Shows a ski resort's current weather and snow report from a LocalWeather object inside an
 * inflated layout. The constructor looks up every child view and reads the temperature and wind
 * unit preferences once. setSnowData is the one entry point: it sets the weather icon, takes the
 * first condition and the snow report, returns early if either is missing, and then hands each
 * value to a private setter. Each setter either fills its view or hides it when the value is null.
 * setLogoUri and setTempUnits affect only later setSnowData calls, while the wind unit is fixed at
 * construction.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Report;

import com.bumptech.glide.Glide;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class SnowReportForecastView extends LinearLayout {
    private WeatherUnits.TemperatureUnit tempUnits;
    private WeatherUnits.SpeedUnit windUnits;
    private Context context;
    private String logoUri;
    private ImageView publisherLogo;
    private ImageView iconImage;
    private ImageView windIcon;
    private final TextView  lastSnowText;
    private final TextView snowLevelText;
    private final TextView snowCoverText;
    private final TextView resortSummaryText;
    private final TextView conditionText;
    private final TextView tempNowText;
    private final TextView feelsLikeText;
    private final TextView windText;
    private final TextView gustsText;
    private final TextView updateTimeText;
    private final TextView sourceText;

    public SnowReportForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_region_forecast, this, true);
        iconImage = (ImageView) findViewById(R.id.image_icon);
        publisherLogo = (ImageView) findViewById(R.id.publisher_logo);
        windIcon = (ImageView) findViewById(R.id.icon_wind);
        snowLevelText = (TextView) findViewById(R.id.text_snow_level);
        tempNowText = (TextView) findViewById(R.id.text_temp_now);
        resortSummaryText = (TextView) findViewById(R.id.text_resort_summary);
        feelsLikeText = (TextView) findViewById(R.id.text_temp_feelslike);
        windText = (TextView) findViewById(R.id.data_wind);
        gustsText = (TextView) findViewById(R.id.data_gusts);
        lastSnowText = (TextView) findViewById(R.id.data_last_snow);
        snowCoverText = (TextView) findViewById(R.id.data_cover);
        conditionText = (TextView) findViewById(R.id.data_condition);
        updateTimeText = (TextView) findViewById(R.id.text_station_update_time);
        sourceText = (TextView) findViewById(R.id.text_observation_source);
        tempUnits = UnitPreferences.getTempUnitType(context);
        windUnits = UnitPreferences.getWindUnitType(context);
    }

    private void hideView(TextView view) {
        view.setVisibility(View.GONE);
    }

    private void setUpdateInfo(DateTime time, String source) {
        // The pattern depends on the device's 24-hour setting. In an English locale, 15:05 on a
        // Monday prints as "3:05PM MONDAY", or "15:05 MONDAY" in 24-hour mode, with upper-casing
        // applied after formatting.
        String pattern = "h:mma EEEE";
        boolean is24h = DateFormat.is24HourFormat(getContext());
        if (is24h) {
            pattern = "HH:mm EEEE";
        }
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
        String timeString = formatter.print(time).toUpperCase(Locale.getDefault());
        updateTimeText.setText(getResources().getString(R.string.updated_time, timeString));
        sourceText.setText(getResources().getString(R.string.obs_source, source));
    }

    private void setTemperature(Double temp, Double trend) {
        // A missing temperature shows the blank placeholder string.
        String tempString = getResources().getString(R.string.data_blank);
        if (temp != null) {
            tempString = WeatherUnits.formatTemperature(temp, tempUnits) + "\u00B0";
        }
        tempNowText.setText(tempString);

        if (trend != null) {
            // Only the sign of the trend matters. For example, 0.4 selects the up arrow, -0.4 the
            // down arrow and exactly 0.0 the static icon.
            int drawable = R.drawable.ic_trend_static;
            if (trend > 0.0) {
                drawable = R.drawable.ic_trend_large_up;
            } else if (trend < 0.0) {
                drawable = R.drawable.ic_trend_large_down;
            }

            tempNowText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawable),null);
        } else {
            // Clears any arrow left from an earlier render when no trend is given.
            tempNowText.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
        }
    }

    private void setWind(String direction, Integer speed, Integer gust, Double trend) {
        // The wind line needs both a direction and a speed; otherwise it is emptied rather than
        // hidden.
        if (speed != null && direction != null) {
            StringBuilder builder = new StringBuilder(direction).append(" ").
                append(WeatherUnits.formatWindSpeed(speed, windUnits)).
                append(windUnits.getLabel());
            windText.setText(builder.toString());
        } else {
            windText.setText("");
        }
        String gustsString = WeatherUnits.formatWindSpeed(gust, windUnits) + windUnits.getLabel();
        gustsText.setText(gustsString);
        // Called even when the direction is null, in which case the generic icon is chosen.
        setWindIcon(direction);
    }

    private void showView(TextView view) {
        view.setVisibility(View.VISIBLE);
    }

    private void setFeelsLike(Double feelsLike) {
        if (feelsLike == null) {
            feelsLikeText.setText(R.string.data_blank);
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getResources().getString(R.string.feels_like));
        // Marks where the label ends so the styling spans cover only the appended value.
        int endOfFeelsLike = stringBuilder.length();

        // If the label is "Feels like" (10 chars), appending " 12°" gives length 14, and both
        // spans cover 10..14, including the leading space.
        stringBuilder.append(" ").append(WeatherUnits.formatTemperature(feelsLike, tempUnits)).append("\u00B0");
        stringBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.GarvilorTextAppearance_Metric1), endOfFeelsLike, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-regular.otf")),
            endOfFeelsLike, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        feelsLikeText.setText(stringBuilder);
    }

    private void setIcon(LocalWeather weatherData) {
        // Day or night is judged at the current device time, not at the report's time.
        boolean isNight = weatherData.isNight(new DateTime());
        Integer icon = weatherData.getCurrentLargeIcon(context, isNight);
        if (icon == null) {
            // With no icon the previous image stays in place.
            return;
        }
        iconImage.setImageResource(icon);
    }

    private void setLastSnow(String newSnow) {
        if (newSnow == null) {
            hideView(lastSnowText);
        } else {
            // The " cm" suffix is fixed and does not follow the unit preferences.
            lastSnowText.setText(newSnow + " cm");
            showView(lastSnowText);
        }
    }

    private void setResortSummary(String summary) {
        if (summary == null) {
            hideView(resortSummaryText);
        } else {
            // The summary may contain HTML markup
            resortSummaryText.setText(HtmlCompat.fromHtml(summary,HtmlCompat.FROM_HTML_MODE_LEGACY));
            showView(resortSummaryText);
        }
    }

    private void setSnowConditions(String condition) {
        if (condition == null) {
            hideView(conditionText);
        } else {
            conditionText.setText(condition);
            showView(conditionText);
        }
    }

    private void setSnowCover(String cover) {
        if (cover == null) {
            hideView(snowCoverText);
        } else {
            snowCoverText.setText(cover);
            showView(snowCoverText);
        }
    }

    private void setSnowLevel(String level) {
        // An empty string hides the view as well, unlike the other snow setters, which show an
        // empty string as-is.
        if (level == null || TextUtils.isEmpty(level)) {
            hideView(snowLevelText);
        } else {
            snowLevelText.setText(level + " cm");
            showView(snowLevelText);
        }
    }

    private void setWindIcon(String direction) {
        int iconId = 0;
        if (!TextUtils.isEmpty(direction)) {
            // Locale.US keeps the lowercasing independent of the device locale, so for example
            // "NNE" becomes "ic_wind_nne".
            String iconResource = "ic_wind_" + direction.toLowerCase(Locale.US);
            // getIdentifier returns 0 when no drawable has that name, which triggers the generic
            // fallback below.
            iconId = getResources().getIdentifier(iconResource, "drawable", getContext().getPackageName());
        }
        if (iconId == 0) {
            iconId = R.drawable.ic_wind_generic;
        }
        windIcon.setImageResource(iconId);
    }

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    public void setSnowData(LocalWeather weatherData){
       // Each early return leaves the views showing the previous data. Because setIcon runs before
       // the condition and report checks, the icon alone can update.
       if (weatherData == null) return;
       setIcon(weatherData);
       Condition condition = weatherData.getConditions().isEmpty() ? null : weatherData.getConditions().get(0);
       if (condition == null) return;
       Report report = weatherData.getSnow().getReport();
       if (report == null) return;

       if (logoUri == null) {
           // INVISIBLE keeps the logo's space in the layout, so the surrounding views do not
           // shift.
           publisherLogo.setVisibility(View.INVISIBLE);
       } else {
           publisherLogo.setVisibility(View.VISIBLE);
           Glide.with(publisherLogo.getContext()).load(logoUri).into(publisherLogo);
       }
       setFeelsLike(condition.getFeelsLike());
       setTemperature(condition.getTemperature(), condition.getTempTrend());
       setWind(condition.getWindDirectionCompass(), condition.getWindSpeedLatest(), condition.getWindGustLatest(), condition.getWindSpeedTrend());
       setSnowLevel(report.getAverageSnowDepth());
       setSnowCover(report.getSnowCover());
       setLastSnow(report.getNewSnowDepth());
       setResortSummary(report.getResortSummary());
       setSnowConditions(report.getSnowConditions());
       setUpdateInfo(condition.getLocalTime(), condition.getRelatedLocation().getSource());
       // Applied last, after every setter has written its text.
       UiUtils.setTypefaceRecursive(this, GarvilorApplication.regularTypeface);


   }

    public void setTempUnits(WeatherUnits.TemperatureUnit units) {
        // Not re-applied to the current text; takes effect only on the next setSnowData call.
        this.tempUnits = units;
    }
}
