/*
 * Callback pair for a capabilities request: namespace layers, or an error message.
 */
package app.maps.listener

import au.com.garvilor.gisservice.network.geoserver.Layer

interface MapsLayersFetchedListener {

    fun onLayersFetched(layers: List<Layer>, nameSpace: String)
    fun onError(message: String)
}
