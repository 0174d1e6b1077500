/*
 * Holds one advert as deserialised by Gson, with the JSON key "clickurl-top" mapped onto
 * clickurlTop, and lets it be passed between Android components as a Parcelable. Creative URLs
 * come through the nested V2 holder, which keeps separate image and HTML5 element lists.
 * getImageUrl and getHtml5Url delegate to it and pick the first element whose type starts with
 * "android". The background colour is stored as text and parsed only when read. writeToParcel and
 * the Parcel constructor must handle fields in exactly the same order, including the nested V2 and
 * EclipseElement lists, or later fields are read from the wrong bytes.
 */
package au.com.garvilor.weatherzonewebservice.model.eclipse;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class models the Advert returned by the Eclipse API
 */
public class Eclipse implements Parcelable {

    private static final String TAG = "Eclipse";
    String clickurl;

    @SerializedName("clickurl-top")
    String clickurlTop;
    String impurl;
    String viewimp;
    String lowerBackgroundColor;
    /**
     * Starts as an empty list, so getImages returns an empty list rather than null when neither
     * Gson nor setImages supplies one; the Parcel constructor replaces it with whatever list was
     * written.
     */
    List<EclipseElement> images = new ArrayList<>();
    /**
     * Null when the data has no v2 section; getHtml5Url, getImageUrl, hasHtml5 and hasImage all
     * check for null before reaching into it.
     */
    V2 v2;
    String caption;
    String impression;

    public Eclipse() {
    }

    public String getCaption() {
        return caption;
    }

    public String getClickurl() {
        return clickurl;
    }

    public String getClickurlTop() {
        return clickurlTop;
    }

    /**
     * Returns the URL of the first HTML5 element whose type begins with "android" in any case, or
     * null if v2 is missing or has no such element.
     */
    public String getHtml5Url() {
        if (v2 != null) {
            return v2.getAndroidHtml();
        }
        return null;
    }

    /**
     * Returns the URL of the first image element whose type begins with "android" in any case, or
     * null if v2 is missing or has no such element.
     */
    public String getImageUrl() {
        if (v2 != null) {
            return v2.getAndroidImage();
        }
        return null;
    }

    public List<EclipseElement> getImages() {
        return images;
    }

    public String getImpression() {
        return impression;
    }

    public String getImpurl() {
        return impurl;
    }

    /**
     * Parses the stored text with Color.parseColor, so "#FF0000" gives 0xFFFF0000. Null, empty or
     * unparseable text yields 0, which as a colour int is fully transparent black, so callers
     * cannot tell a missing colour from an explicit "#00000000".
     */
    public int getLowerBackgroundColor() {
        if (!TextUtils.isEmpty(lowerBackgroundColor)) {
            try {
                return Color.parseColor(lowerBackgroundColor);
            } catch (IllegalArgumentException e) {
                return 0;
            }

        }
        return 0;
    }

    public V2 getV2() {
        return v2;
    }

    public String getViewimp() {
        return viewimp;
    }

    /**
     * True whenever v2 has any HTML5 element, even if none is typed for android, so getHtml5Url
     * may still return null after this returns true.
     */
    public boolean hasHtml5() {
        return (v2 != null && v2.hasHtml());
    }

    /**
     * True whenever v2 has any image element, even if none is typed for android, so getImageUrl
     * may still return null after this returns true.
     */
    public boolean hasImage() {
        return (v2 != null && v2.hasImage());
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setClickurlTop(String clickurlTop) {
        this.clickurlTop = clickurlTop;
    }

    public void setImages(List<EclipseElement> images) {
        this.images = images;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public void setLowerBackgroundColor(String lowerBackgroundColor) {
        this.lowerBackgroundColor = lowerBackgroundColor;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public void setImpurl(String impurl) {
        this.impurl = impurl;
    }

    public void setV2(V2 v2) {
        this.v2 = v2;
    }

    public void setViewimp(String viewimp) {
        this.viewimp = viewimp;
    }

    @Override
    public String toString() {
        return "Eclipse{" +
                "clickurl='" + clickurl + '\'' +
                ", clickurlTop='" + clickurlTop + '\'' +
                ", impurl='" + impurl + '\'' +
                ", viewimp='" + viewimp + '\'' +
                ", lowerBackgroundColor='" + lowerBackgroundColor + '\'' +
                ", images=" + images +
                ", v2=" + v2 +
                ", caption='" + caption + '\'' +
                ", impression='" + impression + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clickurl);
        dest.writeString(this.clickurlTop);
        dest.writeString(this.impurl);
        dest.writeString(this.lowerBackgroundColor);
        dest.writeTypedList(this.images);
        // Writes the nested V2 together with its class name so readParcelable can rebuild it; a
        // null v2 is written as null and read back as null.
        dest.writeParcelable(this.v2, flags);
        dest.writeString(this.caption);
        dest.writeString(this.viewimp);
        dest.writeString(this.impression);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel; each read must mirror a write
     * there, one for one.
     */
    protected Eclipse(Parcel in) {
        this.clickurl = in.readString();
        this.clickurlTop = in.readString();
        this.impurl = in.readString();
        this.lowerBackgroundColor = in.readString();
        // Uses EclipseElement.CREATOR to rebuild each element, so a list that was written as null
        // comes back null rather than empty.
        this.images = in.createTypedArrayList(EclipseElement.CREATOR);
        this.v2 = in.readParcelable(V2.class.getClassLoader());
        this.caption = in.readString();
        this.viewimp = in.readString();
        this.impression = in.readString();
    }

    /**
     * The platform calls createFromParcel when unparcelling an Eclipse, including as the nested
     * value written by other Parcelables.
     */
    public static final Parcelable.Creator<Eclipse> CREATOR = new Parcelable.Creator<Eclipse>() {
        @Override
        public Eclipse createFromParcel(Parcel source) {
            return new Eclipse(source);
        }

        @Override
        public Eclipse[] newArray(int size) {
            return new Eclipse[size];
        }
    };

    /**
     * Holds the two kinds of creative, images and html5, each a list of EclipseElement that is
     * searched by type for an android entry.
     */
    static class V2 implements Parcelable {

        List<EclipseElement> images = new ArrayList<>();
        List<EclipseElement> html5 = new ArrayList<>();

        public V2() {
        }

        public String getAndroidHtml() {
            if (html5 != null && html5.size() > 0) {
                for (EclipseElement element : html5) {
                    // Lower-casing with Locale.US keeps the match independent of the device
                    // locale; for example "Android_Tablet" and "ANDROID" both match, while "ios"
                    // or a null type is skipped.
                    if (element.type != null && element.type.toLowerCase(Locale.US).startsWith("android")) {
                        return element.url;
                    }
                }
            }
            return null;
        }

        public String getAndroidImage() {
            if (images != null && images.size() > 0) {
                for (EclipseElement element : images) {
                    if (element.type != null && element.type.toLowerCase(Locale.US).startsWith("android")) {
                        return element.url;
                    }
                }
            }
            return null;
        }

        public List<EclipseElement> getHtml5() {
            return html5;
        }

        public List<EclipseElement> getImages() {
            return images;
        }

        public boolean hasHtml() {
            return (html5 != null && html5.size() > 0);
        }

        public boolean hasImage() {
            return (images != null && images.size() > 0);
        }

        public void setHtml5(List<EclipseElement> html5) {
            this.html5 = html5;
        }

        public void setImages(List<EclipseElement> images) {
            this.images = images;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.images);
            dest.writeTypedList(this.html5);
        }

        protected V2(Parcel in) {
            this.images = in.createTypedArrayList(EclipseElement.CREATOR);
            this.html5 = in.createTypedArrayList(EclipseElement.CREATOR);
        }

        public static final Creator<V2> CREATOR = new Creator<V2>() {
            @Override
            public V2 createFromParcel(Parcel source) {
                return new V2(source);
            }

            @Override
            public V2[] newArray(int size) {
                return new V2[size];
            }
        };
    }

}
