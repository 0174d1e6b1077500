/*
 * Draws weather warning polygons from a GeoJSON object on a Google map and shows a popup marker
 * when one is tapped. setGeoData and setActive both lead to render, which rebuilds the
 * GeoJsonLayer, colours each feature by its "type" property and installs the click listeners. The
 * popup is inflated from a layout, filled from the feature's properties, turned into a bitmap and
 * placed as a marker at the centroid of the polygon's first ring. selectedMarker is shared state
 * between the feature, map and marker listeners, so at most one popup marker stays on the map.
 */
package app.alerts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.maps.Colors
import app.maps.Id
import app.maps.Layout
import au.com.garvilor.mobilegisview.MapLayer2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.data.Layer
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class BomWarningsLayer(context: Context, map: GoogleMap?) : MapLayer2 {
    /**
     * Whether the layer should be drawn; frozen makes setActive and setGeoData return without
     * changing anything.
     */
    private var enabled = false
    private var frozen = false
    private val appContext: Context = context.applicationContext
    /**
     * Copied onto every polygon style during render, so a change here only shows after the next
     * render.
     */
    private var zIndex = 0
    private var map: GoogleMap? = null
    private var geoData: JSONObject? = null
    /**
     * Kept so clearFeatures can remove the previous layer before a new one is built.
     */
    private var geoJson: GeoJsonLayer? = null
    var selectedMarker: Marker? = null
    val logTag = "BomWarningsLayer"

    /**
     * Runs render once; at construction geoData is still null, so nothing is drawn yet.
     */
    init {
        setMap(map)
    }

    private fun setMap(map: GoogleMap?) {
        this.map = map
        redraw()
    }

    /**
     * Only the flag matters here; sender and forDate are not used.
     */
    override fun show(show: Boolean, sender: GoogleMap?, forDate: Date?) {
        setActive(show)
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun setEnabled(value: Boolean) {
        setActive(value)
    }

    override fun preload(show: Boolean, sender: GoogleMap?, forDate: Date?) {

    }

    override fun getLayerType(): Int {
        return 15
    }

    override fun setDates(value: MutableList<Date>?) {

    }

    override fun setOpacity(opacity: Int) {

    }

    override fun getCode(): String {
        return ""
    }

    override fun clear() {

    }

    /**
     * True renders the stored data, false removes the current layer but keeps geoData for a later
     * render.
     */
    fun setActive(value: Boolean) {
        if (frozen) {
            return
        }

        enabled = value

        if (value) {
            render()
        } else {
            clearFeatures()
        }
    }

    fun setZIndex(value: Int) {
        zIndex = value
    }

    /**
     * Stores the data even while disabled; it is only drawn now if the layer is enabled.
     */
    fun setGeoData(value: JSONObject) {
        if (frozen) {
            return
        }

        geoData = value

        if (enabled) {
            render()
        }
    }

    // removes the current GeoJSON layer from the map
    fun clearFeatures() {
        geoJson?.removeLayerFromMap()
    }

    private fun redraw() {
        render()
    }

    fun render() {

        // Without data there is nothing to draw, and the old layer is left as it is.
        val geoData = geoData ?: return

        // Removing the previous layer first keeps repeated renders from stacking duplicate
        // polygons.
        clearFeatures()
        val ds = GeoJsonLayer(map, geoData)
        // Stored before the map check, so even with no map the next clearFeatures acts on this
        // layer.
        geoJson = ds
        map ?: return

        ds.features?.forEach { feature ->
            val originalPolygonOptions = feature?.polygonStyle?.toPolygonOptions()
            if (originalPolygonOptions == null || originalPolygonOptions.fillColor(warningColor(feature.getProperty("type") ?: "")) == null) {
                val warnCol = ContextCompat.getColor(this.appContext, warningColor(feature.getProperty("type") ?: ""))
                // Each feature gets its own style, so every polygon keeps the colour of its type.
                val strokeCol = GeoJsonPolygonStyle()
                // Fill is the type colour at alpha 100 of 255, so the map shows through, while the
                // stroke stays opaque.
                val fillCol = ColorUtils.setAlphaComponent(warnCol, 100)
                strokeCol.fillColor = fillCol
                strokeCol.strokeColor = warnCol
                feature.polygonStyle = strokeCol
            }


            feature.polygonStyle?.zIndex = zIndex.toFloat()
        }
        // Features are styled before the layer is added, so they appear with their final colours
        // and z-index.
        geoJson?.addLayerToMap()

        val geoManager = geoJson
        // Tapping a polygon replaces any earlier popup marker with one for the tapped feature.
        geoManager?.setOnFeatureClickListener(Layer.OnFeatureClickListener { event ->
            if (selectedMarker != null) {
                selectedMarker?.remove()
            }
            val inflater = appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popup = inflater.inflate(Layout.warningPopup, null)

            val title: AppCompatTextView = popup.findViewById<View>(Id.warningId) as AppCompatTextView
            val from: AppCompatTextView = popup.findViewById<View>(Id.effectiveTime) as AppCompatTextView
            val type: AppCompatTextView = popup.findViewById<View>(Id.warningType) as AppCompatTextView
            val to: AppCompatTextView = popup.findViewById<View>(Id.expiryTime) as AppCompatTextView
            val headline: AppCompatTextView = popup.findViewById<View>(Id.headline) as AppCompatTextView
            val severity: AppCompatTextView = popup.findViewById<View>(Id.severity) as AppCompatTextView

            title.text = event.getProperty("external_id")
            type.text = event.getProperty("type")
            headline.text = event.getProperty("headline")
            severity.text = event.getProperty("severity")
            // A date that does not match the parse pattern throws here; the error is logged and
            // the remaining text views are left unset.
            try {
                from.text = event.getProperty("effective")?.parseDate()?.formatDate("EEE hh:mm a") + " " + timezoneAbbreviation(
                    SimpleDateFormat(
                        "z",
                        Locale.getDefault()
                    ).format(
                        Date()
                    )
                )
                to.text = event.getProperty("expires")?.parseDate()?.formatDate("EEE hh:mm a") + " " + timezoneAbbreviation(
                    SimpleDateFormat(
                        "z",
                        Locale.getDefault()
                    ).format(
                        Date()
                    )
                )
            } catch (e: Exception) {
                Log.e(logTag, "error parsing date")
            }

            // Only polygon geometry yields a list of rings; other geometries leave the popup
            // unshown.
            val coords = event.geometry.geometryObject as? ArrayList<*> ?: return@OnFeatureClickListener
            val ring = coords.getOrNull(0) as? List<LatLng> ?: return@OnFeatureClickListener

            // map is known non-null here because render returned earlier when it was null.
            val marker = (map as GoogleMap).addMarker(MarkerOptions().position(centroid(ring)).icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(popup))))
            selectedMarker = marker

        })

        val mapRenderer = geoJson
        // A map holds one listener of each kind, so these calls replace any listeners set
        // elsewhere on the same map.
        mapRenderer?.map?.setOnMarkerClickListener(MarkerInfoClickListener)


        // Tapping anywhere off a feature removes the popup marker.
        mapRenderer?.map?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                if (selectedMarker != null) {
                    selectedMarker?.remove()
                    selectedMarker = null
                }
            }
        })
    }

    /**
     * Returning true marks the click as handled, so the map skips its default move-camera and info
     * window behaviour.
     */
    private object MarkerInfoClickListener : GoogleMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker?): Boolean {
            marker?.showInfoWindow()
            return true
        }
    }

    /**
     * Formats in the given zone with the device locale, e.g. "EEE hh:mm a" gives text like "Mon
     * 02:30 PM".
     */
    fun Date.formatDate(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String {
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        sdf.timeZone = timeZone
        var dat: Date = this

        if (timeZone.inDaylightTime(Date())) {
            // add one hour (3600000 milliseconds) while daylight saving time is in effect
            dat.time = (dat.time + 3.6E06).toLong()
        }

        return sdf.format(dat)
    }

    /**
     * Returns a colour resource id, resolved later with ContextCompat.getColor; unknown or empty
     * types fall back to otherWarning.
     */
    fun warningColor(warningType: String): Int {
        if (warningType == "SEVWX" || warningType == "SEVTS" || warningType == "TC") {
            return Colors.severeWarning
        }
        if (warningType == "BUSHW" || warningType == "SHEEP" || warningType == "FROST" || warningType == "ROAD") {
            return Colors.conditionsWarning
        }
        if (warningType == "WIND" || warningType == "CWIND") {
            return Colors.windWarning
        }
        if (warningType == "FIREB") {
            return Colors.fireWarning
        }
        if (warningType == "FIREW") {
            return Colors.fireWeatherWarning
        }
        return Colors.otherWarning
    }

    // geographic centre of the points, averaged as unit vectors on the sphere
    fun centroid(coordList: List<LatLng>): LatLng {
        // Example: (0,0) and (0,90) give unit vectors (1,0,0) and (0,1,0); their average
        // (0.5,0.5,0) gives longitude atan2(0.5,0.5)=45 and latitude 0, so the result is (0,45).
        val size = coordList.size
        var x = 0.0
        var y = 0.0
        var z = 0.0
        for (latLng in coordList) {
            val latitude = latLng.latitude * Math.PI / 180
            val longitude = latLng.longitude * Math.PI / 180
            x += Math.cos(latitude) * Math.cos(longitude)
            y += Math.cos(latitude) * Math.sin(longitude)
            z += Math.sin(latitude)
        }
        // Callers pass a non-empty ring; an empty list makes total zero and the averages NaN.
        val total = size.toDouble()
        val averageX = x / total
        val averageY = y / total
        val centralLongitude = Math.atan2(averageY, averageX)
        val centralLatitude = Math.atan2(z / total, Math.sqrt(averageX * averageX + averageY * averageY))
        return LatLng(centralLatitude * 180 / Math.PI, centralLongitude * 180 / Math.PI)
    }

    /**
     * Maps a GMT offset string to an Australian zone abbreviation; any other text, such as
     * "GMT+05:30", comes back unchanged.
     */
    fun timezoneAbbreviation(timezoneOffset: String): String {
        val abbreviation = when (timezoneOffset) {
            "GMT+08:00" -> "AWST"
            "GMT+09:30" -> "ACST"
            "GMT+10:00" -> "AEST"
            "GMT+10:30" -> "ACDT"
            "GMT+11:00" -> "AEDT"
            else -> ""
        }
        return if (abbreviation != "") abbreviation else timezoneOffset
    }

    // renders a view that has not been measured yet into a bitmap
    fun viewToBitmap(v: View): Bitmap? {
        // Measures and lays out the view at its wrap-content size before drawing; a view that
        // already has a height gives null instead.
        if (v.measuredHeight <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            return bitmap
        }
        return null
    }

    /**
     * Reads only a weekday and a 24-hour time such as "Mon 1430", taken as UTC unless another zone
     * is passed.
     */
    fun String.parseDate(dateFormat: String = "EEE HHmm", timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Date? {
        val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
        parser.timeZone = timeZone
        return parser.parse(this)
    }
}
