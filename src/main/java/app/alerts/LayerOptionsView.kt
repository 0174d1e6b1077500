package app.alerts

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import app.maps.Colors
import app.maps.DimenIds
import app.maps.Id
import app.maps.Layout
import app.maps.Strings
import au.com.garvilor.gisservice.utils.MapFlags
import au.com.garvilor.gisservice.utils.MapSettingsKeys
import au.com.garvilor.gisservice.utils.WZSwitchMultiButton

/**
 * Inflates the layer options layout into itself and sets each checkbox's visibility and label from
 * the stored settings. It restores the checked states, and when the show-layers button is pressed
 * it packs those states into a MapFlags for the listener. mFileName selects which stored settings
 * every MapSettingsKeys call here reads and writes.
 */
class LayerOptionsView(context: Context, val mFileName: String, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Null until setMapLayersChangedListener is called; a button click before then neither builds
     * flags nor reports anything, because the safe call skips its argument.
     */
    private var listener: LayerChangeListener? = null

    /**
     * Each checkbox field is filled once in init by findViewById. refreshCheckBoxes and
     * getLayerOptions dereference them with !!, so the inflated layout must contain every id or
     * those calls throw.
     */
    internal var mLayerCyclone: CheckBox? = null
    internal var mLayerInfrastructure: CheckBox? = null
    internal var mLayerSatelliteGOES16: CheckBox? = null
    internal var mLayerSatelliteHIMAWARI8: CheckBox? = null
    internal var mLayerLightning: CheckBox? = null
    internal var mLayerLocations: CheckBox? = null
    internal var mLayerRadar: CheckBox? = null
    internal var mLayerRangeRings: CheckBox? = null
    internal var mLayerBorders: CheckBox? = null
    internal var mLayerFloods: CheckBox? = null
    internal var mLayerDTA: CheckBox? = null
    internal var mLayerFire: CheckBox? = null
    internal var mLayerMyLocation: CheckBox? = null
    internal var mLayerTownNames: CheckBox? = null
    internal var mLayerRainObs: CheckBox? = null
    internal var mLayerSatellite: CheckBox? = null
    internal var mLayerObsPlot: CheckBox? = null
    /**
     * Shown only while mLayerSatellite is checked. Index 0 maps to the "VIS_RGB" type and index 1
     * to "IR", matching the order of the labels set in init.
     */
    internal var mSwitchButton: WZSwitchMultiButton? = null

    init {
        orientation = VERTICAL

        // The top and sides get the large spacing; the bottom gets no padding.
        val spacing = resources.getDimensionPixelSize(DimenIds.spacingLarge)
        setPadding(spacing, spacing, spacing, 0)

        setBackgroundColor(resources.getColor(Colors.layerOptionsBackground))

        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, the inflated views become children of this view, so the
        // findViewById calls below find them on this view.
        inflater.inflate(Layout.layerOptions, this, true)

        mLayerCyclone = findViewById(Id.layerCyclone)
        mLayerInfrastructure = findViewById(Id.layerInfrastructure)
        mLayerSatelliteGOES16 = findViewById(Id.layerSatelliteGoes16)
        mLayerSatelliteHIMAWARI8 = findViewById(Id.layerSatelliteHimawari8)
        mLayerLightning = findViewById(Id.layerLightning)
        mLayerLocations = findViewById(Id.layerLocations)
        mLayerRadar = findViewById(Id.layerRadar)
        mLayerRangeRings = findViewById(Id.layerRangeRings)
        mLayerBorders = findViewById(Id.layerBorders)
        mLayerFloods = findViewById(Id.layerFloods)
        mLayerDTA = findViewById(Id.layerDta)
        mLayerTownNames = findViewById(Id.layerTownNames)
        mLayerFire = findViewById(Id.layerFire)
        mLayerMyLocation = findViewById(Id.layerMyLocation)
        mLayerRainObs = findViewById(Id.layerRainObs)
        mLayerSatellite = findViewById(Id.layerSatellite)
        mLayerObsPlot = findViewById(Id.layerObsPlot)
        mSwitchButton = findViewById(Id.satelliteSwitch)
        mSwitchButton?.setLabels(
            resources.getString(Strings.satelliteVisRgbLabel),
            resources.getString(Strings.satelliteIrLabel)
        )

        // configureLayerViews runs later and sets this visibility again from the settings, so that
        // call decides the final state.
        mLayerRangeRings?.visibility = VISIBLE

        val showLayersButton = findViewById<Button>(Id.showLayersButton)!!
        // The flags are read from the checkboxes at click time, not cached, so they reflect
        // whatever the user has toggled since the view was built.
        showLayersButton.setOnClickListener { listener?.onLayersChanged(getLayerOptions()) }

        // The order matters here. configureLayerViews attaches the satellite checkbox listener
        // before refreshCheckBoxes sets the checked states, so restoring a checked satellite box
        // also drives the switch through that listener.
        configureLayerViews()
        refreshCheckBoxes()
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setMapLayersChangedListener(listener: LayerChangeListener) {
        this.listener = listener
    }

    /**
     * Restores the checked states from the stored visibility settings for mFileName. When nothing
     * is stored, the checkboxes keep their layout defaults, except town names, which is always set
     * from the map type. Each checkbox reads the same settings property that getLayerOptions
     * writes back for it, so changing one pairing needs the matching change in the other method.
     */
    private fun refreshCheckBoxes() {
        val settings = MapSettingsKeys.loadLayerVisibility(context.applicationContext, mFileName)
        if (settings != null) {
            mLayerCyclone!!.isChecked = settings.isShowSatellite
            mLayerInfrastructure!!.isChecked = settings.isShowWind
            mLayerSatelliteGOES16!!.isChecked = settings.isShowWarnings
            mLayerSatelliteHIMAWARI8!!.isChecked = settings.isShowLightning
            mLayerLightning!!.isChecked = settings.isShowRadar
            mLayerLocations!!.isChecked = settings.isShowNotification
            mLayerRadar!!.isChecked = settings.isShowTemperature
            mLayerRangeRings!!.isChecked = settings.isShowHumidity
            mLayerBorders!!.isChecked = settings.isShowCyclone
            mLayerFloods!!.isChecked = settings.isShowFlood
            mLayerDTA!!.isChecked = settings.isShowBorders
            mLayerFire!!.isChecked = settings.isShowRoads
            mLayerMyLocation!!.isChecked = settings.isShowLabels
            mLayerTownNames!!.isChecked = settings.isShowLegend
            mLayerRainObs!!.isChecked = settings.isShowScale
            mLayerSatellite!!.isChecked = settings.isShowCompass
            // The checked-change listener fires only when the state actually changes, so the
            // switch visibility is set here directly to cover a box already in the stored state.
            if (mLayerSatellite!!.isChecked) {
                mSwitchButton?.visibility = VISIBLE
            } else {
                mSwitchButton?.visibility = GONE
            }
            mLayerObsPlot!!.isChecked = settings.isShowTimestamp
        }

        // Runs even when settings is null, and overrides the town names state loaded above from
        // isShowLegend.
        val type = MapSettingsKeys.loadMapType(context.applicationContext, mFileName)
        // Town names are checked only for map type 4
        mLayerTownNames!!.isChecked = (4 == type)
    }

    /**
     * Hides each layer checkbox that the stored settings turn off, and replaces its text when a
     * non-empty label is stored. TextUtils.isEmpty treats null as empty, so a missing label keeps
     * the layout text. It also wires the satellite checkbox to the switch, and restores and
     * persists the satellite type.
     */
    private fun configureLayerViews() {
        mLayerCyclone?.visibility =
            if (MapSettingsKeys.isCycloneShown(context, mFileName)) VISIBLE else GONE
        var label = MapSettingsKeys.loadCycloneLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerCyclone?.text = label
        }

        mLayerObsPlot?.visibility =
            if (MapSettingsKeys.isObsPlotShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadObsPlotLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerObsPlot?.text = label
        }

        mLayerInfrastructure?.visibility =
            if (MapSettingsKeys.isInfrastructureShown(context, mFileName)) VISIBLE else GONE

        mLayerSatelliteGOES16?.visibility =
            if (MapSettingsKeys.isGoes16Shown(context, mFileName)) VISIBLE else GONE

        mLayerSatelliteHIMAWARI8?.visibility =
            if (MapSettingsKeys.isHimawari8Shown(context, mFileName)) VISIBLE else GONE

        mLayerLightning?.visibility =
            if (MapSettingsKeys.isLightningShown(context, mFileName)) VISIBLE else GONE
        // Here a null label becomes "" first; either way the text is left unchanged.
        label = MapSettingsKeys.loadLightningLabel(context, mFileName) ?: ""
        if (!TextUtils.isEmpty(label)) {
            mLayerLightning?.text = label
        }

        mLayerLocations?.visibility =
            if (MapSettingsKeys.isLocationsShown(context, mFileName)) VISIBLE else GONE

        mLayerRadar?.visibility =
            if (MapSettingsKeys.isRadarShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadRadarLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerRadar?.text = label
        }

        mLayerRangeRings?.visibility =
            if (MapSettingsKeys.isRangeRingsShown(context, mFileName)) VISIBLE else GONE

        mLayerBorders?.visibility =
            if (MapSettingsKeys.isBordersShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadBordersLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerBorders?.text = label
        }

        mLayerFloods?.visibility =
            if (MapSettingsKeys.isFloodsShown(context, mFileName)) VISIBLE else GONE

        mLayerDTA?.visibility =
            if (MapSettingsKeys.isDtaShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadDtaLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerDTA?.text = label
        }

        mLayerFire?.visibility =
            if (MapSettingsKeys.isFireShown(context, mFileName)) VISIBLE else GONE

        mLayerTownNames?.visibility =
            if (MapSettingsKeys.isTownNamesShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadTownNamesLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerTownNames?.text = label
        }

        mLayerRainObs?.visibility =
            if (MapSettingsKeys.isRainObsShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadRainObsLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerRainObs?.text = label
        }

        mLayerSatellite?.visibility =
            if (MapSettingsKeys.isSatelliteShown(context, mFileName)) VISIBLE else GONE
        label = MapSettingsKeys.loadSatelliteLabel(context, mFileName)
        if (!TextUtils.isEmpty(label)) {
            mLayerSatellite?.text = label
        }
        // Keeps the switch visibility in step with the satellite checkbox for every later toggle,
        // including the one made by refreshCheckBoxes.
        mLayerSatellite?.setOnCheckedChangeListener { _, isChecked ->
            mSwitchButton?.visibility = if (isChecked) VISIBLE else GONE
        }
        // Any stored type other than "VIS_RGB", including none at all, selects index 1.
        if ("VIS_RGB" ==
            MapSettingsKeys.loadSatelliteType(context, mFileName)
        ) {
            mSwitchButton?.setSelectedIndex(0)
        } else {
            mSwitchButton?.setSelectedIndex(1)
        }

        // Saves the chosen type at once to the settings for mFileName, independent of the
        // show-layers button and the listener.
        mSwitchButton?.setOnSelectionChangedListener { index, _ ->
            if (index == 0) {
                MapSettingsKeys.saveSatelliteType(
                    context, mFileName, "VIS_RGB"
                )
            } else {
                MapSettingsKeys.saveSatelliteType(
                    context, mFileName, "IR"
                )
            }
        }
    }

    /**
     * The callback for the show-layers button; it receives a new MapFlags on each click.
     */
    interface LayerChangeListener {
        fun onLayersChanged(flags: MapFlags)
    }

    /**
     * Builds a new MapFlags from the current checked states. This includes checkboxes hidden by
     * configureLayerViews, whose last state is still sent. It uses the same checkbox-to-flag
     * pairing that refreshCheckBoxes reads, for example mLayerCyclone with the satellite flag.
     */
    private fun getLayerOptions(): MapFlags {
        val settings = MapFlags()
        settings.setShowSatellite(mLayerCyclone!!.isChecked)
        settings.setShowWind(mLayerInfrastructure!!.isChecked)
        settings.setShowWarnings(mLayerSatelliteGOES16!!.isChecked)
        settings.setShowLightning(mLayerSatelliteHIMAWARI8!!.isChecked)
        settings.setShowRadar(mLayerLightning!!.isChecked)
        settings.setShowNotification(mLayerLocations!!.isChecked)
        settings.setShowTemperature(mLayerRadar!!.isChecked)
        settings.setShowLegend(mLayerTownNames!!.isChecked)
        settings.setShowHumidity(mLayerRangeRings!!.isChecked)
        settings.setShowCyclone(mLayerBorders!!.isChecked)
        settings.setShowFlood(mLayerFloods!!.isChecked)
        settings.setShowBorders(mLayerDTA!!.isChecked)
        settings.setShowRoads(mLayerFire!!.isChecked)
        settings.setShowLabels(mLayerMyLocation!!.isChecked)
        settings.setShowScale(mLayerRainObs!!.isChecked)
        settings.setShowCompass(mLayerSatellite!!.isChecked)
        settings.setShowTimestamp(mLayerObsPlot!!.isChecked)

        return settings
    }
}
