package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDate;

public class RainfallForecast implements Parcelable {

    public static final Parcelable.Creator<RainfallForecast> CREATOR = new Parcelable.Creator<RainfallForecast>() {
        public RainfallForecast createFromParcel(Parcel source) {
            return new RainfallForecast(source);
        }

        public RainfallForecast[] newArray(int size) {
            return new RainfallForecast[size];
        }
    };

    /**
     * The local date that this rain forecast relates to.
     */
    LocalDate date;
    /**
     * The rain amount at the 75% confidence interval.
     */
    @SerializedName("rain_amount_75")
    Double rainAmount75;
    /**
     * The rain amount at the 50% confidence interval.
     */
    @SerializedName("rain_amount_50")
    Double rainAmount50;
    /**
     * The rain amount at the 25% confidence interval.
     */
    @SerializedName("rain_amount_25")
    Double rainAmount25;
    /**
     * The rain probability as a percentage.
     */
    @SerializedName("rain_prob")
    Integer rainProb;

    /**
     * Gson and callers start from this empty object; every field stays null until it is set.
     */
    public RainfallForecast() {

    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * Get the rain amount for the 25% confidence interval.
     */
    public Double getRainAmount25PercentConfidence() {
        return rainAmount25;
    }

    /**
     * Get the rain amount for the 50% confidence interval.
     */
    public Double getRainAmount50PercentConfidence() {
        return rainAmount50;
    }

    /**
     * Get the rain amount for the 75% confidence interval.
     */
    public Double getRainAmount75PercentConfidence() {
        return rainAmount75;
    }

    /**
     * Get the % chance that it will rain.
     */
    public Integer getRainProbability() {
        return rainProb;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setRainAmount25(Double rainAmount25) {
        this.rainAmount25 = rainAmount25;
    }

    public void setRainAmount50(Double rainAmount50) {
        this.rainAmount50 = rainAmount50;
    }

    public void setRainAmount75(Double rainAmount75) {
        this.rainAmount75 = rainAmount75;
    }

    public void setRainProb(Integer rainProb) {
        this.rainProb = rainProb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order differs from declaration order: date, rainProb, then the 75, 50 and 25
        // amounts. The constructor must read them in this same sequence.
        dest.writeSerializable(this.date);
        dest.writeValue(this.rainProb);
        dest.writeValue(this.rainAmount75);
        dest.writeValue(this.rainAmount50);
        dest.writeValue(this.rainAmount25);
    }

    /**
     * Swapping any two of the Double reads would compile and run, but silently exchange the
     * confidence amounts.
     */
    protected RainfallForecast(Parcel in) {
        this.date = (LocalDate) in.readSerializable();
        this.rainProb = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rainAmount75 = (Double) in.readValue(Double.class.getClassLoader());
        this.rainAmount50 = (Double) in.readValue(Double.class.getClassLoader());
        this.rainAmount25 = (Double) in.readValue(Double.class.getClassLoader());
    }
}
