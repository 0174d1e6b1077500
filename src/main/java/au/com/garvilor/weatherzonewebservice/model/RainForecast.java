/*
 * Holds one dated rain forecast: a LocalDate, a numeric code and a description, each possibly
 * null. It is parcelled in the order date, code, description, and the protected Parcel constructor
 * reads the values back in that same order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDate;

public class RainForecast implements Parcelable {

    public static final Parcelable.Creator<RainForecast> CREATOR = new Parcelable.Creator<RainForecast>()

    {
        public RainForecast createFromParcel(Parcel source) {
            return new RainForecast(source);
        }

        public RainForecast[] newArray(int size) {
            return new RainForecast[size];
        }
    };

    /**
     * The local date that this forecast relates to.
     */
    LocalDate date;
    /**
     * The code for this forecast.
     */
    Integer code;
    /**
     * The description of this forecast.
     */
    String description;

    public RainForecast() {

    }

    public Integer getCode() {
        return code;
    }

    public LocalDate getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // LocalDate is written with Java serialization, and the code goes through writeValue so
        // that a null code survives the round trip.
        dest.writeSerializable(this.date);
        dest.writeValue(this.code);
        dest.writeString(this.description);
    }

    /**
     * The read order must match writeToParcel; any mismatch makes the casts throw
     * ClassCastException.
     */
    protected RainForecast(Parcel in) {
        this.date = (LocalDate) in.readSerializable();
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        this.description = in.readString();
    }
}
