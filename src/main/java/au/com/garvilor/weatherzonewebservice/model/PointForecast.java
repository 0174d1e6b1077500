package au.com.garvilor.weatherzonewebservice.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.api.params.FilenameUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Parcelable forecast for one point in time. writeToParcel and the Parcel constructor must read
 * and write the fields in exactly the same order.
 */
public class PointForecast implements Parcelable {

    public static final Parcelable.Creator<PointForecast> CREATOR = new Parcelable.Creator<PointForecast>() {
        public PointForecast createFromParcel(Parcel source) {
            return new PointForecast(source);
        }

        public PointForecast[] newArray(int size) {
            return new PointForecast[size];
        }
    };
    /**
     * Maps an icon filename, lowercased and without its extension, to the suffix of a drawable
     * name. Several keys share one suffix; for example "drizzle" and "sleet" both become "rain".
     * The map cannot be modified after class initialisation.
     */
    public static final Map<String, String> ICON_MAP;
    /**
     * Here we map the previously set icon to the current background condition
     */
    public static final Map<String, String> BACKGROUND_MAP;
    /**
     * These values choose the drawable name prefix in getResource. Any other value matches no
     * case.
     */
    static final int SIZE_SMALL = 0;
    static final int SIZE_NORMAL = 1;
    static final int SIZE_LARGE = 2;
    /**
     * The timezone in which the time is provided.
     */
    String timeZone;
    /**
     * The location this forecast relates to.
     */
    Location relatedLocation;
    /**
     * The timestamp of the time for which this forecast is valid.
     */
    Long timestamp;
    /**
     * The UTC time for which this forecast is valid.
     */
    DateTime utcTime;
    /**
     * The local time for which this forecast is valid.
     */
    DateTime localTime;
    Double rate;
    /**
     * The time for which this forecast is valid.
     */
    String time;
    /**
     * The tz for this local time.
     */
    String tz;
    /**
     * The temperature for the given time.
     */
    Double temperature;
    /**
     * The precis forecast for the given time.
     */
    String precis;
    /**
     * The dew point for the given time.
     */
    Double dewPoint;
    /**
     * The relative humidity for the given time.
     */
    Integer relativeHumidity;
    /**
     * The wind direction in degrees for the given time (this is a compass bearing 0-360)
     */
    Integer windDirection;
    /**
     * The compass direction (e.g. NW, SSE) for the given time.
     */
    String windDirectionCompass;
    /**
     * The wind speed for the given time.
     */
    Integer windSpeed;
    /**
     * The rain probability for the given time.
     */
    Integer rainProb;
    /**
     * The iconPhrase phrase for the given time.
     */
    String iconPhrase;
    /**
     * The filename of the icon for the given time.
     */
    String iconFilename;
    /**
     * The UV index for the given time.
     */
    Integer uvIndex;
    /**
     * The height of the wave for the given time.
     */
    Double waveHeight;
    /**
     * The wave period for the given time.
     */
    Double wavePeriod;
    /**
     * The wave direction in degrees for the given time.
     */
    Double waveDirection;
    /**
     * The sea temperature for the given time.
     */
    Double seaTemperature;
    /**
     * The wind gust for the given time.
     */
    Integer windGust;

    static {
        // Both maps are filled as plain HashMaps and then wrapped read-only, so a later put throws
        // UnsupportedOperationException.
        Map<String, String> icons = new HashMap<>();
        icons.put("clear", "sunny");
        icons.put("cloudy", "cloudy");
        icons.put("drizzle", "rain");
        icons.put("fog", "fog");
        icons.put("haze", "hazy");
        icons.put("hazy", "hazy");
        icons.put("frost", "frost");
        icons.put("heavy_rain", "heavy_rain");
        icons.put("heavy_shower", "heavy_shower");
        icons.put("mostly_clear", "mostly_clear");
        icons.put("mostly_cloudy", "mostly_cloudy");
        icons.put("possible_shower", "possible_shower");
        icons.put("possible_thundersnow", "possible_thundersnow");
        icons.put("possible_thunderstorm", "possible_thunderstorm");
        icons.put("rain", "rain");
        icons.put("shower", "shower");
        icons.put("sleet", "rain");
        icons.put("snow", "snow");
        icons.put("snow_shower", "snow_shower");
        icons.put("thundersnow", "snow");
        // This value is plural while its key is singular. The drawable name is built from the
        // value, not the key.
        icons.put("thunderstorm", "thunderstorms");
        icons.put("windy", "windy");
        icons.put("windy_with_rain", "windy_with_rain");
        icons.put("windy_with_shower", "windy_with_showers");
        icons.put("windy_with_sleet", "windy_with_rain");
        icons.put("windy_with_snow", "windy_with_snow");
        ICON_MAP = Collections.unmodifiableMap(icons);
        Map<String, String> conditions = new HashMap<>();
        conditions.put("clear", "sunny");
        conditions.put("cloudy", "cloudy");
        conditions.put("drizzle", "rain");
        conditions.put("fog", "cloudy");
        conditions.put("haze", "cloudy");
        conditions.put("hazy", "cloudy");
        conditions.put("frost", "sunny");
        conditions.put("heavy_rain", "rain");
        conditions.put("heavy_shower", "rain");
        conditions.put("mostly_clear", "sunny");
        conditions.put("mostly_cloudy", "cloudy");
        conditions.put("possible_shower", "rain");
        conditions.put("possible_thundersnow", "storms");
        conditions.put("possible_thunderstorm", "storms");
        conditions.put("rain", "rain");
        conditions.put("shower", "rain");
        conditions.put("sleet", "rain");
        conditions.put("snow", "snow");
        conditions.put("snow_shower", "snow");
        conditions.put("thundersnow", "storms");
        conditions.put("thunderstorm", "storms");
        conditions.put("windy", "windy");
        conditions.put("windy_with_rain", "rain");
        conditions.put("windy_with_shower", "rain");
        conditions.put("windy_with_sleet", "rain");
        conditions.put("windy_with_snow", "snow");
        BACKGROUND_MAP = Collections.unmodifiableMap(conditions);
    }

    /**
     * Get the background condition. This is extracted from the filename.
     */
    public String getBackgroundConditions() {
        // A null or empty filename gives the placeholder "-". A filename with no entry in
        // BACKGROUND_MAP gives null instead.
        if (TextUtils.isEmpty(iconFilename)) {
            return "-";
        }
        // Locale.US keeps lowercasing independent of the device locale. For example,
        // "Mostly_Cloudy.png" becomes "mostly_cloudy", which maps to "cloudy".
        return BACKGROUND_MAP.get(FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US));

    }

    public Integer getDewPoint() {
        // Unboxing requires dewPoint to be set; a null value throws NullPointerException. The
        // fraction is truncated toward zero, so 12.7 gives 12 and -3.6 gives -3.
        return dewPoint.intValue();
    }

    public String getIconFilename() {
        return iconFilename;
    }

    public String getIconPhrase() {
        return iconPhrase;
    }

    /**
     * Get the large icon resource for the condition iconFilename.
     *
     * @param context The context in order to use resources.
     * @return The icon resource ID that represents the condition filename as a large icon.
     */
    public int getLargeIconResource(Context context) {
        return getLargeIconResource(context, false);
    }

    public int getLargeIconResource(Context context, boolean showNightIcon) {
        // 0 is also what getIdentifier returns for an unknown drawable, so callers can treat 0 as
        // "no icon" in both cases.
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        }
        return getResource(context, SIZE_LARGE, showNightIcon, iconFilename);
    }

    public DateTime getLocalTime() {
        return localTime;
    }

    /**
     * Get the normal sized icon resource for the condition iconFilename.
     *
     * @param context The context in order to use resources.
     * @return The icon resource ID that represents the condition filename as a normal sized icon.
     */
    public int getNormalIconResource(Context context, boolean showNightIcon) {
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        }
        return getResource(context, SIZE_NORMAL, showNightIcon, iconFilename);
    }

    public String getPrecis() {
        return precis;
    }

    public Integer getRainProb() {
        return rainProb;
    }

    public Double getRate() {
        return rate;
    }

    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public Integer getRelativeHumidity() {
        return relativeHumidity;
    }

    /**
     * Builds a drawable name from a size prefix and the ICON_MAP value for iconFilename, then
     * resolves it in this app's package. For example, SIZE_LARGE at night with "mostly_clear.png"
     * looks up "ic_large_fc_night_mostly_clear".
     */
    public int getResource(Context context, int iconSize, boolean isNight, String filename) {
        String prefix = null;
        switch (iconSize) {
            case SIZE_SMALL:
                prefix = isNight ? "ic_small_fc_night_" : "ic_small_fc_";
                break;
            case SIZE_NORMAL:
                prefix = isNight ? "ic_fc_night_" : "ic_fc_";
                break;
            case SIZE_LARGE:
                prefix = isNight ? "ic_large_fc_night_" : "ic_large_fc_";
                break;
        }
        // A stem missing from ICON_MAP adds the text "null" to the name, which resolves to no
        // drawable and returns 0.
        int resource = context.getResources().getIdentifier(prefix + ICON_MAP.get(FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US)), "drawable", context.getPackageName());
        // Recursively check the day filename if there's no night icon.
        if (resource == 0 && isNight) {
            // The retry passes isNight false, so this recursion runs at most one level deep. A
            // missing night drawable falls back to the day one of the same size.
            resource = getResource(context, iconSize, false, filename);
        }
        return resource;
    }

    public Double getSeaTemperature() {
        return seaTemperature;
    }

    /**
     * Get the small sized icon resource for the condition iconFilename.
     *
     * @param context The context in order to use resources.
     * @return The icon resource ID that represents the condition filename as a small icon.
     */
    public int getSmallIconResource(Context context) {
        return getSmallIconResource(context, false);
    }

    public int getSmallIconResource(Context context, boolean showNightIcon) {
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        }
        return getResource(context, SIZE_SMALL, showNightIcon, iconFilename);
    }

    public Double getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTz() {
        return tz;
    }

    public DateTime getUtcTime() {
        return utcTime;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }

    public Double getWaveDirection() {
        return waveDirection;
    }

    public Double getWaveHeight() {
        return waveHeight;
    }

    public Double getWavePeriod() {
        return wavePeriod;
    }

    public Integer getWindDirection() {
        return windDirection;
    }

    public String getWindDirectionCompass() {
        return windDirectionCompass;
    }

    /**
     * Get a properly formatted wind direction compass. This will return an empty string rather than null.
     */
    public String getWindDirectionCompassFormatted() {
        // Callers can concatenate or display the result without a null check.
        return windDirectionCompass == null ? "" : windDirectionCompass;
    }

    public Integer getWindGust() {
        return windGust;
    }

    public Integer getWindSpeed() {
        return windSpeed;
    }

    public void setDewPoint(Double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setIconFilename(String iconFilename) {
        this.iconFilename = iconFilename;
    }

    public void setIconPhrase(String iconPhrase) {
        this.iconPhrase = iconPhrase;
    }

    public void setLocalTime(DateTime localTime) {
        this.localTime = localTime;
    }

    public void setPrecis(String precis) {
        this.precis = precis;
    }

    public void setRainProb(Integer rainProb) {
        this.rainProb = rainProb;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setRelativeHumidity(Integer relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setSeaTemperature(Double seaTemperature) {
        this.seaTemperature = seaTemperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setUtcTime(DateTime utcTime) {
        this.utcTime = utcTime;
    }

    public void setUvIndex(Integer uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setWaveDirection(Double waveDirection) {
        this.waveDirection = waveDirection;
    }

    public void setWaveHeight(Double waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void setWavePeriod(Double wavePeriod) {
        this.wavePeriod = wavePeriod;
    }

    public void setWindDirection(Integer windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindDirectionCompass(String windDirectionCompass) {
        this.windDirectionCompass = windDirectionCompass;
    }

    public void setWindGust(Integer windGust) {
        this.windGust = windGust;
    }

    public void setWindSpeed(Integer windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any exception stops writing at that field and is only logged, so the parcel may hold
        // only the leading fields.
        try {
            dest.writeParcelable(this.relatedLocation, 0);
            dest.writeString(this.time);
            // writeValue records null for boxed fields, so a missing value reads back as null
            // rather than zero.
            dest.writeValue(this.timestamp);
            // Joda DateTime is Serializable. Each of these is written with Java serialization, not
            // as flat parcel fields.
            dest.writeSerializable(utcTime);
            dest.writeSerializable(localTime);
            dest.writeString(this.tz);
            dest.writeString(this.timeZone);
            dest.writeValue(this.temperature);
            dest.writeString(this.precis);
            dest.writeValue(this.dewPoint);
            dest.writeValue(this.relativeHumidity);
            dest.writeValue(this.windDirection);
            dest.writeString(this.windDirectionCompass);
            dest.writeValue(this.windSpeed);
            dest.writeValue(this.rainProb);
            dest.writeValue(this.rate);
            dest.writeString(this.iconPhrase);
            dest.writeString(this.iconFilename);
            dest.writeValue(this.uvIndex);
            dest.writeValue(this.waveHeight);
            dest.writeValue(this.wavePeriod);
            dest.writeValue(this.waveDirection);
            dest.writeValue(this.seaTemperature);
            dest.writeValue(this.windGust);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PointForecast() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. If any read fails, every field after it
     * stays null.
     */
    private PointForecast(Parcel in) {
        try {
            this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
            this.time = in.readString();
            this.timestamp = (Long) in.readValue(Long.class.getClassLoader());
            utcTime = (DateTime) in.readSerializable();
            localTime = (DateTime) in.readSerializable();
            this.tz = in.readString();
            this.timeZone = in.readString();
            this.temperature = (Double) in.readValue(Integer.class.getClassLoader());
            this.precis = in.readString();
            this.dewPoint = (Double) in.readValue(Integer.class.getClassLoader());
            this.relativeHumidity = (Integer) in.readValue(Integer.class.getClassLoader());
            this.windDirection = (Integer) in.readValue(Integer.class.getClassLoader());
            this.windDirectionCompass = in.readString();
            this.windSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
            this.rainProb = (Integer) in.readValue(Integer.class.getClassLoader());
            this.rate = (Double) in.readValue(Double.class.getClassLoader());
            this.iconPhrase = in.readString();
            this.iconFilename = in.readString();
            this.uvIndex = (Integer) in.readValue(Integer.class.getClassLoader());
            this.waveHeight = (Double) in.readValue(Double.class.getClassLoader());
            this.wavePeriod = (Double) in.readValue(Double.class.getClassLoader());
            this.waveDirection = (Double) in.readValue(Double.class.getClassLoader());
            this.seaTemperature = (Double) in.readValue(Double.class.getClassLoader());
            this.windGust = (Integer) in.readValue(Integer.class.getClassLoader());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
