package au.com.garvilor.gisservice.utils

/**
 * Display toggles for map layers and overlays. Every flag starts false, so a new instance shows
 * nothing until the setters are called. No synchronisation is used, so share an instance only
 * between calls on one thread.
 */
class MapFlags {

    /**
     * The fields are private, so the isShow/setShow functions below are the only way to read or
     * change them. Each setter stores its argument unchanged.
     */
    private var isShowSatellite = false
    private var isShowRain = false
    private var isShowRadar = false
    private var isShowWind = false
    private var isShowWarnings = false
    private var isShowLightning = false
    private var isShowTemperature = false
    private var isShowHumidity = false
    private var isShowCyclone = false
    private var isShowFlood = false
    private var isShowBorders = false
    private var isShowCities = false
    private var isShowRoads = false
    private var isShowLabels = false
    private var isShowLegend = false
    private var isShowScale = false
    private var isShowCompass = false
    private var isShowTimestamp = false
    private var isShowLocation = false
    private var isShowTooltip = false
    private var isShowTrack = false
    private var isShowNotification = false
    private var isShowOffline = false

    fun isShowCities(): Boolean {
        return isShowCities
    }

    fun setShowCities(showCities: Boolean) {
        isShowCities = showCities
    }

    fun isShowLocation(): Boolean {
        return isShowLocation
    }

    fun setShowLocation(showLocation: Boolean) {
        isShowLocation = showLocation
    }

    fun isShowCyclone(): Boolean {
        return isShowCyclone
    }

    fun setShowCyclone(show: Boolean) {
        isShowCyclone = show
    }

    fun isShowSatellite(): Boolean {
        return isShowSatellite
    }

    fun setShowSatellite(show: Boolean) {
        isShowSatellite = show
    }

    fun isShowBorders(): Boolean {
        return isShowBorders
    }

    fun setShowBorders(borders: Boolean) {
        isShowBorders = borders
    }

    fun isShowRoads(): Boolean {
        return isShowRoads
    }

    fun setShowRoads(roads: Boolean) {
        isShowRoads = roads
    }

    fun isShowFlood(): Boolean {
        return isShowFlood
    }

    fun setShowFlood(showFlood: Boolean) {
        isShowFlood = showFlood
    }

    fun isShowWind(): Boolean {
        return isShowWind
    }

    fun setShowWind(show: Boolean) {
        isShowWind = show
    }

    fun isShowRadar(): Boolean {
        return isShowRadar
    }

    fun setShowRadar(showRadar: Boolean) {
        isShowRadar = showRadar
    }

    fun isShowRain(): Boolean {
        return isShowRain
    }

    fun setShowRain(showRain: Boolean) {
        isShowRain = showRain
    }

    fun isShowTooltip(): Boolean {
        return isShowTooltip
    }

    fun setShowTooltip(tooltip: Boolean) {
        isShowTooltip = tooltip
    }

    fun isShowLabels(): Boolean {
        return isShowLabels
    }

    fun setShowLabels(labels: Boolean) {
        isShowLabels = labels
    }

    fun isShowTimestamp(): Boolean {
        return isShowTimestamp
    }

    fun setShowTimestamp(showTimeStamp: Boolean) {
        isShowTimestamp = showTimeStamp
    }

    fun isShowTemperature(): Boolean {
        return isShowTemperature
    }

    fun setShowTemperature(show: Boolean) {
        isShowTemperature = show
    }

    fun isShowScale(): Boolean {
        return isShowScale
    }

    fun setShowScale(scale: Boolean) {
        isShowScale = scale
    }

    fun isShowHumidity(): Boolean {
        return isShowHumidity
    }

    fun setShowHumidity(showHumidity: Boolean) {
        isShowHumidity = showHumidity
    }

    fun isShowCompass(): Boolean {
        return isShowCompass
    }

    fun setShowCompass(compass: Boolean) {
        isShowCompass = compass
    }

    fun isShowOffline(): Boolean {
        return isShowOffline
    }

    fun setShowOffline(showOffline: Boolean) {
        isShowOffline = showOffline
    }

    fun isShowWarnings(): Boolean {
        return isShowWarnings
    }

    fun setShowWarnings(showWarnings: Boolean) {
        isShowWarnings = showWarnings
    }

    fun isShowLightning(): Boolean {
        return isShowLightning
    }

    fun setShowLightning(showLightning: Boolean) {
        isShowLightning = showLightning
    }

    fun isShowLegend(): Boolean {
        return isShowLegend
    }

    fun setShowLegend(legend: Boolean) {
        isShowLegend = legend
    }

    fun isShowNotification(): Boolean {
        return isShowNotification
    }

    fun setShowNotification(showNotification: Boolean) {
        isShowNotification = showNotification
    }

    fun isShowTrack(): Boolean {
        return isShowTrack
    }

    fun setShowTrack(showTrack: Boolean) {
        isShowTrack = showTrack
    }
}
