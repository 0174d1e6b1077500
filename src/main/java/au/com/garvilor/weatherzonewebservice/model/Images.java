/*
 * Holds descriptive data for one image: type and subtype, day, pixel size, format, text, its URL
 * both whole and split into parts, and issue and valid times with day names. It also holds the
 * Location it relates to, returned through the RelatedLocation interface. Objects are filled by
 * setters after the no-arg constructor and passed as a Parcelable, so writeToParcel and the Parcel
 * constructor must keep one field order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * Satisfies RelatedLocation by returning the stored relatedLocation field.
 */
public class Images implements RelatedLocation, Parcelable {

    /**
     * Parcelled first, through writeParcelable, so Location must itself be Parcelable.
     */
    Location relatedLocation;

    String type;
    String subType;
    /**
     * Primitive ints default to 0, so an unset day, width or height cannot be told apart from a
     * real 0.
     */
    int day;
    int width;
    int height;
    String format;
    String text;
    /**
     * The whole URL and its parts are separate fields; setUrl does not update urlScheme,
     * urlDomain, urlPath, urlFilename or urlParameters, and the reverse holds too.
     */
    String url;
    String urlScheme;
    String urlDomain;
    String urlPath;
    String urlFilename;
    String urlParameters;
    String issueDayName;
    /**
     * The Joda DateTime values are parcelled with writeSerializable, as in Forecast.
     */
    DateTime issueTime;
    String validDayName;
    DateTime validTime;

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public int getDay() {
        return day;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public String getUrlDomain() {
        return urlDomain;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getUrlFilename() {
        return urlFilename;
    }

    public String getUrlParameters() {
        return urlParameters;
    }

    public String getIssueDayName() {
        return issueDayName;
    }

    public DateTime getIssueTime() {
        return issueTime;
    }

    public String getValidDayName() {
        return validDayName;
    }

    public DateTime getValidTime() {
        return validTime;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public void setUrlDomain(String urlDomain) {
        this.urlDomain = urlDomain;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setUrlFilename(String urlFilename) {
        this.urlFilename = urlFilename;
    }

    public void setUrlParameters(String urlParameters) {
        this.urlParameters = urlParameters;
    }

    public void setIssueDayName(String issueDayName) {
        this.issueDayName = issueDayName;
    }

    public void setIssueTime(DateTime issueTime) {
        this.issueTime = issueTime;
    }

    public void setValidDayName(String validDayName) {
        this.validDayName = validDayName;
    }

    public void setValidTime(DateTime validTime) {
        this.validTime = validTime;
    }

    /**
     * Leaves every reference field null and every int 0 until setters run.
     */
    public Images() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order: the URL parts come after
        // validTime. The Parcel constructor reads in exactly this order, and any change here must
        // be mirrored there.
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeString(this.type);
        dest.writeString(this.subType);
        // writeInt suits these fields because they are primitives and cannot be null.
        dest.writeInt(this.day);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.format);
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.issueDayName);
        dest.writeSerializable(this.issueTime);
        dest.writeString(this.validDayName);
        dest.writeSerializable(this.validTime);
        dest.writeString(this.urlScheme);
        dest.writeString(this.urlDomain);
        dest.writeString(this.urlPath);
        dest.writeString(this.urlFilename);
        dest.writeString(this.urlParameters);
    }

    protected Images(Parcel in) {
        // Reads relatedLocation first, matching the first write, using Location's class loader to
        // rebuild it.
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.type = in.readString();
        this.subType = in.readString();
        this.day = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.format = in.readString();
        this.text = in.readString();
        this.url = in.readString();
        this.issueDayName = in.readString();
        // readSerializable returns Object, so the cast restores DateTime; a null that was written
        // comes back as null.
        this.issueTime = (DateTime) in.readSerializable();
        this.validDayName = in.readString();
        this.validTime = (DateTime) in.readSerializable();
        // The URL parts are read last, in the same order writeToParcel wrote them.
        this.urlScheme = in.readString();
        this.urlDomain = in.readString();
        this.urlPath = in.readString();
        this.urlFilename = in.readString();
        this.urlParameters = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Images objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
