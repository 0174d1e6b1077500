/*
 * Carries a day name, a UTC timestamp, a local timestamp and an issue date, and moves them through
 * an Android Parcel. The Joda-Time values are written with writeSerializable and read back with
 * readSerializable in the same order, then cast to their types. A null field written this way
 * reads back as null, so unset fields stay unset after a round trip.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class RelatedTime implements Parcelable {

    String dayName;
    DateTime utcTime;
    DateTime localTime;
    LocalDate issueDate;

    public String getDayName() {
        return dayName;
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public DateTime getLocalTime() {
        return localTime;
    }

    public DateTime getUtcTime() {
        return utcTime;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setIssueDate(LocalDate issueDate) {
        this.issueDate = issueDate;
    }

    public void setLocalTime(DateTime localTime) {
        this.localTime = localTime;
    }

    public void setUtcTime(DateTime utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names and is read back by position, so this order (dayName,
        // utcTime, localTime, issueDate) must match the Parcel constructor exactly.
        dest.writeString(this.dayName);
        dest.writeSerializable(this.utcTime);
        dest.writeSerializable(this.localTime);
        dest.writeSerializable(this.issueDate);
    }

    public RelatedTime() {
    }

    protected RelatedTime(Parcel in) {
        this.dayName = in.readString();
        // Each cast assumes the value at this position has the type written there; reordering
        // either side would raise ClassCastException here.
        this.utcTime = (DateTime) in.readSerializable();
        this.localTime = (DateTime) in.readSerializable();
        this.issueDate = (LocalDate) in.readSerializable();
    }

    public static final Creator<RelatedTime> CREATOR = new Creator<RelatedTime>() {
        @Override
        public RelatedTime createFromParcel(Parcel source) {
            return new RelatedTime(source);
        }

        @Override
        public RelatedTime[] newArray(int size) {
            return new RelatedTime[size];
        }
    };
}
