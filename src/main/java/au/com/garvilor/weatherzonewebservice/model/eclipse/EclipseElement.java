package au.com.garvilor.weatherzonewebservice.model.eclipse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One creative of an ad takeover: its platform type (e.g. "android...") and URL.
 */
public class EclipseElement implements Parcelable {

    String type;
    String url;

    public EclipseElement() {
    }

    protected EclipseElement(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    public static final Creator<EclipseElement> CREATOR = new Creator<EclipseElement>() {
        @Override
        public EclipseElement createFromParcel(Parcel source) {
            return new EclipseElement(source);
        }

        @Override
        public EclipseElement[] newArray(int size) {
            return new EclipseElement[size];
        }
    };
}
