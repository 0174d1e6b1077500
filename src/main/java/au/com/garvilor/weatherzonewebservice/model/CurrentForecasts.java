/*
 * Wraps a list of forecast entries together with the location they belong to, and carries both
 * through Android Parcels. This class has no setter for the list, and getForecasts returns the
 * live list itself, so changes made through it change this object.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.params.SerializableBase;

import java.util.ArrayList;
import java.util.List;

public class CurrentForecasts implements Parcelable, RelatedLocation {

    // region Members

    List<SerializableBase> forecasts = new ArrayList<>();

    Location relatedLocation;

    // endregion Members

    public int getCount() {
        // Null-safe count: a missing list counts as zero.
        return forecasts != null ? forecasts.size() : 0;
    }

    // region Getters and Setters

    public List<SerializableBase> getForecasts() {
        return forecasts;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    // endregion Getters and Setters

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first, then the location. The Parcel constructor reads them in this
        // order, and each element is restored using SerializableBase's class loader.
        dest.writeList(this.forecasts);
        dest.writeParcelable(this.relatedLocation, 0);
    }

    public CurrentForecasts() {
    }

    protected CurrentForecasts(Parcel in) {
        this.forecasts = new ArrayList<>();
        in.readList(this.forecasts, SerializableBase.class.getClassLoader());
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<CurrentForecasts> CREATOR = new Parcelable.Creator<CurrentForecasts>() {
        public CurrentForecasts createFromParcel(Parcel source) {
            return new CurrentForecasts(source);
        }
        public CurrentForecasts[] newArray(int size) {
            return new CurrentForecasts[size];
        }
    };

    // endregion Parcelable
}
