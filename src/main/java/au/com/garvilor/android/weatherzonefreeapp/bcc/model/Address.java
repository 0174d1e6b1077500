/*
 * Carries one address record (location fields, coordinates kept as strings, and a list of alert
 * strings) between Android components by flattening it into a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel holds values by
 * position rather than by name. CREATOR is what Parcel readers use to rebuild instances, and
 * UserDetails reads its lists of addresses through it.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Address implements Parcelable {

    /**
     * Rebuilds an Address through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    List<String> alertList;
    String country;
    String eligibleGoogleAddress;
    String latitude;
    String locationId;
    String longitude;
    String placeId;
    String postcode;
    String state;
    String stateShort;
    String street;
    String streetFullname;
    String subAddress;
    String suburb;

    public Address() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The alert list goes first and is read back with createStringArrayList; the remaining
        // thirteen strings follow in this fixed order, which the Parcel constructor repeats read
        // for write.
        dest.writeStringList(this.alertList);
        dest.writeString(this.country);
        dest.writeString(this.eligibleGoogleAddress);
        dest.writeString(this.latitude);
        dest.writeString(this.locationId);
        dest.writeString(this.longitude);
        dest.writeString(this.placeId);
        dest.writeString(this.postcode);
        dest.writeString(this.state);
        dest.writeString(this.stateShort);
        dest.writeString(this.street);
        dest.writeString(this.streetFullname);
        dest.writeString(this.subAddress);
        dest.writeString(this.suburb);
    }

    protected Address(Parcel in) {
        this.alertList = in.createStringArrayList();
        this.country = in.readString();
        this.eligibleGoogleAddress = in.readString();
        this.latitude = in.readString();
        this.locationId = in.readString();
        this.longitude = in.readString();
        this.placeId = in.readString();
        this.postcode = in.readString();
        this.state = in.readString();
        this.stateShort = in.readString();
        this.street = in.readString();
        this.streetFullname = in.readString();
        this.subAddress = in.readString();
        this.suburb = in.readString();
    }
}
