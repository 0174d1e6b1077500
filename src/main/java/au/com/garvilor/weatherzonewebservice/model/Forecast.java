/*
 * Holds one day's forecast for a place as mostly nullable fields, and derives display and
 * ad-targeting values from them. The icon filename is the shared key. getBackgroundConditions,
 * getAdTargetingForecast and the four icon-resource methods each pass it through
 * FilenameUtils.removeExtension and lowercase it with Locale.US, then look the result up in one of
 * the two static tables or as an Android drawable name. getAdTargetingTempBand instead buckets the
 * maximum temperature. Instances travel between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.api.params.FilenameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Mutable bean filled through setters. Apart from pointForecasts, which the no-arg constructor
 * sets to an empty list, every field starts null until set.
 */
public class Forecast implements Parcelable {

    /**
     * Keyed by lowercased icon name; the values fall into five background groups: sunny, cloudy,
     * verycloudy, rain and storm. Snow icons land in the rain group here, so "snow" gives "rain".
     */
    public static final Map<String, String> BACKGROUND_MAP;

    static {
        Map<String, String> backgroundMap = new HashMap<>();
        backgroundMap.put("clearing_shower", "cloudy");
        backgroundMap.put("cloud_and_wind_increasing", "cloudy");
        backgroundMap.put("cloud_increasing", "cloudy");
        backgroundMap.put("cloudy", "verycloudy");
        backgroundMap.put("drizzle", "verycloudy");
        backgroundMap.put("drizzle_clearing", "cloudy");
        backgroundMap.put("fog_then_sunny", "cloudy");
        backgroundMap.put("frost_then_sunny", "sunny");
        backgroundMap.put("hazy", "verycloudy");
        backgroundMap.put("heavy_rain", "rain");
        backgroundMap.put("heavy_showers", "rain");
        backgroundMap.put("increasing_sunshine", "cloudy");
        backgroundMap.put("late_shower", "rain");
        backgroundMap.put("late_thunder", "storm");
        backgroundMap.put("mostly_cloudy", "verycloudy");
        backgroundMap.put("mostly_sunny", "sunny");
        backgroundMap.put("overcast", "verycloudy");
        backgroundMap.put("possible_shower", "cloudy");
        backgroundMap.put("possible_thunderstorm", "storm");
        backgroundMap.put("rain", "rain");
        backgroundMap.put("rain_and_snow", "rain");
        backgroundMap.put("rain_clearing", "rain");
        backgroundMap.put("rain_developing", "rain");
        backgroundMap.put("rain_tending_to_snow", "rain");
        backgroundMap.put("showers", "rain");
        backgroundMap.put("showers_easing", "rain");
        backgroundMap.put("showers_increasing", "rain");
        backgroundMap.put("snow", "rain");
        backgroundMap.put("snow_clearing", "rain");
        backgroundMap.put("snow_developing", "rain");
        backgroundMap.put("snow_showers", "rain");
        backgroundMap.put("snow_tending_to_rain", "rain");
        backgroundMap.put("snowfalls_clearing", "rain");
        backgroundMap.put("sunny", "sunny");
        backgroundMap.put("thunderstorms", "storm");
        backgroundMap.put("thunderstorms_clearing", "storm");
        backgroundMap.put("wind_and_rain_increasing", "rain");
        backgroundMap.put("wind_and_showers_easing", "rain");
        backgroundMap.put("windy", "cloudy");
        backgroundMap.put("windy_with_rain", "rain");
        backgroundMap.put("windy_with_showers", "rain");
        backgroundMap.put("windy_with_snow", "rain");
        // Wrapping the local HashMap, which nothing else references, fixes the table after class
        // initialisation; a put on BACKGROUND_MAP throws UnsupportedOperationException.
        BACKGROUND_MAP = Collections.unmodifiableMap(backgroundMap);
    }

    /**
     * Uses the same icon-name keys as BACKGROUND_MAP but a different set of values: sunny, cloudy,
     * rain, storms, snow and windy. The two tables can disagree for one icon: "thunderstorms"
     * gives "storm" there and "storms" here, and "snow" gives "rain" there and "snow" here.
     */
    public static final Map<String, String> AD_TARGETING_MAP;

    static {
        Map<String, String> adTargetingMap = new HashMap<>();
        adTargetingMap.put("clearing_shower", "sunny");
        adTargetingMap.put("cloud_and_wind_increasing", "cloudy");
        adTargetingMap.put("cloud_increasing", "cloudy");
        adTargetingMap.put("cloudy", "cloudy");
        adTargetingMap.put("drizzle", "rain");
        adTargetingMap.put("drizzle_clearing", "sunny");
        adTargetingMap.put("fog_then_sunny", "sunny");
        adTargetingMap.put("frost_then_sunny", "sunny");
        adTargetingMap.put("hazy", "sunny");
        adTargetingMap.put("heavy_rain", "rain");
        adTargetingMap.put("heavy_showers", "rain");
        adTargetingMap.put("increasing_sunshine", "rain");
        adTargetingMap.put("late_shower", "rain");
        adTargetingMap.put("late_thunder", "storms");
        adTargetingMap.put("mostly_cloudy", "cloudy");
        adTargetingMap.put("mostly_sunny", "sunny");
        adTargetingMap.put("overcast", "cloudy");
        adTargetingMap.put("possible_shower", "sunny");
        adTargetingMap.put("possible_thunderstorm", "storms");
        adTargetingMap.put("rain", "rain");
        adTargetingMap.put("rain_and_snow", "rain");
        adTargetingMap.put("rain_clearing", "rain");
        adTargetingMap.put("rain_developing", "rain");
        adTargetingMap.put("rain_tending_to_snow", "rain");
        adTargetingMap.put("showers", "rain");
        adTargetingMap.put("showers_easing", "sunny");
        adTargetingMap.put("showers_increasing", "rain");
        adTargetingMap.put("snow", "snow");
        adTargetingMap.put("snow_clearing", "snow");
        adTargetingMap.put("snow_developing", "snow");
        adTargetingMap.put("snow_showers", "snow");
        adTargetingMap.put("snow_tending_to_rain", "snow");
        adTargetingMap.put("snowfalls_clearing", "snow");
        adTargetingMap.put("sunny", "sunny");
        adTargetingMap.put("thunderstorms", "storms");
        adTargetingMap.put("thunderstorms_clearing", "storms");
        adTargetingMap.put("wind_and_rain_increasing", "windy");
        adTargetingMap.put("wind_and_showers_easing", "windy");
        adTargetingMap.put("windy", "windy");
        adTargetingMap.put("windy_with_rain", "windy");
        adTargetingMap.put("windy_with_showers", "windy");
        adTargetingMap.put("windy_with_snow", "windy");
        // Read-only for the same reason as BACKGROUND_MAP.
        AD_TARGETING_MAP = Collections.unmodifiableMap(adTargetingMap);
    }

    /**
     * Looks up BACKGROUND_MAP, so results use that table's values. Returns null for a null or
     * empty iconFilename, and for any icon name with no entry.
     */
    public String getBackgroundConditions() {
        // TextUtils.isEmpty catches both null and "", so removeExtension is never handed a null.
        if (TextUtils.isEmpty(iconFilename)) {
            return null;
        }
        // Lowercasing with Locale.US keeps the match independent of the device locale. For
        // example, a name that comes back from removeExtension as "Mostly_Sunny" becomes
        // "mostly_sunny" and yields "sunny".
        return BACKGROUND_MAP.get(FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US));
    }

    /**
     * Starts as an empty list from the no-arg constructor, but setPointForecasts and the Parcel
     * constructor replace the reference. Code reading it should not assume it is the list created
     * here.
     */
    List<PointForecast> pointForecasts;
    Integer day;
    String dayName;
    LocalDate date;
    /**
     * min and max are boxed so null can mean "no value". max alone drives getAdTargetingTempBand.
     */
    Integer min;
    Integer max;
    String precis;
    String iconPhrase;
    /**
     * The single input for the background, ad-targeting and icon-resource lookups; null or empty
     * makes each of them return null or 0.
     */
    String iconFilename;
    Integer rainProb;
    String rainRange;
    String frostRisk;
    FireDangerRating fireDangerRating;
    Integer uvIndex;
    String uvText;
    /**
     * The UV window bounds are kept with uvTz as a separate string; nothing here applies uvTz to
     * uvFrom or uvTo.
     */
    DateTime uvFrom;
    DateTime uvTo;
    String uvTz;
    Integer pollenIndex;
    String pollenText;
    DateTime sunrise;
    DateTime sunset;
    DateTime firstLight;
    DateTime lastLight;
    DistrictForecast districtForecast;
    Integer moonPhaseNum;
    String moonPhaseText;
    DateTime moonrise;
    DateTime moonset;
    String moonImageFilename;
    Issued issued;
    String snowLevel;
    String likelySnowfall;
    String wind;
    String visibility;
    String airQualityRating;
    /**
     * Boxed Double so a missing index stays null, and it is parcelled with writeValue/readValue
     * for the same reason.
     */
    Double airQualityIndex;
    String pollutant;

    /**
     * Gives callers that build a Forecast field by field a non-null list to add to.
     */
    public Forecast() {
        pointForecasts = new ArrayList<>();
    }

    public Double getAirQualityIndex() {
        return airQualityIndex;
    }

    public String getAirQualityRating() {
        return airQualityRating;
    }

    public LocalDate getDate() {
        return date;
    }

    public Integer getDay() {
        return day;
    }

    public String getDayName() {
        return dayName;
    }

    public DistrictForecast getDistrictForecast() {
        return districtForecast;
    }

    public FireDangerRating getFireDangerRating() {
        return fireDangerRating;
    }

    public DateTime getFirstLight() {
        return firstLight;
    }

    public String getFrostRisk() {
        return frostRisk;
    }

    public String getIconFilename() {
        return iconFilename;
    }

    public String getIconPhrase() {
        return iconPhrase;
    }

    public Issued getIssued() {
        return issued;
    }

    public DateTime getLastLight() {
        return lastLight;
    }

    public String getLikelySnowfall() {
        return likelySnowfall;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public String getMoonImageFilename() {
        return moonImageFilename;
    }

    public Integer getMoonPhaseNum() {
        return moonPhaseNum;
    }

    public String getMoonPhaseText() {
        return moonPhaseText;
    }

    public DateTime getMoonrise() {
        return moonrise;
    }

    public DateTime getMoonset() {
        return moonset;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this Forecast.
     */
    public List<PointForecast> getPointForecasts() {
        return pointForecasts;
    }

    public Integer getPollenIndex() {
        return pollenIndex;
    }

    public String getPollenText() {
        return pollenText;
    }

    public String getPollutant() {
        return pollutant;
    }

    public String getPrecis() {
        return precis;
    }

    public Integer getRainProb() {
        return rainProb;
    }

    public String getRainRange() {
        return rainRange;
    }

    public String getSnowLevel() {
        return snowLevel;
    }

    public DateTime getSunrise() {
        return sunrise;
    }

    public DateTime getSunset() {
        return sunset;
    }

    public DateTime getUvFrom() {
        return uvFrom;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }

    public String getUvText() {
        return uvText;
    }

    public DateTime getUvTo() {
        return uvTo;
    }

    public String getUvTz() {
        return uvTz;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getWind() {
        return wind;
    }

    public void setAirQualityIndex(Double airQualityIndex) {
        this.airQualityIndex = airQualityIndex;
    }

    public void setAirQualityRating(String airQualityRating) {
        this.airQualityRating = airQualityRating;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setDistrictForecast(DistrictForecast districtForecast) {
        this.districtForecast = districtForecast;
    }

    public void setFireDangerRating(FireDangerRating fireDangerRating) {
        this.fireDangerRating = fireDangerRating;
    }

    public void setFirstLight(DateTime firstLight) {
        this.firstLight = firstLight;
    }

    public void setFrostRisk(String frostRisk) {
        this.frostRisk = frostRisk;
    }

    public void setIconFilename(String iconFilename) {
        this.iconFilename = iconFilename;
    }

    public void setIconPhrase(String iconPhrase) {
        this.iconPhrase = iconPhrase;
    }

    public void setIssued(Issued issued) {
        this.issued = issued;
    }

    public void setLastLight(DateTime lastLight) {
        this.lastLight = lastLight;
    }

    public void setLikelySnowfall(String likelySnowfall) {
        this.likelySnowfall = likelySnowfall;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setMoonImageFilename(String moonImageFilename) {
        this.moonImageFilename = moonImageFilename;
    }

    public void setMoonPhaseNum(Integer moonPhaseNum) {
        this.moonPhaseNum = moonPhaseNum;
    }

    public void setMoonPhaseText(String moonPhaseText) {
        this.moonPhaseText = moonPhaseText;
    }

    public void setMoonrise(DateTime moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(DateTime moonset) {
        this.moonset = moonset;
    }

    /**
     * Stores the caller's reference as is, null included, replacing the list from the constructor.
     */
    public void setPointForecasts(List<PointForecast> pointForecasts) {
        this.pointForecasts = pointForecasts;
    }

    public void setPollenIndex(Integer pollenIndex) {
        this.pollenIndex = pollenIndex;
    }

    public void setPollenText(String pollenText) {
        this.pollenText = pollenText;
    }

    public void setPollutant(String pollutant) {
        this.pollutant = pollutant;
    }

    public void setPrecis(String precis) {
        this.precis = precis;
    }

    public void setRainProb(Integer rainProb) {
        this.rainProb = rainProb;
    }

    public void setRainRange(String rainRange) {
        this.rainRange = rainRange;
    }

    public void setSnowLevel(String snowLevel) {
        this.snowLevel = snowLevel;
    }

    public void setSunrise(DateTime sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(DateTime sunset) {
        this.sunset = sunset;
    }

    public void setUvFrom(DateTime uvFrom) {
        this.uvFrom = uvFrom;
    }

    public void setUvIndex(Integer uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setUvText(String uvText) {
        this.uvText = uvText;
    }

    public void setUvTo(DateTime uvTo) {
        this.uvTo = uvTo;
    }

    public void setUvTz(String uvTz) {
        this.uvTz = uvTz;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    @Override
    public String toString() {
        // String concatenation prints absent fields as "null". Nested objects and the
        // point-forecast list are printed through their own toString output.
        return "Forecast{" +
                "day=" + day +
                ", dayName='" + dayName + '\'' +
                ", date=" + date +
                ", min=" + min +
                ", max=" + max +
                ", precis='" + precis + '\'' +
                ", iconPhrase='" + iconPhrase + '\'' +
                ", iconFilename='" + iconFilename + '\'' +
                ", rainProb=" + rainProb +
                ", rainRange='" + rainRange + '\'' +
                ", frostRisk='" + frostRisk + '\'' +
                ", fireDangerRating=" + fireDangerRating +
                ", uvIndex=" + uvIndex +
                ", uvText='" + uvText + '\'' +
                ", uvFrom=" + uvFrom +
                ", uvTo=" + uvTo +
                ", uvTz='" + uvTz + '\'' +
                ", pollenIndex=" + pollenIndex +
                ", pollenText='" + pollenText + '\'' +
                ", sunrise=" + sunrise +
                ", sunset=" + sunset +
                ", firstLight=" + firstLight +
                ", lastLight=" + lastLight +
                ", districtForecast=" + districtForecast +
                ", moonPhaseNum=" + moonPhaseNum +
                ", moonPhaseText='" + moonPhaseText + '\'' +
                ", moonrise=" + moonrise +
                ", moonset=" + moonset +
                ", moonImageFilename='" + moonImageFilename + '\'' +
                ", snowLevel='" + snowLevel + '\'' +
                ", likelySnowfall='" + likelySnowfall + '\'' +
                ", wind='" + wind + '\'' +
                ", visibility='" + visibility + '\'' +
                ", issued=" + issued +
                ", pointForecasts=" + pointForecasts +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for boxed Integer and Double fields because it records null, which
        // writeInt could not. Every write here has a matching read at the same position in the
        // Parcel constructor, and moving or inserting one without the other shifts all later
        // fields.
        dest.writeValue(this.day);
        dest.writeString(this.dayName);
        // Joda LocalDate and DateTime are Serializable, so they go through Java serialization
        // rather than a Parcelable form.
        dest.writeSerializable(this.date);
        dest.writeValue(this.min);
        dest.writeValue(this.max);
        dest.writeString(this.precis);
        dest.writeString(this.iconPhrase);
        dest.writeString(this.iconFilename);
        dest.writeValue(this.rainProb);
        dest.writeString(this.rainRange);
        dest.writeString(this.frostRisk);
        // The nested Parcelable objects are written with flags 0, and read back with their own
        // class loaders.
        dest.writeParcelable(this.fireDangerRating, 0);
        dest.writeValue(this.uvIndex);
        dest.writeString(this.uvText);
        dest.writeSerializable(this.uvFrom);
        dest.writeSerializable(this.uvTo);
        dest.writeString(this.uvTz);
        dest.writeValue(this.pollenIndex);
        dest.writeString(this.pollenText);
        dest.writeSerializable(this.sunrise);
        dest.writeSerializable(this.sunset);
        dest.writeSerializable(this.firstLight);
        dest.writeSerializable(this.lastLight);
        dest.writeParcelable(this.districtForecast, 0);
        dest.writeValue(this.moonPhaseNum);
        dest.writeString(this.moonPhaseText);
        dest.writeSerializable(this.moonrise);
        dest.writeSerializable(this.moonset);
        dest.writeString(this.moonImageFilename);
        // Each PointForecast is written by its own writeToParcel. The list is rebuilt with
        // PointForecast.CREATOR when read.
        dest.writeTypedList(this.pointForecasts);
        dest.writeParcelable(this.issued, 0);
        dest.writeString(this.airQualityRating);
        dest.writeValue(this.airQualityIndex);
        dest.writeString(this.pollutant);
    }

    protected Forecast(Parcel in) {
        // readValue returns Object, so the cast restores the boxed type; a null written by
        // writeValue reads back as null.
        this.day = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dayName = in.readString();
        this.date = (LocalDate) in.readSerializable();
        this.min = (Integer) in.readValue(Integer.class.getClassLoader());
        this.max = (Integer) in.readValue(Integer.class.getClassLoader());
        this.precis = in.readString();
        this.iconPhrase = in.readString();
        this.iconFilename = in.readString();
        this.rainProb = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rainRange = in.readString();
        this.frostRisk = in.readString();
        this.fireDangerRating = in.readParcelable(FireDangerRating.class.getClassLoader());
        this.uvIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uvText = in.readString();
        this.uvFrom = (DateTime) in.readSerializable();
        this.uvTo = (DateTime) in.readSerializable();
        this.uvTz = in.readString();
        this.pollenIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pollenText = in.readString();
        this.sunrise = (DateTime) in.readSerializable();
        this.sunset = (DateTime) in.readSerializable();
        this.firstLight = (DateTime) in.readSerializable();
        this.lastLight = (DateTime) in.readSerializable();
        this.districtForecast = in.readParcelable(DistrictForecast.class.getClassLoader());
        this.moonPhaseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moonPhaseText = in.readString();
        this.moonrise = (DateTime) in.readSerializable();
        this.moonset = (DateTime) in.readSerializable();
        this.moonImageFilename = in.readString();
        // createTypedArrayList builds a fresh ArrayList through PointForecast.CREATOR instead of
        // reusing the constructor's empty list.
        this.pointForecasts = in.createTypedArrayList(PointForecast.CREATOR);
        this.issued = in.readParcelable(Issued.class.getClassLoader());
        this.airQualityRating = in.readString();
        // Read last but three, matching the order of the final four writes in writeToParcel.
        this.airQualityIndex = (Double) in.readValue(Double.class.getClassLoader());
        this.pollutant = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild Forecast objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Forecast> CREATOR = new Parcelable.Creator<Forecast>() {
        @Override
        public Forecast createFromParcel(Parcel source) {
            return new Forecast(source);
        }

        @Override
        public Forecast[] newArray(int size) {
            return new Forecast[size];
        }
    };

    /**
     * Buckets max with strict upper bounds: below 18 is "cold", 18 to 24 "warm", 25 to 32 "hot",
     * 33 and above "extreme". For example, max 24 gives "warm" and max 25 gives "hot". A null max
     * returns null before the comparisons unbox it.
     */
    public String getAdTargetingTempBand() {
        if (max == null) {
            return null;
        } else if (max < 18) {
            return "cold";
        } else if (max < 25) {
            return "warm";
        } else if (max < 33) {
            return "hot";
        } else {
            return "extreme";
        }
    }

    /**
     * Returns null for an empty filename or an icon with no table entry. "showers_easing" gives
     * "sunny" here, while getBackgroundConditions gives "rain" for the same icon.
     */
    public String getAdTargetingForecast() {
        if (TextUtils.isEmpty(iconFilename)) {
            return null;
        } else {
            String filename = FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US);
            return AD_TARGETING_MAP.get(filename);
        }
    }

    /**
     * Builds a drawable name from the icon name and looks it up in the app's own package. For
     * example, icon name "sunny" with night true looks for "ic_large_fc_night_sunny".
     * getIdentifier returns 0 when no such drawable exists, so 0 covers both an empty filename and
     * a missing resource; callers must check for 0 before using the id.
     */
    public int getLargeIconResource(Context context, boolean night) {
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        } else {
            String iconName = FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US);
            String resourceName;
            if (night) {
                resourceName = "ic_large_fc_night_" + iconName;
            } else {
                resourceName = "ic_large_fc_" + iconName;
            }
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        }
    }

    /**
     * Uses the same name prefixes as getLargeIconResource, so for equal inputs the two methods
     * resolve the same drawable id.
     */
    public int getLargePDFIconResource(Context context, boolean night) {
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        } else {
            String iconName = FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US);
            String resourceName;
            if (night) {
                resourceName = "ic_large_fc_night_" + iconName;
            } else {
                resourceName = "ic_large_fc_" + iconName;
            }
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        }
    }

    /**
     * There is no night variant; the name is "ic_small_fc_" plus the icon name. A return of 0
     * means no filename or no matching drawable.
     */
    public int getSmallIconResource(Context context) {
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        } else {
            String resourceName = "ic_small_fc_" + FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US);
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        }
    }

    /**
     * Resolves "ic_fc_" plus the icon name. As with the other icon methods, 0 means no filename or
     * no matching drawable.
     */
    public int getIconResource(Context context) {
        if (TextUtils.isEmpty(iconFilename)) {
            return 0;
        } else {
            String resourceName = "ic_fc_" + FilenameUtils.removeExtension(iconFilename).toLowerCase(Locale.US);
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        }
    }
}
