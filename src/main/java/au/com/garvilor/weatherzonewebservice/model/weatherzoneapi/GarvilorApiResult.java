/*
 * Holds one API response as a user plus an error flag and message, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order: the error byte, then the message string, then the user.
 */
package au.com.garvilor.weatherzonewebservice.model.weatherzoneapi;

import android.os.Parcel;
import android.os.Parcelable;

public class GarvilorApiResult implements Parcelable {
    User user;
    boolean error;
    String errorMessage;

    public GarvilorApiResult() {

    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public User getUser() {
        return user;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 for true and 0 for false, because it is read back
        // with a non-zero test.
        dest.writeByte(this.error ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMessage);
        dest.writeParcelable(this.user, flags);
    }

    protected GarvilorApiResult(Parcel in) {
        this.error = in.readByte() != 0;
        this.errorMessage = in.readString();
        // User's own class loader is passed so that the nested Parcelable can be rebuilt.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<GarvilorApiResult> CREATOR = new Creator<GarvilorApiResult>() {
        @Override
        public GarvilorApiResult createFromParcel(Parcel source) {
            return new GarvilorApiResult(source);
        }

        @Override
        public GarvilorApiResult[] newArray(int size) {
            return new GarvilorApiResult[size];
        }
    };
}
