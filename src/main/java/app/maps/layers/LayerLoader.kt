/*
 * Loads map data for a region and passes each result to a MapsView: capability layer lists,
 * warning areas and range-ring features. Capability requests go through the shared
 * GeoserverClient, and the JSON features are fetched with HttpFetcher. Every fetch or parse
 * failure is passed on as null warnings or as showError, so callers receive no exceptions.
 */
package app.maps.layers

import au.com.garvilor.mobilegisview.model2.GeoserverDomain
import android.content.Context
import android.text.TextUtils
import app.maps.geoserver.GeoserverClient
import app.maps.listener.MapsLayersFetchedListener
import app.maps.listener.MapsView
import au.com.garvilor.gisservice.network.geoserver.Layer
import au.com.garvilor.gisservice.utils.HttpFetcher
import au.com.garvilor.gisservice.utils.MapSettingsKeys
import au.com.garvilor.gisservice.utils.MapsLayerConfig
import au.com.garvilor.gisservice.utils.TimeStampFormatter
import org.json.JSONException
import org.json.JSONObject

/**
 * fileName is the region key used to load the stored map configuration.
 */
class LayerLoader(private val context: Context,
                  val mapsView: MapsView,
                  private val fileName: String) : MapsLayersFetchedListener {

    /**
     * The fetched layers are passed on together with their namespace, so showLayers can build one
     * layer per namespace.
     */
    override fun onLayersFetched(layers: List<Layer>, nameSpace: String) {
        mapsView.showLayers(layers, nameSpace)
    }

    override fun onError(message: String) {
        mapsView.showError()
    }

    fun loadBomWarnings() {
        val layerUrl = "https://geo.example/public/wz/wfs?service=WFS&version=1.0.0&request=GetFeature&outputFormat=json&_cb=5210808&typeName=wz:warnings_bom_areas"

        HttpFetcher.fetch(GeoserverDomain.url(layerUrl), object : HttpFetcher.FetchCallback {
            // Malformed JSON and fetch errors both turn into showWarnings with null, which the
            // view ignores.
            override fun onSuccess(response: HttpFetcher.FetchResponse) {
                try {
                    val warningObject = JSONObject(response.stringResponse)
                    mapsView.showWarnings(warningObject, "BomWarnings")
                } catch (error: JSONException) {
                    mapsView.showWarnings(null, "BomWarnings")
                }
            }

            override fun onError(error: HttpFetcher.FetchError) {
                mapsView.showWarnings(null, "BomWarnings")
            }
        })
    }

    /**
     * Sends one capabilities request per configured name, with searchQuery and searchHint as the
     * user and password. A null or empty list sends no request, and the values from map are
     * discarded.
     */
    fun loadLayers() {
        val config: MapsLayerConfig = MapSettingsKeys.loadMapsConfig(context, fileName)
        val searchQuery = config.searchQuery
        val searchHint = config.searchHint
        val layers = config.layerNames

        layers?.takeIf { it.isNotEmpty() }
            ?.map {
                GeoserverClient.getInstance(context).fetchLayers(searchQuery, searchHint, it, this)
            }
    }


    /**
     * The names pass through TimeStampFormatter.removeDuplicates and are joined with commas into
     * one typeName parameter, so a single request covers every layer.
     */
    fun loadRangeRings(nameSpace: String, layers: MutableList<String>, geoserverUser: String, geoserverPass: String) {
        var layerUrl = "https://geo.example/private/$nameSpace/wfs?version=1.0.0&request=GetFeature&typeName="
        layerUrl += TextUtils.join(",", TimeStampFormatter.removeDuplicates(layers))
        layerUrl += "&outputFormat=application/json"

        HttpFetcher.fetchWithAuth(GeoserverDomain.url(layerUrl), object: HttpFetcher.FetchCallback {
            override fun onSuccess(response: HttpFetcher.FetchResponse) {
                try {
                    val warningObject = JSONObject(response.stringResponse)
                    mapsView.showWarnings(warningObject, "RangeRings")
                } catch (error: JSONException) {
                    mapsView.showWarnings(null, "RangeRings")
                }
            }

            override fun onError(error: HttpFetcher.FetchError) {
                mapsView.showWarnings(null, "RangeRings")
            }

        }, geoserverUser, geoserverPass)
    }

}
