/*
 * Hosts a Google map that animates weather layers through timed frames, with play, seek, settings
 * and layer panels. configure must run before the view is created. onViewCreated then builds the
 * layer list from stored per-region flags and creates a SupportMapFragment, whose onMapReady
 * styles the map, calls fetchAnimator and applies layer visibility. The animator response supplies
 * the frame timestamps, and updateFrame posts one TimeStepTask per layer to show the current frame
 * and preload the next ones. Playback state lives in frameIndex, timestamps and isPlaying, which
 * frameAdvancer advances on playbackHandler. The settings and layer panels save their choices
 * under region and then re-run styling, layer visibility or the timestamp fetch.
 */
package app.maps

import au.com.garvilor.mobilegisview.model2.GeoserverDomain
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import app.maps.layers.LayerLoader
import app.maps.listener.MapsView
import app.alerts.BomWarningsLayer
import app.alerts.LayerOptionsView
import app.alerts.LayerPanel
import app.alerts.MapSettingsView
import app.alerts.RadarMapSettingsView
import app.alerts.RangeRingsOverlay
import app.alerts.WindTileLayer

import au.com.garvilor.gisservice.model.Threshold
import au.com.garvilor.gisservice.network.geoserver.Layer
import au.com.garvilor.gisservice.utils.AppConstants
import au.com.garvilor.gisservice.utils.MapFlags
import au.com.garvilor.gisservice.utils.MapSettingsKeys
import au.com.garvilor.gisservice.utils.MapState
import au.com.garvilor.gisservice.utils.TimeStampFormatter
import au.com.garvilor.mobilegisview.AnimatedCustomTimestampLayer
import au.com.garvilor.mobilegisview.AnimatedFloodsVisWxLayer
import au.com.garvilor.mobilegisview.AnimatedSatelliteLayer
import au.com.garvilor.mobilegisview.AnimatorSettings
import au.com.garvilor.mobilegisview.BasemapLayer
import au.com.garvilor.mobilegisview.CustomWmsLayer
import au.com.garvilor.mobilegisview.DateDeserializer
import au.com.garvilor.mobilegisview.GeoserverTileLayer
import au.com.garvilor.mobilegisview.GsBasemapLayer
import au.com.garvilor.mobilegisview.HotspotLayer
import au.com.garvilor.mobilegisview.InfraredLayer
import au.com.garvilor.mobilegisview.LightningLayer
import au.com.garvilor.mobilegisview.MapLayer2
import au.com.garvilor.mobilegisview.MapListener
import au.com.garvilor.mobilegisview.MarkerLayer
import au.com.garvilor.mobilegisview.MslpLayer
import au.com.garvilor.mobilegisview.MultiLayerWmsLayer
import au.com.garvilor.mobilegisview.ObservationFieldLayer
import au.com.garvilor.mobilegisview.ObservationRoseLayer
import au.com.garvilor.mobilegisview.RadarLayer
import au.com.garvilor.mobilegisview.RadarOverlayLayer
import au.com.garvilor.mobilegisview.SatelliteLayer
import au.com.garvilor.mobilegisview.ThunderstormTileLayer
import au.com.garvilor.mobilegisview.TimedTileLayer
import au.com.garvilor.mobilegisview.TropicalCycloneLayer
import au.com.garvilor.mobilegisview.WmsLayer
import au.com.garvilor.mobilegisview.model2.AnimatorResponse

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.util.Date
import java.util.HashMap
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Displays and manages Radar Map data on a GoogleMap instance
 */
@Suppress("TooManyFunctions", "LargeClass")
open class RadarMapFragment : Fragment(), MapsView, OnMapReadyCallback, MapListener, RadarMapSettingsView.RadarSettingsListener, MapSettingsView.RadarSettingsListener, LayerPanel.MapLayersListener, LayerOptionsView.LayerChangeListener, AnimatedSatelliteLayer.FrameListener, AnimatedFloodsVisWxLayer.FrameListener, SeekBar.OnSeekBarChangeListener, AnimatedCustomTimestampLayer.TimestampListener {
    /**
     * Every layer the map draws. applyLayerSettings and onAnimatorResponse replace it with a copy,
     * while buildLayers, showLayers and showWarnings add to it in place. It stays null until
     * buildLayers runs, and updateFrame and disableLayers dereference it with !!.
     */
    private var layers: ArrayList<MapLayer2>? = null
    /**
     * Frame dates from the last animator response. While this is null, refreshFrame, showLastFrame
     * and advanceFrame return without drawing, and frameTotal is 0.
     */
    private var timestamps: List<Date>? = null
    /**
     * Current frame, counted from 0 and normally kept in 0..frameTotal-1. TimeStepTask reads it
     * when it runs, not when it is posted, to decide which frames to preload.
     */
    private var frameIndex = 0
    /**
     * Position of the location marker that applyLayerSettings draws when showLabels is set; it is
     * set only by configure.
     */
    private var userLocation: LatLng? = null
    /**
     * Camera target set by configure. onMapReady and the recenter button move the camera here, and
     * the recenter check measures distance from it.
     */
    private var centerLocation: LatLng? = null
    private var centerZoom = 0f
    /**
     * Seek bar over the frames. Its max comes from onZoomChanged and its position from
     * onTimeChanged.
     */
    private var frameSeekBar: SeekBar? = null
    private var playPauseButton: ImageButton? = null
    private var settingsButton: ImageButton? = null
    private var layersButton: ImageButton? = null
    private var mapContainer: FrameLayout? = null
    private var timeLabel: TextView? = null
    private var controlsView: View? = null
    private var footerLayout: FrameLayout? = null
    private var timestampView: AppCompatTextView? = null
    private var progressBar: ProgressBar? = null
    var overlayCard: CardView? = null
        private set
    private var isPlaying = false
    private var legendHelper: LayerLoader? = null
    var mapFragment: SupportMapFragment? = null
    private var locationMarker: Marker? = null
    var googleMap: GoogleMap? = null
        private set
    var maxZoom = 15f
        private set
    var minZoom = 0f
        private set
    private var rangeRingsLayer: RangeRingsOverlay? = null
    private var bomWarningsLayer: BomWarningsLayer? = null
    private var animatorCall: Call? = null
    /**
     * Base request for frame timestamps. fetchAnimator passes it through GeoserverDomain.url and
     * then appends one flag per layer code and a scope value.
     */
    private val animatorUrlBase = "https://data.radar-feed.example/json/animator/?lt=wzcountry&lc=aus&type=radar"
    /**
     * These four defaults hold until configure replaces them. onViewCreated then overrides
     * serverUrl and apiKey again for the Za package, and buildLayers passes them to the layers it
     * creates.
     */
    private var serverUrl: String = AppConstants.languageCode
    private var apiKey: String = AppConstants.dtaAuLayer
    private var wmsUrl: String = AppConstants.radarLayer
    private var legendUrl: String = AppConstants.sentinelLayer
    /**
     * Handed to RangeRingsOverlay in onMapReady, so configure must set them before the map is
     * ready.
     */
    private var layerNames = HashMap<String, List<Threshold>>()
    private var layerStyles = HashMap<String, String>()
    /**
     * Key under which every MapSettingsKeys read and write in this class is stored, so two
     * fragments with different regions keep separate settings.
     */
    var region: String = MapSettingsKeys.mapKey
        private set
    var panelContainer: FrameLayout? = null
        private set
    private var controlsRow: LinearLayout? = null
    private var footerRow: LinearLayout? = null
    private var overlayView: View? = null
    private var rootLayout: RelativeLayout? = null
    var recenterButton: Button? = null
        private set
    /**
     * showFooter, embedded and radarVisible come only from configure. embedded turns off gestures
     * and most layers and hides the controls.
     */
    private var showFooter = true
    private var embedded = false
    private var radarVisible = false
    /**
     * Set to this in onViewCreated, so onTimeChanged and onZoomChanged update this fragment's own
     * views. Before that it is null and those notifications are skipped.
     */
    private var listener: MapListener? = null
    private val httpClient = OkHttpClient()
    private var gson: Gson? = null
    /**
     * Posted only by scheduleNextFrame. It checks isPlaying again, so a tick that was already
     * queued when playback paused draws nothing.
     */
    private val frameAdvancer = Runnable {
        if (isPlaying) {
            advanceFrame()
        }
    }
    /**
     * Holds only the delayed auto-start posted by applyLayerSettings, so
     * removeCallbacksAndMessages(null) cancels just that post. Handler() binds to the looper of
     * the thread that creates the fragment.
     */
    private val timestampHandler = Handler()
    private var mapType = GoogleMap.MAP_TYPE_HYBRID
    /**
     * Moves OkHttp callback results onto the main thread before they touch views or layers.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Only frameAdvancer is ever posted here, so cancelFrameAdvance stops playback completely.
     */
    private val playbackHandler = Handler()
    /**
     * Set when the delayed auto-start fires while the fragment is added but not resumed; onResume
     * consumes it and starts playback.
     */
    private var autoStartPending = false

    // Number of frames implied by the settings: hourly frames for long ranges, otherwise one per timestamp
    private val frameCount: Int
        get() = when {
            // Integer division gives hourly frames. A 180-minute range gives 180/60+1 = 4 frames,
            // and a 150-minute range gives 3.
            isExtendedRange() -> settings!!.timeRange / 60 + 1
            else              -> timestamps?.size ?: 0
        }

    /**
     * In an extended range the hourly count is capped by the timestamps actually received. For a
     * 180-minute range, 10 timestamps give 4 frames and 3 timestamps give 3. In other ranges the
     * count is the number of timestamps. It is 0 when no timestamps have arrived or the fragment
     * is detached.
     */
    val frameTotal: Int
        get() {
            if (timestamps == null || settings == null) {
                return 0
            }
            if (isExtendedRange()) {
                val i = frameCount
                if (i < timestamps!!.size) {
                    return i
                }
            }
            return timestamps!!.size
        }

    /**
     * Rebuilt from the stored preferences on every access, so a saved change applies at the next
     * read. Each settings!! call re-reads the store, and the value is null while the fragment is
     * detached.
     */
    val settings: AnimatorSettings?
        get() {
            if (!(isAdded && context != null)) {
                return null
            }
            val duration = MapSettingsKeys.loadDuration(requireContext(), region)
            val speed = MapSettingsKeys.loadSpeed(requireContext(), region)
            val dwell = MapSettingsKeys.loadDwell(requireContext(), region)
            val baseMap = MapSettingsKeys.loadBaseMap(requireContext(), region)
            return AnimatorSettings(duration, true, speed, dwell, baseMap)
        }

    /**
     * The boundary is exclusive: a range of 120 minutes is not extended, while 121 minutes or more
     * is.
     */
    private fun isExtendedRange(): Boolean {
        return if (settings != null) settings!!.timeRange > 120 else false
    }

    /**
     * Built on first use and reused. Dates go through DateDeserializer, and
     * LOWER_CASE_WITH_UNDERSCORES maps a field such as fooBar to the JSON key foo_bar.
     */
    private fun getGson(): Gson {
        if (gson == null) {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Date::class.java, DateDeserializer())
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            gson = builder.create()
        }
        return gson!!
    }

    /**
     * Switches to a normal map and records that in mapType, so the branches of applyMapStyle see
     * it later. A false result from setMapStyle means the style JSON could not be parsed. A style
     * resource that fails to load throws, which is logged, and the map keeps its previous style.
     */
    private fun applyDayMapStyle() {
        try {
            if (googleMap != null) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                mapType = GoogleMap.MAP_TYPE_NORMAL
                val foundStyle =
                    googleMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(),
                            MapStyles.dayStyle
                        )
                    )
                if (!foundStyle) {
                    Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                }
            }
        } catch (e: Exception) {
            Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

            e.printStackTrace()
        }

    }

    /**
     * Same steps as applyDayMapStyle, with the night style.
     */
    private fun applyNightMapStyle() {
        try {
            if (googleMap != null) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                mapType = GoogleMap.MAP_TYPE_NORMAL
                val foundStyle =
                    googleMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(),
                            MapStyles.nightStyle
                        )
                    )
                if (!foundStyle) {
                    Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                }
            }
        } catch (e: Exception) {
            Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

            e.printStackTrace()
        }

    }

    /**
     * Callers change isPlaying first and then call this, because the icon is derived only from
     * that flag.
     */
    private fun updatePlayButtonIcon() {
        if (isPlaying) {
            playPauseButton?.setImageResource(DrawableIds.iconPrimary)
        } else {
            playPauseButton?.setImageResource(DrawableIds.iconSecondary)
        }
    }

    /**
     * Setting progress from code fires onProgressChanged with fromUser false, which is ignored, so
     * drawing a frame does not start another redraw. The listener is attached here, so the user's
     * drags take effect only after the first frame has been shown.
     */
    private fun setSeekProgress(position: Int) {
        frameSeekBar?.progress = position
        frameSeekBar?.setOnSeekBarChangeListener(this)
    }

    /**
     * Reads the stored value for key and, when one is present, applies it with setOpacity. With
     * nothing stored, the layer keeps its own setting.
     */
    private fun configureLayerZoom(context: Context, layer: MapLayer2, key: String) {
        val maxZoomLevelIfApplicable = MapSettingsKeys.loadLayerIndex(context, region, key)
        if (maxZoomLevelIfApplicable.isSomething) {
            layer.setOpacity(maxZoomLevelIfApplicable.`this`.toInt())
        }
    }

    /**
     * In an extended range the scope is widened. A 180-minute range sends 180 + 60 - 1 = 239,
     * while a 90-minute range sends 90. Callers must ensure settings is non-null.
     */
    private fun getScopeValue(): Int {
        return if (isExtendedRange()) {
            settings!!.timeRange + 6 * 10 - 1
        } else {
            settings!!.timeRange
        }
    }


    private fun cancelFrameAdvance() {
        playbackHandler.removeCallbacks(frameAdvancer)
    }

    /**
     * The pending frame tick is cancelled first, so it cannot redraw layers that are being
     * cleared. Without layers this returns before cancelling anything.
     */
    private fun clearLayers() {
        if (layers == null) {
            return
        }
        cancelFrameAdvance()
        for (layer in layers!!) {
            layer.clear()
        }
    }

    /**
     * Slides the panel down by its own height while fading it out. When the animation ends, it
     * opens the settings panel for typeFirst or the layer panel for typeSecond, and any other
     * value only closes it. With no container or no child, nothing happens, and the requested
     * panel is not opened either.
     */
    private fun animatePanelOut(targetPanel: Int) {
        val container: FrameLayout = panelContainer ?: return
        val child = container.getChildAt(0) ?: return
        container.animate()
            .translationY(child.height.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The ViewPropertyAnimator is shared by the container. Without clearing the
                    // listener here, the next panel's slide-in would end by running this handler
                    // again and removing the new panel.
                    panelContainer?.animate()?.setListener(null)
                    panelContainer?.removeAllViews()
                    panelContainer?.visibility = View.GONE

                    if (targetPanel == AppConstants.typeFirst) {
                        addSettingsPanel()
                    } else if (targetPanel == AppConstants.typeSecond) {
                        addLayerPanel()
                    }

                }

            })
    }

    /**
     * Clamps a frame index that is out of range back to 0. For example, seeking to 9 with 4 frames
     * shows frame 0. It then draws the frame and keeps playback ticking if it is on.
     */
    private fun refreshFrame() {
        if (timestamps == null) {
            return
        }
        if (frameIndex > frameTotal - 1) {
            frameIndex = 0
        }

        updateFrame()

        if (isPlaying) {
            scheduleNextFrame()
        }
    }

    /**
     * Jumps to the newest frame. Nothing happens until both timestamps and the map exist.
     */
    private fun showLastFrame() {
        if (timestamps == null || googleMap == null) {
            return
        }
        frameIndex = frameTotal - 1
        updateFrame()

        if (isPlaying) {
            // Waits 800 ms before scheduling, so the newest frame stays on screen for that pause
            // plus its own frame delay.
            Handler().postDelayed({ scheduleNextFrame() }, 800)
        }
    }

    /**
     * Only moves the index. The frame is drawn at the next updateFrame.
     */
    fun resetFrameToLast() {
        frameIndex = frameTotal - 1
    }

    /**
     * Runs on the main thread. Timed layers get their own dates first, then the shared timestamps
     * are set, then the seek bar range is updated, and finally the last frame is drawn. A null
     * response changes nothing.
     */
    private fun onAnimatorResponse(animatorResponse: AnimatorResponse?) {
        if (animatorResponse == null) {
            return
        }
        if (layers != null) {
            val layerItems = layers!!.toList()
            for (layer in layerItems) {
                // Only timed layers that have a timeline receive dates for their layer type; all
                // other layers use the shared frame date.
                if (layer is TimedTileLayer && layer.hasTimeline()) {
                    layer.setDates(animatorResponse.getTimestamps(layer.layerType))
                }
            }
            layers = ArrayList(layerItems)
        }
        timestamps = animatorResponse.timestamps
        // onZoomChanged sets the seek bar max to frameTotal - 1, so 4 frames give a range of 0..3.
        listener?.onZoomChanged(if (timestamps == null) 0 else frameTotal)
        showLastFrame()
    }

    /**
     * Requests frame timestamps for the current layers and range. The result reaches
     * onAnimatorResponse on the main thread, and any failure leads to listener.onReset.
     */
    fun fetchAnimator() {
        if (animatorCall != null) {
            // OkHttp delivers a cancelled call to onFailure, so replacing a fetch also triggers
            // onReset for the old one.
            animatorCall!!.cancel()
        }
        clearLayers()
        val animatorUrl = StringBuilder(GeoserverDomain.url(animatorUrlBase))
        // This check runs after clearLayers, so a detached fragment throws with its layers already
        // cleared.
        if (settings == null) {
            throw IllegalStateException("Settings not passed to GISView")
        }
        if (layers != null) {
            for (layer in layers!!) {
                val code = layer.code
                // Each layer with a non-empty code adds that code with the value 1. Two coded
                // layers add two such parameters, in list order.
                if (!TextUtils.isEmpty(code)) {
                    animatorUrl.append("&").append(code).append("=1")
                }
            }
        }
        animatorUrl.append("&scope=").append(getScopeValue())
        AppConstants.fragmentTag
        val request =
            Request.Builder().url(animatorUrl.toString()).build()
        animatorCall = httpClient.newCall(request)
        animatorCall?.enqueue(object : Callback {


            // Covers network errors and cancellation. onReset is posted to the main thread.
            override fun onFailure(call: Call, error: IOException) {
                if (listener != null) {
                    mainHandler.post { listener?.onReset() }
                }
            }


            override fun onResponse(call: Call, response: Response) {
                // Here onReset is called directly on the OkHttp thread and the body is closed
                // without being read.
                if (!response.isSuccessful) {
                    Log.e(
                        AppConstants.fragmentTag,
                        "Unsuccessful animator response: " + response.code
                    )
                    if (listener != null) {

                        listener?.onReset()
                    }
                    response.close()
                    return
                }
                // Parsing runs on the OkHttp callback thread; a missing or unreadable body resets
                // instead. The Gson instance is usually first built here.
                val animatorResponse = try {
                    getGson().fromJson(
                        response.body!!.charStream(),
                        AnimatorResponse::class.java
                    )
                } catch (e: Exception) {
                    Log.e(AppConstants.fragmentTag, "Unreadable animator response", e)
                    if (listener != null) {
                        mainHandler.post { listener?.onReset() }
                    }
                    return
                } finally {
                    response.close()
                }
                // Non-hourly frames are removed before the result is posted, so frameTotal and
                // getTimestampAt only ever see the filtered list in extended ranges.
                if (isExtendedRange()) {
                    animatorResponse.deleteTimestampFramesThatAreNotOnTheHour()
                }
                mainHandler.post { onAnimatorResponse(animatorResponse) }
            }
        })
    }

    /**
     * Receives warning or range-ring JSON from LayerLoader on the fetch's thread. A null result,
     * which comes from a fetch or parse error, is ignored.
     */
    override fun showWarnings(warnings: JSONObject?, layerName: String) {
        if (warnings == null) {
            return
        }
        // This runs on the fetch's thread: the layer is added on the UI thread, which replaces
        // layers with copies, so that no copy made meanwhile drops it.
        activity?.runOnUiThread {
            if (layerName == "RangeRings" && rangeRingsLayer != null) {
                layers?.add(rangeRingsLayer!!)
            } else if (layerName == "BomWarnings" && bomWarningsLayer != null) {
                layers?.add(bomWarningsLayer!!)
            }
        }
        if (isAdded && context != null) {
            // Queued only while attached, because the task reads stored settings through
            // requireContext.
            activity?.runOnUiThread(LayerUpdateTask(warnings, this, layerName))
        }
    }

    /**
     * LayerLoader calls this once per fetched namespace, so several calls can each add their own
     * MultiLayerWmsLayer.
     */
    override fun showLayers(layers: List<Layer>, nameSpace: String) {
        if (!(isAdded && context != null)) return
        val mapConfig = MapSettingsKeys.loadMapsConfig(requireContext(), region)
        val radarTag = mapConfig.searchQuery
        val layerTag = mapConfig.searchHint
        val activeLayers = ArrayList<String>()
        for (layer in layers) {
            // Only server layers named in layerIds are kept, and a layer with a null name is skipped.
            if (layer.name != null && mapConfig.layerIds
                    .contains(layer.name!!)
            ) {
                activeLayers.add(layer.name!!)
            }
        }
        if (!activeLayers.isEmpty()) {
            // A single layer covers every kept name in this namespace. Its visibility follows the
            // stored showWind flag, and showLastFrame draws it straight away.
            val newLayer =
                MultiLayerWmsLayer(
                    radarTag,
                    layerTag,
                    nameSpace, activeLayers
                )
            newLayer.isEnabled = MapSettingsKeys.loadLayerVisibility(
                requireContext(),
                region
            ).showWind
            this.layers?.add(newLayer)
            showLastFrame()
        }
        // Runs even when no layer names matched. searchQuery and searchHint are passed as the user
        // and password parameters of loadRangeRings.
        if (MapSettingsKeys.isRangeRingsShown(requireContext(), region)) {
            legendHelper?.loadRangeRings(nameSpace, activeLayers, radarTag, layerTag)
        }
    }

    /**
     * The last frame is held longer. For example, a frame delay of 500 ms and a factor of 3 give
     * 1500 ms on the final frame, before playback wraps to frame 0.
     */
    private fun getFrameDelay(): Int {
        var delay = settings!!.frameDelay
        if (frameIndex == frameTotal - 1) {
            delay *= settings!!.lastFrameFactor
        }

        return delay
    }


    /**
     * Steps forward and wraps from the last frame to 0. With 4 frames the sequence is 0, 1, 2, 3,
     * 0. While playing, it then queues the next step.
     */
    private fun advanceFrame() {
        if (timestamps == null) return
        if (frameIndex == frameTotal - 1) {
            frameIndex = 0
        } else {
            frameIndex++
        }
        updateFrame()
        if (isPlaying) {
            scheduleNextFrame()
        }
    }

    /**
     * Removing any queued tick first keeps at most one frameAdvancer pending, so repeated calls
     * cannot speed playback up.
     */
    private fun scheduleNextFrame() {
        cancelFrameAdvance()
        playbackHandler.postDelayed(frameAdvancer, getFrameDelay().toLong())
    }

    /**
     * Used for the app package. Base map 2 gives a normal map with the alternate style; any other
     * value restores the stored map type without a custom style.
     */
    private fun applyMapType() {
        if (context == null) return
        if (MapSettingsKeys.loadBaseMap(
                requireContext(),
                region
            ) == 2
        ) {
            try {
                if (googleMap != null) {
                    googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                    mapType = GoogleMap.MAP_TYPE_NORMAL
                    val foundStyle =
                        googleMap!!.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                requireContext(),
                                MapStyles.alternateStyle
                            )
                        )
                    if (!foundStyle) {
                        Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                    }
                }
            } catch (e: Exception) {
                Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

                e.printStackTrace()
            }
        } else {
            mapType = MapSettingsKeys.loadMapType(requireContext(), region)
            googleMap?.mapType = mapType
        }
    }

    /**
     * Three paths. The app package defers to applyMapType. The arelease build steps mapType
     * through a fixed cycle. All other builds choose the night style, the minimal style or the
     * stored map type, based on the stored base map value.
     */
    private fun applyMapStyle() {
        if (context?.packageName?.contains(AppConstants.appPackage) == true) {
            applyMapType()
            return
        }
        // Each arelease call maps the current type to the next one: satellite stays satellite with
        // the hybrid style, and normal stays normal. Hybrid becomes terrain, and any other type
        // becomes hybrid. Because mapType is updated, repeated calls starting from hybrid
        // alternate between terrain and hybrid.
        if ("arelease" == AppConstants.buildVariant) {
            if (mapType == GoogleMap.MAP_TYPE_SATELLITE) {
                try {
                    if (googleMap != null) {
                        googleMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
                        mapType = GoogleMap.MAP_TYPE_SATELLITE
                        val foundStyle =
                            googleMap!!.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                    requireContext(),
                                    MapStyles.hybridStyle
                                )
                            )
                        if (!foundStyle) {
                            Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

                    e.printStackTrace()
                }
            } else if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                try {
                    if (googleMap != null) {
                        googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                        mapType = GoogleMap.MAP_TYPE_NORMAL
                        val foundStyle =
                            googleMap!!.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                    requireContext(),
                                    MapStyles.normalStyle
                                )
                            )
                        if (!foundStyle) {
                            Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

                    e.printStackTrace()
                }
            } else if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
                try {
                    if (googleMap != null) {
                        googleMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
                        mapType = GoogleMap.MAP_TYPE_TERRAIN
                        val foundStyle =
                            googleMap!!.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                    requireContext(),
                                    MapStyles.standardStyle
                                )
                            )
                        if (!foundStyle) {
                            Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

                    e.printStackTrace()
                }
            } else {
                try {
                    if (googleMap != null) {
                        googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
                        mapType = GoogleMap.MAP_TYPE_HYBRID
                        val foundStyle =
                            googleMap!!.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                    requireContext(),
                                    MapStyles.standardStyle
                                )
                            )
                        if (!foundStyle) {
                            Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

                    e.printStackTrace()
                }
            }
            return
        }
        // The arelease path above runs without this check; there requireContext can throw inside
        // the try, and that is only logged.
        if (context == null) return
        if (MapSettingsKeys.loadBaseMap(
                requireContext(),
                region
            ) == 2
        ) {
            applyNightMapStyle()
        } else if (MapSettingsKeys.loadBaseMap(
                requireContext(),
                region
            ) == 1
        ) {
            applyMinimalStyle()
        } else {
            mapType = MapSettingsKeys.loadMapType(requireContext(), region)
            googleMap?.mapType = mapType
        }
    }

    /**
     * The app package gets MapSettingsView and other packages get RadarMapSettingsView; both
     * report back through onSettingsChanged. rootLayout must already be laid out, because it is
     * dereferenced with !!.
     */
    private fun addSettingsPanel() {
        if (!(isAdded && context != null)) return
        if (context!!
                .packageName
                .contains(AppConstants.appPackage)
        ) {
            val settingsPanel =
                MapSettingsView(requireContext(), region)
            settingsPanel.setRadarSettingsChangedListener(this)
            settingsPanel.tag = AppConstants.settingsPackage
            panelContainer?.removeAllViews()
            panelContainer?.addView(settingsPanel)
            panelContainer?.visibility = View.VISIBLE
            panelContainer?.alpha = 0f
            // The panel is measured before layout, at exactly the root width and at most the root
            // height. The container can then start one panel-height below its place and slide up
            // to 0. For example, a 400 px panel starts 400 px lower.
            val parentWidth = rootLayout!!.width
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
            val parentHeight = rootLayout!!.height
            val childHeightSpec =
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST)
            settingsPanel.measure(childWidthSpec, childHeightSpec)
            val childHeight = settingsPanel.measuredHeight
            panelContainer?.translationY = childHeight.toFloat()
            panelContainer?.animate()?.translationY(0f)?.alpha(1f)
        } else {
            val settingsPanel = RadarMapSettingsView(requireContext(), region)
            settingsPanel.setRadarSettingsChangedListener(this)
            settingsPanel.tag = AppConstants.settingsPackage
            panelContainer?.removeAllViews()
            panelContainer?.addView(settingsPanel)
            panelContainer?.visibility = View.VISIBLE
            panelContainer?.alpha = 0f
            val parentWidth = rootLayout!!.width
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
            val parentHeight = rootLayout!!.height
            val childHeightSpec =
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST)
            settingsPanel.measure(childWidthSpec, childHeightSpec)
            val childHeight = settingsPanel.measuredHeight
            panelContainer?.translationY = childHeight.toFloat()
            panelContainer?.animate()?.translationY(0f)?.alpha(1f)
        }
    }

    private fun applyMinimalStyle() {
        try {
            if (googleMap != null) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                mapType = GoogleMap.MAP_TYPE_NORMAL
                val foundStyle =
                    googleMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(),
                            MapStyles.hybridStyle
                        )
                    )
                if (!foundStyle) {
                    Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                }
            }
        } catch (e: Exception) {
            Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

            e.printStackTrace()
        }

    }

    /**
     * Mirrors addSettingsPanel with the layer views. Only LayerPanel receives radarVisible.
     * Choices return through onLayersChanged or onLayerOptionsChanged.
     */
    private fun addLayerPanel() {
        if (context == null) return
        if (context!!.packageName.contains(AppConstants.appPackage)) {
            val layerPanel = LayerOptionsView(requireContext(), region)
            layerPanel.setMapLayersChangedListener(this)
            layerPanel.tag = AppConstants.layersPackage
            panelContainer?.removeAllViews()
            panelContainer?.addView(layerPanel)
            panelContainer?.visibility = View.VISIBLE
            panelContainer?.alpha = 0f
            val parentWidth = rootLayout!!.width
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
            val parentHeight = rootLayout!!.height
            val childHeightSpec =
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST)
            layerPanel.measure(childWidthSpec, childHeightSpec)
            val childHeight = layerPanel.measuredHeight
            panelContainer?.translationY = childHeight.toFloat()
            panelContainer?.animate()?.translationY(0f)?.alpha(1f)
        } else {
            val layerPanel = LayerPanel(requireContext(), region, radarVisible)
            layerPanel.setMapLayersChangedListener(this)
            layerPanel.tag = AppConstants.layersPackage
            panelContainer?.removeAllViews()
            panelContainer?.addView(layerPanel)
            panelContainer?.visibility = View.VISIBLE
            panelContainer?.alpha = 0f
            val parentWidth = rootLayout!!.width
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
            val parentHeight = rootLayout!!.height
            val childHeightSpec =
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST)
            layerPanel.measure(childWidthSpec, childHeightSpec)
            val childHeight = layerPanel.measuredHeight
            panelContainer?.translationY = childHeight.toFloat()
            panelContainer?.animate()?.translationY(0f)?.alpha(1f)
        }
    }

    /**
     * Shows the spinner and dims the whole fragment view to half opacity. Nothing in this class
     * undoes either change.
     */
    open fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        view?.alpha = 0.5f
    }

    /**
     * Builds the layers first, because disableLayers and applyLayerSettings both work on the
     * resulting list.
     */
    fun loadLayers(context: Context) {
        buildLayers(context)
        if (embedded) {
            disableLayers()
        } else {
            applyLayerSettings(MapSettingsKeys.loadLayerVisibility(context, region))
        }
    }

    /**
     * Appends one layer per stored shown flag, in a fixed order that sets list order. The list is
     * created only once, so layers from an earlier call remain. Most blocks pass the layer through
     * configureLayerZoom with that layer's settings key.
     */
    fun buildLayers(context: Context) {
        if (layers == null) {
            layers = ArrayList()
        }
        // Saving 12 here, before the borders block reads the value back, makes the borders layer
        // use 12 in the app package. This check compares the package name exactly, unlike the
        // contains checks elsewhere.
        if (context.packageName == AppConstants.appPackage) {
            MapSettingsKeys.saveBordersZIndex(
                context,
                region,
                12
            )
        }
        if (MapSettingsKeys.isHimawari8Shown(context, region)) {
            val himawari = SatelliteLayer()
            himawari.setLayerName("VIS_RGB")
            configureLayerZoom(
                context,
                himawari,
                MapSettingsKeys.getSatelliteLayerId()
            )
            himawari.setListener(this)
            layers?.add(himawari)
        }
        if (MapSettingsKeys.isSatelliteAfricaShown(context, region)) {
            val satelliteAfrica = WmsLayer()
            satelliteAfrica
                .setOpacity10(MapSettingsKeys.loadSatelliteZIndex(context, region))
            configureLayerZoom(
                context,
                satelliteAfrica,
                MapSettingsKeys.getSatelliteAfricaLayerId()
            )
            satelliteAfrica.setLayerName("meteosat:msg_ir108")
            satelliteAfrica.setListener(this)
            layers?.add(satelliteAfrica)
        }
        // This flag adds two satellite layers, IR and VIS_RGB. applyLayerSettings later enables at
        // most one of them, based on the stored satellite type.
        if (MapSettingsKeys.isSatelliteShown(context, region)) {
            val satellite = SatelliteLayer()
            satellite.setOpacity11(MapSettingsKeys.loadSatelliteZIndex(context, region))
            configureLayerZoom(context, satellite, MapSettingsKeys.getSatelliteLayerId())
            satellite.setLayerName("IR")
            satellite.setListener(this)
            layers?.add(satellite)
            val visSatellite = SatelliteLayer()
            visSatellite.setLayerName("VIS_RGB")
            configureLayerZoom(context, visSatellite, MapSettingsKeys.getSatelliteLayerId())
            visSatellite.setListener(this)
            layers?.add(visSatellite)
        }
        if (MapSettingsKeys.isBaseMapShown(context, region)) {
            val baseMap = BasemapLayer()
            baseMap.setOpacity2(MapSettingsKeys.loadBaseMapZIndex(context, region))
            configureLayerZoom(context, baseMap, MapSettingsKeys.getBaseMapLayerId())
            layers?.add(baseMap)
        }
        if (MapSettingsKeys.isObsPlotShown(context, region)) {
            val observations = ObservationRoseLayer()
            observations.setPriority(MapSettingsKeys.loadObsPlotZIndex(context, region))
            configureLayerZoom(context, observations, MapSettingsKeys.getObsPlotLayerId())
            layers?.add(observations)
        }
        if (MapSettingsKeys.isBomWarningsShown(context, region)) {
            // When this runs from onViewCreated, googleMap is still null, because it is set only
            // in onMapReady. onMapReady creates the separate bomWarningsLayer field that receives
            // warning data.
            val bomWarningsLayer = BomWarningsLayer(context, googleMap)
            bomWarningsLayer
                .setZIndex(MapSettingsKeys.loadBomWarningZIndex(context, region))
            configureLayerZoom(
                context,
                bomWarningsLayer,
                MapSettingsKeys.getBomWarningsLayerId()
            )
            layers?.add(bomWarningsLayer)
        }
        if (MapSettingsKeys.isMslpShown(context, region)) {
            val mslp = MslpLayer()
            mslp.setOpacity6(MapSettingsKeys.loadMslpZIndex(context, region))
            configureLayerZoom(context, mslp, MapSettingsKeys.getMslpLayerId())
            layers?.add(mslp)
        }
        val config = MapSettingsKeys.loadMapsConfig(context, region)
        // legendHelper exists only after this point. showLayers and the loadBomWarnings call in
        // onMapReady both go through it with ?., so they do nothing if buildLayers has not run.
        legendHelper = LayerLoader(context, this, region)
        if (MapSettingsKeys.isCycloneShown(context, region)) {
            val cyclone = TropicalCycloneLayer(
                config.searchQuery,
                config.searchHint
            )
            cyclone.setOpacity4(MapSettingsKeys.loadCycloneZIndex(context, region))
            configureLayerZoom(context, cyclone, MapSettingsKeys.getCycloneLayerId())
            layers?.add(cyclone)
        }
        if (MapSettingsKeys.isLightningShown(context, region)) {
            val lightning = LightningLayer(serverUrl)
            lightning.setPriority(MapSettingsKeys.loadLightningZIndex(context, region))
            configureLayerZoom(context, lightning, MapSettingsKeys.getLightningLayerId())
            layers?.add(lightning)
        }
        if (MapSettingsKeys.isBordersShown(context, region)) {
            val geo = GeoserverTileLayer()
            geo.setOpacity3(MapSettingsKeys.loadBordersZIndex(context, region))
            configureLayerZoom(context, geo, MapSettingsKeys.getBordersLayerId())
            layers?.add(geo)
        }
        if (MapSettingsKeys.isRainObsShown(context, region)) {
            val obs = ObservationFieldLayer()
            obs.setOpacity9(MapSettingsKeys.loadRainObsZIndex(context, region))
            configureLayerZoom(context, obs, MapSettingsKeys.getRainObsLayerId())
            layers?.add(obs)
        }
        if (MapSettingsKeys.isRadarShown(context, region)) {
            // A non-empty wmsUrl that differs from the default gets an overlay layer that reports
            // back through listener callbacks. An empty or default URL gets the plain radar layer.
            if (!TextUtils.isEmpty(wmsUrl) && AppConstants.radarLayer != wmsUrl) {
                val radar = RadarOverlayLayer(wmsUrl)
                radar.setOpacity8(MapSettingsKeys.loadRainRadarZIndex(context, region))
                radar.setListener(this)
                configureLayerZoom(context, radar, MapSettingsKeys.getRadarLayerId())
                layers?.add(radar)
            } else {
                val radar = RadarLayer()
                radar.setOpacity7(MapSettingsKeys.loadRainRadarZIndex(context, region))
                configureLayerZoom(context, radar, MapSettingsKeys.getRadarLayerId())
                layers?.add(radar)
            }
        }
        if (MapSettingsKeys.isTownNamesShown(context, region)) {
            val layer = ThunderstormTileLayer(apiKey)
            configureLayerZoom(context, layer, MapSettingsKeys.getDtaLayerId())
            layers?.add(layer)
        }
        if (MapSettingsKeys.isGoes16Shown(context, region)) {
            val goes16 = InfraredLayer()
            configureLayerZoom(context, goes16, MapSettingsKeys.getSatelliteGoes16LayerId())
            goes16.setListener(this)
            layers?.add(goes16)
        }
        if (MapSettingsKeys.isInfrastructureShown(context, region)) {
            // These layers arrive asynchronously: the fetch ends in showLayers, which adds them to
            // the list later.
            legendHelper?.loadLayers()
        }
        // If the selected location's subtitle matches floodLayer, ignoring case, only that
        // location gets a layer, and only when it has both a subtitle and a description. Otherwise
        // every configured location gets one layer, and a null list adds none.
        if (MapSettingsKeys.isFloodsShown(context, region)) {
            val location = config.selectedLocation
            if (location?.subtitle != null && location.subtitle!!.equals(AppConstants.floodLayer, ignoreCase = true)) {
                // The flood layer location gets a single layer of its own
                if (!TextUtils.isEmpty(location.subtitle) && !TextUtils.isEmpty(location.description)) {
                    val layer = CustomWmsLayer(
                        config.searchQuery,
                        config.searchHint,
                        location.subtitle,
                        location.description
                    )
                    layer.setListener(this)
                    configureLayerZoom(context, layer, MapSettingsKeys.getFloodsLayerId())
                    layers?.add(layer)
                }
            } else {
                val locations = config.locations
                if (locations != null) {
                    for (loc in locations) {
                        val layer = CustomWmsLayer(
                            config.searchQuery,
                            config.searchHint,
                            loc.subtitle,
                            loc.description
                        )
                        layer.setListener(this)
                        configureLayerZoom(
                            context,
                            layer,
                            MapSettingsKeys.getFloodsLayerId()
                        )
                        layers?.add(layer)
                    }
                }
            }
        }
        if (MapSettingsKeys.isFireShown(context, region)) {
            val fireLayer = HotspotLayer(legendUrl)
            configureLayerZoom(context, fireLayer, MapSettingsKeys.getFireLayerId())
            layers?.add(fireLayer)
        }
        // Both layers read the same stored value through the same settings key.
        if (MapSettingsKeys.isLocationsShown(context, region)) {
            val marine = GsBasemapLayer()
            marine.setOpacity5(MapSettingsKeys.loadLocationsZIndex(context, region))
            configureLayerZoom(context, marine, MapSettingsKeys.getMyLocationLayerId())
            layers?.add(marine)
            val marker = MarkerLayer()
            marker.setMarkers(config.markers)
            configureLayerZoom(context, marker, MapSettingsKeys.getMyLocationLayerId())
            layers?.add(marker)
        }
        if (MapSettingsKeys.isWindStreamlinesShown(context, region)) {
            val wind = WindTileLayer()
            wind.setZoom(MapSettingsKeys.loadWindStreamlinesZIndex(context, region))
            configureLayerZoom(context, wind, MapSettingsKeys.getWindStreamlinesLayerId())
            layers?.add(wind)
        }
    }


    // Embedded mode only shows layer types 0 and 17
    private fun disableLayers() {
        // Requires a non-null list. An empty list makes 0..-1 an empty range, so nothing runs.
        val endIndex = layers!!.size - 1

        for (i in 0..endIndex) {
            val layer = layers?.get(i)

            layer?.let {
                if (it.layerType != 17 && it.layerType != 0) {
                    layer.isEnabled = false
                } else {
                    layer.isEnabled = true
                }

                // Runs on each iteration, so the location marker is removed whenever the list has
                // at least one layer.
                locationMarker?.remove()
            }
        }
    }

    /**
     * Closes the panel, stores the flags and applies them to the layers. Outside the arelease
     * build, it also picks and restyles the map type.
     */
    override fun onLayersChanged(options: MapFlags) {
        // The panel closes even if the fragment has detached and the rest of the method is
        // skipped.
        animatePanelOut(AppConstants.typeNone)
        if (!(isAdded && context != null)) {
            return
        }
        MapSettingsKeys.saveLayerVisibility(requireContext(), region, options)
        MapSettingsKeys.markMapSettingsUpdated(
            requireContext(),
            region
        )
        if ("arelease" != AppConstants.buildVariant) {
            // These values match GoogleMap.MAP_TYPE_HYBRID (4) and MAP_TYPE_SATELLITE (2).
            // applyMapStyle runs right after and can replace the choice.
            val newMapType = if (options.showLegend) {
                4
            } else {
                2
            }
            MapSettingsKeys.saveMapType(requireContext(), region, newMapType)
            mapType = newMapType
            googleMap?.mapType = newMapType
            applyMapStyle()
        }
        applyLayerSettings(options)
    }

    /**
     * Works on a copy of the list and assigns the copy back at the end. With null options it loads
     * the stored flags, which needs an attached context. Without layers it does nothing.
     */
    private fun applyLayerSettings(options: MapFlags?) {
        if (layers == null) {
            return
        }
        val layerItems = ArrayList(layers!!)
        val options2 = options ?: MapSettingsKeys.loadLayerVisibility(
            requireContext(),
            region
        )
        // Embedded mode only adjusts layer types 5, 6 and 17 and the map style. It leaves the
        // others as disableLayers set them, moves the index to the last frame without drawing, and
        // returns before the marker and the auto-start.
        if (embedded) {
            for (item in layerItems) {
                when (item.layerType) {
                    5, 6 -> {
                        locationMarker?.remove()
                        if ("LIGHT" == MapSettingsKeys.loadBaseMapType(requireContext(), region)) {
                            applyStandardStyle()
                            item.isEnabled = true
                        } else {
                            item.isEnabled = false
                            applyDayMapStyle()
                        }
                    }
                    // With a LIGHT base map, type 17 keeps its current enabled state, which is
                    // true after disableLayers.
                    17 -> {
                        locationMarker?.remove()
                        if ("LIGHT" == MapSettingsKeys.loadBaseMapType(requireContext(), region)) {
                            applyStandardStyle()
                        } else {
                            item.isEnabled = false
                            applyDayMapStyle()
                        }
                    }
                }
            }
            layers = ArrayList(layerItems)
            resetFrameToLast()
            return
        }
        // Registers a one-shot check at the start of each camera move, outside the app package.
        // When the camera target at the start of a move is more than 100 metres from
        // centerLocation, the recenter button appears and the check unregisters itself. The first
        // drag away from the centre starts at the centre, so the button appears on the next move.
        googleMap?.setOnCameraMoveStartedListener {
            val current = googleMap?.cameraPosition?.target
            if (current != centerLocation
                && context?.packageName?.contains(AppConstants.appPackage) != true
                && centerLocation != null
                && googleMap?.cameraPosition?.target != null
                && SphericalUtil.computeDistanceBetween(
                    centerLocation,
                    googleMap?.cameraPosition?.target
                ) > 100
            ) {
                activity?.runOnUiThread {
                    recenterButton?.visibility = View.VISIBLE
                    googleMap?.setOnCameraMoveStartedListener(null)
                }
            }
        }
        // Hides the button, moves the camera back, restores the zoom limits and map type, and
        // registers the same one-shot check again.
        recenterButton?.setOnClickListener {
            recenterButton?.visibility = View.GONE
            val map = googleMap
            if (map != null) {
                if (centerLocation != null) {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            centerLocation!!,
                            centerZoom
                        )
                    )
                }
                map.setMaxZoomPreference(maxZoom)
                map.setMinZoomPreference(minZoom)
                map.mapType = AppConstants.indexMap[mapType]
                googleMap?.setOnCameraMoveStartedListener {
                    val current = googleMap?.cameraPosition?.target
                    if (current != centerLocation
                        && context?.packageName?.contains(AppConstants.appPackage) != true
                        && centerLocation != null
                        && googleMap?.cameraPosition?.target != null
                        && SphericalUtil.computeDistanceBetween(
                            centerLocation,
                            googleMap?.cameraPosition?.target
                        ) > 100
                    ) {
                        recenterButton?.visibility = View.VISIBLE
                        googleMap?.setOnCameraMoveStartedListener(null)
                    }
                }
            }
        }
        // Each layer type maps to one stored flag, and 0 and 11 share one. Types without a case
        // keep their current enabled state. Several cases restyle the map, so when more than one
        // such layer is present, the last one in list order sets the style.
        for (item in layerItems) {
            when (item.layerType) {
                0 -> item.isEnabled = options2.showTemperature
                1 -> item.isEnabled = options2.showRadar
                3 -> item.isEnabled = options2.showSatellite
                4 -> item.isEnabled = options2.showWind
                // Enabled only when showCompass is set and the stored satellite type is IR.
                // showRain then chooses between the standard and minimal styles.
                5 -> {
                    if (options2.showCompass
                        && "IR" == MapSettingsKeys.loadSatelliteType(requireContext(), region)
                    ) {
                        if (options2.showRain) {
                            applyStandardStyle()
                        } else {
                            applyMinimalStyle()
                        }
                        item.isEnabled = true
                    } else {
                        item.isEnabled = false
                    }
                }
                6 -> {
                    if (options2.showCompass) {
                        if ("VIS_RGB" == MapSettingsKeys.loadSatelliteType(requireContext(), region)) {
                            if (options2.showRain) {
                                applyStandardStyle()
                            } else {
                                applyMinimalStyle()
                            }
                            item.isEnabled = true
                        } else {
                            item.isEnabled = false
                        }
                    } else {
                        item.isEnabled = false
                    }
                    // In the app package this overrides the result above. The layer follows
                    // showLightning when Himawari is shown and stays off otherwise.
                    if (context?.packageName?.contains(AppConstants.appPackage) == true) {
                        if (MapSettingsKeys.isHimawari8Shown(requireContext(), region)) {
                            item.isEnabled = options2.showLightning
                        } else {
                            item.isEnabled = false
                        }
                    }
                }
                7 -> item.isEnabled = options2.showTimestamp
                8 -> item.isEnabled = options2.showScale
                9 -> item.isEnabled = options2.showCyclone
                10 -> item.isEnabled = options2.showBorders
                11 -> item.isEnabled = options2.showTemperature
                12 -> item.isEnabled = options2.showFlood
                13 -> item.isEnabled = options2.showRoads
                14 -> item.isEnabled = options2.showHumidity
                15 -> item.isEnabled = options2.showLocation
                16 -> item.isEnabled = options2.showTooltip
                // Enabled only with showCities and a LIGHT base map. Otherwise it is off, and
                // showRain chooses between the day and night styles.
                17 -> {
                    locationMarker?.remove()
                    if (options2.showCities) {
                        if ("LIGHT" == MapSettingsKeys.loadBaseMapType(requireContext(), region)) {
                            if (options2.showRain) {
                                applyStandardStyle()
                            } else {
                                applyMinimalStyle()
                            }
                            item.isEnabled = options2.showCities
                        } else {
                            item.isEnabled = false
                            if (options2.showRain) {
                                applyDayMapStyle()
                            } else {
                                applyNightMapStyle()
                            }
                        }
                    } else {
                        item.isEnabled = false
                    }
                }
                18 -> item.isEnabled = options2.showTrack
                2 -> item.isEnabled = options2.showRain
                21 -> item.isEnabled = options2.showNotification
                22 -> item.isEnabled = options2.showWarnings
                24 -> item.isEnabled = options2.showOffline
            }
        }
        // Places one marker at userLocation, titled with the geocoded locality. Any old marker is
        // removed first, so at most one exists. Clearing showLabels removes it.
        if (options2.showLabels) {
            val location = userLocation
            if (location != null) {
                var locationName = "MyLocation"
                try {
                    val context = requireContext()
                    val gcd = Geocoder(context, Locale.getDefault())
                    // getFromLocation blocks the calling thread until the lookup returns.
                    val addresses = gcd.getFromLocation(location.latitude, location.longitude, 1)
                    if (addresses != null && addresses.size > 0) {
                        // A null locality throws here, and the catch below keeps the title
                        // MyLocation.
                        locationName = addresses[0].locality!!
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                locationMarker?.remove()
                locationMarker = googleMap?.addMarker(
                    MarkerOptions()
                        .position(location)
                        .title(locationName)
                        .icon(
                            BitmapDescriptorFactory.fromResource(DrawableIds.iconTertiary)
                        )
                )
            }
        } else {
            locationMarker?.remove()
        }
        layers = ArrayList(layerItems)
        if (embedded) {
            showLastFrame()
            return
        }
        // Cancels any earlier auto-start, so calls in quick succession start playback once, 2.5 s
        // after the last call.
        timestampHandler.removeCallbacksAndMessages(null)
        timestampHandler.postDelayed(object : Runnable {


            override fun run() {
                // The isResumed check stops the delayed start from firing while paused or after
                // detach; a start skipped while paused runs on resume. pausePlayback does not
                // remove this post.
                if (isResumed) {
                    autoStartPending = false
                    startPlayback()
                    updatePlayButtonIcon()
                } else if (isAdded) {
                    autoStartPending = true
                }
            }
        }, 2500L)
    }

    /**
     * A layer reporting a frame or loaded timestamps makes the stored visibility flags apply again
     * to all layers.
     */
    override fun onFrameSelected(layerType: Int) {
        if (context != null) {
            applyLayerSettings(MapSettingsKeys.loadLayerVisibility(requireContext(), region))
        }
    }

    override fun onTimestampsLoaded(layerType: Int) = onFrameSelected(layerType)

    override fun onRefresh() {}

    override fun onLayerOptionsChanged(mapFlags: MapFlags) = onLayersChanged(mapFlags)

    override fun onLayersUnavailable() {}

    override fun onVisibilityChanged(isVisible: Boolean) {}

    override fun onReset() {}

    override fun showError() {}

    open fun onMapTapped() {
        throw NullPointerException()
    }

    /**
     * Playback needs at least two frames. With one frame or none, isPlaying stays false. Otherwise
     * the first step runs at once and later steps are scheduled.
     */
    fun startPlayback() {
        if (frameTotal > 1) {
            isPlaying = true
            advanceFrame()
        }
    }

    /**
     * Clearing the flag and removing the queued tick together stop playback, even if a tick is
     * already running.
     */
    fun pausePlayback() {
        isPlaying = false
        cancelFrameAdvance()
    }

    fun togglePlayback() {
        if (isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
        updatePlayButtonIcon()
    }

    private fun applyStandardStyle() {
        try {
            if (googleMap != null) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                mapType = GoogleMap.MAP_TYPE_NORMAL
                val foundStyle =
                    googleMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(),
                            MapStyles.standardStyle
                        )
                    )
                if (!foundStyle) {
                    Log.e(AppConstants.fragmentTag, "Style parsing failed.")
                }
            }
        } catch (e: Exception) {
            Log.e(AppConstants.fragmentTag, "Can't find style. Error: ", e)

            e.printStackTrace()
        }

    }

    // Date shown for a frame; frames beyond the known timestamps are interpolated evenly over the time range
    private fun getTimestampAt(index: Int): Date? {
        // Returns null without timestamps and for an index past the end when frames map one-to-one
        // to timestamps.
        val dates = timestamps ?: return null
        if (dates.size < 1) {
            return null
        }
        val total = frameTotal
        if (total == dates.size) {
            return if (dates.size > index) timestamps?.get(index) else null
        }
        val lastIndex = total - 1
        if (index == lastIndex) {
            return dates[dates.size - 1]
        }
        // This path runs only when frameTotal is the hourly count, which is at least 3, so
        // lastIndex is never 0. With a 180-minute range and 4 frames, each step is 60 minutes, and
        // frame 2 is 120 minutes after the first date.
        val minutesPerFrame = settings!!.timeRange / lastIndex
        val start = dates[0].time
        return Date(start + minutesPerFrame * 60000L * index)
    }

    /**
     * Resolves the date once, hands it to every layer, and then notifies the listener, which
     * updates the label and the seek bar.
     */
    private fun updateFrame() {
        val date = getTimestampAt(frameIndex)
        val endIndex = layers!!.size - 1
            for (i in 0..endIndex) {
                val layer = layers?.get(i)

                layer?.let {
                    // Each layer draws in its own later message on the current thread's looper
                    // rather than inline, so the label update below happens before the layers
                    // draw.
                    Handler().postDelayed(TimeStepTask(it, this, date),0)
                }
            }
        listener?.onTimeChanged(frameIndex, date)
    }

    /**
     * Called on every camera move, through CameraMoveListener, to save the latest target and zoom
     * for the region. position is dereferenced with !!.
     */
    override fun onCameraChange(position: CameraPosition?) {
        if (context != null) {
            MapSettingsKeys.saveLastViewedPosition(
                requireContext(),
                region,
                position!!.target.latitude,
                position.target.longitude,
                position.zoom.toDouble()
            )
        }
    }

    /**
     * Returns if detached. Embedded maps lose all gestures, and taps go to onMapTapped for
     * subclasses to handle.
     */
    override fun onMapReady(map: GoogleMap?) {
        val context = context ?: return
        map?.isIndoorEnabled = false
        if (embedded) {
            Log.e(AppConstants.fragmentTag, "disabling map features")
            map?.uiSettings?.setAllGesturesEnabled(false)
            map?.setOnMapClickListener { onMapTapped() }
        }
        googleMap = map!!
        // Built with the layerNames and layerStyles from configure; showWarnings adds it to the
        // list when range-ring data arrives.
        rangeRingsLayer =
            RangeRingsOverlay(requireContext(), googleMap!!, layerNames, layerStyles)
        val readyMap = googleMap
        if (readyMap != null) {
            if (centerLocation != null) {
                readyMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        centerLocation!!,
                        centerZoom
                    )
                )
            }
            readyMap.setMaxZoomPreference(maxZoom)
            readyMap.setMinZoomPreference(minZoom)
            readyMap.mapType = AppConstants.indexMap[mapType]
            // Each move saves the camera position through onCameraChange.
            readyMap.setOnCameraMoveListener(CameraMoveListener(readyMap, this, map))
            val uiSettings = readyMap.uiSettings
            uiSettings.isRotateGesturesEnabled = false
            // The order is style, then the timestamp fetch, then layer visibility. onLayersChanged
            // also closes any panel and schedules the auto-start.
            applyMapStyle()
            fetchAnimator()
            onLayersChanged(MapSettingsKeys.loadLayerVisibility(requireContext(), region))
        }
        // This is the warnings layer that showWarnings adds and LayerUpdateTask fills. It exists
        // before loadBomWarnings starts the fetch.
        bomWarningsLayer = BomWarningsLayer(requireContext(), googleMap!!)
        bomWarningsLayer!!.setZIndex(MapSettingsKeys.loadBomWarningZIndex(requireContext(), region))
        legendHelper?.loadBomWarnings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.radarMap, container, false)
    }

    /**
     * configure must have run before this, because loadLayers reads region and the layer URLs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overrides whatever serverUrl and apiKey hold at this point, including values from
        // configure.
        if (context?.packageName?.contains(AppConstants.appPackageZa) == true) {
            serverUrl = AppConstants.localeVariant
            apiKey = AppConstants.dtaZaLayer
        }
        if (context?.packageName?.contains(AppConstants.appPackage) == true) {
            val button = view.findViewById<Button>(ViewIds.recenter)!!
            button.visibility = View.GONE
        }
        // Layers are built before any view lookup and before the map exists, so googleMap is null
        // while they are created.
        if (context != null) {
            loadLayers(requireContext())
        }
        controlsView = view.findViewById(ViewIds.controls)
        footerLayout = view.findViewById(ViewIds.footer)
        frameSeekBar = view.findViewById(ViewIds.seekBar)
        playPauseButton = view.findViewById(ViewIds.playPause)
        settingsButton = view.findViewById(ViewIds.settings)
        settingsButton?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                addSettingsPanel()
            }
        })
        layersButton = view.findViewById(ViewIds.layers)
        layersButton?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                addLayerPanel()
            }
        })
        timeLabel = view.findViewById(ViewIds.timeLabel)
        timestampView = view.findViewById(ViewIds.timestamp)
        progressBar = view.findViewById(ViewIds.progress)
        overlayCard = view.findViewById(ViewIds.overlayCard)
        playPauseButton?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                togglePlayback()
            }
        })
        // From here on, the timeline callbacks update this fragment's own label and seek bar.
        listener = this
        panelContainer = view.findViewById(ViewIds.panelContainer)
        rootLayout = view.findViewById(ViewIds.rootLayout)
        controlsRow = view.findViewById(ViewIds.controlsRow)
        footerRow = view.findViewById(ViewIds.footerRow)
        recenterButton = view.findViewById(ViewIds.recenter)
        overlayView = view.findViewById(ViewIds.overlay)
        mapContainer = view.findViewById(ViewIds.mapContainer)
        // The map fragment is created 10 ms later and only if this fragment is still added.
        // getMapAsync then leads to onMapReady.
        Handler().postDelayed(Runnable {
            if (isAdded) {
                mapFragment = SupportMapFragment()
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()
                transaction.replace(ViewIds.mapContainer, mapFragment!!)
                transaction.commit()
                mapFragment?.getMapAsync(this@RadarMapFragment)
            }
        }, 10)
        // Passing embedded hides every control in embedded mode.
        setControlsVisible(embedded)
        // This runs after setControlsVisible, so the package check alone decides footerRow's
        // visibility in both modes.
        if (context?.packageName?.contains(AppConstants.appPackageZa) == true) {
            footerRow?.visibility = View.GONE
        } else {
            footerRow?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies the caller's map state into fields. Values read by onViewCreated and onMapReady only
     * take effect if this runs before those callbacks.
     */
    fun configure(
        mapsConfig: MapState,
        showFooter: Boolean,
        embedded: Boolean,
        radarVisible: Boolean
    ) {
        centerLocation = mapsConfig.markerPosition
        centerZoom = mapsConfig.initialZoom
        minZoom = mapsConfig.scaleFactor
        maxZoom = mapsConfig.maxZoom
        mapType = mapsConfig.mapStyle
        serverUrl = mapsConfig.language
        apiKey = mapsConfig.primaryLayer
        wmsUrl = mapsConfig.radarLayer
        legendUrl = mapsConfig.sentinelLayer
        layerNames = mapsConfig.layerCache
        layerStyles = mapsConfig.legendLabels
        region = mapsConfig.activeDatePreset
        userLocation = mapsConfig.cameraTarget
        this.showFooter = showFooter
        this.embedded = embedded
        this.radarVisible = radarVisible
    }

    /**
     * Posts to the UI thread, so any thread may call it. It does nothing once the fragment has no
     * activity.
     */
    open fun setOverlayVisible(visible: Boolean) {
        if (visible) {
            activity?.runOnUiThread(Runnable { overlayCard?.visibility = View.VISIBLE })
        } else {
            activity?.runOnUiThread(Runnable { overlayCard?.visibility = View.GONE })
        }
    }

    /**
     * true hides all controls and false shows them. footerLayout is shown only when showFooter is
     * false; otherwise it keeps its current visibility.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            controlsView?.visibility = View.GONE
            footerLayout?.visibility = View.GONE
            overlayView?.visibility = View.GONE
            panelContainer?.visibility = View.GONE
            controlsRow?.visibility = View.GONE
            footerRow?.visibility = View.GONE
        } else {
            controlsView?.visibility = View.VISIBLE
            if (!showFooter) footerLayout?.visibility = View.VISIBLE
            overlayView?.visibility = View.VISIBLE
            panelContainer?.visibility = View.VISIBLE
            controlsRow?.visibility = View.VISIBLE
            footerRow?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the frame timer. The delayed auto-start relies on its own isResumed check instead.
        pausePlayback()
        System.gc()
    }

    /**
     * Playback stops without setting autoStartPending, so it does not resume on its own unless the
     * delayed auto-start fired while paused.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
        System.gc()
    }

    /**
     * Runs the auto-start that was deferred while the fragment was not resumed.
     */
    override fun onResume() {
        super.onResume()
        if (autoStartPending) {
            autoStartPending = false
            startPlayback()
            updatePlayButtonIcon()
        }
    }

    override fun onDetach() {
        super.onDetach()
        pausePlayback()
        System.gc()
    }

    /**
     * Only user drags are handled here. They pause playback and show the chosen frame;
     * refreshFrame wraps an out-of-range index to 0.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            pausePlayback()
            updatePlayButtonIcon()
            frameIndex = progress
            refreshFrame()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onZoomChanged(frameTotal: Int) {
        frameSeekBar?.max = frameTotal - 1
    }

    /**
     * Zero means unchanged for each argument. A new range saves the duration and fetches
     * timestamps again. A new map type saves both the map type and the base map, then restyles.
     * The panel closes either way.
     */
    override fun onSettingsChanged(
        timeRange: Int,
        speed: Int,
        dwell: Int,
        mapType: Int
    ) {
        if (!(isAdded && context != null)) {
            return
        }
        var shouldResetZoom = false
        if (mapType != 0) {
            MapSettingsKeys.saveMapTypeAfrica(requireContext(), region, mapType)
            // This is set before applyMapStyle runs below, because the arelease branch chooses its
            // style from mapType.
            this.mapType = mapType

        }
        if (timeRange != 0) {
            MapSettingsKeys.saveDuration(
                requireContext(),
                region,
                timeRange
            )
            shouldResetZoom = true
        }
        if (speed != 0) {
            MapSettingsKeys.saveSpeed(
                requireContext(),
                region,
                speed
            )
        }
        if (dwell != 0) {
            MapSettingsKeys.saveDwell(
                requireContext(),
                region,
                dwell
            )
        }
        if (mapType != 0) {
            MapSettingsKeys.saveBaseMap(
                requireContext(),
                region,
                mapType
            )
            this.applyMapStyle()
        }
        animatePanelOut(AppConstants.typeNone)
        if (shouldResetZoom) {
            fetchAnimator()
        }
    }

    /**
     * In embedded mode the home-screen timestamp is shown and formatted as well. The seek bar then
     * follows the frame, without triggering a redraw.
     */
    override fun onTimeChanged(frameIndex: Int, timestamp: Date?) {
        timeLabel?.let { TimeStampFormatter.formatTimestamp(it, timestamp) }
        if (embedded) {
            timestampView?.visibility = View.VISIBLE
            timestampView?.let {
                TimeStampFormatter.formatTimestampForHomeScreen(
                    it,
                    timestamp
                )
            }
        } else {
            timestampView?.visibility = View.GONE
        }
        setSeekProgress(frameIndex)
    }

    /**
     * The camera position is saved only once the map exists.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        if (googleMap != null) {
            savedInstanceState.putParcelable(
                AppConstants.mapStatePackage,
                googleMap!!.cameraPosition
            )
        }
    }

    /**
     * Forwards each camera move with the current position; map is the map that was ready in
     * onMapReady.
     */
    class CameraMoveListener(
        private val map: GoogleMap,
        private val fragment: RadarMapFragment,
        googleMap: GoogleMap?
    ) : OnCameraMoveListener {

        override fun onCameraMove() {
            fragment.onCameraChange(map.cameraPosition)
        }
    }

    /**
     * Updates Geo Data of Overlay layer.
     */
    private class LayerUpdateTask internal constructor(
        private val geoData: JSONObject,
        private val fragment: RadarMapFragment,
        private val type: String?
    ) :
        Runnable {
        /**
         * Applying the stored flags again also replaces the layer list and restarts the auto-start
         * timer. The JSON then goes to the matching overlay, and other types only get the flags
         * applied again.
         */
        override fun run() {
            if (fragment.context != null) {
                fragment.applyLayerSettings(MapSettingsKeys.loadLayerVisibility(fragment.requireContext(), fragment.region))
                if (type == "RangeRings") {
                    val layer = fragment.rangeRingsLayer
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
         * Shows the layer when it is enabled, using the date captured at post time, then preloads
         * by frameIndex as it stands now. With 5 frames, index 2 preloads 3 and 4, index 3
         * preloads only 4, and index 4 preloads nothing, so preloading never wraps to frame 0.
         */
        override fun run() {
            var nextPosition: Int
            this.layer.show(this.layer.isEnabled, fragment.googleMap, this.date)
            // Preload up to two of the following frames
            nextPosition = if (fragment.frameIndex == fragment.frameTotal - 1) {
                -1
            } else {
                fragment.frameIndex + 1
            }

            if (nextPosition != -1 && nextPosition < fragment.frameTotal) {
                val nextDate: Date? = fragment.getTimestampAt(nextPosition)
                this.layer.preload(this.layer.isEnabled, fragment.googleMap, nextDate)
            }

            nextPosition = if (fragment.frameIndex != fragment.frameTotal - 2) {
                if (nextPosition != -1) nextPosition + 1 else -1
            } else {
                -1
            }

            if (nextPosition != -1 && nextPosition < fragment.frameTotal) {
                val nextDate: Date? = fragment.getTimestampAt(nextPosition)
                this.layer.preload(this.layer.isEnabled, fragment.googleMap, nextDate)
            }
        }
    }
}
