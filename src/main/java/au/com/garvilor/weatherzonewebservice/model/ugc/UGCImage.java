/*
 * Holds an image's title, caption, tags, optional coordinates and its assets keyed by type, and
 * can be parcelled. getURL is the way to reach an asset's address: it looks the requested type up
 * in the UGCAssetMap and only hands back addresses that URLUtil accepts.
 */
package au.com.garvilor.weatherzonewebservice.model.ugc;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This model class holds the details of an Image from the UGC System
 */
public class UGCImage implements Parcelable {

    List<UGCTag> tags = new ArrayList<>();

    String title;

    String caption;

    /**
     * Boxed so that a missing coordinate stays null; writeValue and readValue keep that null
     * across parcelling.
     */
    Double latitude;

    Double longitude;

    UGCAssetMap assets;

    public UGCImage() {
    }

    public String getCaption() {
        return caption;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public List<UGCTag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getURL(int imageType) {
        if (assets == null) {
            return null;
        }
        UGCAsset asset = assets.get(imageType);
        if (asset == null) {
            return null;
        }
        String url = asset.getWebAddress();
        if (URLUtil.isValidUrl(url)) {
            return url;
        }
        return null;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTags(List<UGCTag> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tags);
        dest.writeString(this.title);
        dest.writeString(this.caption);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeParcelable(this.assets, flags);
    }

    protected UGCImage(Parcel in) {
        this.tags = in.createTypedArrayList(UGCTag.CREATOR);
        this.title = in.readString();
        this.caption = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.assets = in.readParcelable(UGCAssetMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<UGCImage> CREATOR = new Parcelable.Creator<UGCImage>() {
        @Override
        public UGCImage createFromParcel(Parcel source) {
            return new UGCImage(source);
        }

        @Override
        public UGCImage[] newArray(int size) {
            return new UGCImage[size];
        }
    };
}
