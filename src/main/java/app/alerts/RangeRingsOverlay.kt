/*
 * Draws range-ring segments on a Google map as a map layer. GeoJSON features given to setGeoData
 * are matched by id to cached threshold lists and parsed into an AlertZoneIndex. Each zone's
 * segments are then drawn as polylines. The enabled and loaded flags decide whether enabling
 * parses the features again or only redraws. Loading and map assignment both post a redraw to the
 * main looper, and each redraw first removes every polyline this layer added before.
 */
package app.alerts

import android.content.Context
import android.graphics.Color
import android.os.Handler
import au.com.garvilor.gisservice.model.Filter
import au.com.garvilor.gisservice.model.Threshold
import au.com.garvilor.mobilegisview.MapLayer2
import app.alerts.geo.Segment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RangeRingsOverlay(context: Context, map: GoogleMap, mCachedThresholdMap: HashMap<String, List<Threshold>>, mThresholdColourMap: HashMap<String, String>) : MapLayer2 {
    override fun getCode(): String = ""
    override fun getLayerType(): Int = 14
    private val cachedThresholds: HashMap<String, List<Threshold>>
    private val thresholdColours: HashMap<String, String>
    private var enabled = false
    private val appContext: Context
    private var map: GoogleMap? = null
    private var geoData: JSONObject? = null
    private var polylines = ArrayList<Polyline>()
    private var rangeRings = AlertZoneIndex()

    private var locked = false
    override fun show(on: Boolean, map: GoogleMap?, date: Date?) {
        applyEnabled(on)
    }

    override fun setDates(dates: List<Date>?) {}
    override fun setEnabled(on: Boolean) {
        applyEnabled(on)
    }

    override fun setOpacity(opacity: Int) {}
    override fun clear() {
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun preload(on: Boolean, map: GoogleMap?, date: Date?) {}
    /**
     * Starts from a new, empty index, so features from earlier data are dropped. A feature without
     * an id, or whose id has no cached thresholds, is skipped, and a malformed feature skips only
     * itself. Loading is marked done even when geoData is null or has no "features" array, and a
     * redraw is posted either way.
     */
    private fun loadFeatures() {
        rangeRings = AlertZoneIndex()
        if (geoData != null) {
            var features: JSONArray? = null
            try {
                features = geoData!!.getJSONArray("features")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (features != null) {
                for (f in 0 until features.length()) {
                    try {
                        val feature = features.getJSONObject(f)
                        var rings: List<Threshold>? = null
                        if (feature.has("id")) {
                            rings = findAlertRings(feature.getString("id"))
                        }
                        if (rings == null) continue
                        rangeRings.parseGeoJson(feature, rings)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        loaded = true
        scheduleRedraw()
    }

    private fun scheduleRedraw() {
        // Posting to the main looper keeps polyline changes on the main thread, which the Maps API
        // requires, whatever thread called setGeoData.
        Handler(appContext.getMainLooper()).post {
            redrawPolylines()
        }
    }

    private fun redrawPolylines() {
        // Old lines are removed before the enabled check, so a redraw while the layer is disabled
        // only clears the map.
        for (p in polylines) {
            p.remove()
        }
        polylines = ArrayList<Polyline>()
        if (!enabled || map == null) return
        for (layer in rangeLayerIds) {
            val colour = getRangeColour(layer)
            // The Filter is used as a visitor: each segment becomes a two-point polyline, 4 px
            // wide at z-index 12, in the layer's colour, and matches returns true for it.
            forEachSegment(layer, object : Filter<Segment> {
                override fun matches(obj: Segment): Boolean {
                    val p = map!!.addPolyline(PolylineOptions()
                            .add(LatLng(obj.start.latitude, obj.start.longitude),
                                    LatLng(obj.end.latitude, obj.end.longitude))
                            .width(4f)
                            .zIndex(12f)
                            .color(colour))
                    polylines.add(p)
                    return true
                }
            })
        }
    }

    private var loaded = false

    private fun setMap(map: GoogleMap) {
        this.map = map
        scheduleRedraw()
    }

    fun findAlertRings(alertId: String): List<Threshold>? {
        // Returns null when lastSegment yields null or there is no cache entry for that code.
        val code = Threshold.Companion.lastSegment(alertId)
        return if (code == null || !cachedThresholds.containsKey(code)) null else cachedThresholds[code]
    }

    // Uses the configured colour if present, otherwise the one from the parsed range rings
    fun getRangeColour(rangeLayerId: String): Int {
        val colorString = thresholdColours[rangeLayerId]
        return if (colorString != null) Color.parseColor(colorString) else rangeRings.indexOf(rangeLayerId)
    }

    val rangeLayerIds: List<String>
        get() = rangeRings.names

    fun forEachSegment(rangeLayerId: String, iterator: Filter<Segment>) {
        rangeRings.loadZone(rangeLayerId, iterator)
    }

    // Loads the features on first enable, otherwise redraws when the state changes
    fun applyEnabled(on: Boolean) {
        // For example, the first enable with loaded false parses the features. A later disable
        // posts a redraw that clears the lines and resets loaded, so the next enable parses
        // geoData again.
        if (locked) return
        val wasLoaded = loaded
        val changed = enabled != on
        enabled = on
        if (!wasLoaded && on) {
            loadFeatures()
        } else if (changed) {
            scheduleRedraw()
            loaded = false
        }
    }

    fun setGeoData(geoData: JSONObject) {
        if (locked) return
        this.geoData = geoData
        // While the layer is disabled, the new data is kept and parsed on the next enable.
        if (enabled) loadFeatures()
    }

    init {
        appContext = context.getApplicationContext()
        cachedThresholds = mCachedThresholdMap
        thresholdColours = mThresholdColourMap
        // enabled is still false here, so the redraw this posts only clears the empty polyline
        // list.
        setMap(map)
    }
}
