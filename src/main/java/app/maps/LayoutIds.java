package app.maps;

/** Layout resource ids of the radar map. */
public final class LayoutIds {
    /**
     * Aliases of the generated R.layout values, so callers can use these names.
     */
    public static final int radarMap = R.layout.fragment_radar_map;
}
