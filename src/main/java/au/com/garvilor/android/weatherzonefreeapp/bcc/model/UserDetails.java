/*
 * Extends Response with a user's identity, language, address list and push settings, so one
 * parcelled object carries both the result code and the account data. The parent's two strings are
 * always written and read first, then this class's fields in a fixed order that differs from their
 * declaration order. The nested Address and PushStatus lists are parcelled through their own
 * CREATORs.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserDetails extends Response {

    /**
     * Declared again here so that unparcelling through UserDetails yields a UserDetails rather
     * than the plain Response built by the parent's CREATOR.
     */
    public static final Parcelable.Creator<UserDetails> CREATOR = new Parcelable.Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel source) {
            return new UserDetails(source);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };
    List<Address> addresses;
    String firstName;
    String language;
    String lastName;
    List<PushStatus> pushStatus;
    int userId;

    public UserDetails() {
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastName() {
        return lastName;
    }

    public List<PushStatus> getPushStatus() {
        return pushStatus;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.language);
        // A null list is written as a negative length and comes back as null from
        // createTypedArrayList, not as an empty list.
        dest.writeTypedList(this.addresses);
        dest.writeTypedList(this.pushStatus);
    }

    protected UserDetails(Parcel in) {
        super(in);
        this.userId = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.language = in.readString();
        this.addresses = in.createTypedArrayList(Address.CREATOR);
        this.pushStatus = in.createTypedArrayList(PushStatus.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
