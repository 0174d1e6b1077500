/*
 * Holds one parsed animator reply: a list of image frames with timestamps, optional extra frame
 * sets under Extras, a Domain, a minimum age in seconds, a reply timestamp and a current flag.
 * Callers read frame dates either from the main frames or, by product type code, from one of the
 * Extras sets. deleteTimestampFramesThatAreNotOnTheHour replaces the frames list in place, so
 * later getTimestamps, getFrames and getFrameCount calls see only the kept frames. The class and
 * its nested Extras implement Parcelable, writing and reading their fields in one fixed order so
 * an instance can be passed between Android components.
 */
package au.com.garvilor.mobilegisview.model2;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.garvilor.weatherzonewebservice.model.animator.Domain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnimatorResponse implements Parcelable {
    /**
     * Starts as an empty list, but setFrames or the Parcel constructor can replace it with null,
     * which is why every reader below checks for null.
     */
    List<Frame> frames = new ArrayList<>();
    Extras extras;
    Domain domainWorld;
    long minimumAgeSeconds;
    Date timestamp;
    boolean current;

    public AnimatorResponse() {

    }

    /**
     * Collects the non-null frame timestamps of one Extra set in frame order. It returns null when
     * the Extra, its frames or the frame list is absent or empty, but returns an empty list when
     * frames exist and none has a timestamp.
     */
    private List<Date> getExtraTimestamps(Extra extra) {
        if (extra != null && extra.frames != null && extra.frames.size() > 0) {
            List<Date> dates = new ArrayList<>();
            for (Frame frame : extra.frames) {
                Date frameTimestamp = frame.getTimestamp();
                if (frameTimestamp != null) {
                    dates.add(frameTimestamp);
                }
            }
            return dates;
        }
        return null;
    }

    /**
     * Keeps only frames whose minute is 00 in the device default time zone, so 10:00, 10:10 and
     * 11:00 leave two frames. Frames with a null timestamp are dropped, a null or empty list is
     * left as it is, and the Extras sets are not touched.
     */
    public void deleteTimestampFramesThatAreNotOnTheHour() {
        if (this.frames != null && this.frames.size() > 0) {
            List<Frame> newFrames = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            for (Frame frame : this.frames) {
                Date timestamp = frame.getTimestamp();
                if (timestamp != null) {
                    // A new formatter is built for each frame, and "mm" yields the two-digit
                    // minute in the default time zone, so with a half-hour zone offset the kept
                    // frames are those on the local hour.
                    String f = new SimpleDateFormat("mm", Locale.getDefault()).format(timestamp);
                    if (f.equals("00")) {
                        newFrames.add(frame);
                    }
                }
            }
            this.frames = newFrames;
        }
    }

    public Domain getDomainWorld() {
        return domainWorld;
    }

    public Extras getExtras() {
        return extras;
    }

    /**
     * A null frames list counts as zero frames.
     */
    public int getFrameCount() {
        return frames == null ? 0 : frames.size();
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public long getMinimumAgeSeconds() {
        return minimumAgeSeconds;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Applies the same rule as getExtraTimestamps to the main frames: null for a null or empty
     * list, otherwise the non-null timestamps in order.
     */
    public List<Date> getTimestamps() {
        if (this.frames != null && this.frames.size() > 0) {
            List<Date> dates = new ArrayList<>();
            for (Frame frame : this.frames) {
                Date timestamp = frame.getTimestamp();
                if (timestamp != null) {
                    dates.add(timestamp);
                }
            }
            return dates;
        }
        return null;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setDomainWorld(Domain domainWorld) {
        this.domainWorld = domainWorld;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    public void setMinimumAgeSeconds(long minimumAgeSeconds) {
        this.minimumAgeSeconds = minimumAgeSeconds;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Holds up to four optional extra frame sets. writeToParcel and the Parcel constructor must
     * keep the order lig, obf, obr, obw matched.
     */
    static class Extras implements Parcelable {
        // Field names match the JSON keys read by Gson
        Extra lig;
        Extra obf;
        Extra obr;
        Extra obw;

        public Extras() {
        }

        public Extra getLig() {
            return lig;
        }

        public Extra getObf() {
            return obf;
        }

        public Extra getObr() {
            return obr;
        }

        public Extra getObw() {
            return obw;
        }

        public void setLig(Extra lig) {
            this.lig = lig;
        }

        public void setObf(Extra obf) {
            this.obf = obf;
        }

        public void setObr(Extra obr) {
            this.obr = obr;
        }

        public void setObw(Extra obw) {
            this.obw = obw;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.lig, flags);
            dest.writeParcelable(this.obf, flags);
            dest.writeParcelable(this.obr, flags);
            dest.writeParcelable(this.obw, flags);
        }

        /**
         * Reads the four sets back in the order writeToParcel wrote them. A set written as null
         * comes back as null.
         */
        protected Extras(Parcel in) {
            this.lig = in.readParcelable(Extra.class.getClassLoader());
            this.obf = in.readParcelable(Extra.class.getClassLoader());
            this.obr = in.readParcelable(Extra.class.getClassLoader());
            this.obw = in.readParcelable(Extra.class.getClassLoader());
        }

        public static final Creator<Extras> CREATOR = new Creator<Extras>() {
            @Override
            public Extras createFromParcel(Parcel source) {
                return new Extras(source);
            }

            @Override
            public Extras[] newArray(int size) {
                return new Extras[size];
            }
        };
    }

    /**
     * Maps a product type code to a timestamp source. Codes 0, 10, 12 and 13 use the main frames;
     * 1 uses lig, 7 uses obr, 8 uses obf and 18 uses obw. Every other code, including -1 and any
     * value outside -1 to 20, returns null, and so does a null extras. For example, code 7 with an
     * obr set of three timed frames returns those three dates.
     */
    public List<Date> getTimestamps(int animatorProductType){
        List<Date> dates = null;
        switch (animatorProductType){
            case -1:
                break;
            case 0:
                dates = this.getTimestamps();
                break;
            case 1:
                if (this.extras != null) {
                    dates = this.getExtraTimestamps(this.extras.lig);
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                if (this.extras != null) {
                    dates = this.getExtraTimestamps(this.extras.obr);
                }
                break;
            case 8:
                if (this.extras != null) {
                    dates = this.getExtraTimestamps(this.extras.obf);
                }
                break;
            case 9:
                break;
            case 10:
                dates = this.getTimestamps();
                break;
            case 11:
                break;
            case 12:
                dates = this.getTimestamps();
                break;
            case 13:
                dates = this.getTimestamps();
                break;
            case 14:
                break;
            case 15:
                break;
            case 16:
                break;
            case 17:
                break;
            case 18:
                if (this.extras != null) {
                    dates = this.getExtraTimestamps(this.extras.obw);
                }
                break;
            case 19:
                break;
            case 20:
                break;
        }
        return dates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. A null timestamp is
        // written as -1, so -1 serves as the null marker, and a Date whose time is -1 ms would
        // read back as null.
        dest.writeTypedList(this.frames);
        dest.writeParcelable(this.extras, 0);
        dest.writeParcelable(this.domainWorld, 0);
        dest.writeLong(this.minimumAgeSeconds);
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime(): -1);
        // Stores the current flag as one byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.current ? (byte) 1 : (byte) 0);
    }

    protected AnimatorResponse(Parcel in) {
        // A frames list written as null by writeTypedList comes back as null. Otherwise each
        // element is rebuilt through Frame.CREATOR.
        this.frames = in.createTypedArrayList(Frame.CREATOR);
        this.extras = in.readParcelable(Extras.class.getClassLoader());
        this.domainWorld = in.readParcelable(Domain.class.getClassLoader());
        this.minimumAgeSeconds = in.readLong();
        long tmpTimestamp = in.readLong();
        this.timestamp = tmpTimestamp == -1 ? null : new Date(tmpTimestamp);
        this.current = in.readByte() != 0;
    }

    public static final Creator<AnimatorResponse> CREATOR = new Creator<AnimatorResponse>() {
        @Override
        public AnimatorResponse createFromParcel(Parcel source) {
            return new AnimatorResponse(source);
        }

        @Override
        public AnimatorResponse[] newArray(int size) {
            return new AnimatorResponse[size];
        }
    };
}
