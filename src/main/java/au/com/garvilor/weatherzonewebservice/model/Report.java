/*
 * Holds a resort report: text for conditions and surface, snow depths, lift counts and the last
 * snowfall date, lists of lifts and cams, and an issued stamp, all passed between Android
 * components as a Parcel. Every measured value is kept as a String, so callers must parse it
 * themselves. Serialization is positional: writeToParcel emits fourteen strings, then the lift
 * list, the cam list and the issued object. The Parcel constructor reads them back in exactly that
 * sequence, so a new field has to be added at the same position on both sides.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Report implements Parcelable {

    String resortSummary;
    String visibility;
    String roadConditions;
    String primarySurface;
    String snowConditions;
    String snowCover;
    String averageSnowDepth;
    String newSnowDepth;
    String snowMaking;
    String grooming;
    String lastSnowfallDate;
    String skiing;
    /**
     * liftsOpen and totalLifts are strings, so a count such as 7 of 12 lifts arrives as "7" and
     * "12" and must be parsed before any arithmetic.
     */
    String liftsOpen;
    String totalLifts;
    /**
     * lifts and cams have no initializer, so on an instance from the no-argument constructor they
     * stay null until set. After a Parcel round trip they are always non-null lists.
     */
    List<Lift> lifts;
    List<Cam> cams;
    Issued issued;

    public String getAverageSnowDepth() {
        return averageSnowDepth;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this report.
     */
    public List<Cam> getCams() {
        return cams;
    }

    public String getGrooming() {
        return grooming;
    }

    public Issued getIssued() {
        return issued;
    }

    public String getLastSnowfallDate() {
        return lastSnowfallDate;
    }

    public List<Lift> getLifts() {
        return lifts;
    }

    public String getLiftsOpen() {
        return liftsOpen;
    }

    public String getNewSnowDepth() {
        return newSnowDepth;
    }

    public String getPrimarySurface() {
        return primarySurface;
    }

    public String getResortSummary() {
        return resortSummary;
    }

    public String getRoadConditions() {
        return roadConditions;
    }

    public String getSkiing() {
        return skiing;
    }

    public String getSnowConditions() {
        return snowConditions;
    }

    public String getSnowCover() {
        return snowCover;
    }

    public String getSnowMaking() {
        return snowMaking;
    }

    public String getTotalLifts() {
        return totalLifts;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setAverageSnowDepth(String averageSnowDepth) {
        this.averageSnowDepth = averageSnowDepth;
    }

    public void setCams(List<Cam> cams) {
        this.cams = cams;
    }

    public void setGrooming(String grooming) {
        this.grooming = grooming;
    }

    public void setIssued(Issued issued) {
        this.issued = issued;
    }

    public void setLastSnowfallDate(String lastSnowfallDate) {
        this.lastSnowfallDate = lastSnowfallDate;
    }

    public void setLifts(List<Lift> lifts) {
        this.lifts = lifts;
    }

    public void setLiftsOpen(String liftsOpen) {
        this.liftsOpen = liftsOpen;
    }

    public void setNewSnowDepth(String newSnowDepth) {
        this.newSnowDepth = newSnowDepth;
    }

    public void setPrimarySurface(String primarySurface) {
        this.primarySurface = primarySurface;
    }

    public void setResortSummary(String resortSummary) {
        this.resortSummary = resortSummary;
    }

    public void setRoadConditions(String roadConditions) {
        this.roadConditions = roadConditions;
    }

    public void setSkiing(String skiing) {
        this.skiing = skiing;
    }

    public void setSnowConditions(String snowConditions) {
        this.snowConditions = snowConditions;
    }

    public void setSnowCover(String snowCover) {
        this.snowCover = snowCover;
    }

    public void setSnowMaking(String snowMaking) {
        this.snowMaking = snowMaking;
    }

    public void setTotalLifts(String totalLifts) {
        this.totalLifts = totalLifts;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resortSummary);
        dest.writeString(this.visibility);
        dest.writeString(this.roadConditions);
        dest.writeString(this.primarySurface);
        dest.writeString(this.snowConditions);
        dest.writeString(this.snowCover);
        dest.writeString(this.averageSnowDepth);
        dest.writeString(this.newSnowDepth);
        dest.writeString(this.snowMaking);
        dest.writeString(this.grooming);
        dest.writeString(this.lastSnowfallDate);
        dest.writeString(this.skiing);
        dest.writeString(this.liftsOpen);
        dest.writeString(this.totalLifts);
        // The lists follow all fourteen strings. writeList writes each element with writeValue, so
        // Lift and Cam elements must be types a Parcel can hold.
        dest.writeList(this.lifts);
        dest.writeList(this.cams);
        // issued is written last, so it is also the last value the Parcel constructor reads.
        dest.writeParcelable(this.issued, 0);
    }

    public Report() {
    }

    protected Report(Parcel in) {
        this.resortSummary = in.readString();
        this.visibility = in.readString();
        this.roadConditions = in.readString();
        this.primarySurface = in.readString();
        this.snowConditions = in.readString();
        this.snowCover = in.readString();
        this.averageSnowDepth = in.readString();
        this.newSnowDepth = in.readString();
        this.snowMaking = in.readString();
        this.grooming = in.readString();
        this.lastSnowfallDate = in.readString();
        this.skiing = in.readString();
        this.liftsOpen = in.readString();
        this.totalLifts = in.readString();
        // Each list is created new because readList adds into an existing list; a list written as
        // null therefore reads back as an empty list, not null.
        this.lifts = new ArrayList<>();
        in.readList(this.lifts, Lift.class.getClassLoader());
        this.cams = new ArrayList<>();
        in.readList(this.cams, Cam.class.getClassLoader());
        this.issued = in.readParcelable(Issued.class.getClassLoader());
    }

    public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel source) {
            return new Report(source);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };
}
