package au.com.garvilor.gisservice.utils;

/**
 * Display toggles for map layers and overlays. Every flag starts false, so a new instance shows
 * nothing until the setters are called. No synchronisation is used, so share an instance only
 * between calls on one thread.
 *
 * Each flag reads as isShowX() and getShowX() and is set with setShowX(); each setter stores its
 * argument unchanged. The flag names are slots, not the layers they drive: the layer panels,
 * MapSettingsKeys.saveLayerVisibility and RadarMapFragment.applyLayerSettings agree on which slot
 * holds which layer (showRadar is lightning, showTemperature is the rain radar, and so on).
 */
public class MapFlags {
    private boolean isShowSatellite;
    private boolean isShowRain;
    private boolean isShowRadar;
    private boolean isShowWind;
    private boolean isShowWarnings;
    private boolean isShowLightning;
    private boolean isShowTemperature;
    private boolean isShowHumidity;
    private boolean isShowCyclone;
    private boolean isShowFlood;
    private boolean isShowBorders;
    private boolean isShowCities;
    private boolean isShowRoads;
    private boolean isShowLabels;
    private boolean isShowLegend;
    private boolean isShowScale;
    private boolean isShowCompass;
    private boolean isShowTimestamp;
    private boolean isShowLocation;
    private boolean isShowTooltip;
    private boolean isShowTrack;
    private boolean isShowNotification;
    private boolean isShowOffline;

    public boolean isShowSatellite() {
        return isShowSatellite;
    }

    public boolean getShowSatellite() {
        return isShowSatellite;
    }

    public void setShowSatellite(boolean show) {
        isShowSatellite = show;
    }

    public boolean isShowRain() {
        return isShowRain;
    }

    public boolean getShowRain() {
        return isShowRain;
    }

    public void setShowRain(boolean show) {
        isShowRain = show;
    }

    public boolean isShowRadar() {
        return isShowRadar;
    }

    public boolean getShowRadar() {
        return isShowRadar;
    }

    public void setShowRadar(boolean show) {
        isShowRadar = show;
    }

    public boolean isShowWind() {
        return isShowWind;
    }

    public boolean getShowWind() {
        return isShowWind;
    }

    public void setShowWind(boolean show) {
        isShowWind = show;
    }

    public boolean isShowWarnings() {
        return isShowWarnings;
    }

    public boolean getShowWarnings() {
        return isShowWarnings;
    }

    public void setShowWarnings(boolean show) {
        isShowWarnings = show;
    }

    public boolean isShowLightning() {
        return isShowLightning;
    }

    public boolean getShowLightning() {
        return isShowLightning;
    }

    public void setShowLightning(boolean show) {
        isShowLightning = show;
    }

    public boolean isShowTemperature() {
        return isShowTemperature;
    }

    public boolean getShowTemperature() {
        return isShowTemperature;
    }

    public void setShowTemperature(boolean show) {
        isShowTemperature = show;
    }

    public boolean isShowHumidity() {
        return isShowHumidity;
    }

    public boolean getShowHumidity() {
        return isShowHumidity;
    }

    public void setShowHumidity(boolean show) {
        isShowHumidity = show;
    }

    public boolean isShowCyclone() {
        return isShowCyclone;
    }

    public boolean getShowCyclone() {
        return isShowCyclone;
    }

    public void setShowCyclone(boolean show) {
        isShowCyclone = show;
    }

    public boolean isShowFlood() {
        return isShowFlood;
    }

    public boolean getShowFlood() {
        return isShowFlood;
    }

    public void setShowFlood(boolean show) {
        isShowFlood = show;
    }

    public boolean isShowBorders() {
        return isShowBorders;
    }

    public boolean getShowBorders() {
        return isShowBorders;
    }

    public void setShowBorders(boolean show) {
        isShowBorders = show;
    }

    public boolean isShowCities() {
        return isShowCities;
    }

    public boolean getShowCities() {
        return isShowCities;
    }

    public void setShowCities(boolean show) {
        isShowCities = show;
    }

    public boolean isShowRoads() {
        return isShowRoads;
    }

    public boolean getShowRoads() {
        return isShowRoads;
    }

    public void setShowRoads(boolean show) {
        isShowRoads = show;
    }

    public boolean isShowLabels() {
        return isShowLabels;
    }

    public boolean getShowLabels() {
        return isShowLabels;
    }

    public void setShowLabels(boolean show) {
        isShowLabels = show;
    }

    public boolean isShowLegend() {
        return isShowLegend;
    }

    public boolean getShowLegend() {
        return isShowLegend;
    }

    public void setShowLegend(boolean show) {
        isShowLegend = show;
    }

    public boolean isShowScale() {
        return isShowScale;
    }

    public boolean getShowScale() {
        return isShowScale;
    }

    public void setShowScale(boolean show) {
        isShowScale = show;
    }

    public boolean isShowCompass() {
        return isShowCompass;
    }

    public boolean getShowCompass() {
        return isShowCompass;
    }

    public void setShowCompass(boolean show) {
        isShowCompass = show;
    }

    public boolean isShowTimestamp() {
        return isShowTimestamp;
    }

    public boolean getShowTimestamp() {
        return isShowTimestamp;
    }

    public void setShowTimestamp(boolean show) {
        isShowTimestamp = show;
    }

    public boolean isShowLocation() {
        return isShowLocation;
    }

    public boolean getShowLocation() {
        return isShowLocation;
    }

    public void setShowLocation(boolean show) {
        isShowLocation = show;
    }

    public boolean isShowTooltip() {
        return isShowTooltip;
    }

    public boolean getShowTooltip() {
        return isShowTooltip;
    }

    public void setShowTooltip(boolean show) {
        isShowTooltip = show;
    }

    public boolean isShowTrack() {
        return isShowTrack;
    }

    public boolean getShowTrack() {
        return isShowTrack;
    }

    public void setShowTrack(boolean show) {
        isShowTrack = show;
    }

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public boolean getShowNotification() {
        return isShowNotification;
    }

    public void setShowNotification(boolean show) {
        isShowNotification = show;
    }

    public boolean isShowOffline() {
        return isShowOffline;
    }

    public boolean getShowOffline() {
        return isShowOffline;
    }

    public void setShowOffline(boolean show) {
        isShowOffline = show;
    }

    /** The BOM warnings layer's slot, showLocation, under the layer's own name. */
    public void setShowBomWarnings(boolean show) {
        isShowLocation = show;
    }
}
