/*
 * Vertical item that shows one day of an alpine forecast and can expand to show extra data. The
 * constructor inflates the layout and looks up its child views. bindForecast then copies each
 * Forecast field into its view, hiding a data icon when its value is null, and applies the regular
 * typeface to the whole tree. As an ExpandableAdapter.ExpandableItem it hands its extended panel
 * and caret to the adapter, and setExpanded sets both to a state directly.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Forecast;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class AlpineForecastView extends LinearLayout implements ExpandableAdapter.ExpandableItem {

    private final TextView precisView;
    private final FlippingImageView caretView;
    private final TextView dayNameView;
    private final TextView snowLevelView;
    /**
     * Panel that setExpanded shows or removes and getExpandingView hands to the adapter.
     */
    private final LinearLayout extendedView;
    private final DataIconView windView;
    private final DataIconView rainView;
    private final DataIconView visibilityView;
    private final View dividerView;
    private final TextView likelySnowText;
    /**
     * Pairs with likelySnowText: both get the likely-snowfall text, but only this icon is hidden
     * when the value is null.
     */
    private final DataIconView likelySnowIcon;


    public AlpineForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_alpine_forecast, this, true);

        precisView = (TextView) findViewById(R.id.text_forecast_precis);
        ImageView iconView = (ImageView) findViewById(R.id.image_icon);
        caretView = (FlippingImageView) findViewById(R.id.image_caret);
        dayNameView = (TextView) findViewById(R.id.text_day_name);
        snowLevelView = (TextView) findViewById(R.id.snow_level);
        likelySnowText = (TextView) findViewById(R.id.likey_snow);

        extendedView = (LinearLayout) findViewById(R.id.forecast_extended);
        windView = (DataIconView) findViewById(R.id.data_wind);
        rainView = (DataIconView) findViewById(R.id.data_rain);
        DataIconView fireView = (DataIconView) findViewById(R.id.data_fire);
        visibilityView = (DataIconView) findViewById(R.id.data_visibility);
        likelySnowIcon = findViewById(R.id.data_likely_snow);

        dividerView = (View) findViewById(R.id.panel_divider);

        new DateTimeFormatterBuilder().appendMonthOfYearText().appendLiteral(" ").appendYear(4,4).toFormatter();

        WeatherUnits.TemperatureUnit tempUnit;
        WeatherUnits.SpeedUnit windUnit;
        if (isInEditMode()) {

            tempUnit = WeatherUnits.TemperatureUnit.CELCIUS;
            windUnit = WeatherUnits.SpeedUnit.KMH;
        } else {
            tempUnit = UnitPreferences.getTempUnitType(context);
            windUnit = UnitPreferences.getWindUnitType(context);
        }
    }

    private void hide(TextView precisView) {
        precisView.setVisibility(View.GONE);
    }

    private void hideIcon(DataIconView icon) {
        icon.setVisibility(View.GONE);
    }

    private void show(TextView precisView) {
        precisView.setVisibility(View.VISIBLE);
    }

    private void showIcon(DataIconView icon) {
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * A null date returns early and keeps whatever day name was shown before, which may belong to
     * an earlier bind.
     */
    private void setDayName(LocalDate date) {
        if (date == null) return;

        dayNameView.setText(DateFormatter.formatDayName(getContext(), date));
    }

    /**
     * A null precis removes the view from layout; an empty string shows it with no text.
     */
    private void setForecastPrecis(String precis) {
        if (precis == null) {
            hide(precisView);
        } else {
            precisView.setText(precis);
            show(precisView);
        }
    }

    /**
     * On null the text view keeps its earlier text, since only the icon is hidden. An empty string
     * still shows the icon, but setValue1 then hides its value and clears its first title.
     */
    private void setLikelySnowfall(String likelySnowfall) {
        if (likelySnowfall == null) {
            hideIcon(likelySnowIcon);
        } else {
            likelySnowText.setText(likelySnowfall);
            likelySnowIcon.setValue1(likelySnowfall, "");
            showIcon(likelySnowIcon);
        }
    }


    /**
     * For 40 the icon shows "40" with the suffix "%"; null hides it.
     */
    private void setRainData(Integer rainProb) {
        if (rainProb == null) {
            hideIcon(rainView);
        } else {
            rainView.setValue1(String.valueOf(rainProb), "%");
            showIcon(rainView);
        }
    }

    /**
     * Null, empty or whitespace-only input shows "-". Other input gets "m" appended untrimmed, so
     * "1500" shows "1500m" and " 1500" shows " 1500m". The view is made visible either way.
     */
    private void setSnowLevel(String snowLevel) {

        if (snowLevel == null || TextUtils.isEmpty(snowLevel.trim())) {
            snowLevelView.setText("-");
        } else {

            snowLevelView.setText(snowLevel + "m");
        }
        show(snowLevelView);
    }

    /**
     * Takes a String, so it overloads View.setVisibility(int) rather than replacing it; calls with
     * an int still reach View's version.
     */
    private void setVisibility(String visi) {
        if (visi == null) {
            hideIcon(visibilityView);
        } else {
            visibilityView.setValue1(visi, "");
            showIcon(visibilityView);
        }
    }

    private void setWindData(String wind) {
        if (wind == null) {
            hideIcon(windView);
        } else {
            windView.setValue1(wind, "");
            showIcon(windView);
        }
    }

    /**
     * A null forecast returns without touching any view. The typeface pass runs after the setters,
     * over every child, on each bind.
     */
    public void bindForecast(Forecast forecast, int tempUnit1) {
        if (forecast == null) return;

        setSnowLevel(forecast.getSnowLevel());
        setDayName(forecast.getDate());
        setWindData(forecast.getWind());
        setForecastPrecis(forecast.getPrecis());
        setRainData(forecast.getRainProb());
        setVisibility(forecast.getVisibility());
        setLikelySnowfall(forecast.getLikelySnowfall());

        UiUtils.setTypefaceRecursive(this, GarvilorApplication.regularTypeface);
    }

    @Override
    public View getExpandingView() {
        return extendedView;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return caretView;
    }

    /**
     * Sets the caret and the panel at once. The height is reset to WRAP_CONTENT so the panel sizes
     * to its content instead of any fixed height left in its layout params.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            caretView.expand(false);
        } else {
            caretView.collapse(false);
        }
        extendedView.setVisibility(expanded ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = extendedView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        extendedView.setLayoutParams(params);
    }

    /**
     * GONE also drops the divider's space from the layout.
     */
    public void setPanelDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTempUnits(WeatherUnits.TemperatureUnit tempUnit) {
    }
}
