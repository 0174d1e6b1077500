/*
 * Holds one marine forecast for a related Location: issue and valid days, summary and full text,
 * sea and swell figures, a warning and a list of Summary items. It moves across Android Parcels.
 * getDailyOutlooks builds per-day entries on demand by splitting the full text, returning the
 * nested DailyOutlook type, which parcels on its own. The outer writer and the protected Parcel
 * constructor share one field order that differs from the declaration order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class MarineForecast implements Parcelable, RelatedLocation {
    Location relatedLocation;
    String issueDayName;
    DateTime issueTime;
    String validDayName;
    LocalDate validDate;
    String summary;
    String fullText;
    /**
     * Boxed so that a missing height can be null, with seaHeightText kept separately as text.
     */
    Double seaHeight;
    String seaHeightText;
    Double swellHeight;
    String swellDirection;
    String warningText;
    /**
     * Starts empty, so getSummaries returns non-null until setSummaries is given null.
     */
    List<Summary> summaries = new ArrayList<>();

    /**
     * Splits fullText at each case-sensitive occurrence of "Outlook". The first piece is labelled
     * with validDayName, and each later piece takes its day name from the text before its first
     * colon. Example: "Seas 1m. Outlook Tuesday: Seas 2m." gives (validDayName, "Seas 1m.") and
     * ("Tuesday", "Seas 2m."). Returns null, not an empty list, for null or empty text.
     */
    public List<DailyOutlook> getDailyOutlooks() {
        if (TextUtils.isEmpty(fullText)) {
            return null;
        }
        // String.split treats its argument as a regex and drops trailing empty pieces. A text that
        // starts with "Outlook" yields an empty first piece, so the first entry has empty text.
        String[] outlooks = fullText.split("Outlook");
        List<DailyOutlook> dailyOutlooks = new ArrayList<>();

        for (int i = 0; i < outlooks.length; i++) {
            String trimmed = outlooks[i].trim();
            DailyOutlook outlook = new DailyOutlook();

            if (i == 0) {
                outlook.setDayName(validDayName);
                outlook.setOutlook(trimmed);
            } else {
                int firstColonIndex = trimmed.indexOf(":");
                // With no colon, indexOf returns -1, the day name stays null and the substring
                // below starts at 0, keeping the whole piece. A colon at index 0 also leaves the
                // day name null.
                if (firstColonIndex > 0) {
                    String dayName = trimmed.substring(0, firstColonIndex);
                    outlook.setDayName(dayName);
                }
                String marineOutlook = trimmed.substring(firstColonIndex + 1, trimmed.length());
                outlook.setOutlook(marineOutlook.trim());
            }
            dailyOutlooks.add(outlook);
        }
        return dailyOutlooks;
    }

    public String getFullText() {
        return fullText;
    }

    public String getIssueDayName() {
        return issueDayName;
    }

    public DateTime getIssueTime() {
        return issueTime;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public Double getSeaHeight() {
        return seaHeight;
    }

    public String getSeaHeightText() {
        return seaHeightText;
    }

    public List<Summary> getSummaries() {
        return summaries;
    }

    public String getSummary() {
        return summary;
    }

    public String getSwellDirection() {
        return swellDirection;
    }

    public Double getSwellHeight() {
        return swellHeight;
    }

    public LocalDate getValidDate() {
        return validDate;
    }

    public String getValidDayName() {
        return validDayName;
    }

    public String getWarningText() {
        return warningText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setIssueDayName(String issueDayName) {
        this.issueDayName = issueDayName;
    }

    public void setIssueTime(DateTime issueTime) {
        this.issueTime = issueTime;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setSeaHeight(Double seaHeight) {
        this.seaHeight = seaHeight;
    }

    public void setSeaHeightText(String seaHeightText) {
        this.seaHeightText = seaHeightText;
    }

    public void setSummaries(List<Summary> summaries) {
        this.summaries = summaries;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSwellDirection(String swellDirection) {
        this.swellDirection = swellDirection;
    }

    public void setSwellHeight(Double swellHeight) {
        this.swellHeight = swellHeight;
    }

    public void setValidDate(LocalDate validDate) {
        this.validDate = validDate;
    }

    public void setValidDayName(String validDayName) {
        this.validDayName = validDayName;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.issueDayName);
        // Joda DateTime and LocalDate go through Java serialization, and null values come back as
        // null.
        dest.writeSerializable(this.issueTime);
        dest.writeString(this.validDayName);
        dest.writeSerializable(this.validDate);
        dest.writeString(this.summary);
        dest.writeString(this.fullText);
        dest.writeValue(this.seaHeight);
        dest.writeString(this.seaHeightText);
        dest.writeValue(this.swellHeight);
        dest.writeString(this.swellDirection);
        dest.writeString(this.warningText);
        // The location and summaries are written last, after the scalar fields, and the protected
        // constructor must read them in this same position.
        dest.writeParcelable(this.relatedLocation, flags);
        dest.writeList(this.summaries);
    }

    public MarineForecast() {
    }

    protected MarineForecast(Parcel in) {
        this.issueDayName = in.readString();
        this.issueTime = (DateTime) in.readSerializable();
        this.validDayName = in.readString();
        this.validDate = (LocalDate) in.readSerializable();
        this.summary = in.readString();
        this.fullText = in.readString();
        this.seaHeight = (Double) in.readValue(Double.class.getClassLoader());
        this.seaHeightText = in.readString();
        this.swellHeight = (Double) in.readValue(Double.class.getClassLoader());
        this.swellDirection = in.readString();
        this.warningText = in.readString();
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        // readList appends into the list it is given, so an empty list is created first.
        this.summaries = new ArrayList<Summary>();
        in.readList(this.summaries, Summary.class.getClassLoader());
    }

    public static final Parcelable.Creator<MarineForecast> CREATOR = new Parcelable.Creator<MarineForecast>() {
        @Override
        public MarineForecast createFromParcel(Parcel source) {
            return new MarineForecast(source);
        }

        @Override
        public MarineForecast[] newArray(int size) {
            return new MarineForecast[size];
        }
    };

    public static class DailyOutlook implements Parcelable {
        String outlook;
        String dayName;

        public DailyOutlook() {
        }

        public String getDayName() {
            return dayName;
        }

        public String getOutlook() {
            return outlook;
        }

        /**
         * Returns the first three characters of the day name, for example "Tue" for "Tuesday".
         * Returns null when the name is null or shorter than three characters, as getDailyOutlooks
         * can leave it.
         */
        public String getShortDayName() {
            if (dayName == null || dayName.length() < 3) {
                return null;
            }
            return dayName.substring(0, 3);
        }

        public void setDayName(String dayName) {
            this.dayName = dayName;
        }

        public void setOutlook(String outlook) {
            this.outlook = outlook;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The outlook is written first and then the day name, and the Parcel constructor reads
            // them in that same order.
            dest.writeString(this.outlook);
            dest.writeString(this.dayName);
        }

        protected DailyOutlook(Parcel in) {
            this.outlook = in.readString();
            this.dayName = in.readString();
        }

        public static final Parcelable.Creator<DailyOutlook> CREATOR = new Parcelable.Creator<DailyOutlook>() {
            @Override
            public DailyOutlook createFromParcel(Parcel source) {
                return new DailyOutlook(source);
            }

            @Override
            public DailyOutlook[] newArray(int size) {
                return new DailyOutlook[size];
            }
        };
    }
}
