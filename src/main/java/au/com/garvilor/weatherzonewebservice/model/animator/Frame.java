/*
 * Describes one animation frame by an image reference, a Joda DateTime and a ready-made timestamp
 * string, and parcels the three in that order. The DateTime goes through Java serialization rather
 * than a plain parcel field. Animator needs timestamps on its first and last frames and in
 * composited file names, while AnimatorExtra skips frames whose timestamp is null.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class Frame implements Parcelable
{
    String image;
    DateTime timestamp;
    String timestampString;

    public Frame() {}

    /**
     * Must read image, timestamp and string in the same order writeToParcel writes them.
     */
    protected Frame(Parcel in) {
        image = in.readString();
        timestamp = (DateTime) in.readSerializable();
        timestampString = in.readString();
    }

    public String getImage() {
        return image;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public String getTimestampString() { return timestampString; }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTimestamp(DateTime timestamp) {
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
        dest.writeString(image);
        dest.writeSerializable(timestamp);
        dest.writeString(timestampString);
    }

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
}
