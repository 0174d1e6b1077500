/*
 * Holds one animation frame: an image string, a parsed timestamp and the raw timestamp string,
 * passed between Android components through Parcelable. writeToParcel and the Parcel constructor
 * share one order: image, then the timestamp as epoch milliseconds, then the string.
 */
package au.com.garvilor.mobilegisview.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Frame implements Parcelable {
    String image;
    Date timestamp;
    String timestampString;

    public Frame(){

    }

    public String getImage() {
        return image;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getTimestampString() {
        return timestampString;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampString(String timestampString) {
        this.timestampString = timestampString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        // A null timestamp is written as -1, and the constructor turns -1 back into null.
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1);
        dest.writeString(this.timestampString);
    }

    protected Frame(Parcel in) {
        this.image = in.readString();
        long tmpTimestamp = in.readLong();
        this.timestamp = tmpTimestamp == -1 ? null : new Date(tmpTimestamp);
        this.timestampString = in.readString();
    }

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel source) {
            return new Frame(source);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
}
