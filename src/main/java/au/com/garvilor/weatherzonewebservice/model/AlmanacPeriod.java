package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/** A single Almanac period definition. */
public class AlmanacPeriod implements Parcelable {
    /**
     * Element type, subtype and period values. getElement compares them ignoring case, so
     * "rainfall" matches TYPE_RAINFALL.
     */
    public static final String TYPE_RAINFALL = "Rainfall";
    public static final String TYPE_TEMPERATURE = "Temperature";
    public static final String TYPE_EXTREME = "Extreme";

    public static final String SUBTYPE_AVERAGE = "average";
    public static final String SUBTYPE_AVERAGE_MAX = "average max";
    public static final String SUBTYPE_AVERAGE_MIN = "average min";
    public static final String SUBTYPE_WETTEST = "wettest";
    public static final String SUBTYPE_SO_FAR = "so far";
    public static final String SUBTYPE_DRIEST = "driest";
    public static final String SUBTYPE_HOTTEST = "hottest";
    public static final String SUBTYPE_LOWEST = "lowest";
    public static final String SUBTYPE_COLDEST = "coldest";
    public static final String SUBTYPE_HIGHEST = "highest";

    public static final String PERIOD_THIS_MONTH = "this month";
    public static final String PERIOD_THIS_YEAR = "this year";
    public static final String PERIOD_THIS_TIME_LAST_YEAR = "this time last year";
    public static final String PERIOD_LONG_TERM = "long term";
    public static final String PERIOD_END_OF_THIS_MONTH = "to the end of this month";

    /**
     * Code for the period... "MTD", "YTD" and also "Extremes" ...
     */
    String code;

    /**
     * Title of the period.
     */
    String title;

    /**
     * Month name of the period.
     */
    String monthName;
    /**
     * First date of the time period.
     */
    LocalDate from;
    /**
     * Last date of the time period.
     */
    LocalDate to;

    /**
     * Almanac elements for this period.
     */
    List<AlmanacElement> elements = new ArrayList<>();

    public AlmanacPeriod() {}

    /**
     * Gets the code representing the period type.
     *
     * @return Period code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets a specific element with the given type, subtype and period from the list of almanac elements.
     *
     * @param type Element type (Temperature, Rainfall etc)
     * @param subType (Average, wettest, driest etc.)
     * @param elementPeriod (this month, this year etc.), an empty period matches only Extreme elements.
     * @return AlmanacElement Element within this period matching the criteria, or null if not found
     */
    public AlmanacElement getElement(String type, String subType, String elementPeriod) {
        // A null or empty type or subtype throws rather than matching everything.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(subType)) {
            throw new IllegalArgumentException("Element type, subtype must be specified");
        }
        AlmanacElement result = null;
        // Returns the first element in list order that matches, so duplicates after it are never
        // returned.
        for (AlmanacElement element : elements) {
            if (type.equalsIgnoreCase(element.getType())
                    && subType.equalsIgnoreCase(element.getSubType())) {
                // An empty or null period acts as a wildcard only for Extreme elements, which can
                // match whatever their own period is.
                if (TextUtils.isEmpty(elementPeriod) && TYPE_EXTREME.equalsIgnoreCase(type)) {
                    return element;
                }
                // Compared ignoring case. An element whose period is null never matches here.
                if (elementPeriod != null && elementPeriod.equalsIgnoreCase(element.getPeriod())) {
                    return element;
                }

            }
        }

        // Still null at this point, meaning no element matched.
        return result;
    }

    /**
     * @return List of all almanac elements for this period.
     */
    public List<AlmanacElement> getElements() {
        return elements;
    }

    public LocalDate getFrom() {
        return from;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getTitle() {
        return title;
    }

    public LocalDate getTo() {
        return to;
    }

    @Almanac.PeriodType
    public int getType() {
        // Compared ignoring case, so "ytd" also gives PERIOD_TYPE_YTD. A null or unrecognised code
        // gives PERIOD_UNKNOWN.
        if ("YTD".equalsIgnoreCase(code)) {
            return Almanac.PERIOD_TYPE_YTD;
        }
        if ("MTD".equalsIgnoreCase(code)) {
            return Almanac.PERIOD_TYPE_MTD;
        }
        if ("Extremes".equalsIgnoreCase(code)) {
            return Almanac.PERIOD_TYPE_EXTREMES;
        }
        return Almanac.PERIOD_UNKNOWN;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setElements(List<AlmanacElement> elements) {
        this.elements = elements;
    }

    public void setFrom(LocalDate from) {
        this.from = from;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(LocalDate to) {
        this.to = to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.monthName);
        // A null date survives the round trip as null.
        dest.writeSerializable(this.from);
        dest.writeSerializable(this.to);
        // writeList tags each element with its class. The reading side must pass a class loader
        // that can find AlmanacElement.
        dest.writeList(this.elements);
    }

    protected AlmanacPeriod(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
        this.monthName = in.readString();
        this.from = (LocalDate) in.readSerializable();
        this.to = (LocalDate) in.readSerializable();
        // readList fills an existing list, so the list must be created before the call.
        this.elements = new ArrayList<AlmanacElement>();
        in.readList(this.elements, AlmanacElement.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlmanacPeriod> CREATOR = new Parcelable.Creator<AlmanacPeriod>() {
        @Override
        public AlmanacPeriod createFromParcel(Parcel source) {
            return new AlmanacPeriod(source);
        }

        @Override
        public AlmanacPeriod[] newArray(int size) {
            return new AlmanacPeriod[size];
        }
    };
}
