/*
 * Mutable holder of one map screen's state: selected location and list, marker and camera
 * positions, zoom limits, style, language, layer names and ids, search text, markers, legend
 * labels and a per-layer threshold cache. Defaults are read from AppConstants when each instance
 * is created, so later changes there affect only new instances.
 */
package au.com.garvilor.gisservice.utils

import au.com.garvilor.gisservice.data.Location
import au.com.garvilor.gisservice.model.Threshold
import au.com.garvilor.mobilegisview.model2.LocationMarker
import com.google.android.gms.maps.model.LatLng

class MapState {
    var selectedLocation: Location? = null
    var locations: MutableList<Location>? = ArrayList()
    var markerPosition: LatLng? = null
    var initialZoom = AppConstants.minZoom
    var scaleFactor = 0.0f
    var maxZoom = 15f
    var mapStyle = 3
    var language = AppConstants.languageCode
    var primaryLayer = AppConstants.dtaAuLayer
    var radarLayer = AppConstants.radarLayer
    var sentinelLayer = AppConstants.sentinelLayer
    var searchQuery = ""
    var searchHint = ""
    /**
     * Starts as a one-element array holding an empty string, not as an empty array.
     */
    var layerNames = arrayOf("")
    var markers: List<LocationMarker> = ArrayList()
    var layerIds = mutableListOf<String>()
    var layerCache = HashMap<String, List<Threshold>>()
    var legendLabels = hashMapOf<String, String>()
    var activeDatePreset = MapSettingsKeys.mapKey
    var cameraTarget: LatLng? = null
}

/**
 * The stored maps config and the layer config its callers read are MapState under other names.
 */
typealias MapsConfig = MapState
typealias MapsLayerConfig = MapState
