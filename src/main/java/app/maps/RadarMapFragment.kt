package app.maps

import au.com.garvilor.gisservice.utils.MapSettingsKeys
import au.com.garvilor.mobilegisview.MapLayer2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import java.util.Date
import org.json.JSONObject

/**
 * Displays and manages Radar Map data on a GoogleMap instance
 */
@Suppress("TooManyFunctions", "LargeClass")
class RadarMapFragment : GisMapFragment() {

    /**
     * Forwards every camera move to the fragment together with the map's current camera position.
     */
    class CameraMoveListener(
        private val map: GoogleMap,
        private val fragment: RadarMapFragment,
        googleMap: GoogleMap?
    ) : OnCameraMoveListener {

        override fun onCameraMove() {
            fragment.onCameraMoved(map.cameraPosition)
        }
    }

    /**
     * Updates Geo Data of Overlay layer.
     */
    private class LayerUpdateTask internal constructor(
        private val geoData: JSONObject?,
        private val fragment: RadarMapFragment,
        private val type: String?
    ) :
        Runnable {
        override fun run() {
            // Skips the update once the fragment is detached, since requireContext would throw
            // without a context.
            if (fragment.context != null) {
                fragment.onSettingsUpdated(MapSettingsKeys.loadMapSettings(fragment.requireContext(), fragment.region))
                // Only "RangeRings" and "BomWarnings", the types LayerLoader sends, update a
                // layer; any other type only reloads settings.
                if (type == "RangeRings") {
                    val layer = fragment.rangeRingsLayerOf
                    layer?.setGeoData(geoData)
                } else if (type == "BomWarnings") {
                    val layer = fragment.bomWarningsLayer
                    layer?.setGeoData(geoData)
                }
            }
        }
    }

    /**
     * Show specific time step.
     */
    private class TimeStepTask(private val layer: MapLayer2, private val fragment: RadarMapFragment, date: Date?) :
        Runnable {
        private val date: Date? = date

        /**
         * Shows the requested frame, then preloads up to two following frames without passing the
         * last one. With 10 frames, index 7 preloads 8 and 9, index 8 preloads only 9, and index 9
         * preloads nothing.
         */
        override fun run() {
            var nextPosition: Int
            this.layer.show(this.layer.isEnabled, fragment.googleMap, this.date)
            // Preload up to two of the following frames
            nextPosition = if (fragment.getFrameIndex() == fragment.frameTotal - 1) {
                -1
            } else {
                fragment.getFrameIndex() + 1
            }

            if (nextPosition != -1 && nextPosition < fragment.frameTotal) {
                val nextDate: Date? = fragment.getTimestampAtOf(nextPosition)
                this.layer.preload(this.layer.isEnabled, fragment.googleMap, nextDate)
            }

            // At the second-to-last index, a second preload would point past the end, so it is
            // skipped.
            nextPosition = if (fragment.getFrameIndex() != fragment.frameTotal - 2) {
                if (nextPosition != -1) nextPosition + 1 else -1
            } else {
                -1
            }

            if (nextPosition != -1 && nextPosition < fragment.frameTotal) {
                val nextDate: Date? = fragment.getTimestampAtOf(nextPosition)
                this.layer.preload(this.layer.isEnabled, fragment.googleMap, nextDate)
            }
        }
    }
}
