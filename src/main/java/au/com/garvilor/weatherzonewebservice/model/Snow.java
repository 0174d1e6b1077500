/*
 * Bundles a local forecast, a resort report and a local weather entry into one object that passes
 * through an Android Parcel as three nested parcelables. Every field starts as an empty object, so
 * getters on a freshly made instance return non-null values until a setter or the Parcel
 * constructor replaces them. toString builds its text from the toString of each part.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Snow implements Parcelable {

    LocalForecasts forecast = new LocalForecasts();
    Report report = new Report();
    LocalWeather relatedLocation = new LocalWeather();

    public LocalForecasts getForecast() {
        return forecast;
    }

    public LocalWeather getRelatedLocation() {
        return relatedLocation;
    }

    public Report getReport() {
        return report;
    }

    public void setForecast(LocalForecasts forecast) {
        this.forecast = forecast;
    }

    public void setRelatedLocation(LocalWeather relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    @Override
    public String toString() {
        return "Snow{" +
                "forecast=" + forecast +
                ", report=" + report +
                ", relatedLocation=" + relatedLocation +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parts are written in forecast, report, location order, and the Parcel constructor
        // reads them back in that order. Each writeParcelable stores the class name so the reader
        // can pick the matching CREATOR.
        dest.writeParcelable(this.forecast, 0);
        dest.writeParcelable(this.report, 0);
        dest.writeParcelable(this.relatedLocation, 0);
    }

    public Snow() {
    }

    protected Snow(Parcel in) {
        this.forecast = in.readParcelable(Forecast.class.getClassLoader());
        this.report = in.readParcelable(Report.class.getClassLoader());
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<Snow> CREATOR = new Parcelable.Creator<Snow>() {
        @Override
        public Snow createFromParcel(Parcel source) {
            return new Snow(source);
        }

        @Override
        public Snow[] newArray(int size) {
            return new Snow[size];
        }
    };
}
