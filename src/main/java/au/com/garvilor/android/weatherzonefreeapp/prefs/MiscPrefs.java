/*
 * Stores app settings in the default SharedPreferences and turns a downloaded radar map
 * configuration into per-map-type settings. Simple getters and setters each read or write one key,
 * and every write goes through apply(), so it is queued rather than written at once.
 * saveRadarMapLayers stores the configuration JSON, then reads back its first maps container and
 * passes that container's layers context to applyMapLayers. applyMapLayers saves zoom limits
 * through MapSettingsKeys, then camera and marker positions through updateMapLocations, then layer
 * labels, z-indices, visibility flags and colour references. Each of these calls works on the map
 * type "LAYERS".
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.config.MapContext;
import au.com.garvilor.android.weatherzonefreeapp.config.MapControl;
import au.com.garvilor.android.weatherzonefreeapp.config.MapLayer;
import au.com.garvilor.android.weatherzonefreeapp.config.MapsContainer;
import au.com.garvilor.android.weatherzonefreeapp.config.RadarMapsLayersConfig;
import au.com.garvilor.android.weatherzonefreeapp.config.ZoomLevels;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.gisservice.model.ColourRef;
import au.com.garvilor.gisservice.utils.MapFlags;
import au.com.garvilor.gisservice.utils.MapSettingsKeys;
import au.com.garvilor.gisservice.utils.MapState;
import au.com.garvilor.weatherzonewebservice.model.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers pass a Context on every call and no state is kept between
 * calls apart from what is in SharedPreferences.
 */
public class MiscPrefs {

    /**
     * Every accessor here goes through this, so all keys share the app's default preferences file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * The three show flags are stored as strings, not booleans, and read back as "off" when they
     * have never been set.
     */
    public static String getShowWarnings(Context context) {
        return getPrefs(context).getString("showwarnings", "off");
    }

    public static void setShowWarnings(Context context, String value) {
        getEditor(context).putString("showwarnings", value).apply();
    }

    public static String getShowObs(Context context) {
        return getPrefs(context).getString("showobs", "off");
    }

    public static void setShowObs(Context context, String value) {
        getEditor(context).putString("showobs", value).apply();
    }

    public static String getShowMaps(Context context) {
        return getPrefs(context).getString("showmaps", "off");
    }

    public static void setShowMaps(Context context, String value) {
        getEditor(context).putString("showmaps", value).apply();
    }

    /**
     * The string value is turned into a boolean, so only exactly "on" stores true; "ON", null or
     * any other text stores false.
     */
    public static void setShowMelbournePollenBranding(Context context, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("showmelbournepollenbranding", "on".equals(value)).apply();
    }

    public static boolean getShowMelbournePollenBranding(Context context) {
        return getPrefs(context).getBoolean("showmelbournepollenbranding", false);
    }

    /**
     * Only a setter exists in this class for this key; reading it takes getBooleanPref with
     * "run_eclipse".
     */
    public static void setRunEclipse(Context context, boolean value) {
        getEditor(context).putBoolean("run_eclipse", value).apply();
    }

    /**
     * Generic accessors for any key; a key written as a boolean must be read as a boolean, because
     * SharedPreferences throws ClassCastException on a type mismatch.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String getStringPref(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static void setLogLocationData(Context context, boolean value) {
        getEditor(context).putBoolean("log_location_data", value).apply();
    }

    public static boolean getLogLocationData(Context context) {
        return getPrefs(context).getBoolean("log_location_data", false);
    }

    /**
     * Records the installed versionCode; if the package lookup fails, nothing is written and only
     * a warning is logged.
     */
    public static void saveGarvilorVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            getEditor(context).putInt("GarvilorVersion", pInfo.versionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("MiscPrefs", "Could not get current package info");
        }
    }

    /**
     * Returns the stored version, or the installed versionCode when none has been stored yet, so
     * before saveGarvilorVersion has ever run this equals the current build.
     */
    public static int getGarvilorVersion(Context context) {
        // Fallback used only when no version is stored and the package lookup also fails.
        int defaultVersionCode = 1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            defaultVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("MiscPrefs", "Could not get current package info");
        }

        return getPrefs(context).getInt("GarvilorVersion", defaultVersionCode);
    }

    /**
     * Overwrites any earlier token; no getter for this key is shown here.
     */
    public static void saveFirebaseToken(Context context, String refreshedToken) {
        getEditor(context).putString("FirebaseToken", refreshedToken).apply();
    }

    /**
     * Reads the configuration saved by saveRadarMapLayers and returns only its first maps
     * container.
     */
    public static MapsContainer getRadarMaps(Context context) {
        Gson gson = new Gson();
        String radarMapLayersStatusV2 = getPrefs(context).getString("RadarMapLayersStatusV2", null);
        if (radarMapLayersStatusV2 != null) {
            RadarMapsLayersConfig radarMapsLayersConfig = gson.fromJson(radarMapLayersStatusV2, RadarMapsLayersConfig.class);

            // A stored config that parses to null or has an empty maps list falls through to the
            // empty container instead of failing on get(0).
            if (radarMapsLayersConfig != null && radarMapsLayersConfig.getMaps().size() > 0) {

                return radarMapsLayersConfig.getMaps().get(0);
            }
        }

        // Callers get an empty container, not null, when nothing usable is stored.
        return new MapsContainer();
    }

    /**
     * The JSON is parsed and serialized again, so the stored string keeps only the fields
     * RadarMapsLayersConfig maps; malformed JSON makes Gson throw before anything is stored.
     */
    public static void saveRadarMapLayers(Context context, String radarMapConfig) {
        Gson gson = new Gson();
        RadarMapsLayersConfig radarMapsLayersConfig = gson.fromJson(radarMapConfig, RadarMapsLayersConfig.class);
        // This write must come before getRadarMaps below, which reads this key back; apply()
        // updates the in-memory preferences at once, so the read sees the new value.
        getEditor(context).putString("RadarMapLayersStatusV2", gson.toJson(radarMapsLayersConfig)).apply();

        // Access level is at least 100; a user level only replaces it when higher, e.g. user level
        // 50 gives 100, user level 200 gives 200.
        int accessLevel = 100;

        // getUser is called up to three times, once for the null check and once or twice more for
        // the level.
        if (UserPreferences.getUser(context) != null && UserPreferences.getUser(context).getAccessLevel() > accessLevel) {
            accessLevel = UserPreferences.getUser(context).getAccessLevel();
        }

        // Rebuilds the container from the string just stored, so the layers applied are those of
        // the first container in the new configuration.
        MapsContainer mapsContainer = getRadarMaps(context);

        if (mapsContainer != null) {
            applyMapLayers(context, accessLevel, "LAYERS", mapsContainer.getLayersContext());
        }
    }

    /**
     * The MapContext is named context1 to keep it apart from the Android Context; nothing happens
     * when it is null.
     */
    private static void applyMapLayers(Context context, int accessLevel, String mapType, MapContext context1) {

        if (context1 != null) {
            // A fresh MapState is built on each call, so zoom values not present in the
            // configuration are left at MapState defaults rather than kept from earlier.
            MapState mapsConfig = new MapState();
            MapControl mapControl = context1.getGoogleMapControl();

            if (mapControl != null) {
                ZoomLevels zoomLevels = mapControl.getZoomLevels();
                if (zoomLevels != null) {
                    // The configuration's minimum zoom is stored as the scale factor, and intValue
                    // drops any fraction, e.g. 5.7 becomes 5.
                    mapsConfig.setInitialZoom(zoomLevels.getDefault().intValue());
                    mapsConfig.setScaleFactor(zoomLevels.getMin().intValue());
                    mapsConfig.setMaxZoom(zoomLevels.getMax().intValue());
                }
            }

            //Save map config
            MapSettingsKeys.companion.saveMapsConfig(context, mapType, mapsConfig);

            //Update locations
            updateMapLocations(context, mapType);

            //Clear map layer data for current maptype
            MapSettingsKeys.companion.clearLayerVisibility(context, mapType);

            // By this point the zoom config has been saved and then read back and extended by
            // updateMapLocations, and the old layer visibility has been cleared, so the loop
            // writes onto empty visibility for this map type.
            MapFlags mapFlags = new MapFlags();

            // Collects one colour reference per enabled layer, whatever its access level, and is
            // saved after the loop.
            List<ColourRef> colourRefs = new ArrayList<>();

            //Update map layer data
            for (MapLayer layer : context1.getMapLayers()) {

                // Disabled layers are skipped entirely: no colour reference, no label, no
                // visibility update.
                if (layer.getEnabled()) {
                    ColourRef colourRef = new ColourRef();
                    // Codes are uppercased once here, so the comparisons below and getLayerId
                    // match configuration codes in any letter case.
                    String upperCode = layer.getCode().toUpperCase();
                    colourRef.setIdentifier(upperCode);
                    // The layer's display order is stored as its colour id.
                    colourRef.setColourId(layer.getDisplayOrder());
                    colourRefs.add(colourRef);

                    // The zoom index is saved for any enabled layer that has a max zoom, before
                    // and apart from the access check; a code with no known id gets "" from
                    // getLayerId.
                    if (layer.getMaxZoomLevel() != null) {
                        MapSettingsKeys.companion.saveLayerIndex(context, mapType, layer.getMaxZoomLevel(), getLayerId(upperCode));
                    }

                    // Each branch below needs the user's access level to be at least the layer's
                    // own; a layer above it gets no label, z-index or flag, but still keeps its
                    // colour reference.
                    if ("BORDERS".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveBordersLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showBordersLayer(context, mapType);
                        MapSettingsKeys.companion.saveBordersZIndex(context, mapType, layer.getZIndexOrder());

                        // The default status is compared ignoring case, so "On" and "ON" both
                        // count; any other text sets the branch's flag to false, and a null status
                        // throws.
                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowCyclone(true);
                        } else {
                            mapFlags.setShowCyclone(false);
                        }
                    } else if ("RAINRADAR".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveRadarLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showRadarLayer(context, mapType);
                        MapSettingsKeys.companion.saveRainRadarZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowTemperature(true);
                        } else {
                            mapFlags.setShowTemperature(false);
                        }
                    } else if ("LIGHTNING".equals(upperCode)) {
                        MapSettingsKeys.companion.saveLightningLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showLightningLayer(context, mapType);
                        MapSettingsKeys.companion.saveLightningZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowRadar(true);
                        } else {
                            mapFlags.setShowRadar(false);
                        }
                    } else if ("THUNDERSTORMS".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        // THUNDERSTORMS and MYLOCATION save no z-index, unlike the other branches.
                        MapSettingsKeys.companion.saveDtaLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showDtaLayer(context, mapType);

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowBorders(true);
                        } else {
                            mapFlags.setShowBorders(false);
                        }
                    } else if ("TROPICALCYCLONES".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveCycloneLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showCycloneLayer(context, mapType);
                        MapSettingsKeys.companion.saveCycloneZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowSatellite(true);
                        } else {
                            mapFlags.setShowSatellite(false);
                        }
                    } else if ("MYLOCATION".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.showMyLocationLayer(context, mapType);

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowLocation(true);
                        } else {
                            mapFlags.setShowLocation(false);
                        }
                    } else if ("LOCATIONS".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveLocationsLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showLocationsLayer(context, mapType);
                        MapSettingsKeys.companion.saveLocationsZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowLabels(true);
                        } else {
                            mapFlags.setShowLabels(false);
                        }
                    } else if ("RAINOBSERVATIONS".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveRainObsLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showRainObsLayer(context, mapType);
                        MapSettingsKeys.companion.saveRainObsZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowScale(true);
                        } else {
                            mapFlags.setShowScale(false);
                        }
                    } else if ("BASEMAP".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveBaseMapLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showBaseMapLayer(context, mapType);
                        MapSettingsKeys.companion.saveBaseMapZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowCities(true);
                        } else {
                            mapFlags.setShowCities(false);
                        }
                    } else if ("SATELLITE".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveSatelliteLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showSatelliteLayer(context, mapType);
                        MapSettingsKeys.companion.saveSatelliteZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowCompass(true);
                        } else {
                            mapFlags.setShowCompass(false);
                        }
                    } else if ("OBSERVATIONSPLOT".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveObsPlotLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showObsPlotLayer(context, mapType);
                        MapSettingsKeys.companion.saveObsPlotZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowTimestamp(true);
                        } else {
                            mapFlags.setShowTimestamp(false);
                        }
                    } else if ("BOMWARNINGS".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveBomWarningsLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showBomWarningsLayer(context, mapType);
                        MapSettingsKeys.companion.saveBomWarningZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowBomWarnings(true);
                        } else {
                            mapFlags.setShowBomWarnings(false);
                        }
                    } else if ("MSLP/PRECIP".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveMslpLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showMslpLayer(context, mapType);
                        MapSettingsKeys.companion.saveMslpZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowTooltip(true);
                        } else {
                            mapFlags.setShowTooltip(false);
                        }
                    } else if ("WINDSTREAMLINES".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        MapSettingsKeys.companion.saveWindStreamlinesLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showWindStreamlinesLayer(context, mapType);
                        MapSettingsKeys.companion.saveWindStreamlinesZIndex(context, mapType, layer.getZIndexOrder());

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowTrack(true);
                        } else {
                            mapFlags.setShowTrack(false);
                        }
                    } else if ("SATELLITEAFRICA".equals(upperCode) && accessLevel >= layer.getAccessLevel()) {
                        // This code has a label and a show call here but no id in getLayerId, so
                        // its zoom index above is saved with an empty id.
                        MapSettingsKeys.companion.saveRadarAfricaLabel(context, mapType, layer.getEnglishName());
                        MapSettingsKeys.companion.showSatelliteAfricaLayer(context, mapType);

                        if (layer.getDefaultStatus().equalsIgnoreCase("on")) {
                            mapFlags.setShowOffline(true);
                        } else {
                            mapFlags.setShowOffline(false);
                        }
                    }

                    // Runs inside the loop, once per enabled layer, while the map type is still
                    // marked as not updated; mapFlags then holds the flags set so far in the loop.
                    if (!MapSettingsKeys.companion.isMapSettingsUpdated(context, mapType)) {
                        MapSettingsKeys.companion.markRemoteConfigReceived(context, mapType);

                        // The layers-config mark is only set for users whose SubscriptionManager
                        // reports a pro subscription.
                        if (SubscriptionManager.getInstance(context).hasProSubscription()) {
                            MapSettingsKeys.companion.markLayersRemoteConfigReceived(context, mapType);
                        }
                        //update map flags only if the map is not saved in preferences
                        MapSettingsKeys.companion.saveLayerVisibility(context, mapType, mapFlags);

                        // The commit uses the fixed name "LAYERS" rather than mapType, which
                        // matches the only value saveRadarMapLayers passes in.
                        MapSettingsKeys.companion.commitMapSettings(context, "LAYERS");
                    }
                }
            }

            // Commits once more after the loop, so settings written in the loop are committed even
            // when the block above did not run.
            MapSettingsKeys.companion.commitMapSettings(context, "LAYERS");

            // Saves the colour references collected above, in configuration order.
            MapSettingsKeys.companion.saveMapLayers(context, mapType, colourRefs);
        }
    }

    /**
     * Maps an already uppercased layer code to its MapSettingsKeys id; unknown codes,
     * SATELLITEAFRICA among them, give an empty string.
     */
    private static String getLayerId(String code) {
        String layerId = "";

        if ("BORDERS".equals(code)) {
            layerId = MapSettingsKeys.companion.getBordersLayerId();
        } else if ("RAINRADAR".equals(code)) {
            layerId = MapSettingsKeys.companion.getRainRadarLayerId();
        } else if ("LIGHTNING".equals(code)) {
            layerId = MapSettingsKeys.companion.getLightningLayerId();
        } else if ("THUNDERSTORMS".equals(code)) {
            layerId = MapSettingsKeys.companion.getThunderstormsLayerId();
        } else if ("TROPICALCYCLONES".equals(code)) {
            layerId = MapSettingsKeys.companion.getTropicalCyclonesLayerId();
        } else if ("MYLOCATION".equals(code)) {
            layerId = MapSettingsKeys.companion.getMyLocationLayerId();
        } else if ("LOCATIONS".equals(code)) {
            layerId = MapSettingsKeys.companion.getLocationsLayerId();
        } else if ("RAINOBSERVATIONS".equals(code)) {
            layerId = MapSettingsKeys.companion.getRainObservationsLayerId();
        } else if ("BASEMAP".equals(code)) {
            layerId = MapSettingsKeys.companion.getBaseMapLayerId();
        } else if ("SATELLITE".equals(code)) {
            layerId = MapSettingsKeys.companion.getSatelliteLayerId();
        } else if ("OBSERVATIONSPLOT".equals(code)) {
            layerId = MapSettingsKeys.companion.getObservationsPlotLayerId();
        } else if ("BOMWARNINGS".equals(code)) {
            layerId = MapSettingsKeys.companion.getBomWarningsLayerId();
        } else if ("MSLP/PRECIP".equals(code)) {
            layerId = MapSettingsKeys.companion.getMslpPrecipLayerId();
        } else if ("WINDSTREAMLINES".equals(code)) {
            layerId = MapSettingsKeys.companion.getWindStreamlinesLayerId();
        }

        return layerId;
    }

    /**
     * Fills in the camera target and marker position for a map type and saves them back, keeping
     * the zoom values already stored under it.
     */
    public static void updateMapLocations(Context context, String mapType) {
        MapState mapsConfig = MapSettingsKeys.companion.getMapsConfig(context, mapType);
        // The map type string itself is stored as the active date preset.
        mapsConfig.setActiveDatePreset(mapType);

        if (mapsConfig != null) {

            // A selected location that is not follow-me puts the camera on the selected
            // coordinates; otherwise the last saved location is used.
            Location location = LocationPrefs.getSelectedLocation(context);
            Location selectedCoordinates = LocationPrefs.getSelectedCoordinates(context);

            Location lastLocation = LocationPrefs.getLastSavedLocation(context);
            // Stays null when no last location is saved, so the camera target and the LWP marker
            // may then be set to null.
            LatLng defaultLatLng = null;
            if (lastLocation != null) {
                defaultLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

            if (location != null && !location.isFollowMe()) {
                mapsConfig.setCameraTarget(new LatLng(selectedCoordinates.getLatitude(), selectedCoordinates.getLongitude()));
            } else {

                mapsConfig.setCameraTarget(defaultLatLng);
            }

            // Only the "LWP" map type puts its marker on the user's location; every other type
            // uses the fixed default from LocationPrefs.
            if ("LWP".equals(mapType)) {
                if (location != null && !location.isFollowMe()) {
                    mapsConfig.setMarkerPosition(new LatLng(selectedCoordinates.getLatitude(), selectedCoordinates.getLongitude()));
                } else {

                    mapsConfig.setMarkerPosition(defaultLatLng);
                }
            } else {

                mapsConfig.setMarkerPosition(LocationPrefs.getDefaultLatLng());
            }
        }

        // Saved outside the null check, so the same MapState object that was updated above is
        // written back under this map type.
        MapSettingsKeys.companion.saveMapsConfig(context, mapType, mapsConfig);
    }
}
