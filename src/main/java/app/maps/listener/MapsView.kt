/*
 * Receives layer lists, errors, and warning or range-ring JSON to show on a map.
 */
package app.maps.listener

import au.com.garvilor.gisservice.network.geoserver.Layer
import org.json.JSONObject

interface MapsView {
    fun showLayers(layers: List<Layer>, namespace: String)
    fun showError()
    fun showWarnings(warnings: JSONObject?, type: String)
}
