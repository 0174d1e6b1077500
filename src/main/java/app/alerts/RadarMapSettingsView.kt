/*
 * Builds a settings panel with four drop-down lists for duration, speed, dwell and map type, plus
 * a done button, and reports the chosen values to one registered listener. During construction the
 * layout is inflated into this view and the spinners are looked up. Each spinner then gets an
 * adapter of label/code pairs read from two matching resource arrays. It is preselected from the
 * value MapSettingsKeys loads for mFileName, and its selection callback parses the chosen code
 * back into an integer field. Pressing done passes those four fields to the listener.
 */
package app.alerts

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import app.maps.R
import au.com.garvilor.gisservice.utils.MapSettingsKeys

/**
 * mFileName is passed to every MapSettingsKeys load call, so it chooses which stored settings
 * preselect the spinners.
 */
class RadarMapSettingsView(context: Context, val mFileName: String, attributeSet: AttributeSet? = null) :
    RelativeLayout(context, attributeSet) {

    companion object
    {
        private val TAG = "MapSettingsView"
    }

    /**
     * Called only from the done button's click handler, with the four integer fields as they stand
     * at that moment.
     */
    interface RadarSettingsListener
    {
        fun onSettingsChanged(
            duration: Int, speed: Int, dwell: Int, mapType: Int
        )
    }
    /**
     * These hold parsed values from each spinner's latest selection callback. They start at 0 and
     * change only when a callback runs, and they are what the done button sends.
     */
    private var duration= 0
    private var speed  = 0
    private var dwell   = 0
    private var mapType = 0

    /**
     * Kept as fields because each selection callback reads its item back by position from the same
     * adapter.
     */
    private var durationAdapter: WarningAdapter? = null
    private var speedAdapter: WarningAdapter? = null
    private var dwellAdapter: WarningAdapter? = null
    private var mapTypeAdapter: WarningAdapter? = null

    /**
     * Assigned in init from the inflated layout. The setup methods dereference these with !!, so
     * they must be looked up before initSpinners runs.
     */
    internal var mDurationSpinner: Spinner? = null
    internal var mSpeedSpinner: Spinner?  = null
    internal var mDwellSpinner: Spinner?= null
    internal var mMapTypeSpinner: Spinner?= null
    internal var mDoneButton: Button? = null
    private var listener: RadarSettingsListener? = null


    /**
     * Pairs the i-th label with the i-th code, e.g. labels ["A","B"] and codes ["x","y"] give
     * [("A","x"),("B","y")]. codes needs at least as many entries as labels, or indexing throws.
     * Extra codes are ignored.
     */
    private fun buildOptions(
        labels: List<String>,
        codes: List<String>
    ): List<StringPair> = (labels.indices).map{StringPair(labels[it], codes[it])}

    /**
     * The four setups share no state with each other. Each one depends only on its own spinner
     * already being found.
     */
    private fun initSpinners() {
        setupDurationSpinner()
        setupSpeedSpinner()
        setupDwellSpinner()
        setupMapTypeSpinner()
    }

    /**
     * Reads the stored duration, turns it into a display name, and selects the position of that
     * name within the label array map_duration_base.
     */
    private fun setupDurationSpinner() {
        val labels = resources.getStringArray(R.array.map_duration_base).toList()
        val codes = resources.getStringArray(R.array.map_duration_parameter).toList()

        durationAdapter = WarningAdapter(context, R.layout.warning_spinner_item, buildOptions(labels, codes))

        durationAdapter?.setDropDownViewResource(R.layout.warning_spinner_dropdown_item)
        mDurationSpinner!!.setAdapter(durationAdapter)

        // Load current settings

        val duration =  MapSettingsKeys.loadDuration(context.applicationContext, mFileName)
        val name = MapSettingsKeys.getDurationName(context.applicationContext, duration)

        val durations = resources.getStringArray(R.array.map_duration_base).toList()
        val index = durations.indexOf(name)

        mDurationSpinner!!.setSelection(index)

        // The listener is assigned inside a posted runnable. It is therefore attached on a later
        // pass of the view's message queue, after setSelection above has returned.
        mDurationSpinner!!.post {

            mDurationSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.i(TAG, "Selected item position: $position, id: $id (${durationAdapter!!.getItem(position)})")
                    // The adapter item at the selected position is a label/code pair. Its second
                    // element is the code string that parseDuration converts to an integer.
                    val stringPair = durationAdapter!!.getItem(position)
                    val item = stringPair!!.second
                    // The qualified this targets the field, not the local val duration declared
                    // above, which shadows it.
                    this@RadarMapSettingsView.duration = MapSettingsKeys.parseDuration(context.applicationContext, item!!)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }



    }

    private fun setupSpeedSpinner() {
        val labels = resources.getStringArray(R.array.map_speed_base).toList()
        val codes = resources.getStringArray(R.array.map_speed_parameter).toList()

        speedAdapter = WarningAdapter(context, R.layout.warning_spinner_item, buildOptions(labels, codes))

        speedAdapter?.setDropDownViewResource(R.layout.warning_spinner_dropdown_item)
        mSpeedSpinner!!.adapter = speedAdapter

        // Load current settings

        var speed =  MapSettingsKeys.loadSpeed(context.applicationContext, mFileName)
        // Unlike duration, the name is searched in the code array map_speed_parameter.
        // getSpeedName must therefore yield a code string for the stored value to be preselected.
        var name = MapSettingsKeys.getSpeedName(context.applicationContext, speed)

        val speeds = resources.getStringArray(R.array.map_speed_parameter).toList()
        var index = speeds.indexOf(name)

        mSpeedSpinner!!.setSelection(index)

        mSpeedSpinner!!.post {

            mSpeedSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.i(TAG, "Selected item position: $position, id: $id (${speedAdapter!!.getItem(position)})")
                    val stringPair = speedAdapter!!.getItem(position)
                    val item = stringPair!!.second
                    // Stores the parsed code in the speed field, bypassing the local var speed
                    // that shadows it in this method.
                    this@RadarMapSettingsView.speed = MapSettingsKeys.parseSpeed(context.applicationContext, item!!)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

    }

    private fun setupDwellSpinner() {
        val labels = resources.getStringArray(R.array.map_dwell_base).toList()
        val codes = resources.getStringArray(R.array.map_dwell_parameter).toList()

        dwellAdapter = WarningAdapter(context, R.layout.warning_spinner_item, buildOptions(labels, codes))
        dwellAdapter?.setDropDownViewResource(R.layout.warning_spinner_dropdown_item)
        mDwellSpinner!!.adapter = dwellAdapter

        // Load current settings

        var dwell =  MapSettingsKeys.loadDwell(context.applicationContext, mFileName)
        // As with speed, the name is matched against the code array map_dwell_parameter rather
        // than the labels.
        var name =   MapSettingsKeys.getDwellName(context.applicationContext, dwell)

        var dwells = resources.getStringArray(R.array.map_dwell_parameter).toList()

        var index = dwells.indexOf(name)

        mDwellSpinner!!.setSelection(index)

        mDwellSpinner!!.post {

            mDwellSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.i(TAG, "Selected item position: $position, id: $id (${dwellAdapter!!.getItem(position)})")

                    val stringPair = dwellAdapter!!.getItem(position)
                    val item = stringPair!!.second
                    // Updates the dwell field that the done button reports.
                    this@RadarMapSettingsView.dwell = MapSettingsKeys.parseDwell(context.applicationContext, item!!)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

    }

    private fun setupMapTypeSpinner() {
        val labels = resources.getStringArray(R.array.map_type_base).toList()
        val codes = resources.getStringArray(R.array.map_type_parameter).toList()

        mapTypeAdapter = WarningAdapter(context, R.layout.warning_spinner_item, buildOptions(labels, codes))
        mapTypeAdapter?.setDropDownViewResource(R.layout.warning_spinner_dropdown_item)
        mMapTypeSpinner!!.setAdapter(mapTypeAdapter)

        // Load current settings

        var mapType =  MapSettingsKeys.loadMapTypeAfrica(context.applicationContext, mFileName)
       // The stored value comes from loadMapTypeAfrica, and its name is matched against
       // map_type_parameter.
       var  name = MapSettingsKeys.getMapTypeName(context.applicationContext, mapType)

        var types = resources.getStringArray(R.array.map_type_parameter).toList()

        var index = types.indexOf(name)

        mMapTypeSpinner!!.setSelection(index)

        mMapTypeSpinner!!.post {

            mMapTypeSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.i(TAG, "Selected item position: $position, id: $id (${mapTypeAdapter!!.getItem(position)})")

                    val stringPair = mapTypeAdapter!!.getItem(position)
                    val item = stringPair!!.second
                    // Updates the mapType field that the done button reports.
                    this@RadarMapSettingsView.mapType = MapSettingsKeys.parseMapType(context.applicationContext, item!!)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

    }

    init {

        // Left, top and right padding all use spacingSmall, and bottom padding is 0.
        val right = resources.getDimensionPixelSize(R.dimen.spacingSmall)
        val left = right
        val top = right
        val bottom = 0

        setPadding(left, top, right, bottom)
        setBackgroundColor(resources.getColor(R.color.map_settings_background))

        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.map_settings_view, this, true)

        // The map type view is fetched as an AppCompatSpinner and then cast to Spinner like the
        // others.
        mDurationSpinner=  findViewById<Spinner>(R.id.duration_spinner) as Spinner?
        mSpeedSpinner = findViewById<Spinner>(R.id.speed_spinner) as Spinner?
        mDwellSpinner = findViewById<Spinner>(R.id.dwell_spinner) as Spinner?
        mMapTypeSpinner = findViewById<AppCompatSpinner>(R.id.map_type_spinner) as Spinner?

        mDoneButton = findViewById<Button>(R.id.done_button) as Button?

        mDoneButton?.setOnClickListener {
            // Sends whatever the four fields hold right now. If no listener has been set, the
            // click does nothing.
            listener?.onSettingsChanged(duration,speed,dwell,mapType)

        }

        // Must run after the findViewById calls above, because every setup method dereferences its
        // spinner with !!.
        initSpinners()

    }
    /**
     * Only one listener is held, so a new call replaces the previous one.
     */
    fun setRadarSettingsChangedListener(listener: RadarSettingsListener) {
        this.listener = listener
    }
}
