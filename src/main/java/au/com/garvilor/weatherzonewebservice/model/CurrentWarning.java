/*
 * Describes one weather warning: identifiers, description, issue and expiry times, affected
 * districts, summary and full text, a link, and any images, each image being a WarningImage that
 * holds one URL. Both classes are Parcelable. The warning parcels its images as a list, which
 * relies on WarningImage's own CREATOR when the list is read back.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CurrentWarning implements Parcelable {

    // region Members

    String id;
    String type;
    String description;
    /**
     * The issue and expiry times are RelatedTime objects, parcelled as nested Parcelables.
     */
    RelatedTime issued;
    RelatedTime expires;
    String districts;
    String summary;
    String fullText;
    String url;
    /**
     * Starts as an empty list rather than null, though setImages can replace it with any list,
     * including null.
     */
    List<WarningImage> images = new ArrayList<>();

    // endregion Members

    // region Getters and Setters

    public String getDescription() {
        return description;
    }

    public String getDistricts() {
        return districts;
    }

    public RelatedTime getExpires() {
        return expires;
    }

    public String getFullText() {
        return fullText;
    }

    public String getId() {
        return id;
    }

    public List<WarningImage> getImages() {
        return images;
    }

    public RelatedTime getIssued() {
        return issued;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistricts(String districts) {
        this.districts = districts;
    }

    public void setExpires(RelatedTime expires) {
        this.expires = expires;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<WarningImage> images) {
        this.images = images;
    }

    public void setIssued(RelatedTime issued) {
        this.issued = issued;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // endregion Getters and Setters

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor mirrors exactly.
        // Changing one side alone corrupts every field read after the change.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.description);
        // The caller's flags are passed on to the nested RelatedTime writes, where the other
        // models in this package pass zero.
        dest.writeParcelable(this.issued, flags);
        dest.writeParcelable(this.expires, flags);
        dest.writeString(this.districts);
        dest.writeString(this.summary);
        dest.writeString(this.fullText);
        dest.writeString(this.url);
        // writeList stores each image with its class name, so readList in the constructor needs
        // WarningImage's class loader to rebuild them.
        dest.writeList(this.images);
    }

    /**
     * A public no-arg constructor is kept because the Parcel constructor would otherwise leave the
     * class without one.
     */
    public CurrentWarning() {
    }

    protected CurrentWarning(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.issued = in.readParcelable(RelatedTime.class.getClassLoader());
        this.expires = in.readParcelable(RelatedTime.class.getClassLoader());
        this.districts = in.readString();
        this.summary = in.readString();
        this.fullText = in.readString();
        this.url = in.readString();
        // After unparcelling, the images list is always a fresh ArrayList, filled in the order it
        // was written.
        this.images = new ArrayList<>();
        in.readList(this.images, WarningImage.class.getClassLoader());
    }

    /**
     * Android finds this field by name when rebuilding warnings from a Parcel.
     */
    public static final Creator<CurrentWarning> CREATOR = new Creator<CurrentWarning>() {
        public CurrentWarning createFromParcel(Parcel source) {
            return new CurrentWarning(source);
        }
        public CurrentWarning[] newArray(int size) {
            return new CurrentWarning[size];
        }
    };

    // endregion Parcelable

    // region Classes

    public static class WarningImage implements Parcelable {

        // region Members

        String url;

        // endregion Members

        // region Getters and Setters

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        // endregion Getters and Setters

        // region Parcelable

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the URL is parcelled, so the constructor below reads just that one string.
            dest.writeString(this.url);
        }

        public WarningImage() {
        }

        protected WarningImage(Parcel in) {
            this.url = in.readString();
        }

        /**
         * CREATOR for the nested image class. readList in CurrentWarning depends on it to rebuild
         * each image.
         */
        public static final Parcelable.Creator<WarningImage> CREATOR = new Parcelable.Creator<WarningImage>() {
            public WarningImage createFromParcel(Parcel source) {
                return new WarningImage(source);
            }
            public WarningImage[] newArray(int size) {
                return new WarningImage[size];
            }
        };

        // endregion Parcelable
    }

    // endregion Classes
}
