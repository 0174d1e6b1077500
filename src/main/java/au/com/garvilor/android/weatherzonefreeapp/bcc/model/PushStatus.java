/*
 * Holds one push-notification setting, a delivery channel string (two channel names are given as
 * constants) plus an on/off flag, and can be written to and read back from a Parcel.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushStatus implements Parcelable {

    public static final String DELIVERY_CHANNEL_MOBILE = "PUSH_MOBILE";
    public static final String DELIVERY_CHANNEL_ADDRESS = "PUSH_ADDRESS";

    public static final Parcelable.Creator<PushStatus> CREATOR = new Parcelable.Creator<PushStatus>() {
        @Override
        public PushStatus createFromParcel(Parcel source) {
            return new PushStatus(source);
        }

        @Override
        public PushStatus[] newArray(int size) {
            return new PushStatus[size];
        }
    };
    String deliveryChannel;
    boolean status;

    public PushStatus() {
    }

    public PushStatus(String deliveryChannel, boolean status) {
        this.deliveryChannel = deliveryChannel;
        this.status = status;
    }

    public String getDeliveryChannel() {
        return deliveryChannel;
    }

    public boolean isEnabled() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryChannel);
        // The flag travels as a single byte, 1 for true and 0 for false; the Parcel constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    protected PushStatus(Parcel in) {
        this.deliveryChannel = in.readString();
        this.status = in.readByte() != 0;
    }
}
