/*
 * Carries the settings for an animator request: zoom level, resolution, frame count, scope, and
 * five include flags for lightning, rainfall, wind, satellite and wind streamlines. The
 * no-argument constructor fills in radarz, 960x720, one frame, scope 0 and every flag true.
 * Setters for frames, lightning, rainfall, resolution and zoom level return this and can be
 * chained, while those for satellite, wind and scope return void. Fields are public and can be set
 * directly; includeWindStreamlines has no getter or setter, so only the field and the constructors
 * reach it.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimatorOptions implements Parcelable {
    public String zoomLevel;
    public String resolution;
    public int frames;
    public int scope;
    public boolean includeLightning;
    public boolean includeRainfall;
    public boolean includeWind;
    public boolean includeSatellite;
    public boolean includeWindStreamlines;

    public AnimatorOptions() {
        this("radarz", "960x720", 1, 0, true, true, true, true, true);
    }

    /**
     * Arguments run zoom, resolution, frames, scope, then the five flags; frames and scope are
     * both ints, so swapping them compiles without warning.
     */
    public AnimatorOptions(String zoomLevel, String resolution, int frames, int scope, boolean includeLightning, boolean includeRainfall, boolean includeWind, boolean includeSatellite, boolean includeWindStreamlines) {
        this.zoomLevel = zoomLevel;
        this.resolution = resolution;
        this.frames = frames;
        this.includeLightning = includeLightning;
        this.includeRainfall = includeRainfall;
        this.includeWind = includeWind;
        this.includeSatellite = includeSatellite;
        this.includeWindStreamlines = includeWindStreamlines;
        this.scope = scope;
    }

    /**
     * Reads the two strings, the two ints, then the lightning, rainfall, wind, satellite and wind
     * streamlines flags one byte each, with non-zero meaning true. This is the order writeToParcel uses.
     */
    protected AnimatorOptions(Parcel in) {
        zoomLevel = in.readString();
        resolution = in.readString();
        frames = in.readInt();
        scope = in.readInt();
        includeLightning = in.readByte() != 0;
        includeRainfall = in.readByte() != 0;
        includeWind = in.readByte() != 0;
        includeSatellite = in.readByte() != 0;
        includeWindStreamlines = in.readByte() != 0;
    }

    public int getFrames() {
        return frames;
    }

    public String getResolution() {
        return resolution;
    }

    public int getScope() {
        return scope;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public boolean isIncludeLightning() {
        return includeLightning;
    }

    public boolean isIncludeRainfall() {
        return includeRainfall;
    }

    public boolean isIncludeSatellite() {
        return includeSatellite;
    }

    public boolean isIncludeWind() {
        return includeWind;
    }

    /**
     * Returning this lets calls chain, as in new
     * AnimatorOptions().setFrames(6).setZoomLevel(zoom).
     */
    public AnimatorOptions setFrames(int frames) {
        this.frames = frames;
        return this;
    }

    public AnimatorOptions setIncludeLightning(boolean includeLightning) {
        this.includeLightning = includeLightning;
        return this;
    }

    public AnimatorOptions setIncludeRainfall(boolean includeRainfall) {
        this.includeRainfall = includeRainfall;
        return this;
    }

    public void setIncludeSatellite(boolean includeSatellite) {
        this.includeSatellite = includeSatellite;
    }

    public void setIncludeWind(boolean includeWind) {
        this.includeWind = includeWind;
    }

    public AnimatorOptions setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public AnimatorOptions setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    /**
     * The options' values, by which the animator cache keys its rows: equal options share a row.
     */
    @Override
    public String toString() {
        // Every field appears in declaration order; the defaults give
        // radarz,960x720,1,0,true,true,true,true,true.
        return zoomLevel + "," + resolution + "," + frames + "," + scope + "," + includeLightning + "," + includeRainfall + ","
                + includeWind + "," + includeSatellite + "," + includeWindStreamlines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads; a new field must go in at the same
        // position in both, and each boolean takes one byte of 1 or 0.
        dest.writeString(zoomLevel);
        dest.writeString(resolution);
        dest.writeInt(frames);
        dest.writeInt(scope);
        dest.writeByte((byte) (includeLightning ? 1 : 0));
        dest.writeByte((byte) (includeRainfall ? 1 : 0));
        dest.writeByte((byte) (includeWind ? 1 : 0));
        dest.writeByte((byte) (includeSatellite ? 1 : 0));
        dest.writeByte((byte) (includeWindStreamlines ? 1 : 0));
    }

    public static final Creator<AnimatorOptions> CREATOR = new Creator<AnimatorOptions>() {
        @Override
        public AnimatorOptions createFromParcel(Parcel in) {
            return new AnimatorOptions(in);
        }

        @Override
        public AnimatorOptions[] newArray(int size) {
            return new AnimatorOptions[size];
        }
    };
}
