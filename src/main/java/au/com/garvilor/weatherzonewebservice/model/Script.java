/*
 * Holds one scripted text item with a custom code, type, code, description, issued stamp, title
 * and body text, and carries it across Android Parcels. writeToParcel and the Parcel constructor
 * walk the fields in the same order. The nested Issued object sits fifth, between description and
 * title, so it must be read exactly there or every later string shifts.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Script implements Parcelable {

    String customCode;
    String type;
    String code;
    String description;
    Issued issued;
    String title;
    String text;

    public String getCode() {
        return code;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getDescription() {
        return description;
    }

    public Issued getIssued() {
        return issued;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIssued(Issued issued) {
        this.issued = issued;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customCode);
        dest.writeString(this.type);
        dest.writeString(this.code);
        dest.writeString(this.description);
        // writeParcelable records the class name with the object, which lets readParcelable locate
        // its CREATOR through the Issued class loader.
        dest.writeParcelable(this.issued, 0);
        dest.writeString(this.title);
        dest.writeString(this.text);
    }

    public Script() {
    }

    protected Script(Parcel in) {
        this.customCode = in.readString();
        this.type = in.readString();
        this.code = in.readString();
        this.description = in.readString();
        // Read between description and title to mirror writeToParcel; an issued value written as
        // null reads back as null.
        this.issued = in.readParcelable(Issued.class.getClassLoader());
        this.title = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<Script> CREATOR = new Parcelable.Creator<Script>() {
        @Override
        public Script createFromParcel(Parcel source) {
            return new Script(source);
        }

        @Override
        public Script[] newArray(int size) {
            return new Script[size];
        }
    };
}
