/*
 * Describes one tide event: a type, height, day name, local and UTC timestamps and a time zone
 * string, mapped from JSON with Gson and passed through Android Parcels. The UTC time can arrive
 * under either of two JSON keys, zulu_time into utcTime or utc_time into utcTime2. getUtcTime
 * hides this by returning whichever one is set. writeToParcel and the Parcel constructor move all
 * seven fields by position, the Joda DateTimes through Java serialization and the nullable height
 * through writeValue.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class Tide implements Parcelable {

    String type;
    Double height;
    String dayName;
    @SerializedName("zulu_time")
    DateTime utcTime;
    DateTime localTime;
    String tz;
    @SerializedName("utc_time")
    DateTime utcTime2;

    public String getDayName() {
        return dayName;
    }

    public Double getHeight() {
        return height;
    }

    public DateTime getLocalTime() {
        return localTime;
    }

    public String getType() {
        return type;
    }

    public String getTz() {
        return tz;
    }

    /**
     * Prefers utcTime and falls back to utcTime2 only when utcTime is null; JSON carrying only
     * utc_time therefore yields utcTime2. Returns null if neither was set.
     */
    public DateTime getUtcTime() {
        return utcTime != null ? utcTime : utcTime2;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setLocalTime(DateTime localTime) {
        this.localTime = localTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    /**
     * Sets only utcTime. Because getUtcTime checks utcTime first, a non-null value here overrides
     * any utcTime2, and passing null lets utcTime2 show through again.
     */
    public void setUtcTime(DateTime utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // height is a boxed Double, so writeValue and readValue keep a missing height as null
        // instead of 0.0.
        dest.writeValue(this.height);
        dest.writeString(this.dayName);
        dest.writeSerializable(this.utcTime);
        dest.writeSerializable(this.localTime);
        dest.writeString(this.tz);
        dest.writeSerializable(this.utcTime2);
    }

    public Tide() {
    }

    protected Tide(Parcel in) {
        this.type = in.readString();
        this.height = (Double) in.readValue(Double.class.getClassLoader());
        this.dayName = in.readString();
        this.utcTime = (DateTime) in.readSerializable();
        this.localTime = (DateTime) in.readSerializable();
        this.tz = in.readString();
        this.utcTime2 = (DateTime) in.readSerializable();
    }

    public static final Creator<Tide> CREATOR = new Creator<Tide>() {
        @Override
        public Tide createFromParcel(Parcel source) {
            return new Tide(source);
        }

        @Override
        public Tide[] newArray(int size) {
            return new Tide[size];
        }
    };
}
