/*
 * Records which map layers are switched on: my location, lightning, wind streamlines, rain radar,
 * rain observations, locations, terrain, satellite and borders. A new instance starts with rain
 * radar, locations and terrain on and the other six off. Animator keeps one of these and reads
 * eight of the flags, all but showMyLocation, when it builds composited file names. All nine flags
 * are parceled as single bytes in one fixed order.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;

public class LayerOptions implements Parcelable {

    public boolean showMyLocation;

    public boolean showLightning;

    public boolean showWindStreamlines;

    public boolean showRainRadar = true;

    public boolean showRainObs;

    public boolean showLocations = true;

    public boolean showTerrain = true;

    public boolean showSatellite = false;

    public boolean showBorders = false;

    public LayerOptions() {

    }

    /**
     * Reads the nine bytes in the order writeToParcel writes them, treating any non-zero byte as
     * true; the field defaults do not survive here, as every flag is overwritten from the parcel.
     */
    protected LayerOptions(Parcel in) {
        showMyLocation = in.readByte() != 0;
        showLightning = in.readByte() != 0;
        showWindStreamlines = in.readByte() != 0;
        showRainRadar = in.readByte() != 0;
        showRainObs = in.readByte() != 0;
        showLocations = in.readByte() != 0;
        showTerrain = in.readByte() != 0;
        showSatellite = in.readByte() != 0;
        showBorders = in.readByte() != 0;
    }

    public boolean isShowBorders() {
        return showBorders;
    }

    public boolean isShowLightning() {
        return showLightning;
    }

    public boolean isShowLocations() {
        return showLocations;
    }

    public boolean isShowMyLocation() {
        return showMyLocation;
    }

    public boolean isShowRainObs() {
        return showRainObs;
    }

    public boolean isShowRainRadar() {
        return showRainRadar;
    }

    public boolean isShowSatellite() {
        return showSatellite;
    }

    public boolean isShowTerrain() {
        return showTerrain;
    }

    public boolean isShowWindStreamlines() {
        return showWindStreamlines;
    }

    /**
     * Setters change this object in place; since Animator.getLayerOptions returns its own
     * instance, changing a flag through it alters the next composited file name.
     */
    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
    }

    public void setShowLightning(boolean showLightning) {
        this.showLightning = showLightning;
    }

    public void setShowLocations(boolean showLocations) {
        this.showLocations = showLocations;
    }

    public void setShowMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
    }

    public void setShowRainObs(boolean showRainObs) {
        this.showRainObs = showRainObs;
    }

    public void setShowRainRadar(boolean showRainRadar) {
        this.showRainRadar = showRainRadar;
    }

    public void setShowSatellite(boolean showSatellite) {
        this.showSatellite = showSatellite;
    }

    public void setShowTerrain(boolean showTerrain) {
        this.showTerrain = showTerrain;
    }

    public void setShowWindStreamlines(boolean showWindStreamlines) {
        this.showWindStreamlines = showWindStreamlines;
    }

    @Override
    public String toString() {
        // Lists all nine flags, including showMyLocation, which plays no part in composited file
        // names.
        return "LayerOptions{" +
                "showMyLocation=" + showMyLocation +
                ", showLightning=" + showLightning +
                ", showWindStreamlines=" + showWindStreamlines +
                ", showRainRadar=" + showRainRadar +
                ", showRainObs=" + showRainObs +
                ", showLocations=" + showLocations +
                ", showTerrain=" + showTerrain +
                ", showSatellite=" + showSatellite +
                ", showBorders=" + showBorders +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag, 1 for true and 0 for false, in declaration order; the reading
        // constructor must follow the same order.
        dest.writeByte((byte) (showMyLocation ? 1 : 0));
        dest.writeByte((byte) (showLightning ? 1 : 0));
        dest.writeByte((byte) (showWindStreamlines ? 1 : 0));
        dest.writeByte((byte) (showRainRadar ? 1 : 0));
        dest.writeByte((byte) (showRainObs ? 1 : 0));
        dest.writeByte((byte) (showLocations ? 1 : 0));
        dest.writeByte((byte) (showTerrain ? 1 : 0));
        dest.writeByte((byte) (showSatellite ? 1 : 0));
        dest.writeByte((byte) (showBorders ? 1 : 0));
    }

    public static final Creator<LayerOptions> CREATOR = new Creator<LayerOptions>() {
        @Override
        public LayerOptions createFromParcel(Parcel in) {
            return new LayerOptions(in);
        }

        @Override
        public LayerOptions[] newArray(int size) {
            return new LayerOptions[size];
        }
    };
}
