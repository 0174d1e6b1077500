/*
 * Holds when something was issued: a day name, a raw UTC time string, a Joda DateTime local time,
 * a time-zone string and a local issue-date string. It carries these across Android Parcels.
 * writeToParcel and the private Parcel constructor must keep the same five-field order, because a
 * Parcel is read back strictly by position.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class Issued implements Parcelable {
    String dayName;
    String utcTime;
    DateTime localTime;
    String tz;
    /**
     * Has a getter (getLocalIssueDateString) but no setter here, so apart from parceling only
     * same-package code writing the field directly can set it.
     */
    String issueDate;

    public String getDayName() {
        return dayName;
    }

    public String getLocalIssueDateString() {
        return issueDate;
    }

    public DateTime getLocalTime() {
        return localTime;
    }

    public String getTz() {
        return tz;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setLocalTime(DateTime localTime) {
        this.localTime = localTime;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dayName);
        dest.writeString(this.utcTime);
        // Joda DateTime is Serializable, so it goes through Java serialization, and a null
        // localTime comes back as null.
        dest.writeSerializable(this.localTime);
        dest.writeString(this.tz);
        dest.writeString(this.issueDate);
    }

    public Issued() {
    }

    private Issued(Parcel in) {
        this.dayName = in.readString();
        this.utcTime = in.readString();
        this.localTime = (DateTime) in.readSerializable();
        this.tz = in.readString();
        this.issueDate = in.readString();
    }

    public static final Parcelable.Creator<Issued> CREATOR = new Parcelable.Creator<Issued>() {
        @Override
        public Issued createFromParcel(Parcel source) {
            return new Issued(source);
        }

        @Override
        public Issued[] newArray(int size) {
            return new Issued[size];
        }
    };
}
