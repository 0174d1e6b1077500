/*
 * Pairs a summary string with a list of current warnings, and writes both into an Android Parcel:
 * the summary first, then the list.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Warnings implements Parcelable {

    String summary;
    /**
     * Starts as an empty list, but setCurrentWarnings stores whatever it is given, including null,
     * so callers cannot rely on it being non-null.
     */
    List<CurrentWarning> currentWarnings = new ArrayList<>();

    public List<CurrentWarning> getCurrentWarnings() {
        return currentWarnings;
    }

    public String getSummary() {
        return summary;
    }

    public void setCurrentWarnings(List<CurrentWarning> currentWarnings) {
        this.currentWarnings = currentWarnings;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.summary);
        dest.writeList(this.currentWarnings);
    }

    public Warnings() {
    }

    private Warnings(Parcel in) {
        this.summary = in.readString();
        // Rebuilt as a new list that readList fills using the CurrentWarning class loader; a list
        // written as null comes back empty.
        this.currentWarnings = new ArrayList<>();
        in.readList(this.currentWarnings, CurrentWarning.class.getClassLoader());
    }

    public static final Parcelable.Creator<Warnings> CREATOR = new Parcelable.Creator<Warnings>() {
        @Override
        public Warnings createFromParcel(Parcel source) {
            return new Warnings(source);
        }

        @Override
        public Warnings[] newArray(int size) {
            return new Warnings[size];
        }
    };
}
