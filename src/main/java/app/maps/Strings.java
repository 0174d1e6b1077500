package app.maps;

/** String resource ids of the satellite switch. */
public final class Strings {
    /**
     * Aliases of the generated R.string values, so callers can use these names.
     */
    public static final int satelliteVisRgbLabel = R.string.satellite_vis_rgb;
    public static final int satelliteIrLabel = R.string.satellite_ir;
}
