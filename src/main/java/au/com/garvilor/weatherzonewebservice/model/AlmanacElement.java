/*
 * One almanac data element, such as a rainfall or temperature figure, holding strings, nullable
 * Double values and Joda LocalDate dates. The fields are package-private, so other classes in this
 * package can also fill them directly. AlmanacPeriod stores these elements and looks them up by
 * type, subtype and period using case-insensitive matches. The Parcelable form writes all eleven
 * fields in declaration order (type, subType, period, value, units, days, text, date, from, to,
 * year), and the Parcel constructor reads them back in exactly that order. Adding, removing or
 * reordering a field means changing both methods the same way, or every field after the change is
 * read as the wrong type.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDate;

/**
 * An almanac data element, ie. rainfall element, temperature element..
 */
public class AlmanacElement implements Parcelable {
    /**
     * The type of almanac element, e.g. Rainfall, Temperature or Extreme.
     */
    String type;
    /**
     * Sub type of almanac element, e.g. average, wettest, driest, lowest, highest.
     */
    String subType;
    /**
     * Period of the almanac element, e.g. this month, this year, long term.
     */
    String period;
    /**
     * Measured value.
     */
    Double value;
    /**
     * The unit of measurement.
     */
    String units;
    /**
     * Day count.
     */
    Double days;
    /**
     * Text representation.
     */
    String text;
    /**
     * Date of the element.
     */
    LocalDate date;
    /**
     * Start of period.
     */
    LocalDate from;
    /**
     * End of the period.
     */
    LocalDate to;
    /**
     * Year that the record is for.
     */
    String year;

    public AlmanacElement() {}

    public LocalDate getDate() {
        return date;
    }

    public Double getDays() {
        return days;
    }

    public LocalDate getFrom() {
        return from;
    }

    public String getPeriod() {
        return period;
    }

    public String getSubType() {
        return subType;
    }

    public String getText() {
        return text;
    }

    public LocalDate getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public String getUnits() {
        return units;
    }

    public Double getValue() {
        return value;
    }

    public String getYear() {
        return year;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setDays(Double days) {
        this.days = days;
    }

    public void setFrom(LocalDate from) {
        this.from = from;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTo(LocalDate to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Doubles go through writeValue so nulls are preserved. LocalDate values are written with
     * writeSerializable, which relies on Joda's LocalDate being Serializable and accepts nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeString(this.period);
        dest.writeValue(this.value);
        dest.writeString(this.units);
        dest.writeValue(this.days);
        dest.writeString(this.text);
        dest.writeSerializable(this.date);
        dest.writeSerializable(this.from);
        dest.writeSerializable(this.to);
        dest.writeString(this.year);
    }

    /**
     * Each read mirrors the matching write. The Double casts match writeValue, and the LocalDate
     * casts match writeSerializable, which returns null when null was written.
     */
    protected AlmanacElement(Parcel in) {
        this.type = in.readString();
        this.subType = in.readString();
        this.period = in.readString();
        this.value = (Double) in.readValue(Double.class.getClassLoader());
        this.units = in.readString();
        this.days = (Double) in.readValue(Double.class.getClassLoader());
        this.text = in.readString();
        this.date = (LocalDate) in.readSerializable();
        this.from = (LocalDate) in.readSerializable();
        this.to = (LocalDate) in.readSerializable();
        this.year = in.readString();
    }

    public static final Parcelable.Creator<AlmanacElement> CREATOR = new Parcelable.Creator<AlmanacElement>() {
        @Override
        public AlmanacElement createFromParcel(Parcel source) {
            return new AlmanacElement(source);
        }

        @Override
        public AlmanacElement[] newArray(int size) {
            return new AlmanacElement[size];
        }
    };
}
