package app.maps;

/** Raw resource ids of the map styles (JSON style rules). */
public final class MapStyles {
    /**
     * Aliases of the generated R.raw values, so callers can use these names.
     */
    public static final int dayStyle = R.raw.map_style_day;
    public static final int nightStyle = R.raw.map_style_night;
    public static final int alternateStyle = R.raw.map_style_grey;
    public static final int hybridStyle = R.raw.map_style_minimal;
    public static final int normalStyle = R.raw.map_style_normal;
    public static final int standardStyle = R.raw.map_style_standard;
}
