package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDate;

/**
 * Model class representing a moon phase for a single day
 */
public class MoonPhase implements Parcelable {

    int day;
    String dayName;
    LocalDate date;
    int phase;
    String text;
    String imageFilename;

    public MoonPhase() {}

    /**
     * @return The date of this moon phase
     */
    public LocalDate getDate() {
        return date;
    }

    /**
     * @return The day of the month of this moon phase
     */
    public int getDay() {
        return day;
    }

    /**
     * @return Day name for this moon phase
     */
    public String getDayName() {
        return dayName;
    }

    /**
     * @return String containing the moon phase image file name
     */
    public String getImageFilename() {
        return imageFilename;
    }

    /**
     * @return Integer representing the phase of the moon
     */
    public int getPhase() {
        return phase;
    }

    /**
     * @return String representing the text associated with the phase of the moon
     */
    public String getText() {
        return text;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order with no names, so the parcel constructor must read them
     * back in exactly this order and with matching types, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeString(this.dayName);
        // The Joda date goes through Java serialization; a null date is allowed and reads back as
        // null.
        dest.writeSerializable(this.date);
        dest.writeInt(this.phase);
        dest.writeString(this.text);
        dest.writeString(this.imageFilename);
    }

    protected MoonPhase(Parcel in) {
        this.day = in.readInt();
        this.dayName = in.readString();
        this.date = (LocalDate) in.readSerializable();
        this.phase = in.readInt();
        this.text = in.readString();
        this.imageFilename = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild a MoonPhase from a parcel, so it
     * must stay public, static and final.
     */
    public static final Parcelable.Creator<MoonPhase> CREATOR = new Parcelable.Creator<MoonPhase>() {
        @Override
        public MoonPhase createFromParcel(Parcel source) {
            return new MoonPhase(source);
        }

        @Override
        public MoonPhase[] newArray(int size) {
            return new MoonPhase[size];
        }
    };
}
