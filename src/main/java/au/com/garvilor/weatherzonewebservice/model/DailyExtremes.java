/*
 * Holds a location's daily extreme readings and looks one up by kind. The enum picks a fixed
 * lowercase label, and the list is scanned for the first entry whose type matches that label,
 * ignoring case. Parcelling writes the location first and the list after, and reading restores
 * both in that order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyExtremes implements RelatedLocation, Parcelable {

    // region Nested Classes

    public enum ExtremeType {
        MIN_TEMP,
        MAX_TEMP,
        HIGHEST_GUST
    }

    // endregion Nested Classes

    // region Members

    ArrayList<Extreme> extremes = new ArrayList<>();

    Location relatedLocation;

    // endregion Members

    // region Methods

    public int getCount() {
        return extremes != null ? extremes.size() : 0;
    }

    /**
     * Returns null when there is no list or no entry of the requested kind. If several entries
     * match, the first in list order wins.
     */
    public Extreme getExtreme(ExtremeType extremeType) {

        if (extremes == null) {
            return null;
        }

        // Each enum constant maps to one label. For example, MAX_TEMP maps to "max temp", and an
        // entry typed "Max Temp" lowercases to the same text and matches.
        String type = null;
        switch (extremeType) {
            case MAX_TEMP:
                type = "max temp";
                break;
            case MIN_TEMP:
                type = "min temp";
                break;
            case HIGHEST_GUST:
                type = "highest gust";
                break;
        }

        for (Extreme extreme : extremes) {

            String candidateType = extreme.getType();

            // Case-insensitive comparison of types
            if (candidateType != null && candidateType.toLowerCase(Locale.US).equals(type)) {
                return extreme;
            }
        }

        return null;
    }

    // endregion Methods

    // region Getters and Setters

    public List<Extreme> getExtremes() {
        return extremes;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    /**
     * Takes an ArrayList to match the field's type, while the getter returns the same list as a
     * plain List.
     */
    public void setExtremes(ArrayList<Extreme> extremes) {
        this.extremes = extremes;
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
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeList(this.extremes);
    }

    public DailyExtremes() {
    }

    protected DailyExtremes(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.extremes = new ArrayList<>();
        in.readList(this.extremes, Extreme.class.getClassLoader());
    }

    public static final Parcelable.Creator<DailyExtremes> CREATOR = new Parcelable.Creator<DailyExtremes>() {
        public DailyExtremes createFromParcel(Parcel source) {
            return new DailyExtremes(source);
        }
        public DailyExtremes[] newArray(int size) {
            return new DailyExtremes[size];
        }
    };

    // endregion Parcelable
}
