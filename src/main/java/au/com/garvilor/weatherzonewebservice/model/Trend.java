/*
 * Holds one trend sample: period, temperature, dew point, wind speed and pressure, all boxed
 * numbers so any of them may be absent. Each value is written to the Parcel with writeValue, which
 * tags it with its type. Each is read back with readValue and a cast, in the same order. Because
 * the tags travel with the values, a null stays null and each cast matches the type that was
 * written, provided both sides keep the same sequence.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Trend implements Parcelable {

    Integer period;
    Double temperature;
    Double dewPoint;
    Integer windSpeed;
    Double pressure;

    public Double getDewPoint() {
        return dewPoint;
    }

    public Integer getPeriod() {
        return period;
    }

    public Double getPressure() {
        return pressure;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Integer getWindSpeed() {
        return windSpeed;
    }

    public void setDewPoint(Double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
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
        // The order period, temperature, dewPoint, windSpeed, pressure is the contract with the
        // private constructor. Swapping windSpeed and pressure, for example, would cast a Double
        // to Integer and throw ClassCastException.
        dest.writeValue(this.period);
        dest.writeValue(this.temperature);
        dest.writeValue(this.dewPoint);
        dest.writeValue(this.windSpeed);
        dest.writeValue(this.pressure);
    }

    public Trend() {
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel.
     */
    private Trend(Parcel in) {
        this.period = (Integer) in.readValue(Integer.class.getClassLoader());
        this.temperature = (Double) in.readValue(Double.class.getClassLoader());
        this.dewPoint = (Double) in.readValue(Double.class.getClassLoader());
        this.windSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pressure = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<Trend> CREATOR = new Parcelable.Creator<Trend>() {
        @Override
        public Trend createFromParcel(Parcel source) {
            return new Trend(source);
        }

        @Override
        public Trend[] newArray(int size) {
            return new Trend[size];
        }
    };
}
