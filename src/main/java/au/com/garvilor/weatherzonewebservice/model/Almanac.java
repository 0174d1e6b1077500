/*
 * Holds almanac data for a location as a list of periods. Callers find a period by its numeric
 * type through getPeriod, which compares against each period's getType result. In AlmanacPeriod,
 * getType maps code "MTD" to 1, "YTD" to 2, "Extremes" to 3 and any other code to 0. The whole
 * structure travels as a Parcelable, with the location written first and then the typed period
 * list.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Location Almanac Object, encapsulating period definitions and elements for each.
 *
 */
public class Almanac implements RelatedLocation, Parcelable {
    /**
     * Returned for periods whose code matches none of the known codes.
     */
    public static final int PERIOD_UNKNOWN = 0;
    public static final int PERIOD_TYPE_MTD = 1;
    public static final int PERIOD_TYPE_YTD = 2;
    public static final int PERIOD_TYPE_EXTREMES = 3;

    Location relatedLocation;
    /**
     * Starts as an empty list, but setPeriods or parcel reading can replace it with null.
     */
    List<AlmanacPeriod> periods = new ArrayList<>();

    public Almanac() {}

    /**
     * Retrieves a reference to the AlmanacPeriod with the given period type.
     * @param periodType Period type.
     * @return Corresponding period or null if no match is found.
     */
    public AlmanacPeriod getPeriod(@PeriodType int periodType) {
        // A null or empty list yields null before any search begins.
        if (periods == null || periods.size() < 1) {
            return null;
        }
        // Linear scan that returns the first period whose type matches. For example, if two
        // periods both have code "MTD", a query for 1 returns the earlier one. A query for
        // PERIOD_UNKNOWN matches the first period with an unrecognised code.
        for (AlmanacPeriod period : periods) {
            if (periodType == period.getType()) {
                return period;
            }
        }
        return null;
    }

    /**
     * Number of periods.
     * @return Number of period objects contained in the almanac.
     */
    public int getPeriodCount() {
        // Reports 0 when the list is null, so callers need no null check.
        if (periods != null) {
            return periods.size();
        }
        return 0;
    }

    public List<AlmanacPeriod> getPeriods() {
        return periods;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setPeriods(List<AlmanacPeriod> periods) {
        this.periods = periods;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeTypedList(this.periods);
    }

    /**
     * The read order must match writeToParcel. The final list is whatever createTypedArrayList
     * returns, which is null if a null list was written.
     */
    protected Almanac(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.periods = new ArrayList<AlmanacPeriod>();
        this.periods = in.createTypedArrayList(AlmanacPeriod.CREATOR);
    }

    public static final Parcelable.Creator<Almanac> CREATOR = new Parcelable.Creator<Almanac>() {
        @Override
        public Almanac createFromParcel(Parcel source) {
            return new Almanac(source);
        }

        @Override
        public Almanac[] newArray(int size) {
            return new Almanac[size];
        }
    };

    /**
     * Source-retained marker for int parameters and returns that hold one of the PERIOD constants;
     * it is discarded at compile time and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PeriodType {}
}
