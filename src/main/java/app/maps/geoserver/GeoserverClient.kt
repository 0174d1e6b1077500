/*
 * Fetches a namespace's WMS capabilities through a lazily built Retrofit client and reports the
 * layer list or an error to a listener. getInstance returns one shared client. Its Retrofit
 * instance logs each call at BASIC level, parses XML non-strictly and delivers callbacks on the
 * main thread. fetchLayers sends basic-auth credentials, and LayersCallback turns any failure,
 * empty body or missing layer list into onError.
 */
package app.maps.geoserver

import au.com.garvilor.mobilegisview.model2.GeoserverDomain
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.maps.listener.MapsLayersFetchedListener
import au.com.garvilor.gisservice.network.geoserver.GeoserverEndpointInterface
import au.com.garvilor.gisservice.network.geoserver.WmsCapabilities
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class GeoserverClient {

    private var retrofit: Retrofit? = null
    private var endpoint: GeoserverEndpointInterface? = null

    /**
     * Created from the Retrofit instance on first use and reused after that.
     */
    private fun getEndpoint(): GeoserverEndpointInterface {
        if (endpoint == null) {
            endpoint = getRetrofit().create(GeoserverEndpointInterface::class.java)
        }
        return endpoint!!
    }

    private fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            // BASIC logs only request and response lines, not headers or bodies.
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()
            retrofit = Retrofit.Builder()
                .baseUrl(GeoserverDomain.url(BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                // Results reach the listener on the main thread, whatever runtime Retrofit finds.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
        return retrofit!!
    }

    fun fetchLayers(user: String, pass: String, namespace: String, listener: MapsLayersFetchedListener) {
        // Produces a Basic authorization value from user and pass for the capabilities request.
        val authString: String = Credentials.basic(user, pass)
        getEndpoint().capabilities(authString, namespace).enqueue(LayersCallback(listener, namespace))
    }

    internal class LayersCallback(
        private val listener: MapsLayersFetchedListener,
        private val namespace: String
    ) : Callback<WmsCapabilities?> {

        override fun onFailure(call: Call<WmsCapabilities?>, t: Throwable) {
            listener.onError("Layers not received for namespace: $namespace(${t.message})")
        }

        /**
         * A non-2xx response has a null body and ends in onError, as does a body without a layer
         * list.
         */
        override fun onResponse(call: Call<WmsCapabilities?>, response: Response<WmsCapabilities?>) {
            val error = "Layers not received for namespace: $namespace"
            val capabilities = response.body()
            if (capabilities != null) {
                val list = capabilities.layers
                if (list != null) {
                    listener.onLayersFetched(list, namespace)
                    return
                }
            }
            listener.onError(error)
        }
    }

    companion object {
        private const val BASE_URL = "https://geo.example"
        private var instance: GeoserverClient? = null

        /**
         * The null check outside the lock is repeated inside createInstance, so concurrent first
         * calls still share one client.
         */
        fun getInstance(context: Context): GeoserverClient {
            if (instance == null) {
                instance = createInstance(context)
            }
            return instance!!
        }

        @Synchronized
        private fun createInstance(context: Context): GeoserverClient {
            if (instance == null) {
                instance = GeoserverClient()
            }
            return instance!!
        }
    }
}
