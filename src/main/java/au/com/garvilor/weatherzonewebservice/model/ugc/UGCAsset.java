/*
 * Describes one rendition of an image: a type label, an optional pixel size and a web address.
 * getType turns the label into one of the TYPE_ constants, which UGCAssetMap uses as map keys. The
 * class can be parcelled with its nullable fields preserved.
 */
package au.com.garvilor.weatherzonewebservice.model.ugc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This model class holds the details of an asset
 */
public class UGCAsset implements Parcelable {

    /**
     * Constant values representing the asset type
     */
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_LARGE = 1;
    public static final int TYPE_THUMBNAIL = 2;
    public static final int TYPE_ORIGINAL = 3;
    public static final int TYPE_SMALL = 4;

    /**
     * Raw label from the data; getTypeString returns it unchanged, while getType maps it to a
     * constant.
     */
    String type;
    /**
     * Boxed so that an absent width or height stays null instead of becoming 0.
     */
    Integer width;
    Integer height;

    String webAddress;

    public UGCAsset() {
    }

    public Integer getHeight() {
        return height;
    }

    /**
     * Compares case-sensitively against four fixed labels, so "large" gives TYPE_LARGE, but
     * "Large", an unknown label or null all give TYPE_UNDEFINED.
     */
    public int getType() {
        if ("large".equals(type)) {
            return TYPE_LARGE;
        } else if ("thumbnail".equals(type)) {
            return TYPE_THUMBNAIL;
        } else if ("original".equals(type)) {
            return TYPE_ORIGINAL;
        } else if ("small".equals(type)) {
            return TYPE_SMALL;
        }
        return TYPE_UNDEFINED;
    }

    public String getTypeString() {
        return type;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeValue tags each Integer with its type so that a null survives the round trip;
        // readValue in the Parcel constructor undoes this in the same order.
        dest.writeValue(this.width);
        dest.writeValue(this.height);
        dest.writeString(this.webAddress);
    }

    protected UGCAsset(Parcel in) {
        this.type = in.readString();
        this.width = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.webAddress = in.readString();
    }

    public static final Parcelable.Creator<UGCAsset> CREATOR = new Parcelable.Creator<UGCAsset>() {
        @Override
        public UGCAsset createFromParcel(Parcel source) {
            return new UGCAsset(source);
        }

        @Override
        public UGCAsset[] newArray(int size) {
            return new UGCAsset[size];
        }
    };
}
