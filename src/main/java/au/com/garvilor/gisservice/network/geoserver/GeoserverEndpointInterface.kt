/*
 * Declares a Retrofit call that requests WMS 1.3.0 capabilities for one GeoServer namespace,
 * sending the given Authorization header.
 */
package au.com.garvilor.gisservice.network.geoserver

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface GeoserverEndpointInterface {

    @GET("/geoserver/{namespace}/wms?VERSION=1.3.0&REQUEST=GetCapabilities")
    fun capabilities(@Header("Authorization") auth: String, @Path("namespace") namespace: String): Call<WmsCapabilities>
}
