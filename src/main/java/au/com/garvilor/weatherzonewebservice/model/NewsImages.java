/*
 * Wraps the list of news images read from the JSON key "list" and moves it across Parcels as one
 * list, whose elements are rebuilt with NewsImage's class loader.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class representing news images
 */
public class NewsImages implements Parcelable {

    @SerializedName("list")
    List<NewsImage> images = new ArrayList<>();

    public NewsImages() { }

    /**
     * Returns 0 instead of throwing if images has been replaced by null.
     */
    public int getCount() { if (images != null) { return images.size(); } return 0; }

    public List<NewsImage> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.images);
    }

    protected NewsImages(Parcel in) {
        // Creates a fresh list first because readList fills an existing list instead of returning
        // a new one.
        this.images = new ArrayList<NewsImage>();
        in.readList(this.images, NewsImage.class.getClassLoader());
    }

    public static final Creator<NewsImages> CREATOR = new Creator<NewsImages>() {
        @Override
        public NewsImages createFromParcel(Parcel source) {
            return new NewsImages(source);
        }

        @Override
        public NewsImages[] newArray(int size) {
            return new NewsImages[size];
        }
    };
}
