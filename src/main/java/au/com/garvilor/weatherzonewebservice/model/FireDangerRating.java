/*
 * Pairs a fire danger rating string with the Location it applies to, and makes the pair
 * Parcelable. The Location is parcelled before the rating, and the private Parcel constructor
 * reads them back in that same order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is the data structure for a Fire Danger Rating,
 * its respective getters and setters, related location and Parcelable implementation
 */
public class FireDangerRating implements RelatedLocation, Parcelable
{
    Location relatedLocation;
    /**
     * Kept as free text; nothing here limits which ratings are allowed.
     */
    String rating;

    public String getRating()
    {
        return rating;
    }

    public Location getRelatedLocation()
    {
        return relatedLocation;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public void setRelatedLocation(Location relatedLocation)
    {
        this.relatedLocation = relatedLocation;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is relatedLocation then rating; the Parcel constructor relies on this order.
        dest.writeParcelable(relatedLocation, 0);
        dest.writeString(rating);
    }

    public FireDangerRating()
    {
    }

    private FireDangerRating(Parcel in)
    {
        // Location's class loader is needed to recreate the nested Parcelable Location.
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.rating = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android uses it to create FireDangerRating instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<FireDangerRating> CREATOR = new Parcelable.Creator<FireDangerRating>()
    {
        public FireDangerRating createFromParcel(Parcel source)
        {
            return new FireDangerRating(source);
        }

        public FireDangerRating[] newArray(int size)
        {
            return new FireDangerRating[size];
        }
    };
}
