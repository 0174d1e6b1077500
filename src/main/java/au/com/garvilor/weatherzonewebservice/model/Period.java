package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Climate statistics for one period, filled from JSON by Gson and passed between Android
 * components as a Parcelable. All numeric fields are boxed, so any of them can be null when the
 * JSON omits the key. Every getter can therefore return null.
 */
public class Period implements Parcelable {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("mean_min_temp")
    private Double meanMinTemp;
    @Expose
    @SerializedName("mean_max_temp")
    private Double meanMaxTemp;
    @Expose
    @SerializedName("mean_rainfall")
    private Double meanRainfall;
    @Expose
    @SerializedName("rain_days")
    private Integer rainDays;
    @Expose
    @SerializedName("high_max_temp")
    private Double highMaxTemp;
    /**
     * How this key's text becomes a Date depends on the date settings of the Gson instance that
     * parses it, not on this class.
     */
    @Expose
    @SerializedName("high_max_temp_date")
    private Date highMaxTempDate;
    @Expose
    @SerializedName("mean_max")
    private Double meanMax;
    @Expose
    @SerializedName("long_term_max")
    private Double longTermMax;
    @Expose
    @SerializedName("long_term_max_period")
    private String longTermMaxPeriod;
    @Expose
    @SerializedName("low_min_temp")
    private Double lowMinTemp;
    @Expose
    @SerializedName("low_min_temp_date")
    private Date lowMinTempTempDate;
    @Expose
    @SerializedName("mean_min")
    private Double meanMin;
    @Expose
    @SerializedName("long_term_min")
    private Double longTermMin;
    @Expose
    @SerializedName("long_term_min_period")
    private String longTermMinPeriod;
    @Expose
    @SerializedName("high_daily_rainfall")
    private Double highDailyRainfall;
    @Expose
    @SerializedName("high_daily_rainfall_date")
    private Date highDailyRainfallDate;
    @Expose
    @SerializedName("long_term_rainfall")
    private Double longTermRainfall;
    @Expose
    @SerializedName("long_term_rainfall_period")
    private String longTermRainfallPeriod;
    @Expose
    @SerializedName("rainfall")
    private Double rainFall;
    @Expose
    @SerializedName("mean_max_anomaly")
    private Double meanMaxAnomaly;
    @Expose
    @SerializedName("mean_min_anomaly")
    private Double meanMinAnomaly;
    @Expose
    @SerializedName("high_mean_rainfall")
    private Double highMeanRainfall;
    @Expose
    @SerializedName("high_mean_rainfall_year")
    private String highMeanRainfallYear;
    /**
     * Held as a String, unlike rainDays, which is an Integer. The two cannot be compared or summed
     * without conversion.
     */
    @Expose
    @SerializedName("long_term_rain_days")
    private String longTermRainDays;
    @Expose
    @SerializedName("low_mean_rainfall")
    private Double lowMeanRainfall;
    @Expose
    @SerializedName("low_mean_rainfall_year")
    private String lowMeanRainfallYear;

    /**
     * Constructor
     */
    public Period() {
    }

    /**
     * Android finds this field by reflection when unparcelling, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<Period> CREATOR = new Parcelable.Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which owns the read order.
            return new Period(source);
        }

        @Override
        public Period[] newArray(int size) {
            // Used when a typed array of Period is unparcelled. The elements start as null.
            return new Period[size];
        }
    };

    /**
     * Get code
     *
     * @return as Integer
     */
    public Integer getCode() {
        // Returns null when the key was absent. Assigning the result to an int unboxes it and
        // throws NullPointerException.
        return code;
    }

    /**
     * Get description
     *
     * @return as String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get high Daily rainfall
     *
     * @return as Double
     */
    public Double getHighDailyRainfall() {
        return highDailyRainfall;
    }

    /**
     * Get high Daily rainfall date
     *
     * @return as Date
     */
    public Date getHighDailyRainfallDate() {
        // Returns the stored Date instance itself, not a copy. Calling a setter such as setTime on
        // the result changes this Period too.
        return highDailyRainfallDate;
    }

    /**
     * Get high max temp
     *
     * @return as Double
     */
    public Double getHighMaxTemp() {
        return highMaxTemp;
    }

    /**
     * Get high max temp date
     *
     * @return as Date
     */
    public Date getHighMaxTempDate() {
        // Same shared-instance rule as the other Date getters: the returned object is the field
        // itself.
        return highMaxTempDate;
    }

    /**
     * Get high mean rainfall
     *
     * @return as Double
     */
    public Double getHighMeanRainfall() {
        return highMeanRainfall;
    }

    /**
     * Get high mean rainfall year
     *
     * @return as String
     */
    public String getHighMeanRainfallYear() {
        return highMeanRainfallYear;
    }

    /**
     * Get long term max
     *
     * @return as Double
     */
    public Double getLongTermMax() {
        return longTermMax;
    }

    /**
     * Get long term max period
     *
     * @return as String
     */
    public String getLongTermMaxPeriod() {
        return longTermMaxPeriod;
    }

    /**
     * Get long term min
     *
     * @return as Double
     */
    public Double getLongTermMin() {
        return longTermMin;
    }

    /**
     * Get long term min period
     *
     * @return as String
     */
    public String getLongTermMinPeriod() {
        return longTermMinPeriod;
    }

    /**
     * Get long term rain days
     *
     * @return as String
     */
    public String getLongTermRainDays() {
        return longTermRainDays;
    }

    /**
     * Get long term rainfall
     *
     * @return as Double
     */
    public Double getLongTermRainfall() {
        return longTermRainfall;
    }

    /**
     * Get long term rainfall period
     *
     * @return as String
     */
    public String getLongTermRainfallPeriod() {
        return longTermRainfallPeriod;
    }

    /**
     * Get low mean rainfall
     *
     * @return as Double
     */
    public Double getLowMeanRainfall() {
        return lowMeanRainfall;
    }

    /**
     * Get low mean rainfall year
     *
     * @return as String
     */
    public String getLowMeanRainfallYear() {
        return lowMeanRainfallYear;
    }

    /**
     * Get low min temp
     *
     * @return as Double
     */
    public Double getLowMinTemp() {
        return lowMinTemp;
    }

    /**
     * Get low min temp date
     *
     * @return as Date
     */
    public Date getLowMinTempTempDate() {
        // The name repeats "Temp" twice and matches the field. The JSON key is low_min_temp_date,
        // so renaming the method does not affect parsing.
        return lowMinTempTempDate;
    }

    /**
     * Get mean max
     *
     * @return as Double
     */
    public Double getMeanMax() {
        return meanMax;
    }

    /**
     * Get mean max anomaly
     *
     * @return as Double
     */
    public Double getMeanMaxAnomaly() {
        return meanMaxAnomaly;
    }

    /**
     * Get mean max temp
     *
     * @return as Double
     */
    public Double getMeanMaxTemp() {
        return meanMaxTemp;
    }

    /**
     * Get mean min
     *
     * @return as Double
     */
    public Double getMeanMin() {
        return meanMin;
    }

    /**
     * Get mean min anomaly
     *
     * @return as Double
     */
    public Double getMeanMinAnomaly() {
        return meanMinAnomaly;
    }

    /**
     * Get mean min temp
     *
     * @return as Double
     */
    public Double getMeanMinTemp() {
        return meanMinTemp;
    }

    /**
     * Get mean rainfall
     *
     * @return as Double
     */
    public Double getMeanRainfall() {
        return meanRainfall;
    }

    /**
     * Get name
     *
     * @return as String
     */
    public String getName() {
        return name;
    }

    /**
     * Get rain days
     *
     * @return as Integer
     */
    public Integer getRainDays() {
        // Null when the JSON had no rain_days key. Check it before unboxing, because a zero day
        // count and a missing count are different here.
        return rainDays;
    }

    /**
     * Get rainfall
     *
     * @return as Double
     */
    public Double getRainFall() {
        return rainFall;
    }

    /**
     * Get type
     *
     * @return as String
     */
    public String getType() {
        return type;
    }

    /**
     * Set code
     *
     * @param code as Integer
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Set description
     *
     * @param description as String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set High daily rainfall
     *
     * @param highDailyRainfall as Double
     */
    public void setHighDailyRainfall(Double highDailyRainfall) {
        this.highDailyRainfall = highDailyRainfall;
    }

    /**
     * Set high daily rainfall date
     *
     * @param highDailyRainfallDate as Date
     */
    public void setHighDailyRainfallDate(Date highDailyRainfallDate) {
        // Stores the caller's Date reference. Later changes the caller makes to that Date show up
        // in this object.
        this.highDailyRainfallDate = highDailyRainfallDate;
    }

    /**
     * Set high max temp
     *
     * @param highMaxTemp as Double
     */
    public void setHighMaxTemp(Double highMaxTemp) {
        this.highMaxTemp = highMaxTemp;
    }

    /**
     * set high max temp date
     *
     * @param highMaxTempDate as Date
     */
    public void setHighMaxTempDate(Date highMaxTempDate) {
        this.highMaxTempDate = highMaxTempDate;
    }

    /**
     * Set high mean rainfall
     *
     * @param highMeanRainfall as Double
     */
    public void setHighMeanRainfall(Double highMeanRainfall) {
        this.highMeanRainfall = highMeanRainfall;
    }

    /**
     * Set high mean rainfall year
     *
     * @param highMeanRainfallYear as String
     */
    public void setHighMeanRainfallYear(String highMeanRainfallYear) {
        this.highMeanRainfallYear = highMeanRainfallYear;
    }

    /**
     * Set long term max
     *
     * @param longTermMax as Double
     */
    public void setLongTermMax(Double longTermMax) {
        this.longTermMax = longTermMax;
    }

    /**
     * Set long term max period
     *
     * @param longTermMaxPeriod as String
     */
    public void setLongTermMaxPeriod(String longTermMaxPeriod) {
        this.longTermMaxPeriod = longTermMaxPeriod;
    }

    /**
     * Set long term min
     *
     * @param longTermMin Double
     */
    public void setLongTermMin(Double longTermMin) {
        this.longTermMin = longTermMin;
    }

    /**
     * Set long term min period
     *
     * @param longTermMinPeriod as String
     */
    public void setLongTermMinPeriod(String longTermMinPeriod) {
        this.longTermMinPeriod = longTermMinPeriod;
    }

    /**
     * Set long term rain days
     *
     * @param longTermRainDays as String
     */
    public void setLongTermRainDays(String longTermRainDays) {
        this.longTermRainDays = longTermRainDays;
    }

    /**
     * Set long term rainfall
     *
     * @param longTermRainfall as Double
     */
    public void setLongTermRainfall(Double longTermRainfall) {
        this.longTermRainfall = longTermRainfall;
    }

    /**
     * Set long term rainfall period
     *
     * @param longTermRainfallPeriod as String
     */
    public void setLongTermRainfallPeriod(String longTermRainfallPeriod) {
        this.longTermRainfallPeriod = longTermRainfallPeriod;
    }

    /**
     * Set low mean rainfall
     *
     * @param lowMeanRainfall as Double
     */
    public void setLowMeanRainfall(Double lowMeanRainfall) {
        this.lowMeanRainfall = lowMeanRainfall;
    }

    /**
     * set low mean rainfall year
     *
     * @param lowMeanRainfallYear as String
     */
    public void setLowMeanRainfallYear(String lowMeanRainfallYear) {
        this.lowMeanRainfallYear = lowMeanRainfallYear;
    }

    /**
     * Set low min temp
     *
     * @param lowMinTemp as Double
     */
    public void setLowMinTemp(Double lowMinTemp) {
        this.lowMinTemp = lowMinTemp;
    }

    /**
     * Set low min temp date
     *
     * @param lowMinTempTempDate as Date
     */
    public void setLowMinTempTempDate(Date lowMinTempTempDate) {
        this.lowMinTempTempDate = lowMinTempTempDate;
    }

    /**
     * Set mean max
     *
     * @param meanMax as Double
     */
    public void setMeanMax(Double meanMax) {
        this.meanMax = meanMax;
    }

    /**
     * Set mean max anomaly
     *
     * @param meanMaxAnomaly as Double
     */
    public void setMeanMaxAnomaly(Double meanMaxAnomaly) {
        this.meanMaxAnomaly = meanMaxAnomaly;
    }

    /**
     * Set mean max temp
     *
     * @param meanMaxTemp as Double
     */
    public void setMeanMaxTemp(Double meanMaxTemp) {
        this.meanMaxTemp = meanMaxTemp;
    }

    /**
     * Set mean min
     *
     * @param meanMin as Double
     */
    public void setMeanMin(Double meanMin) {
        this.meanMin = meanMin;
    }

    /**
     * Set mean min anomaly
     *
     * @param meanMinAnomaly as Double
     */
    public void setMeanMinAnomaly(Double meanMinAnomaly) {
        this.meanMinAnomaly = meanMinAnomaly;
    }

    /**
     * Set mean min temp
     *
     * @param meanMinTemp as Double
     */
    public void setMeanMinTemp(Double meanMinTemp) {
        this.meanMinTemp = meanMinTemp;
    }

    /**
     * Set mean rainfall
     *
     * @param meanRainfall as Double
     */
    public void setMeanRainfall(Double meanRainfall) {
        this.meanRainfall = meanRainfall;
    }

    /**
     * Set name
     *
     * @param name as String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set rain days
     *
     * @param rainDays as Integer
     */
    public void setRainDays(Integer rainDays) {
        this.rainDays = rainDays;
    }

    /**
     * Set rainfall
     *
     * @param rainFall as Double
     */
    public void setRainFall(Double rainFall) {
        this.rainFall = rainFall;
    }

    /**
     * Set type
     *
     * @param type as String
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Zero means no file descriptors are written by writeToParcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written in a fixed order, and the Parcel constructor below must read them
     * back in exactly the same order and with the same write/read call. A Parcel has no field
     * names, so inserting, removing or reordering a line here without the same change there shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // description, type and name go through writeString, which has no type tag. The
        // constructor must read them with readString at the same positions. A null string still
        // comes back as null.
        dest.writeString(this.description);
        dest.writeString(this.type);
        // writeValue writes a type tag before the value, so a null boxed Integer or Double comes
        // back as null. A plain writeInt or writeDouble could not represent a missing value and
        // would throw on unboxing null.
        dest.writeValue(this.code);
        dest.writeString(this.name);
        dest.writeValue(this.meanMinTemp);
        dest.writeValue(this.meanMaxTemp);
        dest.writeValue(this.meanRainfall);
        dest.writeValue(this.rainDays);
        dest.writeValue(this.highMaxTemp);
        // Date is not one of Parcel's built-in value types, so writeValue stores it through its
        // Serializable form. This is larger and slower than the numeric fields, but a null date
        // still round-trips as null.
        dest.writeValue(this.highMaxTempDate);
        dest.writeValue(this.meanMax);
        dest.writeValue(this.longTermMax);
        // From here on, String fields are written with writeValue rather than writeString. Their
        // readers must therefore use readValue, because a tagged value read with readString would
        // misalign the rest of the parcel.
        dest.writeValue(this.longTermMaxPeriod);
        dest.writeValue(this.lowMinTemp);
        dest.writeValue(this.lowMinTempTempDate);
        dest.writeValue(this.meanMin);
        dest.writeValue(this.longTermMin);
        dest.writeValue(this.longTermMinPeriod);
        dest.writeValue(this.highDailyRainfall);
        dest.writeValue(this.highDailyRainfallDate);
        dest.writeValue(this.longTermRainfall);
        dest.writeValue(this.longTermRainfallPeriod);
        dest.writeValue(this.rainFall);
        dest.writeValue(this.meanMaxAnomaly);
        dest.writeValue(this.meanMinAnomaly);
        dest.writeValue(this.highMeanRainfall);
        dest.writeValue(this.highMeanRainfallYear);
        dest.writeValue(this.longTermRainDays);
        dest.writeValue(this.lowMeanRainfall);
        dest.writeValue(this.lowMeanRainfallYear);
    }

    /**
     * Called only through CREATOR. It reads each value in the order writeToParcel wrote it. Each
     * read must pair with its write: readString for writeString and readValue for writeValue.
     */
    protected Period(Parcel in) {
        this.description = in.readString();
        this.type = in.readString();
        // Each cast must match the runtime type written at this position. If they differ, a
        // ClassCastException is thrown while the object is being unparcelled.
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.meanMinTemp = (Double) in.readValue(Double.class.getClassLoader());
        this.meanMaxTemp = (Double) in.readValue(Double.class.getClassLoader());
        this.meanRainfall = (Double) in.readValue(Double.class.getClassLoader());
        this.rainDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.highMaxTemp = (Double) in.readValue(Double.class.getClassLoader());
        this.highMaxTempDate = (Date) in.readValue(Date.class.getClassLoader());
        this.meanMax = (Double) in.readValue(Double.class.getClassLoader());
        this.longTermMax = (Double) in.readValue(Double.class.getClassLoader());
        this.longTermMaxPeriod = (String) in.readValue(String.class.getClassLoader());
        this.lowMinTemp = (Double) in.readValue(Double.class.getClassLoader());
        this.lowMinTempTempDate = (Date) in.readValue(Date.class.getClassLoader());
        this.meanMin = (Double) in.readValue(Double.class.getClassLoader());
        this.longTermMin = (Double) in.readValue(Double.class.getClassLoader());
        this.longTermMinPeriod = (String) in.readValue(String.class.getClassLoader());
        this.highDailyRainfall = (Double) in.readValue(Double.class.getClassLoader());
        this.highDailyRainfallDate = (Date) in.readValue(Date.class.getClassLoader());
        this.longTermRainfall = (Double) in.readValue(Double.class.getClassLoader());
        this.longTermRainfallPeriod = (String) in.readValue(String.class.getClassLoader());
        this.rainFall = (Double) in.readValue(Double.class.getClassLoader());
        this.meanMaxAnomaly = (Double) in.readValue(Double.class.getClassLoader());
        this.meanMinAnomaly = (Double) in.readValue(Double.class.getClassLoader());
        this.highMeanRainfall = (Double) in.readValue(Double.class.getClassLoader());
        this.highMeanRainfallYear = (String) in.readValue(Double.class.getClassLoader());
        this.longTermRainDays = (String) in.readValue(Double.class.getClassLoader());
        this.lowMeanRainfall = (Double) in.readValue(Double.class.getClassLoader());
        this.lowMeanRainfallYear = (String) in.readValue(Double.class.getClassLoader());
    }
}
