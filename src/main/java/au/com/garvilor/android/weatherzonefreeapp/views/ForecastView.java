/*
 * Binds one day's Forecast into an inflated row: a collapsed header with temperatures, icon, day,
 * date and rain text, and an extended panel with district précis, wind, pollen, rain, fire, air
 * quality, sun times and UV. The constructor looks up every child view once, builds the date and
 * time formatters and reads the unit preferences. showForecast is the single entry point and calls
 * the private update and set helpers in a fixed order, because later steps override visibility and
 * layout set by earlier ones. setExpanded and the two ExpandableItem getters let the adapter show
 * or hide the extended panel.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.TemperatureColors;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.DistrictForecast;
import au.com.garvilor.weatherzonewebservice.model.FireDangerRating;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

/**
 * Forecast weather widget class
 */
public class ForecastView extends LinearLayout implements ExpandableAdapter.ExpandableItem {


    private final AppCompatTextView tempMinText;
    private final AppCompatTextView tempMaxText;
    private final ImageView iconImage;
    private final FlippingImageView caretView;
    private final AppCompatTextView dayNameText;
    private final AppCompatTextView rainChanceText;
    private final AppCompatTextView dateText;
    private final RelativeLayout extendedLayout;
    private final AppCompatTextView districtText;
    private final AppCompatTextView forecastDistrictText;
    private final RelativeLayout uvSunProtectionLayout;
    private final LinearLayout windPollenLayout;
    private final LinearLayout rainFireLayout;
    private final AppCompatTextView firstLightText;
    private final AppCompatTextView lastLightText;
    private final AppCompatTextView sunriseText;
    private final AppCompatTextView sunsetText;
    private final AppCompatTextView maxUvText;
    private final AppCompatTextView maxUvTitleText;
    private final AppCompatTextView sunProtectionText;
    private final AppCompatTextView sunProtectionTitleText;
    private final FrameLayout dividerView;

    private final DataIconView windData;
    private final DataIconView pollenData;
    private final DataIconView rainData;
    private final DataIconView fireData;
    private final DataIconView airQualityData;
    private final View panelDivider;
    private final AppCompatTextView pollenLinkText;

    private final DateTimeFormatter monthFormatter;
    /**
     * Chosen once in the constructor from the system 24-hour setting, so a later change to that
     * setting only applies to views built afterwards.
     */
    private DateTimeFormatter timeFormatter;

    /**
     * The three units are read once at construction; only the temperature unit can be replaced
     * later, through setTempUnits.
     */
    private WeatherUnits.TemperatureUnit tempUnit;
    private WeatherUnits.SpeedUnit speedUnit;
    private WeatherUnits.PrecipitationUnit rainUnit;

    public ForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_forecast, this, true);

        tempMinText = (AppCompatTextView) findViewById(R.id.text_temp_min);
        tempMaxText = (AppCompatTextView) findViewById(R.id.text_temp_max);
        iconImage = (ImageView) findViewById(R.id.image_icon);
        caretView = (FlippingImageView) findViewById(R.id.image_caret);
        dayNameText = (AppCompatTextView) findViewById(R.id.text_day_name);
        rainChanceText = (AppCompatTextView) findViewById(R.id.text_forecast_rain_chance);
        dateText = (AppCompatTextView) findViewById(R.id.text_date);
        extendedLayout = (RelativeLayout) findViewById(R.id.forecast_extended);
        districtText = (AppCompatTextView) findViewById(R.id.text_district);
        forecastDistrictText = (AppCompatTextView) findViewById(R.id.text_forecast_district);
        uvSunProtectionLayout = (RelativeLayout) findViewById(R.id.layout_uv_sunprotection);
        windPollenLayout = (LinearLayout) findViewById(R.id.layout_wind_and_pollen);
        rainFireLayout = (LinearLayout) findViewById(R.id.layout_rain_and_fire);
        firstLightText = (AppCompatTextView) findViewById(R.id.text_first_light);
        lastLightText = (AppCompatTextView) findViewById(R.id.text_last_light);
        sunriseText = (AppCompatTextView) findViewById(R.id.text_sunrise);
        sunsetText = (AppCompatTextView) findViewById(R.id.text_sunset);
        maxUvText = (AppCompatTextView) findViewById(R.id.text_max_uv);
        maxUvTitleText = (AppCompatTextView) findViewById(R.id.text_title_max_uv);
        sunProtectionText = (AppCompatTextView) findViewById(R.id.text_sun_protection);
        sunProtectionTitleText = (AppCompatTextView) findViewById(R.id.text_title_sun_protection);
        dividerView = (FrameLayout) findViewById(R.id.view_forecast_divider);

        windData = (DataIconView) findViewById(R.id.data_wind);
        pollenData = (DataIconView) findViewById(R.id.data_pollen);
        rainData = (DataIconView) findViewById(R.id.data_rain);
        fireData = (DataIconView) findViewById(R.id.data_fire);
        airQualityData = (DataIconView) findViewById(R.id.data_air_quality);

        panelDivider = findViewById(R.id.panel_divider);

        pollenLinkText = (AppCompatTextView) findViewById(R.id.link_melbourne_pollen);
        // OR-ing in the underline flag keeps the paint flags already set on the text.
        pollenLinkText.setPaintFlags(pollenLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pollenLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPollenLink(pollenLinkText.getContext());
            }
        });

        // Prints the month name followed by a trailing space; setDate puts the day number in
        // front, so 5 March gives "5 March " in an English locale.
        monthFormatter = new DateTimeFormatterBuilder()
                .appendMonthOfYearText()
                .appendLiteral(" ")
                .toFormatter();

        // For 18:05 this prints "18:05" with a 24-hour setting and "6:05PM" otherwise.
        timeFormatter = DateTimeFormat.forPattern(android.text.format.DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mma");

        // In the layout editor preferences are not read; fixed units are used so the preview can
        // render.
        if (isInEditMode()) {
            tempUnit = WeatherUnits.TemperatureUnit.CELCIUS;
            speedUnit = WeatherUnits.SpeedUnit.KMH;
            rainUnit = WeatherUnits.PrecipitationUnit.INCHES;
        } else {
            tempUnit = UnitPreferences.getTempUnitType(context);
            speedUnit = UnitPreferences.getWindUnitType(context);
            rainUnit = UnitPreferences.getRainUnitType(context);
        }

        districtText.setVisibility(GONE);
    }

    private void hideIcon(DataIconView view) {
        view.setVisibility(GONE);
    }

    private void clearForecastIcon() {
        iconImage.setImageResource(R.drawable.blank);
    }



    /**
     * Shows the district précis only when a district forecast exists and forecast.getDay() is at
     * most 4; otherwise the précis and divider are hidden. districtText is cleared and hidden in
     * both branches.
     */
    private void updateDistrict(DistrictForecast districtForecast, Location location, Forecast forecast) {
        if (districtForecast != null && forecast.getDay() <= 4) {
            districtText.setText("");
            districtText.setVisibility(GONE);

            forecastDistrictText.setText(districtForecast.getPrecis());
            forecastDistrictText.setVisibility(VISIBLE);

            dividerView.setVisibility(View.VISIBLE);
        } else {
            districtText.setText("");
            districtText.setVisibility(GONE);

            forecastDistrictText.setText("");
            forecastDistrictText.setVisibility(GONE);

            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pollen value only when both an index and non-empty text exist. Index 5 to 2 pick
     * their own icons; 1 and any other value, such as 0 or 6, fall through the default label to
     * the low icon.
     */
    private void updatePollen(Integer index, String text) {
        if (index != null && !TextUtils.isEmpty(text)) {
            int iconId;
            switch (index) {
                case 5:
                    iconId = R.drawable.ic_pollen_extreme;
                    break;
                case 4:
                    iconId = R.drawable.ic_pollen_severe;
                    break;
                case 3:
                    iconId = R.drawable.ic_pollen_vhigh;
                    break;
                case 2:
                    iconId = R.drawable.ic_pollen_moderate;
                    break;
                default:
                case 1:
                    iconId = R.drawable.ic_pollen_low;
                    break;
            }

            // A failure to set the icon is only logged, so the text value is still set and shown.
            try {
                pollenData.setIcon(iconId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pollenData.setValue1(text, null);
            showIcon(pollenData);
        } else {
            hideIcon(pollenData);
            // Because showForecast calls this after deciding the link's visibility, the pollen
            // link ends up hidden whenever there is no pollen data, even for VIC.
            pollenLinkText.setVisibility(GONE);
        }
    }

    /**
     * Fills both the header rain text and the rainData icon from the same probability and range; a
     * null probability clears the text and hides the icon.
     */
    private void updateRainChance(Integer rainProb, String rainRange) {

        if (rainProb == null) {
            hideIcon(rainData);
            rainChanceText.setText("");
            rainChanceText.setCompoundDrawables(null, null, null, null);
        } else {

            StringBuilder text2 = UiUtils.formatMeasurement(rainProb, rainRange, rainChanceText.getContext(), rainUnit, true);
            rainChanceText.setText(text2);

            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first; a 40x40 intrinsic size becomes 24x24 at the 0.6 scale.
            Drawable drawable = getResources().getDrawable(R.drawable.rain_chance);
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.6), (int) (drawable.getIntrinsicHeight() * 0.6));
            rainChanceText.setCompoundDrawables(drawable, null, null, null);

            // The probability goes in the first value with a "%" suffix, and the formatted
            // measurement (with its last argument false) goes in the second.
            rainData.setValue1(String.valueOf(rainProb), "%");
            rainData.setValue2(UiUtils.formatMeasurement(rainProb, rainRange, rainData.getContext(), rainUnit, false), null);

            showIcon(rainData);
        }
    }

    /**
     * Same header text as updateRainChance but never touches the rainData values or visibility;
     * showForecast hides rainData itself before calling this.
     */
    private void updateRainChanceOnly(Integer rainProb, String rainRange) {

        if (rainProb == null) {
            hideIcon(rainData);
            rainChanceText.setText("");
            rainChanceText.setCompoundDrawables(null, null, null, null);
        } else {

            StringBuilder text2 = UiUtils.formatMeasurement(rainProb, rainRange, rainChanceText.getContext(), rainUnit, true);
            rainChanceText.setText(text2);

            Drawable drawable = getResources().getDrawable(R.drawable.rain_chance);
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.6), (int) (drawable.getIntrinsicHeight() * 0.6));
            rainChanceText.setCompoundDrawables(drawable, null, null, null);

        }
    }

    private void updateSunTimes(DateTime firstLight, DateTime lastLight, DateTime sunrise, DateTime sunset) {
        firstLightText.setText(timeFormatter.print(firstLight));
        lastLightText.setText(timeFormatter.print(lastLight));
        sunriseText.setText(timeFormatter.print(sunrise));
        sunsetText.setText(timeFormatter.print(sunset));
    }

    /**
     * Both temperatures must be present; if either is null both show the blank string. Each colour
     * is picked from the value as it arrives, before formatting into tempUnit.
     */
    private void updateTemperatures(Integer tempMin, Integer tempMax) {
        if (tempMax == null || tempMin == null) {
            tempMinText.setText(R.string.data_blank);
            tempMaxText.setText(R.string.data_blank);
        } else {
            tempMinText.setText(WeatherUnits.formatTemperatureInt(tempMin, tempUnit) + "°");
            tempMinText.setTypeface(GarvilorApplication.semiboldTypeface);
            tempMinText.setTextColor(TemperatureColors.getColor(getContext(), tempMin));

            tempMaxText.setText(WeatherUnits.formatTemperatureInt(tempMax, tempUnit) + "°");
            tempMaxText.setTypeface(GarvilorApplication.semiboldTypeface);
            tempMaxText.setTextColor(TemperatureColors.getColor(getContext(), tempMax));
        }
    }

    /**
     * A uvMax of -1 means no UV index; showForecast passes -1 when the forecast's index is null.
     */
    private void updateUvProtection(DateTime uvFrom, DateTime uvTo, int uvMax) {
        if (uvMax == -1) {
            maxUvText.setVisibility(GONE);
            maxUvTitleText.setVisibility(GONE);
        } else {
            maxUvText.setVisibility(VISIBLE);
            maxUvTitleText.setVisibility(VISIBLE);
            maxUvText.setText(String.valueOf(uvMax));
        }

        // The protection window is hidden when either end is missing or both ends are the same
        // instant, since that gives no range.
        if (uvTo == null || uvFrom == null || uvTo.getMillis() == uvFrom.getMillis()) {
            sunProtectionText.setText("-");
            sunProtectionText.setVisibility(GONE);
            sunProtectionTitleText.setVisibility(GONE);
        } else {

            sunProtectionText.setText(timeFormatter.print(uvFrom) + " - " + timeFormatter.print(uvTo));
            sunProtectionText.setVisibility(VISIBLE);
            sunProtectionTitleText.setVisibility(VISIBLE);
        }

        // The whole UV and sun-protection block is hidden only when both the max-UV line and the
        // window are hidden.
        if (uvMax == -1 && (uvTo == null || uvFrom == null || uvTo.getMillis() == uvFrom.getMillis())) {
            uvSunProtectionLayout.setVisibility(GONE);
        } else {
            uvSunProtectionLayout.setVisibility(VISIBLE);
        }
    }

    private void showIcon(DataIconView view) {
        view.setVisibility(VISIBLE);
    }

    /**
     * Hands the pollen URL from the string resources to whatever activity handles ACTION_VIEW for
     * it.
     */
    private void openPollenLink(Context context) {
        context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_melbourne_pollen))));
    }

    /**
     * Visibility depends only on whether the rating is non-empty. When it is empty, the icon and
     * value keep whatever an earlier bind set, but the view is gone.
     */
    private void setAirQualityData(String airQualityRating) {
        if (airQualityRating != null && !airQualityRating.isEmpty()) {
            airQualityData.setVisibility(VISIBLE);
        } else {
            airQualityData.setVisibility(GONE);
        }
        int iconId;

        if (!TextUtils.isEmpty(airQualityRating)) {
            // Matching ignores case, and several combined ratings share an icon; any unlisted
            // rating gets the generic icon.
            if ("hazardous".equalsIgnoreCase(airQualityRating) || "Extreme".equalsIgnoreCase(airQualityRating) ||
                    "Very poor-Extreme".equalsIgnoreCase(airQualityRating) || "Very poor-Hazardous".equalsIgnoreCase(airQualityRating) ||
                    "Very poor-Severe".equalsIgnoreCase(airQualityRating)) {
                iconId = R.drawable.ic_aqi_hazardous;
            } else if ("very poor".equalsIgnoreCase(airQualityRating)) {
                iconId = R.drawable.ic_aqi_very_poor;
            } else if ("poor".equalsIgnoreCase(airQualityRating) || "Fair-Poor".equalsIgnoreCase(airQualityRating)) {
                iconId = R.drawable.ic_aqi_poor;
            } else if ("fair".equalsIgnoreCase(airQualityRating) || "Moderate".equalsIgnoreCase(airQualityRating)) {
                iconId = R.drawable.ic_aqi_fair;
            } else if ("good".equalsIgnoreCase(airQualityRating)) {
                iconId = R.drawable.ic_aqi_good;
            } else if ("very good".equalsIgnoreCase(airQualityRating)) {
                iconId = R.drawable.ic_aqi_very_good;
            } else {
                iconId = R.drawable.ic_aqi_generic;
            }

            airQualityData.setIcon(iconId);
            airQualityData.setValue1(airQualityRating, null);
        }
    }

    private void setDate(LocalDate date) {
        if (date == null) return;

        int dayOfMonth = date.getDayOfMonth();
        String monthOfYear = monthFormatter.print(date);
        dateText.setText(dayOfMonth + " " + monthOfYear);

    }

    /**
     * Does nothing for a null date, so the previous day name stays on screen.
     */
    private void setDayName(LocalDate dayName) {
        if (dayName == null) return;

        dayNameText.setText(DateFormatter.getDayName(getContext(), dayName));
    }

    /**
     * Hides the fire icon when there is no rating object or its rating text is empty.
     */
    private void setFireData(FireDangerRating fireDangerRating) {
        if (fireDangerRating == null) {
            hideIcon(fireData);
            return;
        }

        String rating = fireDangerRating.getRating();

        if (TextUtils.isEmpty(rating)) {
            hideIcon(fireData);
            return;
        }

        // Locale.US keeps the lowercasing independent of the device locale; in a Turkish locale
        // "HIGH" would otherwise lower to a dotless ı and miss "high".
        String ratingKey = rating.toLowerCase(Locale.US);

        int icon;
        if ("low".equals(ratingKey)) {
            icon = R.drawable.ic_fire_low;
        } else if ("high".equals(ratingKey)) {
            icon = R.drawable.ic_fire_high;
        } else if ("very high".equals(ratingKey)) {
            icon = R.drawable.ic_fire_vhigh;
        } else if ("severe".equals(ratingKey)) {
            icon = R.drawable.ic_fire_severe;
        } else if ("extreme".equals(ratingKey)) {
            icon = R.drawable.ic_fire_extreme;
        } else if ("catastrophic".equals(ratingKey) || "code red".equals(ratingKey)) {
            icon = R.drawable.ic_fire_cat;
        } else {
            icon = R.drawable.ic_fire_low;
        }

        fireData.setIcon(icon);
        fireData.setValue1(rating, null);

        showIcon(fireData);
    }

    /**
     * A resource id of 0 means no icon; it and any failure to load the resource both show the
     * blank drawable.
     */
    private void setForecastIcon(int resourceId) {
        if (resourceId != 0) {
            try {
                iconImage.setImageResource(resourceId);
            } catch (Exception e) {
                clearForecastIcon();
            }
        } else {
            clearForecastIcon();
        }
    }

    /**
     * Needs at least two point forecasts; the first fills value 1 and the second value 2. Each
     * value is the compass direction plus the speed in speedUnit, and the unit label is passed
     * separately.
     */
    private void setWindData(List<PointForecast> forecasts) {
        if (forecasts == null || forecasts.size() < 2) {
            hideIcon(windData);
        } else {

            PointForecast morning = forecasts.get(0);
            PointForecast afternoon = forecasts.get(1);

            String units = speedUnit.getLabel();

            windData.setValue1(morning.getWindDirectionCompassFormatted() + " " + WeatherUnits.formatWindSpeed(morning.getWindSpeed(), speedUnit), units);
            windData.setValue2(afternoon.getWindDirectionCompassFormatted() + " " + WeatherUnits.formatWindSpeed(afternoon.getWindSpeed(), speedUnit), units);
            showIcon(windData);
        }
    }

    /**
     * A null forecast is ignored, which leaves the previous bind on screen. The pollen link is
     * shown only for VIC locations whose preference allows it, though updatePollen below can still
     * hide it.
     */
    public void showForecast(Forecast forecast, Location location) {

        if (forecast == null) return;
        if (location != null && "VIC".equals(location.getState())) {
            if (MiscPrefs.getShowMelbournePollenBranding(pollenLinkText.getContext())) {
                pollenLinkText.setVisibility(VISIBLE);
            } else {
                pollenLinkText.setVisibility(GONE);
            }
        } else {
            pollenLinkText.setVisibility(GONE);
        }
        updateTemperatures(forecast.getMin(), forecast.getMax());
        setDayName(forecast.getDate());
        setDate(forecast.getDate());
        updateDistrict(forecast.getDistrictForecast(), location, forecast);
        setForecastIcon(forecast.getIconResource(getContext()));
        setWindData(forecast.getPointForecasts());
        updatePollen(forecast.getPollenIndex(), forecast.getPollenText());

        //Pollen or wind data exists
        if ((forecast.getPollenIndex() != null && !TextUtils.isEmpty(forecast.getPollenText()))
                || (forecast.getPointForecasts() != null && forecast.getPointForecasts().size() >= 2)) {
            windPollenLayout.setVisibility(VISIBLE);
            // With wind or pollen present, rain and fire stack vertically in a 40-weight column
            // beside them. The rain icon gets a 52-pixel bottom margin; LayoutParams margins are
            // in pixels, not dp.
            rainFireLayout.setOrientation(VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams fireParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 52);
            rainData.setLayoutParams(params);
            fireParams.setMargins(0, 0, 0, 0);
            fireData.setLayoutParams(fireParams);
            LinearLayout.LayoutParams rainFireParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 40);
            rainFireLayout.setLayoutParams(rainFireParams);

        } else {
            windPollenLayout.setVisibility(GONE);
            // With neither present, the wind/pollen column is gone and rain and fire sit side by
            // side at weight 50 each inside a 100-weight row.
            rainFireLayout.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 100);
            LinearLayout.LayoutParams fireParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 50);
            // Rain and fire share one LayoutParams instance here, so a change to it affects both.
            rainData.setLayoutParams(fireParams);
            fireData.setLayoutParams(fireParams);
            rainFireLayout.setLayoutParams(params);
        }

        //Without fire, pollen or wind data the rain chance is only shown as text.
        if (forecast.getFireDangerRating() == null && (forecast.getPollenIndex() == null || TextUtils.isEmpty(forecast.getPollenText()))
                && (forecast.getPointForecasts() == null || forecast.getPointForecasts().size() < 2)) {
            hideIcon(rainData);
            updateRainChanceOnly(forecast.getRainProb(), forecast.getRainRange());

        } else {
            updateRainChance(forecast.getRainProb(), forecast.getRainRange());
        }

        setAirQualityData(forecast.getAirQualityRating());
        setFireData(forecast.getFireDangerRating());
        // pollenData is moved between containers. With no fire rating but an air-quality rating,
        // it joins the rain/fire row. With a fire rating, it goes back to the wind/pollen column.
        // Otherwise it stays where it was.
        if (forecast.getFireDangerRating() == null) {
            if (forecast.getAirQualityRating() != null && !forecast.getAirQualityRating().isEmpty()) {
                // A view that still has a parent cannot be added to another, so it is removed from
                // its current parent first; addView then appends it as the last child.
                ViewGroup parent = (ViewGroup) pollenData.getParent();
                if (parent != null) {
                    parent.removeView(pollenData);
                }
                rainFireLayout.addView(pollenData);
            }
        } else {
            ViewGroup parent = (ViewGroup) pollenData.getParent();
            if (parent != null) {
                parent.removeView(pollenData);
            }
            windPollenLayout.addView(pollenData);
        }


        updateSunTimes(forecast.getFirstLight(), forecast.getLastLight(), forecast.getSunrise(), forecast.getSunset());

        // A null UV index becomes -1, the value updateUvProtection reads as no index.
        updateUvProtection(forecast.getUvFrom(), forecast.getUvTo(),
                forecast.getUvIndex() == null ? -1 : forecast.getUvIndex());
    }

    /**
     * Returns the panel the adapter expands and collapses.
     */
    @Override
    public View getExpandingView() {
        return extendedLayout;
    }

    /**
     * Returns the caret the adapter flips to show the expanded state.
     */
    @Override
    public FlippingImageView getIndicatorView() {
        return caretView;
    }

    /**
     * Sets the caret and panel straight to the requested state.
     */
    public void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            caretView.expand(false);
        } else {
            caretView.collapse(false);
        }
        extendedLayout.setVisibility(isExpanded ? View.VISIBLE : GONE);

        // Resets the panel height to WRAP_CONTENT so any fixed height left on it does not stay in
        // effect, and the panel sizes to its content.
        ViewGroup.LayoutParams params = extendedLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        extendedLayout.setLayoutParams(params);
    }

    /**
     * Sets the visibility of the panel divider.
     */
    public void setPanelDividerVisible(boolean isVisible) {

        panelDivider.setVisibility(isVisible ? VISIBLE : GONE);
    }


    /**
     * Only stores the unit; the displayed temperatures change on the next showForecast.
     */
    public void setTempUnits(WeatherUnits.TemperatureUnit unit) {
        tempUnit = unit;
    }
}
