/*
 * Builds a settings panel of map-layer rows for one saved configuration keyed by mFileName,
 * restores their checked states from stored settings, and hands the current choices to a listener
 * as a MapFlags object. Construction runs init, which inflates the frame and wires the close
 * button. It then runs addLayerViews, which inflates a row for each stored layer identifier whose
 * shown setting is on, in descending colourId order, and ends by calling applyLayerOptions to push
 * saved flags into the built checkboxes. The checkbox fields are the shared state: each stays null
 * unless its row was built, and both the restore step and the layerOptions getter skip null ones.
 * Checked-change listeners restyle row labels, the satellite and basemap spinners save a provider
 * and switch their two boxes against each other, and the close button reports a fresh MapFlags
 * snapshot; setMapLayersChangedListener can only run after construction and reports
 * onLayersUnavailable at once when either spinner row is absent.
 */
package app.alerts

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.maps.R
import app.maps.StringIds
import au.com.garvilor.gisservice.model.ColourRef
import au.com.garvilor.gisservice.customui.WzSpinner
import au.com.garvilor.gisservice.utils.MapFlags
import au.com.garvilor.gisservice.utils.MapSettingsKeys
import kotlin.jvm.internal.Ref

/**
 * mFileName is the key passed to every MapSettingsKeys load and save call in this class, so panels
 * built with different names read and write separate settings. compactMode is fixed here and is
 * read only through isCompactMode, by the lightning row's listener.
 */
class LayerPanel(
    context: Context,
    val mFileName: String,
    private val compactMode: Boolean,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Rows are appended here in the sorted order of addLayerViews. It is assigned in init before
     * addLayerViews runs; every addView uses ?., so with no layers_container in the layout each
     * row would still be inflated and wired but never shown.
     */
    internal var mLayersContainer: LinearLayout? = null
    /**
     * Kept for the lifetime of the panel. Each adapter is created only when its spinner row is
     * built, so both stay null for configurations that lack that row.
     */
    private var basemapAdapter: WarningAdapter? = null
    private var satelliteAdapter: WarningAdapter? = null
    /**
     * Set only by setMapLayersChangedListener. The close button and the lightning listener call it
     * through ?., so any event raised before a listener is set, including those during
     * construction, is dropped.
     */
    private var mapLayersListener: MapLayersListener? = null

    /**
     * One checkbox per possible layer row. A field is non-null only if addLayerViews built that
     * row; applyLayerOptions and layerOptions test each one for null, so an unbuilt layer leaves
     * its MapFlags setter uncalled. If an identifier appeared twice, the second row would
     * overwrite the field and only its box would be read.
     */
    internal var mLayerCyclone: CheckBox? = null
    internal var mLayerInfrastructure: CheckBox? = null
    internal var mLayerLightning: CheckBox? = null
    internal var mLayerLocations: CheckBox? = null
    internal var mLayerWindStreamlines: CheckBox? = null
    internal var mLayerRadar: CheckBox? = null
    internal var mLayerTownNames: CheckBox? = null
    internal var mLayerRangeRings: CheckBox? = null
    internal var mLayerBorders: CheckBox? = null
    internal var mLayerFloods: CheckBox? = null
    internal var mLayerDTA: CheckBox? = null
    internal var mLayerFire: CheckBox? = null
    internal var mLayerMyLocation: CheckBox? = null
    internal var mLayerRainObs: CheckBox? = null
    internal var mLayerBaseMap: CheckBox? = null
    internal var mLayerSatellite: CheckBox? = null
    internal var mLayerObsPlot: CheckBox? = null
    internal var mLayerBomWarnings: CheckBox? = null
    internal var mLayerMslp: CheckBox? = null
    internal var mLayerSatelliteAfrica: CheckBox? = null

    /**
     * Non-null only when the basemap or satellite row was built. setMapLayersChangedListener
     * treats either being null as layers unavailable, and each spinner handler sets the other
     * spinner's alpha through a null check.
     */
    internal var mBasemapSpinner: WzSpinner? = null
    internal var mSatelliteSpinner: WzSpinner? = null

    /**
     * Callbacks to the host: onLayerOptionsChanged comes from the close button with a fresh
     * snapshot, onLayersUnavailable from setMapLayersChangedListener when a spinner row is absent,
     * and onVisibilityChanged(true) from the lightning listener in the LWP and LAYERS panels
     * outside compact mode.
     */
    interface MapLayersListener {
        fun onLayerOptionsChanged(mapFlags: MapFlags)
        fun onLayersUnavailable()
        fun onVisibilityChanged(isVisible: Boolean)
    }

    /**
     * Order matters here: the layout must be inflated and mLayersContainer found before
     * addLayerViews appends rows to it, and addLayerViews ends with applyLayerOptions, so a
     * finished panel already shows the saved state before any listener is attached.
     */
    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_large)
        // Padding is applied on left, top and right only; the bottom edge gets 0.
        setPadding(padding, padding, padding, 0)
        setBackgroundColor(resources.getColor(R.color.map_label_background))
        // attachToRoot is true, so the inflated views become children of this panel and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_layer_panel, this, true)
        mLayersContainer = findViewById(R.id.layers_container)
        // The !! makes construction throw if the layout has no close_btn. The click changes no
        // setting itself; it reads the layerOptions getter at click time, so the snapshot holds
        // whatever the boxes show at that moment, including states set by the spinner handlers.
        findViewById<Button>(R.id.close_btn)!!.setOnClickListener(object : OnClickListener {
            public override fun onClick(v: View) {
                val listener = this@LayerPanel.mapLayersListener
                listener?.onLayerOptionsChanged(this@LayerPanel.layerOptions)
            }
        })
        // Called last in init because it needs mLayersContainer already found and the panel
        // already inflated.
        addLayerViews()
    }

    /**
     * Pairs entries by index: display [A, B] with actual [x, y] gives (A, x), (B, y). The loop
     * runs over displayValues, so a shorter actualValues throws IndexOutOfBoundsException, a
     * longer one has its tail ignored, and an empty displayValues gives an empty list.
     */
    private fun buildOptions(displayValues: List<String>, actualValues: List<String>): List<StringPair> {
        val options: MutableList<StringPair> = ArrayList<StringPair>()
        for (i in displayValues.indices) {
            options.add(StringPair(displayValues[i], actualValues[i]))
        }
        return options
    }

    /**
     * Copies saved visibility flags into whichever checkboxes exist. Row listeners are attached
     * before this runs, so each setChecked that changes a box's state reaches that row's listener
     * and restyles its label; a box already in the saved state gets no callback and keeps the
     * style its layout gave it.
     */
    private fun applyLayerOptions() {
        // A null result means nothing is saved for this mFileName; then every box keeps its layout
        // default, but the town names step after the block still runs.
        val options = MapSettingsKeys.Companion.loadLayerVisibility(getContext().getApplicationContext(), mFileName)
        if (options != null) {
            // Each box reads one flag of the loaded object, for example mLayerCyclone from
            // isShowSatellite and mLayerDTA from isShowBorders. The layerOptions getter writes the
            // same pairs back, so a saved snapshot restores onto the same boxes; changing a
            // pairing here without the matching change there would move a layer's state onto
            // another box.
            if (mLayerCyclone != null) {
                mLayerCyclone!!.setChecked(options.isShowSatellite)
            }
            if (mLayerInfrastructure != null) {
                mLayerInfrastructure!!.setChecked(options.isShowWind)
            }
            // For the lightning box this setChecked can fire LayerLightningToggleListener, which
            // in the LWP and LAYERS panels outside compact mode unchecks the box again.
            // mapLayersListener is still null during construction, so its notification goes
            // nowhere, but the box still ends unchecked.
            if (mLayerLightning != null) {
                mLayerLightning!!.setChecked(options.isShowRadar)
            }
            if (mLayerLocations != null) {
                mLayerLocations!!.setChecked(options.isShowRain)
            }
            if (mLayerWindStreamlines != null) {
                mLayerWindStreamlines!!.setChecked(options.isShowTrack)
            }
            if (mLayerRadar != null) {
                mLayerRadar!!.setChecked(options.isShowTemperature)
            }
            if (mLayerRangeRings != null) {
                mLayerRangeRings!!.setChecked(options.isShowHumidity)
            }
            if (mLayerBorders != null) {
                mLayerBorders!!.setChecked(options.isShowCyclone)
            }
            if (mLayerFloods != null) {
                mLayerFloods!!.setChecked(options.isShowFlood)
            }
            if (mLayerDTA != null) {
                mLayerDTA!!.setChecked(options.isShowBorders)
            }
            if (mLayerFire != null) {
                mLayerFire!!.setChecked(options.isShowRoads)
            }
            if (mLayerMyLocation != null) {
                mLayerMyLocation!!.setChecked(options.isShowLabels)
            }
            // This value does not last when the town names row exists: the map type check after
            // the block overwrites it.
            if (mLayerTownNames != null) {
                mLayerTownNames!!.setChecked(options.isShowLegend)
            }
            if (mLayerRainObs != null) {
                mLayerRainObs!!.setChecked(options.isShowScale)
            }
            // The satellite box follows isShowCompass, and the same flag picks which provider
            // spinner is drawn at full opacity just below.
            if (mLayerSatellite != null) {
                mLayerSatellite!!.setChecked(options.isShowCompass)
            }
            if (mLayerSatelliteAfrica != null) {
                mLayerSatelliteAfrica!!.setChecked(options.isShowOffline)
            }
            // Alpha marks the active provider spinner. With isShowCompass true and isShowCities
            // false, satellite ends at 1 and basemap at 0.5. With both true, the cities block runs
            // after this one and wins: basemap 1, satellite 0.5. With both false, neither alpha is
            // touched here.
            if (options.isShowCompass) {
                if (mSatelliteSpinner != null) {
                    mSatelliteSpinner!!.setAlpha(1f)
                }
                if (mBasemapSpinner != null) {
                    mBasemapSpinner!!.setAlpha(0.5f)
                }
            }
            if (mLayerBaseMap != null) {
                mLayerBaseMap!!.setChecked(options.isShowCities)
            }
            // Runs after the compass block, so its alphas are the ones that remain when both flags
            // are set.
            if (options.isShowCities) {
                if (mBasemapSpinner != null) {
                    mBasemapSpinner!!.setAlpha(1f)
                }
                if (mSatelliteSpinner != null) {
                    mSatelliteSpinner!!.setAlpha(0.5f)
                }
            }
            if (mLayerObsPlot != null) {
                mLayerObsPlot!!.setChecked(options.isShowTimestamp)
            }
            if (mLayerBomWarnings != null) {
                mLayerBomWarnings!!.setChecked(options.isShowLocation)
            }
            if (mLayerMslp != null) {
                mLayerMslp!!.setChecked(options.isShowTooltip)
            }
        }
        // This runs even when loadLayerVisibility returned null, so the town names box follows the stored
        // map type whether or not any flags were saved.
        val mapType = MapSettingsKeys.Companion.loadMapType(getContext().getApplicationContext(), mFileName)
        // the stored map type overrides the town names option
        if (mLayerTownNames != null) {
            // Only a stored map type equal to 4 checks the box; any other value, such as 0,
            // unchecks it even when isShowLegend was true. Unchecking a box that is already
            // unchecked raises no listener call, so its label style is then left as it was.
            mLayerTownNames!!.setChecked(4 == mapType)
        }
    }

    /**
     * Stores the listener and, in the same call, reports onLayersUnavailable when the satellite or
     * basemap row was not built. The check happens only here; the listener is kept in both cases
     * and still receives later close-button and lightning events.
     */
    public fun setMapLayersChangedListener(listener: MapLayersListener) {
        mapLayersListener = listener
        if (mSatelliteSpinner == null || mBasemapSpinner == null) {
            listener.onLayersUnavailable()
        }
    }

    /**
     * Builds a new MapFlags on every read from the boxes' current isChecked values. Setters run
     * only for built rows, so flags for absent rows keep whatever a new MapFlags starts with. The
     * pairs match applyLayerOptions; for instance a checked mLayerBaseMap sets showCities true,
     * which applyLayerOptions later reads back into mLayerBaseMap.
     */
    private val layerOptions: MapFlags
        get() {
            val mapFlags = MapFlags()
            if (mLayerCyclone != null) {
                mapFlags.setShowSatellite(mLayerCyclone!!.isChecked)
            }
            if (mLayerInfrastructure != null) {
                mapFlags.setShowWind(mLayerInfrastructure!!.isChecked)
            }
            if (mLayerLightning != null) {
                mapFlags.setShowRadar(mLayerLightning!!.isChecked)
            }
            if (mLayerLocations != null) {
                mapFlags.setShowRain(mLayerLocations!!.isChecked)
            }
            if (mLayerWindStreamlines != null) {
                mapFlags.setShowTrack(mLayerWindStreamlines!!.isChecked)
            }
            if (mLayerRadar != null) {
                mapFlags.setShowTemperature(mLayerRadar!!.isChecked)
            }
            if (mLayerTownNames != null) {
                mapFlags.setShowLegend(mLayerTownNames!!.isChecked)
            }
            if (mLayerRangeRings != null) {
                mapFlags.setShowHumidity(mLayerRangeRings!!.isChecked)
            }
            if (mLayerBorders != null) {
                mapFlags.setShowCyclone(mLayerBorders!!.isChecked)
            }
            if (mLayerFloods != null) {
                mapFlags.setShowFlood(mLayerFloods!!.isChecked)
            }
            if (mLayerDTA != null) {
                mapFlags.setShowBorders(mLayerDTA!!.isChecked)
            }
            if (mLayerFire != null) {
                mapFlags.setShowRoads(mLayerFire!!.isChecked)
            }
            if (mLayerMyLocation != null) {
                mapFlags.setShowLabels(mLayerMyLocation!!.isChecked)
            }
            if (mLayerRainObs != null) {
                mapFlags.setShowScale(mLayerRainObs!!.isChecked)
            }
            if (mLayerBaseMap != null) {
                mapFlags.setShowCities(mLayerBaseMap!!.isChecked)
            }
            if (mLayerSatellite != null) {
                mapFlags.setShowCompass(mLayerSatellite!!.isChecked)
            }
            if (mLayerObsPlot != null) {
                mapFlags.setShowTimestamp(mLayerObsPlot!!.isChecked)
            }
            if (mLayerBomWarnings != null) {
                mapFlags.setShowLocation(mLayerBomWarnings!!.isChecked)
            }
            if (mLayerMslp != null) {
                mapFlags.setShowTooltip(mLayerMslp!!.isChecked)
            }
            if (mLayerSatelliteAfrica != null) {
                mapFlags.setShowOffline(mLayerSatelliteAfrica!!.isChecked)
            }
            return mapFlags
        }

    /**
     * Read by LayerLightningToggleListener; the value never changes after construction.
     */
    public fun isCompactMode(): Boolean {
        return compactMode
    }

    /**
     * Loads the stored layer list, sorts it by descending colourId and inflates one row per entry
     * whose identifier matches a known substring and whose per-layer shown setting is on. Matching
     * uses contains in a fixed else-if order, so the first test that matches decides:
     * SATELLITEAFRICA is tested before SATELLITE, and swapping them would send an identifier
     * containing SATELLITEAFRICA to the satellite branch. An identifier matching no test adds
     * nothing.
     */
    private fun addLayerViews() {
        // Uses the view's context here, where applyLayerOptions uses the application context; both
        // key the lookup by mFileName.
        val usedLayers = MapSettingsKeys.Companion.loadMapLayersIndex(getContext(), mFileName)
        // sortedWith returns a new list and leaves usedLayers as loaded. With colourIds 2, 9 and 5
        // the rows come out as 9, 5, 2, which is also their top-to-bottom order in the container.
        val sortedLayers = usedLayers.sortedWith(DescendingValueComparator())
        for (colour in sortedLayers) {
            // A ColourRef with a null identifier throws here and stops building the remaining
            // rows.
            val identifier = colour.identifier!!
            if (identifier.contains("TROPICALCYCLONES")) {
                if (MapSettingsKeys.Companion.isCycloneShown(getContext(), mFileName)) {
                    // Inflated with this panel as parent for layout params but not attached; the
                    // row joins mLayersContainer at the end of the branch, and only when the shown
                    // check passed.
                    val cycloneLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_cyclone, this, false)
                    mLayerCyclone = cycloneLayout.findViewById<CheckBox>(R.id.layer_cyclone)
                    // Tapping anywhere on the row flips the checkbox. The field is read at click
                    // time, and the resulting setChecked also fires the row's checked-change
                    // listener.
                    cycloneLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerCyclone!!
                            checkBox.setChecked(!this@LayerPanel.mLayerCyclone!!.isChecked)
                        }
                    })
                    // the label view is shared with the checked-change listener through a ref
                    val layerCycloneText = Ref.ObjectRef<AppCompatTextView>()
                    layerCycloneText.element = cycloneLayout.findViewById<AppCompatTextView>(R.id.layer_cyclone_text)
                    // A stored non-empty label replaces the layout's text; null or empty keeps the
                    // layout text, since TextUtils.isEmpty is true for both.
                    val cycloneText = MapSettingsKeys.Companion.loadCycloneLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(cycloneText)) {
                        layerCycloneText.element?.setText(cycloneText)
                    }
                    // Attached before applyLayerOptions runs, so the restore step can trigger it;
                    // from then on it restyles the label each time the checked state changes.
                    mLayerCyclone!!.setOnCheckedChangeListener(LayerCycloneToggleListener(layerCycloneText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(cycloneLayout)
                }
            } else if (identifier.contains("BOMWARNINGS")) {
                // Same sequence as the cyclone row: gate on the stored shown flag, inflate, make
                // the whole row a toggle, optionally relabel, attach the label listener, then
                // append.
                if (MapSettingsKeys.Companion.isBomWarningsShown(getContext(), mFileName)) {
                    val bomWarningsLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_bomwarnings, this, false)
                    mLayerBomWarnings = bomWarningsLayout.findViewById<CheckBox>(R.id.layer_bomwarning)
                    bomWarningsLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerBomWarnings!!
                            checkBox.setChecked(!this@LayerPanel.mLayerBomWarnings!!.isChecked)
                        }
                    })
                    val warningsText = Ref.ObjectRef<AppCompatTextView>()
                    warningsText.element = bomWarningsLayout.findViewById<AppCompatTextView>(R.id.layer_bom_warnings_text)
                    // This row's label override comes from loadBomWarningsLabel; an empty value
                    // keeps the layout text.
                    val bomText = MapSettingsKeys.Companion.loadBomWarningsLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(bomText)) {
                        warningsText.element?.setText(bomText)
                    }
                    mLayerBomWarnings!!.setOnCheckedChangeListener(
                        LayerBomWarningsToggleListener(warningsText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(bomWarningsLayout)
                }
            } else if (identifier.contains("MSLP/PRECIP")) {
                // Gated by isMslpShown; the identifier test uses the literal MSLP/PRECIP, slash
                // included.
                if (MapSettingsKeys.Companion.isMslpShown(getContext(), mFileName)) {
                    val mslpLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_mslp, this, false)
                    mLayerMslp = mslpLayout.findViewById<CheckBox>(R.id.layer_mslp)
                    mslpLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerMslp!!
                            checkBox.setChecked(!this@LayerPanel.mLayerMslp!!.isChecked)
                        }
                    })
                    val mslpText = Ref.ObjectRef<AppCompatTextView>()
                    mslpText.element = mslpLayout.findViewById<AppCompatTextView>(R.id.layer_mslp_text)
                    val mslpLabel = MapSettingsKeys.Companion.loadMslpLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(mslpLabel)) {
                        mslpText.element?.setText(mslpLabel)
                    }
                    mLayerMslp!!.setOnCheckedChangeListener(
                        LayerMslpToggleListener(mslpText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(mslpLayout)
                }
            } else if (identifier.contains("SATELLITEAFRICA")) {
                // Tested before the SATELLITE branch, so identifiers containing SATELLITEAFRICA
                // land here and never reach the spinner row.
                if (MapSettingsKeys.Companion.isSatelliteAfricaShown(getContext(), mFileName)) {
                    val satelliteAfricaLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_satelliteafrica, this, false)
                    mLayerSatelliteAfrica = satelliteAfricaLayout.findViewById<CheckBox>(R.id.layer_satelliteafrica)
                    satelliteAfricaLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerSatelliteAfrica!!
                            checkBox.setChecked(!this@LayerPanel.mLayerSatelliteAfrica!!.isChecked)
                        }
                    })
                    val satelliteAfricaText = Ref.ObjectRef<AppCompatTextView>()
                    satelliteAfricaText.element = satelliteAfricaLayout.findViewById<AppCompatTextView>(R.id.layer_satellite_africa_text)
                    // The label override for this row is read through loadRadarAfricaLabel.
                    val satelliteAfricaLabel = MapSettingsKeys.Companion.loadRadarAfricaLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(satelliteAfricaLabel)) {
                        satelliteAfricaText.element?.setText(satelliteAfricaLabel)
                    }
                    mLayerSatelliteAfrica!!.setOnCheckedChangeListener(
                        LayerSatelliteAfricaToggleListener(satelliteAfricaText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(satelliteAfricaLayout)
                }
            } else if (identifier.contains("THUNDERSTORMS")) {
                // THUNDERSTORMS identifiers are gated by isDtaShown and stored in mLayerDTA, which
                // applyLayerOptions pairs with isShowBorders.
                if (MapSettingsKeys.Companion.isDtaShown(getContext(), mFileName)) {
                    val thunderstormsLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_dta, this, false)
                    mLayerDTA = thunderstormsLayout.findViewById<CheckBox>(R.id.layer_dta)
                    thunderstormsLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerDTA!!
                            checkBox.setChecked(!this@LayerPanel.mLayerDTA!!.isChecked)
                        }
                    })
                    val dtaText = Ref.ObjectRef<AppCompatTextView>()
                    dtaText.element = thunderstormsLayout.findViewById<AppCompatTextView>(R.id.layer_dta_text)
                    val dtaLabel = MapSettingsKeys.Companion.loadDtaLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(dtaLabel)) {
                        dtaText.element?.setText(dtaLabel)
                    }
                    mLayerDTA!!.setOnCheckedChangeListener(
                        LayerDtaToggleListener(dtaText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(thunderstormsLayout)
                }
            } else if (identifier.contains("RAINRADAR")) {
                // RAINRADAR rows fill mLayerRadar, paired with the temperature flag in both
                // applyLayerOptions and layerOptions.
                if (MapSettingsKeys.Companion.isRadarShown(getContext(), mFileName)) {
                    val rainRadarLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_radar, this, false)
                    mLayerRadar = rainRadarLayout.findViewById<CheckBox>(R.id.layer_radar)
                    rainRadarLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerRadar!!
                            checkBox.setChecked(!this@LayerPanel.mLayerRadar!!.isChecked)
                        }
                    })
                    val radarNameText = Ref.ObjectRef<AppCompatTextView>()
                    radarNameText.element = rainRadarLayout.findViewById<AppCompatTextView>(R.id.layer_radar_text)
                    val radarName = MapSettingsKeys.Companion.loadRadarLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(radarName)) {
                        radarNameText.element?.setText(radarName)
                    }
                    mLayerRadar!!.setOnCheckedChangeListener(
                        LayerRadarToggleListener(radarNameText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(rainRadarLayout)
                }
            } else if (identifier.contains("RAINOBSERVATIONS")) {
                // Gated by isRainObsShown; the box is paired with the scale flag when saving and
                // restoring.
                if (MapSettingsKeys.Companion.isRainObsShown(getContext(), mFileName)) {
                    val rainObsLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_rain_obs, this, false)
                    mLayerRainObs = rainObsLayout.findViewById<CheckBox>(R.id.layer_rain_obs)
                    rainObsLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerRainObs!!
                            checkBox.setChecked(!this@LayerPanel.mLayerRainObs!!.isChecked)
                        }
                    })
                    val rainObsText = Ref.ObjectRef<AppCompatTextView>()
                    rainObsText.element = rainObsLayout.findViewById<AppCompatTextView>(R.id.layer_rain_obs_text)
                    val rainObsLabel = MapSettingsKeys.Companion.loadRainObsLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(rainObsLabel)) {
                        rainObsText.element?.setText(rainObsLabel)
                    }
                    mLayerRainObs!!.setOnCheckedChangeListener(LayerRainObsToggleListener(rainObsText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(rainObsLayout)
                }
            } else if (identifier.contains("LIGHTNING")) {
                // The lightning row is the only one whose listener does more than restyle its
                // label; it can force the box back off.
                if (MapSettingsKeys.Companion.isLightningShown(getContext(), mFileName)) {
                    val lightningLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_lightning, this, false)
                    mLayerLightning = lightningLayout.findViewById<CheckBox>(R.id.layer_lightning)
                    lightningLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerLightning!!
                            checkBox.setChecked(!this@LayerPanel.mLayerLightning!!.isChecked)
                        }
                    })
                    val lightningText = Ref.ObjectRef<AppCompatTextView>()
                    lightningText.element = lightningLayout.findViewById<AppCompatTextView>(R.id.layer_lightning_text)
                    val lightningName = MapSettingsKeys.Companion.loadLightningLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(lightningName)) {
                        lightningText.element?.setText(lightningName)
                    }
                    // The listener attached here may uncheck this same box from inside its own
                    // callback, depending on mFileName and compact mode.
                    mLayerLightning?.setOnCheckedChangeListener(
                        LayerLightningToggleListener(lightningText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(lightningLayout)
                }
            } else if (identifier.contains("LOCATIONS")) {
                // LOCATIONS is tested before MYLOCATION; the string MYLOCATION does not contain
                // LOCATIONS, so MYLOCATION identifiers still reach their own branch.
                if (MapSettingsKeys.Companion.isLocationsShown(getContext(), mFileName)) {
                    val locationLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_locations, this, false)
                    mLayerLocations = locationLayout.findViewById<CheckBox>(R.id.layer_location)
                    locationLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerLocations!!
                            checkBox.setChecked(!this@LayerPanel.mLayerLocations!!.isChecked)
                        }
                    })
                    // No label loader is called for this row, so its text always comes from the
                    // layout.
                    val locationsText = Ref.ObjectRef<AppCompatTextView>()
                    locationsText.element = locationLayout.findViewById<AppCompatTextView>(R.id.layer_locations_text)
                    mLayerLocations!!.setOnCheckedChangeListener(LayerLocationsToggleListener(locationsText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(locationLayout)
                }
            } else if (identifier.contains("BORDERS")) {
                // BORDERS fills mLayerBorders, which applyLayerOptions pairs with isShowCyclone.
                if (MapSettingsKeys.Companion.isBordersShown(getContext(), mFileName)) {
                    val bordersLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_borders, this, false)
                    mLayerBorders = bordersLayout.findViewById<CheckBox>(R.id.layer_border)
                    bordersLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerBorders!!
                            checkBox.setChecked(!this@LayerPanel.mLayerBorders!!.isChecked)
                        }
                    })
                    val bordersText = Ref.ObjectRef<AppCompatTextView>()
                    bordersText.element = bordersLayout.findViewById<AppCompatTextView>(R.id.layer_borders_text)
                    val bordersName = MapSettingsKeys.Companion.loadBordersLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(bordersName)) {
                        bordersText.element?.setText(bordersName)
                    }
                    mLayerBorders!!.setOnCheckedChangeListener(
                        LayerBordersToggleListener(bordersText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(bordersLayout)
                }
            } else if (identifier.contains("WINDSTREAMLINES")) {
                // Gated by isWindStreamlinesShown; the box is paired with the track flag.
                if (MapSettingsKeys.Companion.isWindStreamlinesShown(getContext(), mFileName)) {
                    val windStreamLinesLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_streamlines, this, false)
                    mLayerWindStreamlines = windStreamLinesLayout.findViewById<CheckBox>(R.id.layer_streamlines)
                    windStreamLinesLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerWindStreamlines!!
                            checkBox.setChecked(!this@LayerPanel.mLayerWindStreamlines!!.isChecked)
                        }
                    })
                    // Like the locations row, no stored label is read here, so the layout text is
                    // kept.
                    val streamlinesText = Ref.ObjectRef<AppCompatTextView>()
                    streamlinesText.element = windStreamLinesLayout.findViewById<AppCompatTextView>(R.id.layer_wind_streamlines_text)
                    mLayerWindStreamlines!!.setOnCheckedChangeListener(LayerWindStreamlinesToggleListener(streamlinesText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(windStreamLinesLayout)
                }
            } else if (identifier.contains("MYLOCATION")) {
                // The my-location box is paired with the labels flag when saving and restoring.
                if (MapSettingsKeys.Companion.isMyLocationShown(getContext(), mFileName)) {
                    val myLocationLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_mylocation, this, false)
                    mLayerMyLocation = myLocationLayout.findViewById<CheckBox>(R.id.layer_my_location)
                    myLocationLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerMyLocation!!
                            checkBox.setChecked(!this@LayerPanel.mLayerMyLocation!!.isChecked)
                        }
                    })
                    val myLocationText = Ref.ObjectRef<AppCompatTextView>()
                    myLocationText.element = myLocationLayout.findViewById<AppCompatTextView>(R.id.layer_mylocation_text)
                    mLayerMyLocation!!.setOnCheckedChangeListener(
                        LayerMyLocationToggleListener(myLocationText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(myLocationLayout)
                }
            } else if (identifier.contains("INFRASTRUCTURE")) {
                // Infrastructure is paired with the wind flag and, like locations, takes no stored
                // label.
                if (MapSettingsKeys.Companion.isInfrastructureShown(getContext(), mFileName)) {
                    val infrastructureLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_infrastructure, this, false)
                    mLayerInfrastructure = infrastructureLayout.findViewById<CheckBox>(R.id.layer_infrastructure)
                    infrastructureLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerInfrastructure!!
                            checkBox.setChecked(!this@LayerPanel.mLayerInfrastructure!!.isChecked)
                        }
                    })
                    val infrastructureText = Ref.ObjectRef<AppCompatTextView>()
                    infrastructureText.element = infrastructureLayout.findViewById<AppCompatTextView>(R.id.layer_infrastructure_text)
                    mLayerInfrastructure!!.setOnCheckedChangeListener(
                        LayerInfrastructureToggleListener(infrastructureText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(infrastructureLayout)
                }
            } else if (identifier.contains("OBSERVATIONSPLOT")) {
                // OBSERVATIONSPLOT fills mLayerObsPlot, paired with the timestamp flag, and does
                // take a stored label.
                if (MapSettingsKeys.Companion.isObsPlotShown(getContext(), mFileName)) {
                    val observationPlotLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_observation_plot, this, false)
                    mLayerObsPlot = observationPlotLayout.findViewById<CheckBox>(R.id.layer_observation_plot)
                    observationPlotLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerObsPlot!!
                            checkBox.setChecked(!this@LayerPanel.mLayerObsPlot!!.isChecked)
                        }
                    })
                    val observationPlotText = Ref.ObjectRef<AppCompatTextView>()
                    observationPlotText.element = observationPlotLayout.findViewById<AppCompatTextView>(R.id.layer_obs_plot_text)
                    val observationPlotLabel = MapSettingsKeys.Companion.loadObsPlotLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(observationPlotLabel)) {
                        observationPlotText.element?.setText(observationPlotLabel)
                    }
                    mLayerObsPlot!!.setOnCheckedChangeListener(
                        LayerObsPlotToggleListener(observationPlotText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(observationPlotLayout)
                }
            } else if (identifier.contains("RANGERINGS")) {
                // Range rings pair with the humidity flag and take no stored label.
                if (MapSettingsKeys.Companion.isRangeRingsShown(getContext(), mFileName)) {
                    val rangeRingsLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_range_rings, this, false)
                    mLayerRangeRings = rangeRingsLayout.findViewById<CheckBox>(R.id.layer_range_rings)
                    rangeRingsLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerRangeRings!!
                            checkBox.setChecked(!this@LayerPanel.mLayerRangeRings!!.isChecked)
                        }
                    })
                    val rangeRingsText = Ref.ObjectRef<AppCompatTextView>()
                    rangeRingsText.element = rangeRingsLayout.findViewById<AppCompatTextView>(R.id.layer_range_rings_text)
                    mLayerRangeRings!!.setOnCheckedChangeListener(LayerRangeRingsToggleListener(rangeRingsText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(rangeRingsLayout)
                }
            } else if (identifier.contains("FIRE")) {
                // FIRE fills mLayerFire, paired with the roads flag; no stored label.
                if (MapSettingsKeys.Companion.isFireShown(getContext(), mFileName)) {
                    val fireLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_fire, this, false)
                    mLayerFire = fireLayout.findViewById<CheckBox>(R.id.layer_fire)
                    fireLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerFire!!
                            checkBox.setChecked(!this@LayerPanel.mLayerFire!!.isChecked)
                        }
                    })
                    val fireText = Ref.ObjectRef<AppCompatTextView>()
                    fireText.element = fireLayout.findViewById<AppCompatTextView>(R.id.layer_fire_text)
                    mLayerFire!!.setOnCheckedChangeListener(LayerFireToggleListener(fireText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(fireLayout)
                }
            } else if (identifier.contains("FLOODS")) {
                // FLOODS fills mLayerFloods, paired with the flood flag; no stored label.
                if (MapSettingsKeys.Companion.isFloodsShown(getContext(), mFileName)) {
                    val floodsLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_floods, this, false)
                    mLayerFloods = floodsLayout.findViewById<CheckBox>(R.id.layer_floods)
                    floodsLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerFloods!!
                            checkBox.setChecked(!this@LayerPanel.mLayerFloods!!.isChecked)
                        }
                    })
                    val floodsText = Ref.ObjectRef<AppCompatTextView>()
                    floodsText.element = floodsLayout.findViewById<AppCompatTextView>(R.id.layer_floods_text)
                    mLayerFloods!!.setOnCheckedChangeListener(LayerFloodsToggleListener(floodsText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(floodsLayout)
                }
            } else if (identifier.contains("TOWNNAMES")) {
                // The box built here is later set by the stored map type in applyLayerOptions, not
                // only by its own legend flag.
                if (MapSettingsKeys.Companion.isTownNamesShown(getContext(), mFileName)) {
                    val townNamesLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_towns, this, false)
                    mLayerTownNames = townNamesLayout.findViewById<CheckBox>(R.id.layer_town_name)
                    townNamesLayout.setOnClickListener(object : OnClickListener {
                        public override fun onClick(v: View) {
                            var checkBox = this@LayerPanel.mLayerTownNames!!
                            checkBox.setChecked(!this@LayerPanel.mLayerTownNames!!.isChecked)
                        }
                    })
                    val townNameText = Ref.ObjectRef<AppCompatTextView>()
                    townNameText.element = townNamesLayout.findViewById<AppCompatTextView>(R.id.layer_town_names_text)
                    val townName = MapSettingsKeys.Companion.loadTownNamesLabel(getContext(), mFileName)
                    if (!TextUtils.isEmpty(townName)) {
                        townNameText.element?.setText(townName)
                    }
                    mLayerTownNames!!.setOnCheckedChangeListener(
                        LayerTownNamesToggleListener(townNameText, this, "TROPICALCYCLONES", "BOMWARNINGS", "MSLP/PRECIP", "SATELLITEAFRICA", "THUNDERSTORMS", "RAINRADAR", "RAINOBSERVATIONS", "LIGHTNING", "LOCATIONS", "BORDERS", "WINDSTREAMLINES", "MYLOCATION", "INFRASTRUCTURE", "OBSERVATIONSPLOT", "RANGERINGS", "FIRE", "FLOODS", "TOWNNAMES", "SATELLITE", "BASEMAP"))
                    mLayersContainer?.addView(townNamesLayout)
                }
            } else if (identifier.contains("SATELLITE")) {
                // Builds the satellite row with a provider spinner besides the checkbox. No
                // checked-change listener is attached to this checkbox, so its label is never
                // restyled by a toggle.
                if (MapSettingsKeys.Companion.isSatelliteShown(getContext(), mFileName)) {
                    val satelliteLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_satellite, this, false)
                    mLayerSatellite = satelliteLayout.findViewById<CheckBox>(R.id.layer_satellite)
                    // Its presence is one of the two checks setMapLayersChangedListener makes.
                    mSatelliteSpinner = satelliteLayout.findViewById<WzSpinner>(R.id.satellite_provider_spinner)
                    val satelliteLabels = resources.getStringArray(R.array.satellite_provider_name).toList()
                    val satelliteCodes = resources.getStringArray(R.array.satellite_provider_code).toList()
                    // Adapter entries pair provider names with codes by index through
                    // buildOptions, so the two string arrays must share order and the codes array
                    // needs at least as many entries as the names.
                    satelliteAdapter = WarningAdapter(getContext(), R.layout.row_warning_spinner, buildOptions(satelliteLabels, satelliteCodes))
                    satelliteAdapter?.setDropDownViewResource(R.layout.row_warning_spinner_dropdown)
                    mSatelliteSpinner!!.setAdapter(satelliteAdapter)
                    val mSatelliteProvider = MapSettingsKeys.Companion.loadSatelliteType(getContext(), mFileName)
                    val satelliteNames = resources.getStringArray(R.array.satellite_provider_code).toList()
                    // The selected position is the index of the stored code in the codes array; a
                    // stored value not in that array yields -1 from indexOf.
                    mSatelliteSpinner!!.setSelection(satelliteNames.indexOf(mSatelliteProvider))
                    // attach the listener after the initial selection has been applied
                    mSatelliteSpinner!!.post(object : Runnable {
                        public override fun run() {
                            var wzSpinner = this@LayerPanel.mSatelliteSpinner!!
                            wzSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                                public override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                                    // The saved value is chosen by position, not from the codes
                                    // array: position 0 saves VIS_RGB and every other position,
                                    // for example 1 or 2, saves IR.
                                    if (position == 0) {
                                        MapSettingsKeys.Companion.saveSatelliteType(this@LayerPanel.getContext(), this@LayerPanel.mFileName, "VIS_RGB")
                                    } else {
                                        MapSettingsKeys.Companion.saveSatelliteType(this@LayerPanel.getContext(), this@LayerPanel.mFileName, "IR")
                                    }
                                    // Each box is enabled, set and disabled again, leaving the
                                    // basemap box unchecked and the satellite box checked, both
                                    // disabled. Neither box has a checked-change listener, so
                                    // these calls restyle nothing.
                                    var checkBox = this@LayerPanel.mLayerBaseMap
                                    if (checkBox != null) {
                                        checkBox.setEnabled(true)
                                    }
                                    var checkBox2 = this@LayerPanel.mLayerBaseMap
                                    if (checkBox2 != null) {
                                        checkBox2.setChecked(false)
                                    }
                                    var checkBox3 = this@LayerPanel.mLayerBaseMap
                                    if (checkBox3 != null) {
                                        checkBox3.setEnabled(false)
                                    }
                                    var checkBox4 = this@LayerPanel.mLayerSatellite
                                    if (checkBox4 != null) {
                                        checkBox4.setEnabled(true)
                                    }
                                    var checkBox5 = this@LayerPanel.mLayerSatellite
                                    if (checkBox5 != null) {
                                        checkBox5.setChecked(true)
                                    }
                                    var checkBox6 = this@LayerPanel.mLayerSatellite
                                    if (checkBox6 != null) {
                                        checkBox6.setEnabled(false)
                                    }
                                    // Matches the alpha scheme of applyLayerOptions: the chosen
                                    // provider's spinner at 1, the other at 0.5. The satellite
                                    // spinner exists inside its own handler; the basemap spinner
                                    // may not.
                                    var wzSpinner = this@LayerPanel.mSatelliteSpinner!!
                                    wzSpinner.setAlpha(1f)
                                    var wzSpinner2 = this@LayerPanel.mBasemapSpinner
                                    if (wzSpinner2 != null) {
                                        wzSpinner2.setAlpha(0.5f)
                                    }
                                }

                                // Clearing the selection changes nothing.
                                public override fun onNothingSelected(parent: AdapterView<*>) {
                                }
                            })
                        }
                    })
                    // The row is appended after its runnable is queued; the runnable reads
                    // mSatelliteSpinner only when it runs.
                    mLayersContainer?.addView(satelliteLayout)
                }
            } else if (identifier.contains("BASEMAP") && MapSettingsKeys.Companion.isBaseMapShown(getContext(), mFileName)) {
                val basemapLayout = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_basemap, this, false)
                mLayerBaseMap = basemapLayout.findViewById<CheckBox>(R.id.layer_basemap)
                // Assigned here; together with mSatelliteSpinner it decides whether
                // setMapLayersChangedListener reports onLayersUnavailable.
                mBasemapSpinner = basemapLayout.findViewById<WzSpinner>(R.id.basemap_provider_spinner)
                val basemapLabels = resources.getStringArray(R.array.basemap_provider_name).toList()
                val basemapCodes = resources.getStringArray(R.array.basemap_provider_code).toList()
                // Names and codes are paired by index exactly as for the satellite spinner.
                basemapAdapter = WarningAdapter(getContext(), R.layout.row_warning_spinner, buildOptions(basemapLabels, basemapCodes))
                basemapAdapter?.setDropDownViewResource(R.layout.row_warning_spinner_dropdown)
                mBasemapSpinner!!.setAdapter(basemapAdapter)
                val mBasemapProvider = MapSettingsKeys.Companion.loadBaseMapType(getContext(), mFileName)
                val basemapNames = resources.getStringArray(R.array.basemap_provider_code).toList()
                // Selects the stored basemap code's index, with the same -1 from indexOf when the
                // stored value is not among the codes.
                mBasemapSpinner!!.setSelection(basemapNames.indexOf(mBasemapProvider))
                // Attached in a posted runnable, as for the satellite spinner, so it comes after
                // the setSelection call above.
                mBasemapSpinner!!.post(object : Runnable {
                    public override fun run() {
                        var wzSpinner = this@LayerPanel.mBasemapSpinner!!
                        wzSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                            public override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                                // Position 0 saves LIGHT and any other position saves DARK,
                                // whatever the codes array holds.
                                if (position == 0) {
                                    MapSettingsKeys.Companion.saveBaseMapType(this@LayerPanel.getContext(), this@LayerPanel.mFileName, "LIGHT")
                                } else {
                                    MapSettingsKeys.Companion.saveBaseMapType(this@LayerPanel.getContext(), this@LayerPanel.mFileName, "DARK")
                                }
                                // The mirror of the satellite handler: the basemap box ends
                                // checked and the satellite box unchecked, both disabled, so after
                                // either handler runs the existing boxes stand opposite each
                                // other.
                                var checkBox = this@LayerPanel.mLayerBaseMap
                                if (checkBox != null) {
                                    checkBox.setEnabled(true)
                                }
                                var checkBox2 = this@LayerPanel.mLayerBaseMap
                                if (checkBox2 != null) {
                                    checkBox2.setChecked(true)
                                }
                                var checkBox3 = this@LayerPanel.mLayerBaseMap
                                if (checkBox3 != null) {
                                    checkBox3.setEnabled(false)
                                }
                                var checkBox4 = this@LayerPanel.mLayerSatellite
                                if (checkBox4 != null) {
                                    checkBox4.setEnabled(true)
                                }
                                var checkBox5 = this@LayerPanel.mLayerSatellite
                                if (checkBox5 != null) {
                                    checkBox5.setChecked(false)
                                }
                                var checkBox6 = this@LayerPanel.mLayerSatellite
                                if (checkBox6 != null) {
                                    checkBox6.setEnabled(false)
                                }
                                // The satellite spinner may be absent here, hence the null check;
                                // the basemap spinner is this handler's own.
                                var wzSpinner = this@LayerPanel.mSatelliteSpinner
                                if (wzSpinner != null) {
                                    wzSpinner.setAlpha(0.5f)
                                }
                                var wzSpinner2 = this@LayerPanel.mBasemapSpinner!!
                                wzSpinner2.setAlpha(1f)
                            }

                            public override fun onNothingSelected(parent: AdapterView<*>) {
                            }
                        })
                    }
                })
                // Appended last, after its runnable has been queued.
                mLayersContainer?.addView(basemapLayout)
            }
        }
        // Runs after every row and listener exists, so restored states reach the listeners; it is
        // the last step of construction.
        applyLayerOptions()
    }

    /* ----------------------------------------------------------------------------------------
     * Lightning layer
     * ---------------------------------------------------------------------------------------- */
    // For the "LWP" and "LAYERS" panels outside compact mode, the lightning layer is switched
    // off again and the listener is told about it.
    private class LayerLightningToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) :
            CompoundButton.OnCheckedChangeListener {
        /**
         * Holds the label Ref and the owning panel; the panel supplies the context for
         * setTextAppearance plus mFileName, the compact flag, the lightning box and the listener.
         */
        private val label = fileTextView
        private val panel = layerPanel

        /**
         * Trace for panel LWP outside compact mode when the user checks the box: body style is
         * applied, then isChecked = false re-enters this method with checked false, which applies
         * title style, finds the box already unchecked so setting it raises no further call, and
         * calls onVisibilityChanged(true). Back in the outer call, title style is set again and
         * onVisibilityChanged(true) is called a second time.
         */
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) {
                (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            } else {
                (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
            }

            // The name check ignores case, so lwp or Layers also match; any other name leaves this
            // listener as a plain label restyler.
            if (panel.mFileName.equals("LWP", ignoreCase = true) ||
                panel.mFileName.equals("LAYERS", ignoreCase = true)) {
                // Compact mode is fixed when the panel is built; outside it the switch-off
                // applies.
                if (!panel.isCompactMode()) {
                    // Inside run, isChecked refers to the lightning box, the same box this
                    // listener is attached to, so the block applies whether the change was to
                    // checked or unchecked.
                    panel.mLayerLightning!!.run {
                        isChecked = false
                        (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
                        // During applyLayerOptions inside the constructor no listener is set yet,
                        // so this call delivers nothing then while the box is still forced off.
                        panel.mapLayersListener?.onVisibilityChanged(true)
                    }
                }
            }
        }
    }

    // --- Text-style switcher listeners of the other rows, alike but for their names ---

    private class LayerCycloneToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        /**
         * Keeps only the label Ref and the panel; the panel supplies the context for
         * setTextAppearance.
         */
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            // label.element is read on each change, so a label assigned to the Ref after this
            // listener was built is still the one styled. It must be an AppCompatTextView or the
            // cast throws. The other rows' listeners behave the same way.
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    // Orders by colour value, highest first.
    class DescendingValueComparator<T> : Comparator<T> {
        /**
         * Arguments are swapped so a larger colourId sorts first. Both values are cast to
         * ColourRef, so a list of any other type throws ClassCastException. compareValues treats
         * null as smaller than any value, so colourIds 4, null and 8 sort as 8, 4, null.
         */
        override fun compare(first: T, second: T): Int = compareValues((second as ColourRef).colourId, (first as ColourRef).colourId)
    }
    /**
     * Restyles the BOMWARNINGS row label, whose text may come from loadBomWarningsLabel.
     */
    private class LayerBomWarningsToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * Restyles the MSLP/PRECIP row label: body appearance when checked, title when not.
     */
    private class LayerMslpToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the SATELLITEAFRICA row, whose box pairs with the offline flag in saving and restoring.
     */
    private class LayerSatelliteAfricaToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the THUNDERSTORMS row held in mLayerDTA.
     */
    private class LayerDtaToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the RAINRADAR row; its label may carry the text from loadRadarLabel.
     */
    private class LayerRadarToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the RAINOBSERVATIONS row, whose box pairs with the scale flag.
     */
    private class LayerRainObsToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the LOCATIONS row, whose label never receives stored text, so only its style changes.
     */
    private class LayerLocationsToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the BORDERS row, whose box pairs with the cyclone flag.
     */
    private class LayerBordersToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the WINDSTREAMLINES row; like locations it only changes style, never text.
     */
    private class LayerWindStreamlinesToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the MYLOCATION row, whose box pairs with the labels flag.
     */
    private class LayerMyLocationToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the INFRASTRUCTURE row, whose box pairs with the wind flag.
     */
    private class LayerInfrastructureToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the OBSERVATIONSPLOT row, whose label may carry the text from loadObsPlotLabel.
     */
    private class LayerObsPlotToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the RANGERINGS row, whose box pairs with the humidity flag.
     */
    private class LayerRangeRingsToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the FIRE row, whose box pairs with the roads flag.
     */
    private class LayerFireToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the FLOODS row, whose box pairs with the flood flag.
     */
    private class LayerFloodsToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    /**
     * For the TOWNNAMES row. Because applyLayerOptions can check this box from the stored map
     * type, the label can switch to body style during construction.
     */
    private class LayerTownNamesToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel, vararg layerIds: String) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
}
