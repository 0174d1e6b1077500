/*
 * Shows the current marine wind reading for one location: wind direction text, a wind icon, wind
 * speed, gust speed and a "Now at" title line. The constructor inflates the layout, caches the
 * child views and reads the user's wind speed unit once. After that, setConditionData fills those
 * views from a Condition. The icon is picked by speed band through windIconFor and turned to the
 * compass direction using the rotation table held by MarineForecastViewHolder. Because the unit is
 * read only at construction, a later unit change shows only in a newly built view.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MarineForecastViewHolder;
import au.com.garvilor.weatherzonewebservice.model.Condition;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class MarineWindsView extends LinearLayout {

    /**
     * Twelve-hour pattern such as "3:05 PM". The title later lowercases it to "3:05 pm".
     */
    DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h:mm a");
    private TextView titleView;
    private TextView directionText;
    private ImageView windIcon;
    private TextView windText;
    private TextView gustsText;
    private WeatherUnits.SpeedUnit speedUnit;
    /**
     * Passes a null attribute set so both constructors run the same setup.
     */
    public MarineWindsView(Context context) {
        this(context, null);
    }



    public void setConditionData(Condition condition) {
        // Returns without touching any view. The title needs both the related location and the
        // local time, so a condition missing either leaves whatever was shown before.
        if (condition == null || condition.getRelatedLocation()==null || condition.getLocalTime()==null) {
            return;
        }
        directionText.setText(condition.getWindDirectionCompassFormatted());
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        try {
            // The drawable is chosen from the raw wind speed, before any unit conversion. Any
            // exception in this block is printed and the icon keeps its previous image, while the
            // text fields below still update.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), windIconFor(condition.getWindSpeed()), BitmapOptions.getDecodeOptions());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outstr);

            windIcon.setImageBitmap(bitmap);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Rotation is applied only when the compass code has an entry in the table. For any other
        // code the icon keeps its previous rotation.
        if (MarineForecastViewHolder.windDirectionRotations.containsKey(condition.getWindDirectionCompass())) {
            windIcon.setRotation(MarineForecastViewHolder.windDirectionRotations.get(condition.getWindDirectionCompass()).floatValue());
        }
        // The label is appended straight after the formatted number, with no separator added here.
        // The gust line below uses the same unit.
        windText.setText(WeatherUnits.formatWindSpeed(condition.getWindSpeed(), speedUnit) + speedUnit.getLabel());
        gustsText.setText(WeatherUnits.formatWindSpeed(condition.getWindGust(), speedUnit) + speedUnit.getLabel());

        // Produces text such as "Now at Port Elizabeth at 3:05 pm", lowercased with the default
        // locale.
        titleView.setText("Now at "+condition.getRelatedLocation().getName()+" at " + condition.getLocalTime().toString(timeFormatter).toLowerCase(Locale.getDefault()));
    }


    public MarineWindsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        // The layout must be inflated and attached to this view before the findViewById lookups
        // below can find its children.
        LayoutInflater.from(context).inflate(R.layout.marine_winds_layout, this, true);
        speedUnit = UnitPreferences.getWindUnitType(context);
        titleView = (TextView)findViewById(R.id.title_now);
        directionText = (TextView)findViewById(R.id.direction_compass);
        windIcon = (ImageView)findViewById(R.id.marine_winds_icon);
        windText = (TextView)findViewById(R.id.marine_winds);
        gustsText = (TextView)findViewById(R.id.gusts);
    }

    /**
     * Maps a speed to one of six bands: below 20 is light, 20–30 moderate, 31–39 fresh, 40–61
     * strong, 62–87 strong gale, and 88 or more hurricane. For example, 35 falls through the first
     * two tests and returns the fresh icon. Negative values land in the light band.
     */
    public static int windIconFor(int windSpeed) {
        int icon = 0;
        if (windSpeed < 20) {
            icon = R.drawable.marine_light_winds;
        } else if (windSpeed < 31) {
            icon = R.drawable.marine_moderate_winds;
        } else if (windSpeed < 40) {
            icon = R.drawable.marine_fresh_winds;
        } else if (windSpeed < 62) {
            icon = R.drawable.marine_strong_winds;
        } else if (windSpeed < 88) {
            icon = R.drawable.marine_strong_gale;
        } else { icon = R.drawable.marine_hurricane; }
        return icon;
    }
}
