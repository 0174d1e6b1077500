/*
 * Holds one extreme reading: a type label, a numeric value and the time it occurred in both UTC
 * and local form, as Joda DateTime objects. It is Parcelable; writeToParcel and the protected
 * Parcel constructor must process the four fields in the same order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class Extreme implements Parcelable
{
    String type;
    /**
     * Boxed Double so an unset value stays null, which writeValue and readValue carry through a
     * Parcel.
     */
    Double value;
    /**
     * UTC and local times are stored separately; nothing here converts one to the other.
     */
    DateTime utcTime;
    DateTime localTime;

    public Extreme()
    {
    }

    public DateTime getLocalTime()
    {
        return localTime;
    }

    public String getType()
    {
        return type;
    }

    public DateTime getUtcTime()
    {
        return utcTime;
    }

    public Double getValue()
    {
        return value;
    }

    public void setLocalTime(DateTime localTime)
    {
        this.localTime = localTime;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUtcTime(DateTime utcTime)
    {
        this.utcTime = utcTime;
    }

    public void setValue(Double value)
    {
        this.value = value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(type);
        dest.writeValue(value);
        // Joda DateTime is Serializable, so both timestamps go through Java serialization rather
        // than a primitive encoding such as epoch millis.
        dest.writeSerializable(utcTime);
        dest.writeSerializable(localTime);
    }

    protected Extreme(Parcel in)
    {
        this.type = in.readString();
        this.value = (Double) in.readValue(Double.class.getClassLoader());
        // readSerializable returns an Object, so it is cast back to DateTime; the order matches
        // the writes: type, value, utcTime, localTime.
        this.utcTime = (DateTime) in.readSerializable();
        this.localTime = (DateTime) in.readSerializable();
    }

    /**
     * Android finds this static field by name to rebuild Extreme instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Extreme> CREATOR = new Parcelable.Creator<Extreme>()
    {
        @Override
        public Extreme createFromParcel(Parcel source)
        {
            return new Extreme(source);
        }

        @Override
        public Extreme[] newArray(int size)
        {
            return new Extreme[size];
        }
    };
}
