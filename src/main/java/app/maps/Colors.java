package app.maps;

/** Colour resource ids of the warning polygons and the layer options panel. */
public final class Colors {
    /**
     * Aliases of the generated R.color values, so callers can use these names.
     */
    public static final int severeWarning = R.color.warning_severe;
    public static final int conditionsWarning = R.color.warning_conditions;
    public static final int windWarning = R.color.warning_wind;
    public static final int fireWarning = R.color.warning_fire;
    public static final int fireWeatherWarning = R.color.warning_fire_weather;
    public static final int otherWarning = R.color.warning_other;
    public static final int layerOptionsBackground = R.color.layer_options_background;
}
