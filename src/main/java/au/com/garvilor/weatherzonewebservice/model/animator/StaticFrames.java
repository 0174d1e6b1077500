/*
 * Keeps the terrain and locations layer paths and derives other values from them on each call.
 * Splitting the terrain path on underscores yields the zoom level, radar code and resolution,
 * while the borders and locations paths come from plain text replacement. Animator reads the code,
 * zoom level and resolution to name composited frames, and gets null for each when terrain is null
 * or empty.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class StaticFrames implements Parcelable
{
    String terrain;
    String locations;

    public StaticFrames() {
    }

    protected StaticFrames(Parcel in) {
        terrain = in.readString();
        locations = in.readString();
    }

    /**
     * Compute borders url from terrain layer. Replaces "terrain" with "borders", and ".jpg" with ".png"
     */
    public String getBorders() {
        // Every occurrence of each text is replaced, not only the first; for example
        // a/terrain_x.jpg gives a/borders_x.png.
        String borders;

        if (terrain == null) {
            borders = null;
        } else {
            borders = terrain.replace("terrain", "borders").replace(".jpg", ".png");
        }

        return borders;
    }

    public String getCode() {
        // Example: a terrain of p_z_c_r.jpg gives c; fewer than three tokens, or a null or empty
        // terrain, gives null.
        String code = null;

        if (!TextUtils.isEmpty(terrain)) {
            // 3rd element is the radar code
            String[] terrainTokens = terrain.split("_");

            if (terrainTokens != null && terrainTokens.length > 2) {
                code = terrainTokens[2];
            }
        }

        return code;
    }

    public String getLocations() {
        // Unlike getBorders this has no null check, so locations must be set before calling.
        return locations.replace("/wz/", "/wzmobhd/").replace(".gif", ".png");
    }

    public String getResolution() {
        String resolution = null;

        // The fourth token must contain a dot, or indexOf gives -1 and substring throws;
        // p_z_c_r.jpg gives r, while p_z_c_r_t.jpg throws because r has no dot.
        if (!TextUtils.isEmpty(terrain)) {
            String[] terrainTokens = terrain.split("_");

            if (terrainTokens != null && terrainTokens.length > 3) {
                // 4th element is the resolution; the file extension is chopped off
                resolution = terrainTokens[3].substring(0, terrainTokens[3].indexOf("."));
            }
        }

        return resolution;
    }

    public String getTerrain() {
        return terrain;
    }

    public String getZoomLevel() {
        String zoomLevel = null;

        if (!TextUtils.isEmpty(terrain)) {
            // 2nd element is the zoom level
            String[] terrainTokens = terrain.split("_");

            // For p_z_c_r.jpg this gives z; a terrain with no underscore gives null.
            if (terrainTokens != null && terrainTokens.length > 1) {
                zoomLevel = terrainTokens[1];
            }
        }

        return zoomLevel;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public void setTerrain(String terrain) {
        this.terrain = terrain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terrain);
        dest.writeString(locations);
    }

    public static final Creator<StaticFrames> CREATOR = new Creator<StaticFrames>() {
        @Override
        public StaticFrames createFromParcel(Parcel in) {
            return new StaticFrames(in);
        }

        @Override
        public StaticFrames[] newArray(int size) {
            return new StaticFrames[size];
        }
    };
}
