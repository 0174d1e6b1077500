/*
 * Serves timestamped wind observation map tiles: createTileProvider returns a provider of
 * 512-pixel tiles whose URLs combine the formatted timestamp with the tile x, y and z, and each
 * URL is passed through GeoserverDomain.url before use. The value given to setZoom is reused as
 * the layer's z-index.
 */
package app.alerts

import au.com.garvilor.mobilegisview.model2.GeoserverDomain
import au.com.garvilor.mobilegisview.TimedTileLayer
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.Locale

class WindTileLayer : TimedTileLayer() {
    private var zoom: Int = 0

    /**
     * Returns the last value passed to setZoom, or 0 if it was never called.
     */
    override fun getZIndex(): Int = zoom

    override fun getLayerType(): Int {
        return 0x12
    }

    override fun getCode(): String {
        return "xobw"
    }

    override fun hasTimeline(): Boolean {
        return true
    }
    fun setZoom(zoom:Int) {
        this.zoom = zoom
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    override fun createTileProvider(timestamp:Date): TileProvider {
        return object : UrlTileProvider(512, 512) {
            override fun getTileUrl(x: Int, y: Int, z: Int): URL {
                // Formatting is locked on timestampFormat so that tile requests running at the
                // same time never use the shared formatter together.
                val tileImageUrl = String.format(Locale.US,
		"https://tiles.example/otfimage/timestamped/observationwind/%s/75/google512/%d/%d/%d/image.png",
			synchronized(timestampFormat) { timestampFormat.format(timestamp) },
                        x, y, z)
                try {
                    return URL(GeoserverDomain.url(tileImageUrl))
                } catch (e: MalformedURLException) {
                    // A malformed URL becomes an unchecked error instead of being returned or
                    // declared.
                    throw AssertionError(e)
                }

            }
        }
    }
}
