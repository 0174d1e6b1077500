/*
 * Holds one wave and sea-state sample: UTC and local timestamps plus thirteen measurements
 * covering overall, swell and sea heights, periods and directions, and sea temperature. It has
 * getters but no setters. It parcels itself field by field, and the write and read sequences must
 * stay aligned.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class Wave implements Parcelable
{
    /**
     * Both timestamps are Joda DateTime values. They are parceled through Java serialization, so
     * each one travels with its zone and chronology.
     */
    DateTime utcTime;
    DateTime localTime;
    /**
     * Each measurement is a boxed Double, so a missing value stays null. writeValue and readValue
     * tag each entry with its type, which lets null survive the round trip, where writeDouble
     * could not.
     */
    Double sigWaveHeight;
    Double sigPeriod;
    Double direction;
    Double maxWaveHeight;
    Double peakPeriod;
    Double peakDirection;
    Double swellSigWaveHeight;
    Double swellSigPeriod;
    Double swellPeakPeriod;
    Double seaSigWaveHeight;
    Double seaSigPeriod;
    Double seaPeakPeriod;
    Double seaTemp;

    public Wave() { }

    public  Double                 getDirection() { return direction; }
    public  DateTime               getLocalTime() { return localTime; }
    public  Double                 getMaxWaveHeight() { return maxWaveHeight; }
    public  Double                 getPeakDirection() { return peakDirection; }
    public  Double                 getPeakPeriod() { return peakPeriod; }
    public  Double                 getSeaPeakPeriod() { return seaPeakPeriod; }
    public  Double                 getSeaSigPeriod() { return seaSigPeriod; }
    public  Double                 getSeaSigWaveHeight() { return seaSigWaveHeight; }
    public  Double                 getSeaTemp() { return seaTemp; }
    public  Double                 getSigPeriod() { return sigPeriod; }
    public  Double                 getSigWaveHeight() { return sigWaveHeight; }
    public  Double                 getSwellPeakPeriod() { return swellPeakPeriod; }
    public  Double                 getSwellSigPeriod() { return swellSigPeriod; }
    public  Double                 getSwellSigWaveHeight() { return swellSigWaveHeight; }
    public  DateTime               getUtcTime() { return utcTime; }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel out, int flags)
    {
        // Fifteen writes in a fixed order. A new field must go in at the same position here and in
        // the Parcel constructor, or every later value is read into the wrong field.
        out.writeSerializable(utcTime);
        out.writeSerializable(localTime);
        out.writeValue(sigWaveHeight);
        out.writeValue(sigPeriod);
        out.writeValue(direction);
        out.writeValue(maxWaveHeight);
        out.writeValue(peakPeriod);
        out.writeValue(peakDirection);
        out.writeValue(swellSigWaveHeight);
        out.writeValue(swellSigPeriod);
        out.writeValue(swellPeakPeriod);
        out.writeValue(seaSigWaveHeight);
        out.writeValue(seaSigPeriod);
        out.writeValue(seaPeakPeriod);
        out.writeValue(seaTemp);
    }

    protected Wave(Parcel in)
    {
        utcTime = (DateTime) in.readSerializable();
        localTime = (DateTime) in.readSerializable();
        // readValue returns Object, so each result is cast. A null that was written comes back as
        // null, not as 0.0.
        sigWaveHeight = (Double) in.readValue(Double.class.getClassLoader());
        sigPeriod = (Double) in.readValue(Double.class.getClassLoader());
        direction = (Double) in.readValue(Double.class.getClassLoader());
        maxWaveHeight = (Double) in.readValue(Double.class.getClassLoader());
        peakPeriod = (Double) in.readValue(Double.class.getClassLoader());
        peakDirection = (Double) in.readValue(Double.class.getClassLoader());
        swellSigWaveHeight = (Double) in.readValue(Double.class.getClassLoader());
        swellSigPeriod = (Double) in.readValue(Double.class.getClassLoader());
        swellPeakPeriod = (Double) in.readValue(Double.class.getClassLoader());
        seaSigWaveHeight = (Double) in.readValue(Double.class.getClassLoader());
        seaSigPeriod = (Double) in.readValue(Double.class.getClassLoader());
        seaPeakPeriod = (Double) in.readValue(Double.class.getClassLoader());
        seaTemp = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<Wave> CREATOR = new Parcelable.Creator<Wave>()
    {
        @Override
        public Wave createFromParcel(Parcel in)
        {
            return new Wave(in);
        }

        @Override
        public Wave[] newArray(int size)
        {
            return new Wave[size];
        }
    };
}
