/*
 * Carries the fields of a subscription API response through getters and setters and can be sent
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * same sequence: message code, description, user id, device auth token, status, status text, then
 * an error byte. productId, firstName, lastName, email and accessLevel are not in that sequence,
 * so an instance rebuilt from a Parcel holds their defaults of 0 or null.
 */
package au.com.garvilor.weatherzonewebservice.model.weatherzoneapi;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionApiResult implements Parcelable {
    int messageCode;
    String messageDescription;
    String userId;
    String deviceAuthToken;
    /**
     * Kept as a long and written with writeLong; its value also decides the error byte that goes
     * into a Parcel.
     */
    long status;
    String statusText;
    /**
     * Set directly by setError, but after a Parcel round trip it reflects status rather than
     * whatever was set here.
     */
    boolean error;
    int productId;
    String firstName;
    String lastName;
    String email;
    int accessLevel;

    public SubscriptionApiResult() {

    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public String getDeviceAuthToken() {
        return deviceAuthToken;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public int getProductId() {
        return productId;
    }

    public long getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isError() {
        return error;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setDeviceAuthToken(String deviceAuthToken) {
        this.deviceAuthToken = deviceAuthToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists every field, including the ones that are not parcelled, so it shows the full
        // in-memory state.
        return "SubscriptionApiResult{" +
                "messageCode=" + messageCode +
                ", messageDescription='" + messageDescription + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceAuthToken='" + deviceAuthToken + '\'' +
                ", status=" + status +
                ", statusText='" + statusText + '\'' +
                ", error=" + error +
                ", productId=" + productId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", accessLevel=" + accessLevel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.messageCode);
        dest.writeString(this.messageDescription);
        dest.writeString(this.userId);
        dest.writeString(this.deviceAuthToken);
        dest.writeLong(this.status);
        dest.writeString(this.statusText);
        // The error flag is derived from the status code
        dest.writeByte(this.status == 200 ? (byte) 0 : (byte) 1);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value, since a Parcel carries no field names.
     */
    protected SubscriptionApiResult(Parcel in) {
        this.messageCode = in.readInt();
        this.messageDescription = in.readString();
        this.userId = in.readString();
        this.deviceAuthToken = in.readString();
        this.status = in.readLong();
        this.statusText = in.readString();
        // Any non-zero byte means error, which matches the 0 or 1 written from status.
        this.error = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<SubscriptionApiResult> CREATOR = new Creator<SubscriptionApiResult>() {
        @Override
        public SubscriptionApiResult createFromParcel(Parcel source) {
            return new SubscriptionApiResult(source);
        }

        @Override
        public SubscriptionApiResult[] newArray(int size) {
            return new SubscriptionApiResult[size];
        }
    };

}
