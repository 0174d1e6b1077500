/*
 * Holds one day's summary: a day number, day name, wind direction, wind speed and warning text,
 * and converts it to and from an Android Parcel. The two numeric fields are boxed Integers, so a
 * missing value can stay null instead of turning into 0. CREATOR is the only way in from a Parcel,
 * because the Parcel constructor is private.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Summary implements Parcelable {

    Integer day;
    String dayName;
    String windDirection;
    Integer windSpeed;
    String warningText;

    public Integer getDay() {
        return day;
    }

    public String getDayName() {
        return dayName;
    }

    public String getWarningText() {
        return warningText;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public Integer getWindSpeed() {
        return windSpeed;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(Integer windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Write order must match the Parcel constructor: day, dayName, windDirection,
            // windSpeed, warningText. The two numbers are written as values so null is kept.
            dest.writeValue(this.day);
            dest.writeString(this.dayName);
            dest.writeString(this.windDirection);
            dest.writeValue(this.windSpeed);
            dest.writeString(this.warningText);
        } catch (Exception e) {
        }
    }

    public Summary() {
    }

    /**
     * Private, so instances are built from a Parcel only through CREATOR.
     */
    private Summary(Parcel in) {
        try {
            // readValue yields a boxed value, so day and windSpeed keep a null that was written.
            this.day = (Integer) in.readValue(Integer.class.getClassLoader());
            this.dayName = in.readString();
            this.windDirection = in.readString();
            this.windSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
            this.warningText = in.readString();
        } catch (Exception e) {
        }
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels a Summary. newArray
     * only allocates, so a size of 3 gives an array with three null slots.
     */
    public static final Parcelable.Creator<Summary> CREATOR = new Parcelable.Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel source) {
            return new Summary(source);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };
}
