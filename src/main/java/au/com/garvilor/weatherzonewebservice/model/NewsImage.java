/*
 * Holds a single news image URL and moves it across Android Parcels as one string, which the
 * parcel constructor and CREATOR read back in the same form writeToParcel wrote it.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class representing a single news image
 */
public class NewsImage implements Parcelable {

    /**
     * No setter exists here, so an instance made with the no-arg constructor keeps a null url
     * unless code in the same package assigns it.
     */
    String url;

    /**
     * Default no-arg constructor
     */
    public NewsImage() { }

    /**
     * @return Newsimage url
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "NewsImage{" +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected NewsImage(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<NewsImage> CREATOR = new Parcelable.Creator<NewsImage>() {
        @Override
        public NewsImage createFromParcel(Parcel source) {
            return new NewsImage(source);
        }

        @Override
        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };

}
