package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Model class representing a single news item
 */
public class NewsItem implements Parcelable {

    /**
     * Every field here must also be handled in writeToParcel and the parcel constructor, or it is
     * lost when the item passes through a Parcel.
     */
    String itemNumber, source, url, headline, byline;
    LocalDate date;
    String dateline, revision;
    DateTime createTime, thisRevision;
    String creditline, copyright, text, markup;
    /**
     * getNewsImages hands out this object itself, so callers share it with this item.
     */
    NewsImages images;

    /**
     * Default no-arg constructor
     */
    public NewsItem() { }

    /**
     * @return String representing the news item byline
     */
    public String getByline() {
        return byline;
    }

    /**
     * @return String representing the news item copyright
     */
    public String getCopyright() {
        return copyright;
    }

    public DateTime getCreateTime() {
        return createTime;
    }

    /**
     * @return String representing the news item credit line text
     */
    public String getCreditline() {
        return creditline;
    }

    /**
     * @return LocalDate for the news report
     */
    public LocalDate getDate() {
        return date;
    }

    /**
     * @return String representing the news item dateline
     */
    public String getDateline() {
        return dateline;
    }

    /**
     * @return String representing the news item headline
     */
    public String getHeadline() {
        return headline;
    }

    /**
     * @return String representing the news item number
     */
    public String getItemNumber() {
        return itemNumber;
    }

    /**
     * @return String representing the news item markup
     */
    public String getMarkup() {
        return markup;
    }

    /**
     * @return Object representing the images from the news item
     */
    public NewsImages getNewsImages() {
        return images;
    }

    /**
     * @return String representing the current revision number
     */
    public String getRevision() {
        return revision;
    }

    /**
     * @return String representing the news item source
     */
    public String getSource() {
        return source;
    }

    /**
     * @return String representing the news item text
     */
    public String getText() {
        return text;
    }

    /**
     * @return DateTime object representing the timestamp associated to this revision of the news item
     */
    public DateTime getThisRevision() {
        return thisRevision;
    }

    /**
     * @return String representing the news item primary url
     */
    public String getUrl() {
        return url;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCreateTime(DateTime createTime) {
        this.createTime = createTime;
    }

    public void setCreditline(String creditline) {
        this.creditline = creditline;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThisRevision(DateTime thisRevision) {
        this.thisRevision = thisRevision;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fifteen values are written in this order and read back in the same order by the parcel
     * constructor. Inserting, removing or reordering one here without the same change there shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemNumber);
        dest.writeString(this.source);
        dest.writeString(this.url);
        dest.writeString(this.headline);
        dest.writeString(this.byline);
        // The date and both timestamps use Java serialization and may each be null.
        dest.writeSerializable(this.date);
        dest.writeString(this.dateline);
        dest.writeString(this.revision);
        dest.writeSerializable(this.createTime);
        dest.writeSerializable(this.thisRevision);
        dest.writeString(this.creditline);
        dest.writeString(this.copyright);
        dest.writeString(this.text);
        dest.writeString(this.markup);
        // The nested images object is written with its class name, so null round-trips as null. It
        // is rebuilt with the NewsImages class loader, and it then reads its own list of
        // NewsImage.
        dest.writeParcelable(this.images, 0);
    }

    /**
     * Mirrors writeToParcel field by field. The casts on the serialized values hold only while the
     * writer stores a LocalDate and then two DateTimes at those positions.
     */
    protected NewsItem(Parcel in) {
        this.itemNumber = in.readString();
        this.source = in.readString();
        this.url = in.readString();
        this.headline = in.readString();
        this.byline = in.readString();
        this.date = (LocalDate) in.readSerializable();
        this.dateline = in.readString();
        this.revision = in.readString();
        this.createTime = (DateTime) in.readSerializable();
        this.thisRevision = (DateTime) in.readSerializable();
        this.creditline = in.readString();
        this.copyright = in.readString();
        this.text = in.readString();
        this.markup = in.readString();
        this.images = in.readParcelable(NewsImages.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel source) {
            return new NewsItem(source);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

}
