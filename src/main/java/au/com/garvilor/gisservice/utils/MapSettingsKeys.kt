/*
 * Persists map-screen settings in Android SharedPreferences files named by the caller's fileName,
 * and converts between user-facing resource strings and the integers that are stored. All
 * behaviour lives in the companion object, which holds nothing but constant key strings. Each read
 * or write method opens the file afresh through getMapsConfig, then either writes with apply() or
 * reads with a hard-coded default, so a value never saved reads back as that default. The maps
 * config and the layer display order are stored as Gson JSON strings, and each falls back to an
 * empty object when parsing throws. Layers are tracked by two separate boolean key sets: the bare
 * layer keys that saveLayerVisibility writes together, and the "Show" keys that the showXLayer
 * methods set, clearLayerVisibility resets and the isXShown readers consult.
 */
package au.com.garvilor.gisservice.utils

import android.content.Context
import android.content.SharedPreferences
import au.com.garvilor.gisservice.R
import au.com.garvilor.gisservice.model.ColourRef
import au.com.garvilor.mobilegisview.model2.Maybe
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Has no instance state of its own. Every key and accessor sits in the companion, so creating or
 * subclassing this class changes nothing about what is stored.
 */
open class MapSettingsKeys {
    /**
     * The layer visibility part of the store, as Java callers hold it.
     */
    interface MapSettingsStore {
        /**
         * The companion implements this, and its getLayerVisibility delegates to
         * loadLayerVisibility, so both interface methods use the same 23 boolean keys in the same
         * fileName file.
         */
        fun getLayerVisibility(context: Context, fileName: String): MapFlags
        /**
         * The write goes through apply(), so returning from this call does not mean the flags have
         * reached disk, although later reads in the same process already see them.
         */
        fun saveLayerVisibility(context: Context, fileName: String, options: MapFlags)
    }

    /**
     * Because the companion implements the interface, the same single object serves Kotlin callers
     * as MapSettingsKeys.Companion and Java callers through the field below, wherever a
     * MapSettingsStore is expected.
     */
    companion object : MapSettingsStore {
        /**
         * The store itself, under the name Java callers use.
         */
        @JvmField
        val companion = this
        /**
         * Keys for the duration, speed and dwell integers. When nothing is saved, their loaders
         * return 60, 800 and 3, which are also the fallbacks of the matching parse functions.
         */
        private val durationKey = "Duration"
        private val speedKey = "Speed"
        private val dwellKey = "Dwell"

        /**
         * These strings are the literal SharedPreferences keys. Renaming a field is harmless, but
         * changing a string leaves values saved under the old spelling unread, and the loaders
         * then fall back to their defaults.
         */
        private val mapConfigKey = "MapConfig"
        private val mapTypeKey = "MapType"
        private val mapTypeAfricaKey = "MapTypeAfrica"
        private val baseMapKey = "BaseMap"
        private val baseMapTypeKey = "BaseMap_Type"
        private val satelliteTypeKey = "Satellite_Type"
        private val lastViewedLatKey = "LastViewedLat"
        private val lastViewedLongKey = "LastViewedLong"
        private val lastViewedZoomKey = "LastViewedZoom"

        /**
         * Public layer keys have three roles: booleans written by saveLayerVisibility, the ids
         * returned by the get*LayerId functions, and prefixes that saveLayerIndex joins with a
         * suffix. Because the suffixed key differs from the bare one, a layer's boolean and int
         * never share a key. Sharing one would matter, because getBoolean on a key that holds an
         * int throws ClassCastException.
         */
        val layerLightningKey = "LayerLightning"
        val layerWindStreamlinesKey = "LayerWindStreamlines"
        val layerLocationsKey = "LayerLocations"
        val layerCycloneKey = "LayerCyclone"
        val layerInfrastructureKey = "LayerInfrastructure"
        val layerSatelliteGoes16Key = "LayerSatelliteGOES16"
        val layerSatelliteHimawari8Key = "LayerSatelliteHIMAWARI8"
        val layerSatelliteAfricaKey = "LayerSatelliteAfrica"
        val layerRadarKey = "LayerRadar"
        val layerRangeRingsKey = "LayerRangeRings"
        val layerBordersKey = "LayerBorders"
        val layerDtaKey = "LayerDTA"
        val layerBaseMapKey = "LayerBaseMap"
        val layerFloodsKey = "LayerFloods"
        val layerFireKey = "LayerFire"
        val layerMyLocationKey = "LayerMyLocation"
        val layerRainObsKey = "LayerRainObs"
        val wgLayerLocationMarkersKey = "WgLayerLocationMarkers"
        val layerBomWarningsKey = "LayerBomWarnings"
        val layerMslpKey = "LayerMslp"
        val layerSatelliteKey = "LayerSatellite"
        val layerTownNamesKey = "LayerTownNames"
        val layerObsPlotKey = "LayerObsPlot"

        /**
         * Per-layer z-index and label keys. The borders z-index is stored under "BordersZIndex",
         * with no Layer prefix. The string, not the field name, has to match data already saved.
         */
        private val layerLightningZIndexKey = "LayerLightningZIndex"
        private val layerWindStreamlinesZIndexKey = "LayerWindStreamlinesZIndex"
        private val layerLocationsZIndexKey = "LayerLocationsZIndex"
        private val layerCycloneZIndexKey = "LayerCycloneZIndex"
        private val layerRadarShowLabelKey = "LayerRadarShowLabel"
        private val layerRadarAfricaShowLabelKey = "LayerRadarAfricaShowLabel"
        private val layerBordersZIndexKey = "BordersZIndex"
        private val layerDtaShowLabelKey = "LayerDTAShowLabel"
        private val layerBomWarningZIndexKey = "LayerBomWarningZIndex"
        private val layerMslpZIndexKey = "LayerMslpZIndex"
        private val layerSatelliteZIndexKey = "LayerSatelliteZIndex"
        private val layerBaseMapZIndexKey = "LayerBaseMapZIndex"
        private val layerObsPlotZIndexKey = "LayerObsPlotZIndex"
        private val layerRainObsZIndexKey = "LayerRainObsZIndex"
        private val rainRadarZIndexKey = "RainRadarZIndex"

        /**
         * The "Show" keys form a visibility set separate from the bare layer keys above. Writing
         * LayerCyclone through saveLayerVisibility does not change what isCycloneShown returns,
         * because that method reads LayerCycloneShow. Two entries here, the ShowLabel keys for
         * borders and base map, hold strings rather than booleans.
         */
        private val layerLightningShowKey = "LayerLightningShow"
        private val layerWindStreamlinesShowKey = "LayerWindStreamlinesShow"
        private val layerLocationsShowKey = "LayerLocationsShow"
        private val layerCycloneShowKey = "LayerCycloneShow"
        private val layerInfrastructureShowKey = "LayerInfrastructureShow"
        private val layerSatelliteGoes16ShowKey = "LayerSatelliteGOES16Show"
        private val layerSatelliteHimawari8ShowKey = "LayerSatelliteHIMAWARI8Show"
        private val layerSatelliteAfricaShowKey = "LayerSatelliteAfricaShow"
        private val layerRadarShowKey = "LayerRadarShow"
        private val layerRangeRingsShowKey = "LayerRangeRingsShow"
        private val layerBordersShowKey = "LayerBordersShow"
        private val layerBordersShowLabelKey = "LayerBordersShowLabel"
        private val layerDtaShowKey = "LayerDTAShow"
        private val layerBaseMapShowKey = "LayerBaseMapShow"
        private val layerBaseMapShowLabelKey = "LayerBaseMapShowLabel"
        private val layerFloodsShowKey = "LayerFloodsShow"
        private val layerFireShowKey = "LayerFireShow"
        private val myLocationShowKey = "MyLocationShow"
        private val layerRainObsShowKey = "LayerRainObsShow"
        private val layerBomWarningsShowKey = "LayerBomWarningsShow"
        private val layerMslpShowKey = "LayerMslpShow"
        private val layerSatelliteShowKey = "LayerSatelliteShow"
        private val layerTownNamesShowKey = "LayerTownNamesShow"
        private val layerObsPlotShowKey = "LayerObsPlotShow"

        /**
         * Keys for free-form label strings. The typed loaders for these turn a missing key into an
         * empty string rather than null.
         */
        private val layerLightningShowLabelKey = "LayerLightningShowLabel"
        private val layerWindStreamlinesShowLabelKey = "LayerWindStreamlinesShowLabel"
        private val layerLocationsShowLabelKey = "LayerLocationsShowLabel"
        private val layerCycloneShowLabelKey = "LayerCycloneShowLabel"
        private val layerSatelliteShowLabelKey = "LayerSatelliteShowLabel"
        private val layerTownNamesShowLabelKey = "LayerTownNamesShowLabel"
        private val layerBomWarningsShowLabelKey = "LayerBomWarningsShowLabel"
        private val layerObsPlotShowLabelKey = "LayerObsPlotShowLabel"
        private val layerRainObsShowLabelKey = "LayerRainObsShowLabel"
        private val layerMslpShowLabelKey = "LayerMslpShowLabel"


        val mapKey = "map"
        /**
         * Holds the JSON array of ColourRef that saveMapLayers writes and loadMapLayersIndex
         * parses.
         */
        private val mapLayerDisplayIndexKey = "MapLayerDisplayIndex"
        /**
         * The mark methods set these flags to true, and nothing in this class sets them false
         * again, so within this class each one is a one-way switch per file.
         */
        private val remoteConfigReceivedKey = "RemoteConfigReceivedAndUpdated"
        private val remoteConfigReceivedForLayersKey = "RemoteConfigReceivedAndUpdatedForLayers"
        private val mapSettingsUpdatedKey = "MapSettingsUpdated"

        /**
         * Used only as a suffix. saveLayerIndex and loadLayerIndex append it to a layer key and
         * never store anything under it alone.
         */
        private val maximumGisZoomLevelKey = "MaximumGISZoomLevel"

        /**
         * Goes through the application context so the returned preferences do not keep a
         * shorter-lived Context reachable. Android keeps one SharedPreferences instance per file
         * name in a process, so repeated calls are cheap and all see the same in-memory values,
         * including those apply() has not yet flushed.
         */
        private fun getMapsConfig(context: Context, fileName: String): SharedPreferences {
            return context.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        }

        /**
         * Plain concatenation with no separator. For example, "LayerRadar" + "MaximumGISZoomLevel"
         * gives "LayerRadarMaximumGISZoomLevel", and nothing else in this class produces that key.
         */
        private fun buildKey(layerKeyString: String, key: String): String {
            return layerKeyString + key
        }

        // Stores a per-layer value under the layer key followed by the maximum zoom level suffix.
        fun saveLayerIndex(context: Context, fileName: String, index: Int, layerKeyString: String) {
            val layerPreferences = getMapsConfig(context, fileName)
            // With getFireLayerId() as the layer key, the value is stored under
            // "LayerFireMaximumGISZoomLevel". The bare "LayerFire" boolean used by
            // saveLayerVisibility is left alone.
            val key: String = buildKey(layerKeyString, MapSettingsKeys.maximumGisZoomLevelKey)

            // apply() updates the shared in-memory map at once and writes to disk in the
            // background. A loadLayerIndex called straight afterwards therefore sees the new value
            // even before it is persisted.
            layerPreferences.edit().also {
                it.putInt(key, index)
                it.apply()
            }
        }

        /**
         * Checks contains first because getInt alone cannot tell a stored 0 from a missing key.
         * After saveLayerIndex(..., 0, "LayerFire") this wraps 0 with Maybe.isThis, while a layer
         * never saved gives Maybe.nothing().
         */
        fun loadLayerIndex(context: Context, fileName: String, layerKeyString: String): Maybe<Int> {
            val layerPreferences = getMapsConfig(context, fileName)
            val key: String = buildKey(layerKeyString, MapSettingsKeys.maximumGisZoomLevelKey)

            return when (layerPreferences.contains(key)) {
                true -> Maybe.isThis(layerPreferences.getInt(key, 0)) as Maybe<Int>
                false -> Maybe.nothing() as Maybe<Int>
            }
        }

        /**
         * Stores the raw int without checking that it is one of the five values parseSpeed
         * produces. Any other value still round-trips through loadSpeed, but getSpeedName shows it
         * with the normal-speed name.
         */
        fun saveSpeed(context: Context, fileName: String, speed: Int) {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            mapsConfigPreferences.edit().also {
                it.putInt(MapSettingsKeys.speedKey, speed)
                it.apply()
            }
        }

        /**
         * The default of 800 is the same value parseSpeed returns for the normal speed string and
         * for unmatched text, so "never set" and "normal" behave identically.
         */
        fun loadSpeed(context: Context, fileName: String): Int {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            return mapsConfigPreferences.getInt(MapSettingsKeys.speedKey, 800)
        }

        fun saveDuration(context: Context, fileName: String, duration: Int) {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            mapsConfigPreferences.edit().also {
                it.putInt(MapSettingsKeys.durationKey, duration)
                it.apply()
            }
        }

        /**
         * The default of 60 equals parseDuration's fallback and getDurationName's 1-hour case.
         */
        fun loadDuration(context: Context, fileName: String): Int {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            return mapsConfigPreferences.getInt(MapSettingsKeys.durationKey, 60)
        }

        /**
         * Like the other int setters, this accepts any value. Only 1, 2, 3 and 10 have their own
         * display names.
         */
        fun saveDwell(context: Context, fileName: String, dwell: Int) {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            mapsConfigPreferences.edit().also {
                it.putInt(MapSettingsKeys.dwellKey, dwell)
                it.apply()
            }
        }

        /**
         * The default of 3 equals parseDwell's fallback and the dwell_normal case of getDwellName.
         */
        fun loadDwell(context: Context, fileName: String): Int {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            return mapsConfigPreferences.getInt(MapSettingsKeys.dwellKey, 3)
        }

        /**
         * Stores the whole MapsConfig as one JSON string under MapConfig.
         * serializeSpecialFloatingPointValues makes Gson write NaN or infinite floating-point
         * fields instead of throwing IllegalArgumentException, so such values can be saved.
         */
        fun saveMapsConfig(context: Context, fileName: String, mapsConfig: MapsConfig) {
            val mapsConfigPreferences = getMapsConfig(context, fileName)
            mapsConfigPreferences.edit().also {
                it.putString(MapSettingsKeys.mapConfigKey, GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(mapsConfig))
                it.apply()
            }
        }

        /**
         * Parses with the same Gson settings used on save. Any exception thrown while parsing is
         * swallowed and a freshly constructed MapsConfig is returned, so malformed stored JSON
         * silently resets every field to its constructor default.
         */
        fun loadMapsConfig(context: Context, fileName: String): MapsConfig {
            val mapsConfigPreferencesJson = getMapsConfig(context, fileName).getString(MapSettingsKeys.mapConfigKey, "")

            return try {
                GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(mapsConfigPreferencesJson, MapsConfig::class.java)
            } catch (e: Exception) {
                MapsConfig()
            }
        }

        /**
         * The standard and Africa map types have separate keys, so setting one never changes the
         * other, and their loaders have different defaults.
         */
        fun saveMapType(context: Context, fileName: String, type: Int) {
            getMapsConfig(context, fileName).edit().also {
                it.putInt(MapSettingsKeys.mapTypeKey, type)
                it.apply()
            }
        }

        fun saveMapTypeAfrica(context: Context, fileName: String, type: Int) {
            getMapsConfig(context, fileName).edit().also {
                it.putInt(MapSettingsKeys.mapTypeAfricaKey, type)
                it.apply()
            }
        }

        /**
         * The default of 4 is the terrain code in parseMapType and getMapTypeName, not
         * parseMapType's fallback of 3.
         */
        fun loadMapType(context: Context, fileName: String): Int {
            return getMapsConfig(context, fileName).getInt(MapSettingsKeys.mapTypeKey, 4)
        }

        /**
         * The default of 3 is the satellite-with-labels code, unlike loadMapType's default of 4.
         */
        fun loadMapTypeAfrica(context: Context, fileName: String): Int {
            return getMapsConfig(context, fileName).getInt(MapSettingsKeys.mapTypeAfricaKey, 3)
        }

        /**
         * The branches are not constants, so Kotlin evaluates them top to bottom and stops at the
         * first equal string. If two resources held the same text, the earlier code would win. The
         * map_type_terrain string gives 4, and getMapTypeName(4) returns that same resource, so
         * this pair round-trips exactly.
         */
        fun parseMapType(context: Context, mapTypeAdapterString: String): Int {
            return when (mapTypeAdapterString) {
                context.resources.getString(R.string.map_type_basic) -> 1
                context.resources.getString(R.string.map_type_satellite) -> 2
                context.resources.getString(R.string.map_type_satellite_with_labels) -> 3
                context.resources.getString(R.string.map_type_terrain) -> 4
                else -> 3
            }
        }

        /**
         * Maps the *_adapter strings to 30, 60, 120, 360 or 720, and anything else to 60.
         * getDurationName reads different resources (duration_1hour rather than
         * duration_1hour_adapter), so its output matches here only when those resources hold equal
         * text; otherwise it falls to 60.
         */
        fun parseDuration(context: Context, durationAdapterString: String): Int {
            return when (durationAdapterString) {
                context.resources.getString(R.string.duration_30min_adapter) -> 30
                context.resources.getString(R.string.duration_1hour_adapter) -> 60
                context.resources.getString(R.string.duration_2hour_adapter) -> 120
                context.resources.getString(R.string.duration_6hour_adapter) -> 360
                context.resources.getString(R.string.duration_12hour_adapter) -> 720
                else -> 60
            }
        }

        /**
         * Maps slowest to 5000, slow to 1400, normal to 800, fast to 500 and fastest to 200.
         * Unmatched text gives 800, the same as loadSpeed's default. As with duration, these are
         * the *_adapter resources, not the ones getSpeedName returns.
         */
        fun parseSpeed(context: Context, speedAdapterString: String): Int {
            return when (speedAdapterString) {
                context.resources.getString(R.string.speed_slowest_adapter) -> 5000
                context.resources.getString(R.string.speed_slow_adapter) -> 1400
                context.resources.getString(R.string.speed_normal_adapter) -> 800
                context.resources.getString(R.string.speed_fast_adapter) -> 500
                context.resources.getString(R.string.speed_fastest_adapter) -> 200
                else -> 800
            }
        }

        /**
         * Maps none to 1, not 0, then short to 2, normal to 3 and long to 10. Unmatched text gives
         * 3, so every result is at least 1.
         */
        fun parseDwell(context: Context, dwellAdapterString: String): Int {
            return when (dwellAdapterString) {
                context.resources.getString(R.string.dwell_none_adapter) -> 1
                context.resources.getString(R.string.dwell_short_adapter) -> 2
                context.resources.getString(R.string.dwell_normal_adapter) -> 3
                context.resources.getString(R.string.dwell_long_adapter) -> 10
                else -> 3
            }
        }

        /**
         * Only two base maps are recognised. The grey string gives 2, and everything else,
         * including the satellite string, gives 1, which is also loadBaseMap's default.
         */
        fun parseBaseMap(context: Context, baseMapAdapterString: String): Int {
            return when (baseMapAdapterString) {
                context.resources.getString(R.string.base_map_satellite_adapter) -> 1
                context.resources.getString(R.string.base_map_grey_adapter) -> 2
                else -> 1
            }
        }

        /**
         * Covers the same five numbers that parseDuration produces. Any other int, for example 45,
         * shows the 1-hour name, so an unexpected stored value displays as though it were 60.
         */
        fun getDurationName(context: Context, duration: Int): String {
            return when (duration) {
                30 -> context.resources.getString(R.string.duration_30min)
                60 -> context.resources.getString(R.string.duration_1hour)
                120 -> context.resources.getString(R.string.duration_2hour)
                360 -> context.resources.getString(R.string.duration_6hour)
                720 -> context.resources.getString(R.string.duration_12hour)
                else -> context.resources.getString(R.string.duration_1hour)
            }
        }

        /**
         * Any value other than 1, 2, 3 or 10, for example 0, gets the dwell_normal name, the same
         * as 3.
         */
        fun getDwellName(context: Context, dwell: Int): String {
            return when (dwell) {
                1 -> context.resources.getString(R.string.dwell_none)
                2 -> context.resources.getString(R.string.dwell_short)
                3 -> context.resources.getString(R.string.dwell_normal)
                10 -> context.resources.getString(R.string.dwell_long)
                else -> context.resources.getString(R.string.dwell_normal)
            }
        }

        /**
         * A stored 800 and a stored 700 both display the normal-speed name. Only the five values
         * parseSpeed produces have names of their own.
         */
        fun getSpeedName(context: Context, speed: Int): String {
            return when (speed) {
                5000 -> context.resources.getString(R.string.speed_slowest)
                1400 -> context.resources.getString(R.string.speed_slow)
                800 -> context.resources.getString(R.string.speed_normal)
                500 -> context.resources.getString(R.string.speed_fast)
                200 -> context.resources.getString(R.string.speed_fastest)
                else -> context.resources.getString(R.string.speed_normal)
            }
        }

        /**
         * Unknown codes such as 0 or 5 show the satellite-with-labels name, the same as 3, even
         * though loadMapType itself defaults to 4.
         */
        fun getMapTypeName(context: Context, mapType: Int): String {
            return when (mapType) {
                1 -> context.resources.getString(R.string.map_type_basic)
                2 -> context.resources.getString(R.string.map_type_satellite)
                3 -> context.resources.getString(R.string.map_type_satellite_with_labels)
                4 -> context.resources.getString(R.string.map_type_terrain)
                else -> context.resources.getString(R.string.map_type_satellite_with_labels)
            }
        }

        /**
         * Writes all 23 flags through one editor, so a single apply() publishes them together. The
         * pairs do not follow the names (isShowSatellite goes under LayerCyclone), so go by the
         * pairs listed here. loadLayerVisibility reads through exactly the same pairs, so any
         * property added or changed must use the same, unshared key in both methods, or a round
         * trip returns a different value.
         */
        override fun saveLayerVisibility(context: Context, fileName: String, options: MapFlags) {
            getMapsConfig(context, fileName).edit().also {
                it.putBoolean(MapSettingsKeys.layerCycloneKey, options.isShowSatellite)
                it.putBoolean(MapSettingsKeys.layerInfrastructureKey, options.isShowWind)
                it.putBoolean(MapSettingsKeys.layerSatelliteGoes16Key, options.isShowWarnings)
                it.putBoolean(MapSettingsKeys.layerSatelliteAfricaKey, options.isShowOffline)
                it.putBoolean(MapSettingsKeys.layerSatelliteHimawari8Key, options.isShowLightning)
                it.putBoolean(MapSettingsKeys.layerLightningKey, options.isShowRadar)
                it.putBoolean(MapSettingsKeys.layerLocationsKey, options.isShowRain)
                it.putBoolean(MapSettingsKeys.wgLayerLocationMarkersKey, options.isShowNotification)
                it.putBoolean(MapSettingsKeys.layerWindStreamlinesKey, options.isShowTrack)
                it.putBoolean(MapSettingsKeys.layerRadarKey, options.isShowTemperature)
                it.putBoolean(MapSettingsKeys.layerRangeRingsKey, options.isShowHumidity)
                it.putBoolean(MapSettingsKeys.layerBordersKey, options.isShowCyclone)
                it.putBoolean(MapSettingsKeys.layerDtaKey, options.isShowBorders)
                it.putBoolean(MapSettingsKeys.layerFloodsKey, options.isShowFlood)
                it.putBoolean(MapSettingsKeys.layerBaseMapKey, options.isShowCities)
                it.putBoolean(MapSettingsKeys.layerFireKey, options.isShowRoads)
                it.putBoolean(MapSettingsKeys.layerTownNamesKey, options.isShowLegend)
                it.putBoolean(MapSettingsKeys.layerMyLocationKey, options.isShowLabels)
                it.putBoolean(MapSettingsKeys.layerRainObsKey, options.isShowScale)
                it.putBoolean(MapSettingsKeys.layerSatelliteKey, options.isShowCompass)
                it.putBoolean(MapSettingsKeys.layerObsPlotKey, options.isShowTimestamp)
                it.putBoolean(MapSettingsKeys.layerBomWarningsKey, options.isShowLocation)
                it.putBoolean(MapSettingsKeys.layerMslpKey, options.isShowTooltip)
                it.apply()
            }
        }

        /**
         * Starts from a fresh MapFlags and overwrites each of the 23 properties set here, so the
         * getBoolean defaults decide what a file that was never saved yields. With no save, 12 of
         * the properties come back true and 11 false; for example, isShowSatellite is true and
         * isShowWind is false. The order of the lines differs from saveLayerVisibility, but each
         * property uses the same key there.
         */
        fun loadLayerVisibility(context: Context, fileName: String): MapFlags {
            val options = MapFlags()
            val preferences = getMapsConfig(context, fileName)
            options.isShowSatellite = preferences.getBoolean(MapSettingsKeys.layerCycloneKey, true)
            options.isShowWind = preferences.getBoolean(MapSettingsKeys.layerInfrastructureKey, false)
            options.isShowWarnings = preferences.getBoolean(MapSettingsKeys.layerSatelliteGoes16Key, false)
            options.isShowLightning = preferences.getBoolean(MapSettingsKeys.layerSatelliteHimawari8Key, false)
            options.isShowRadar = preferences.getBoolean(MapSettingsKeys.layerLightningKey, false)
            options.isShowRain = preferences.getBoolean(MapSettingsKeys.layerLocationsKey, true)
            options.isShowNotification = preferences.getBoolean(MapSettingsKeys.wgLayerLocationMarkersKey, true)
            options.isShowTrack = preferences.getBoolean(MapSettingsKeys.layerWindStreamlinesKey, true)
            options.isShowTemperature = preferences.getBoolean(MapSettingsKeys.layerRadarKey, true)
            options.isShowHumidity = preferences.getBoolean(MapSettingsKeys.layerRangeRingsKey, false)
            options.isShowCyclone = preferences.getBoolean(MapSettingsKeys.layerBordersKey, true)
            options.isShowFlood = preferences.getBoolean(MapSettingsKeys.layerFloodsKey, false)
            options.isShowBorders = preferences.getBoolean(MapSettingsKeys.layerDtaKey, true)
            options.isShowRoads = preferences.getBoolean(MapSettingsKeys.layerFireKey, false)
            options.isShowLegend = preferences.getBoolean(MapSettingsKeys.layerTownNamesKey, true)
            options.isShowLabels = preferences.getBoolean(MapSettingsKeys.layerMyLocationKey, true)
            options.isShowScale = preferences.getBoolean(MapSettingsKeys.layerRainObsKey, false)
            options.isShowCities = preferences.getBoolean(MapSettingsKeys.layerBaseMapKey, true)
            options.isShowCompass = preferences.getBoolean(MapSettingsKeys.layerSatelliteKey, false)
            options.isShowOffline = preferences.getBoolean(MapSettingsKeys.layerSatelliteAfricaKey, false)
            options.isShowTimestamp = preferences.getBoolean(MapSettingsKeys.layerObsPlotKey, true)
            options.isShowLocation = preferences.getBoolean(MapSettingsKeys.layerBomWarningsKey, true)
            options.isShowTooltip = preferences.getBoolean(MapSettingsKeys.layerMslpKey, false)
            return options
        }

        /**
         * The interface entry point. It gives the same result as calling loadLayerVisibility
         * directly.
         */
        override fun getLayerVisibility(context: Context, fileName: String): MapFlags = loadLayerVisibility(context, fileName)

        /**
         * Writes out what earlier saves to the file applied in the background, and waits for it.
         */
        fun commitMapSettings(context: Context, fileName: String) {
            getMapsConfig(context, fileName).edit().commit()
        }

        /**
         * The stored maps config, as loadMapsConfig gives it.
         */
        @JvmName("getMapsConfig")
        fun mapsConfigOf(context: Context, fileName: String): MapState = loadMapsConfig(context, fileName)

        /**
         * The layer key strings under which each layer's maximum zoom is saved (saveLayerIndex) and
         * read back (loadLayerIndex). Each layer has one key, whatever name the caller knows it by.
         */
        fun getBaseMapLayerId() = layerBaseMapKey
        fun getBomWarningsLayerId() = layerBomWarningsKey
        fun getBordersLayerId() = layerBordersKey
        fun getCycloneLayerId() = layerCycloneKey
        /**
         * Same key as getCycloneLayerId. A zoom index saved through either name is stored under
         * "LayerCycloneMaximumGISZoomLevel" and read back through both.
         */
        fun getTropicalCyclonesLayerId() = layerCycloneKey
        fun getDtaLayerId() = layerDtaKey
        fun getThunderstormsLayerId() = layerDtaKey
        fun getFireLayerId() = layerFireKey
        fun getFloodsLayerId() = layerFloodsKey
        fun getLightningLayerId() = layerLightningKey
        fun getLocationsLayerId() = layerLocationsKey
        fun getMslpLayerId() = layerMslpKey
        fun getMslpPrecipLayerId() = layerMslpKey
        fun getMyLocationLayerId() = layerMyLocationKey
        fun getObsPlotLayerId() = layerObsPlotKey
        fun getObservationsPlotLayerId() = layerObsPlotKey
        fun getRadarLayerId() = layerRadarKey
        fun getRainRadarLayerId() = layerRadarKey
        fun getRainObsLayerId() = layerRainObsKey
        fun getRainObservationsLayerId() = layerRainObsKey
        fun getSatelliteLayerId() = layerSatelliteKey
        fun getSatelliteAfricaLayerId() = layerSatelliteAfricaKey
        fun getSatelliteGoes16LayerId() = layerSatelliteGoes16Key
        fun getWindStreamlinesLayerId() = layerWindStreamlinesKey

        /**
         * Reads the flag that markMapSettingsUpdated sets, and returns false for a file where it
         * was never marked.
         */
        fun isMapSettingsUpdated(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.mapSettingsUpdatedKey, false)
        }

        fun markMapSettingsUpdated(context: Context, fileName: String) {
            getMapsConfig(context, fileName).edit().also {
                it.putBoolean(MapSettingsKeys.mapSettingsUpdatedKey, true)
                it.apply()
            }
        }

        /**
         * This flag and the layers flag below are independent keys. Marking one leaves the other
         * reading false.
         */
        fun isRemoteConfigReceived(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.remoteConfigReceivedKey, false)
        }

        fun markRemoteConfigReceived(context: Context, fileName: String) {
            getMapsConfig(context, fileName).edit().also {
                it.putBoolean(MapSettingsKeys.remoteConfigReceivedKey, true)
                it.apply()
            }
        }

        /**
         * Read-only check of the layers flag. It is false until markLayersRemoteConfigReceived
         * runs for the same fileName.
         */
        fun isLayersRemoteConfigReceived(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.remoteConfigReceivedForLayersKey, false)
        }

        fun markLayersRemoteConfigReceived(context: Context, fileName: String) {
            getMapsConfig(context, fileName).edit().also {
                it.putBoolean(MapSettingsKeys.remoteConfigReceivedForLayersKey, true)
                it.apply()
            }
        }

        /**
         * Stores the int as given, so values other than 1 and 2 are kept. getBaseMapName shows the
         * satellite name for them.
         */
        fun saveBaseMap(context: Context, fileName: String, baseMap: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.baseMapKey, baseMap)
                it.apply()
            }
        }

        /**
         * The default of 1 is the satellite code in parseBaseMap and getBaseMapName.
         */
        fun loadBaseMap(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.baseMapKey, 1)
        }

        /**
         * Any code other than 2 shows the satellite name, matching parseBaseMap's fallback to 1.
         */
        fun getBaseMapName(context: Context, baseMap: Int): String {
            return when (baseMap) {
                1 -> context.resources.getString(R.string.base_map_satellite)
                2 -> context.resources.getString(R.string.base_map_grey)
                else -> context.resources.getString(R.string.base_map_satellite)
            }
        }

        /**
         * The TypeToken captures the generic List<ColourRef> type, which a plain class literal
         * cannot express because of erasure. Gson uses it to build ColourRef elements rather than
         * generic maps. If parsing throws, the result is an empty ArrayList, so callers get an
         * empty order instead of an exception.
         */
        fun loadMapLayersIndex(context: Context, fileName: String): List<ColourRef> {
            val mapsConfigString = getMapsConfig(context, fileName).getString(MapSettingsKeys.mapLayerDisplayIndexKey, "")
            val listType: Type = object : TypeToken<List<ColourRef>>() {}.type

            return try {
                Gson().fromJson(mapsConfigString, listType)
            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * Uses a default Gson, without serializeSpecialFloatingPointValues. Unlike saveMapsConfig,
         * toJson would throw here if any element held a NaN or infinite floating-point field.
         */
        fun saveMapLayers(context: Context, fileName: String, mapLayersIndex: List<ColourRef>) {
            val mapLayersEditor = getMapsConfig(context, fileName)

            mapLayersEditor.edit().also {
                it.putString(MapSettingsKeys.mapLayerDisplayIndexKey, Gson().toJson(mapLayersIndex))
                it.apply()
            }
        }

        /**
         * Stores any string unchecked. loadBaseMapType returns whatever was saved, and falls back
         * to "LIGHT" only when the key is missing.
         */
        fun saveBaseMapType(context: Context, fileName: String, type: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.baseMapTypeKey, type)
                it.apply()
            }
        }

        /**
         * Same pattern as saveBaseMapType. Text saved here is returned unchanged by
         * loadSatelliteType, which supplies "VIS_RGB" only when nothing is stored.
         */
        fun saveSatelliteType(context: Context, fileName: String, type: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.satelliteTypeKey, type)
                it.apply()
            }
        }

        /**
         * getString's default covers a missing key. The elvis turns a null result into "LIGHT" as
         * well, so callers always get a non-null string.
         */
        fun loadBaseMapType(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.baseMapTypeKey, "LIGHT") ?: "LIGHT"
        }

        fun loadSatelliteType(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.satelliteTypeKey, "VIS_RGB") ?: "VIS_RGB"
        }

        /**
         * The only Show reader here that defaults to true, so borders count as shown until
         * clearLayerVisibility writes false. Every other isXShown reads false until its showXLayer
         * call.
         */
        fun isBordersShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerBordersShowKey, true)
        }

        fun isDtaShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerDtaShowKey, false)
        }

        fun isBaseMapShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerBaseMapShowKey, false)
        }

        fun isFloodsShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerFloodsShowKey, false)
        }

        fun isFireShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerFireShowKey, false)
        }

        /**
         * MyLocationShow is the one Show key without the Layer prefix. showMyLocationLayer and
         * clearLayerVisibility use the same field, so all three agree.
         */
        fun isMyLocationShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.myLocationShowKey, false)
        }

        fun isRainObsShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerRainObsShowKey, false)
        }

        fun isBomWarningsShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerBomWarningsShowKey, false)
        }

        fun isMslpShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerMslpShowKey, false)
        }

        fun isSatelliteShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerSatelliteShowKey, false)
        }

        /**
         * Each value is narrowed to Float, which keeps about seven significant digits. A latitude
         * near 33 degrees is rounded to steps of 2^-18, about 0.0000038 degrees, and a zoom of
         * 12.3456789 comes back near 12.345679. All three values go out in one apply().
         */
        fun saveLastViewedPosition(context: Context, fileName: String, lat: Double, lng: Double, zoom: Double) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putFloat(MapSettingsKeys.lastViewedLatKey, lat.toFloat())
                it.putFloat(MapSettingsKeys.lastViewedLongKey, lng.toFloat())
                it.putFloat(MapSettingsKeys.lastViewedZoomKey, zoom.toFloat())
                it.apply()
            }
        }

        /**
         * Each label has one key, shared by its save and load methods. Calling this again replaces
         * the previous label rather than appending to it.
         */
        fun saveMslpLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerMslpShowLabelKey, label)
                it.apply()
            }
        }

        /**
         * Returns an empty string when no label was saved, so callers cannot tell "never set" from
         * a deliberately saved empty label.
         */
        fun loadMslpLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerMslpShowLabelKey, "") ?: ""
        }

        fun saveSatelliteLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerSatelliteShowLabelKey, label)
                it.apply()
            }
        }

        fun loadSatelliteLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerSatelliteShowLabelKey, "") ?: ""
        }

        /**
         * Reads with the same empty-string fallback as the other label loaders.
         */
        fun loadTownNamesLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerTownNamesShowLabelKey, "") ?: ""
        }

        fun saveObsPlotLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerObsPlotShowLabelKey, label)
                it.apply()
            }
        }

        fun loadObsPlotLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerObsPlotShowLabelKey, "") ?: ""
        }

        fun saveRainObsLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerRainObsShowLabelKey, label)
                it.apply()
            }
        }

        fun loadRainObsLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerRainObsShowLabelKey, "") ?: ""
        }

        fun saveBomWarningsLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerBomWarningsShowLabelKey, label)
                it.apply()
            }
        }

        fun loadBomWarningsLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerBomWarningsShowLabelKey, "") ?: ""
        }

        fun saveBaseMapLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerBaseMapShowLabelKey, label)
                it.apply()
            }
        }

        fun saveBordersLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerBordersShowLabelKey, label)
                it.apply()
            }
        }

        fun loadBordersLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerBordersShowLabelKey, "") ?: ""
        }

        fun saveDtaLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerDtaShowLabelKey, label)
                it.apply()
            }
        }

        fun loadDtaLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerDtaShowLabelKey, "") ?: ""
        }

        /**
         * The radar label and the Africa radar label below use different keys, so saving one never
         * overwrites the other.
         */
        fun saveRadarLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerRadarShowLabelKey, label)
                it.apply()
            }
        }

        fun loadRadarLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerRadarShowLabelKey, "") ?: ""
        }

        fun saveRadarAfricaLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerRadarAfricaShowLabelKey, label)
                it.apply()
            }
        }

        fun loadRadarAfricaLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerRadarAfricaShowLabelKey, "") ?: ""
        }

        /**
         * The z-index setters store any int. Nothing here keeps z-indexes unique across layers, so
         * two layers can hold the same value.
         */
        fun saveSatelliteZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerSatelliteZIndexKey, zIndex)
                it.apply()
            }
        }

        fun saveBaseMapZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerBaseMapZIndexKey, zIndex)
                it.apply()
            }
        }

        /**
         * Defaults to 0, like most z-index loaders. Lightning (11) and rain radar (3) are the
         * exceptions.
         */
        fun loadSatelliteZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerSatelliteZIndexKey, 0)
        }

        /**
         * Only ever sets true. Within this class, a Show key returns to false only through
         * clearLayerVisibility, which resets all of them at once.
         */
        fun showSatelliteLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerSatelliteShowKey, true)
                it.apply()
            }
        }

        fun showBaseMapLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerBaseMapShowKey, true)
                it.apply()
            }
        }

        fun showBordersLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerBordersShowKey, true)
                it.apply()
            }
        }

        fun showDtaLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerDtaShowKey, true)
                it.apply()
            }
        }

        fun showRadarLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerRadarShowKey, true)
                it.apply()
            }
        }

        fun showSatelliteAfricaLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerSatelliteAfricaShowKey, true)
                it.apply()
            }
        }

        fun showLocationsLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerLocationsShowKey, true)
                it.apply()
            }
        }

        fun showLightningLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerLightningShowKey, true)
                it.apply()
            }
        }

        fun showWindStreamlinesLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerWindStreamlinesShowKey, true)
                it.apply()
            }
        }

        /**
         * Writes LayerCycloneShow, the key isCycloneShown reads, not the bare LayerCyclone key
         * that saveLayerVisibility uses.
         */
        fun showCycloneLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerCycloneShowKey, true)
                it.apply()
            }
        }

        fun showMslpLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerMslpShowKey, true)
                it.apply()
            }
        }

        fun showBomWarningsLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerBomWarningsShowKey, true)
                it.apply()
            }
        }

        fun showRainObsLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerRainObsShowKey, true)
                it.apply()
            }
        }

        fun showMyLocationLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.myLocationShowKey, true)
                it.apply()
            }
        }

        fun showObsPlotLayer(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerObsPlotShowKey, true)
                it.apply()
            }
        }

        /**
         * Writes false explicitly instead of removing the keys, so the readers' defaults stop
         * applying: afterwards isBordersShown returns false even though its default is true. Each
         * of the 22 ...Show keys is reset in one apply(). The bare layer keys, labels and
         * z-indexes are untouched.
         */
        fun clearLayerVisibility(context: Context, fileName: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putBoolean(MapSettingsKeys.layerLightningShowKey, false)
                it.putBoolean(MapSettingsKeys.layerWindStreamlinesShowKey, false)
                it.putBoolean(MapSettingsKeys.layerLocationsShowKey, false)
                it.putBoolean(MapSettingsKeys.layerCycloneShowKey, false)
                it.putBoolean(MapSettingsKeys.layerInfrastructureShowKey, false)
                it.putBoolean(MapSettingsKeys.layerSatelliteGoes16ShowKey, false)
                it.putBoolean(MapSettingsKeys.layerSatelliteHimawari8ShowKey, false)
                it.putBoolean(MapSettingsKeys.layerSatelliteAfricaShowKey, false)
                it.putBoolean(MapSettingsKeys.layerRadarShowKey, false)
                it.putBoolean(MapSettingsKeys.layerRangeRingsShowKey, false)
                it.putBoolean(MapSettingsKeys.layerBordersShowKey, false)
                it.putBoolean(MapSettingsKeys.layerDtaShowKey, false)
                it.putBoolean(MapSettingsKeys.layerBaseMapShowKey, false)
                it.putBoolean(MapSettingsKeys.layerFloodsShowKey, false)
                it.putBoolean(MapSettingsKeys.layerFireShowKey, false)
                it.putBoolean(MapSettingsKeys.myLocationShowKey, false)
                it.putBoolean(MapSettingsKeys.layerRainObsShowKey, false)
                it.putBoolean(MapSettingsKeys.layerBomWarningsShowKey, false)
                it.putBoolean(MapSettingsKeys.layerMslpShowKey, false)
                it.putBoolean(MapSettingsKeys.layerSatelliteShowKey, false)
                it.putBoolean(MapSettingsKeys.layerTownNamesShowKey, false)
                it.putBoolean(MapSettingsKeys.layerObsPlotShowKey, false)
                it.apply()
            }
        }

        /**
         * The only label loader without ?: "", so its declared result is nullable. The run block
         * just returns getString's result with an empty-string default.
         */
        fun loadLightningLabel(context: Context, fileName: String): String? {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.run {
                getString(MapSettingsKeys.layerLightningShowLabelKey, "")
            }
        }

        fun saveLightningLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerLightningShowLabelKey, label)
                it.apply()
            }
        }

        fun saveWindStreamlinesLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerWindStreamlinesShowLabelKey, label)
                it.apply()
            }
        }

        fun saveLocationsLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerLocationsShowLabelKey, label)
                it.apply()
            }
        }

        /**
         * Stored under LayerLightningZIndex. It is read back by loadLightningZIndex, which
         * defaults to 11 when nothing is saved.
         */
        fun saveLightningZIndex(context: Context, fileName: String, index: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerLightningZIndexKey, index)
                it.apply()
            }
        }

        /**
         * The default of 11 is larger than that of every other z-index loader here: rain radar
         * defaults to 3 and the rest to 0.
         */
        fun loadLightningZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerLightningZIndexKey, 11)
        }

        /**
         * The locations z-index key is independent of the locations label and Show keys, so
         * resetting visibility keeps it.
         */
        fun saveLocationsZIndex(context: Context, fileName: String, index: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerLocationsZIndexKey, index)
                it.apply()
            }
        }

        fun loadLocationsZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerLocationsZIndexKey, 0)
        }

        fun saveWindStreamlinesZIndex(context: Context, fileName: String, index: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerWindStreamlinesZIndexKey, index)
                it.apply()
            }
        }

        fun loadWindStreamlinesZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerWindStreamlinesZIndexKey, 0)
        }

        fun saveCycloneZIndex(context: Context, fileName: String, index: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerCycloneZIndexKey, index)
                it.apply()
            }
        }

        /**
         * Defaults to 0 when saveCycloneZIndex has not run for this fileName.
         */
        fun loadCycloneZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerCycloneZIndexKey, 0)
        }

        fun saveCycloneLabel(context: Context, fileName: String, label: String) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putString(MapSettingsKeys.layerCycloneShowLabelKey, label)
                it.apply()
            }
        }

        fun loadCycloneLabel(context: Context, fileName: String): String {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getString(MapSettingsKeys.layerCycloneShowLabelKey, "") ?: ""
        }

        fun saveBordersZIndex(context: Context, fileName: String, index: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerBordersZIndexKey, index)
                it.apply()
            }
        }

        fun loadBordersZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerBordersZIndexKey, 0)
        }

        /**
         * Reads LayerInfrastructureShow. No showXLayer method here sets this key, so within this
         * class it reads false unless something else writes it true.
         */
        fun isInfrastructureShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerInfrastructureShowKey, false)
        }

        /**
         * The run block ignores its receiver and returns layerCycloneShowKey, so this reads
         * LayerCycloneShow with a default of false.
         */
        fun isCycloneShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(
                MapSettingsKeys.layerCycloneKey.run {
                    MapSettingsKeys.layerCycloneShowKey
                },
                false
            )
        }

        /**
         * Reads LayerTownNamesShow, which clearLayerVisibility resets. No show method here sets it
         * true.
         */
        fun isTownNamesShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerTownNamesShowKey, false)
        }

        fun isObsPlotShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerObsPlotShowKey, false)
        }

        fun saveObsPlotZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerObsPlotZIndexKey, zIndex)
                it.apply()
            }
        }

        fun loadObsPlotZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerObsPlotZIndexKey, 0)
        }

        fun saveRainObsZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerRainObsZIndexKey, zIndex)
                it.apply()
            }
        }

        fun loadRainObsZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerRainObsZIndexKey, 0)
        }

        /**
         * Uses the singular key "LayerBomWarningZIndex", distinct from the plural keys for the
         * warnings Show flag and label.
         */
        fun saveBomWarningZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerBomWarningZIndexKey, zIndex)
                it.apply()
            }
        }

        fun loadBomWarningZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerBomWarningZIndexKey, 0)
        }

        fun saveMslpZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.layerMslpZIndexKey, zIndex)
                it.apply()
            }
        }

        fun loadMslpZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerMslpZIndexKey, 0)
        }

        /**
         * Pairs with saveBaseMapZIndex under LayerBaseMapZIndex, with a default of 0.
         */
        fun loadBaseMapZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.layerBaseMapZIndexKey, 0)
        }

        /**
         * Reads LayerRangeRingsShow, which only clearLayerVisibility touches in this class, so it
         * reads false unless written elsewhere.
         */
        fun isRangeRingsShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerRangeRingsShowKey, false)
        }

        fun isRadarShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerRadarShowKey, false)
        }

        fun isSatelliteAfricaShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerSatelliteAfricaShowKey, false)
        }

        /**
         * RainRadarZIndex is separate from the radar label and Show keys. Changing the radar's
         * visibility leaves this value alone.
         */
        fun saveRainRadarZIndex(context: Context, fileName: String, zIndex: Int) {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            mapsConfigEditor.edit().also {
                it.putInt(MapSettingsKeys.rainRadarZIndexKey, zIndex)
                it.apply()
            }
        }

        /**
         * The default of 3 applies only while saveRainRadarZIndex has never run for this fileName.
         */
        fun loadRainRadarZIndex(context: Context, fileName: String): Int {
            val mapsConfigEditor = getMapsConfig(context, fileName)
            return mapsConfigEditor.getInt(MapSettingsKeys.rainRadarZIndexKey, 3)
        }

        /**
         * The GOES16 and HIMAWARI8 Show keys are reset by clearLayerVisibility but have no show
         * method here, so they read false unless set elsewhere.
         */
        fun isGoes16Shown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerSatelliteGoes16ShowKey, false)
        }

        fun isHimawari8Shown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerSatelliteHimawari8ShowKey, false)
        }

        /**
         * Reads the key that showWindStreamlinesLayer sets true and clearLayerVisibility sets
         * false, with a default of false.
         */
        fun isWindStreamlinesShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerWindStreamlinesShowKey, false)
        }

        fun isLightningShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerLightningShowKey, false)
        }

        fun isLocationsShown(context: Context, fileName: String): Boolean {
            return getMapsConfig(context, fileName).getBoolean(MapSettingsKeys.layerLocationsShowKey, false)
        }
    }
}
