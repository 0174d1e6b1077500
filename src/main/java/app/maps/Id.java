package app.maps;

/** View ids of the warning popup, the layer options panel and the spinner rows. */
public final class Id {
    /**
     * Aliases of the generated R.id values, so callers can use these names.
     */
    public static final int warningId = R.id.warning_id;
    public static final int effectiveTime = R.id.warning_effective_time;
    public static final int warningType = R.id.warning_type;
    public static final int expiryTime = R.id.warning_expiry_time;
    public static final int headline = R.id.warning_headline;
    public static final int severity = R.id.warning_severity;
    public static final int spinnerItemText = R.id.spinner_item_text;
    public static final int layerCyclone = R.id.layer_cyclone;
    public static final int layerInfrastructure = R.id.layer_infrastructure;
    public static final int layerSatelliteGoes16 = R.id.layer_satellite_goes16;
    public static final int layerSatelliteHimawari8 = R.id.layer_satellite_himawari8;
    public static final int layerLightning = R.id.layer_lightning;
    public static final int layerLocations = R.id.layer_locations;
    public static final int layerRadar = R.id.layer_radar;
    public static final int layerRangeRings = R.id.layer_range_rings;
    public static final int layerBorders = R.id.layer_borders;
    public static final int layerFloods = R.id.layer_floods;
    public static final int layerDta = R.id.layer_dta;
    public static final int layerTownNames = R.id.layer_town_name;
    public static final int layerFire = R.id.layer_fire;
    public static final int layerMyLocation = R.id.layer_my_location;
    public static final int layerRainObs = R.id.layer_rain_obs;
    public static final int layerSatellite = R.id.layer_satellite;
    public static final int layerObsPlot = R.id.layer_obs_plot;
    public static final int satelliteSwitch = R.id.satellite_switch;
    public static final int showLayersButton = R.id.show_layers_button;
}
