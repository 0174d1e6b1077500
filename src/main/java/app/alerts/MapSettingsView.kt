/*
 * Builds a settings panel where the user picks duration, speed, dwell and base map from four
 * spinners, and reports the choices when Done is pressed. Construction inflates the layout, finds
 * the views and wires Done, then fills each spinner from a label array and a code array and
 * preselects the entry matching the value MapSettingsKeys loads for mFileName. Each spinner's
 * selection listener is attached later through post and stores a parsed integer in that spinner's
 * own field. The Done handler reads all four fields and hands them to the listener registered
 * through setRadarSettingsChangedListener, if one is set.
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
import app.maps.R
import au.com.garvilor.gisservice.utils.MapSettingsKeys

/**
 * mFileName is passed to every MapSettingsKeys load call and is not used anywhere else in this
 * class.
 */
class MapSettingsView(
    context: Context,
    val mFileName: String,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * The adapters are kept as fields because the selection callbacks read the chosen option back
     * from them by position.
     */
    private var durationAdapter: WarningAdapter? = null
    private var speedAdapter: WarningAdapter? = null
    private var dwellAdapter: WarningAdapter? = null
    private var baseMapAdapter: WarningAdapter? = null

    /**
     * These are assigned once in init from the inflated layout, and the !! uses below throw if an
     * id is missing from map_settings_layout.
     */
    internal var mDurationSpinner: Spinner? = null
    internal var mSpeedSpinner: Spinner? = null
    internal var mDwellSpinner: Spinner? = null
    internal var mBaseMapSpinner: Spinner? = null
    internal var mDoneButton: Button? = null

    /**
     * Each value starts at 0 and changes only inside that spinner's onItemSelected. The stored
     * setting used to preselect a spinner is never copied here, so until that callback runs, Done
     * sends 0 for that slot.
     */
    private var durationValue:Int = 0
    private var speedValue:Int = 0
    private var dwellValue:Int = 0
    private var baseMapValue:Int = 0


    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_small)
        this.setPadding(padding, padding, padding, 0)
        this.setBackgroundColor(resources.getColor(R.color.background_color))

        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.map_settings_layout, this, true)
        mDurationSpinner = this.findViewById<Spinner>(R.id.durationSpinnerId)
        mSpeedSpinner = findViewById<Spinner>(R.id.speedSpinnerId)
        mDwellSpinner = findViewById<Spinner>(R.id.dwellSpinnerId)
        mBaseMapSpinner = findViewById<Spinner>(R.id.baseMapSpinnerId)
        mDoneButton = this.findViewById<Button>(R.id.doneButtonId)
        // If no listener has been set, the safe call makes a click do nothing.
        mDoneButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onSettingsChanged(durationValue, speedValue, dwellValue, baseMapValue)
            }
        })
        // This runs only after the views are looked up, because every init method dereferences its
        // spinner with !!.
        initSpinners()
    }

    /**
     * Labels and codes are paired by index, so codes needs at least as many entries as labels, or
     * codes[i] throws; any extra codes are ignored. For labels [A, B] and codes [x, y, z], the
     * result is (A, x), (B, y).
     */
    private fun createOptions(labels: List<String>, codes: List<String>): List<StringPair> {
        val options = mutableListOf<StringPair>()
        for (i in labels.indices) {
            options.add(StringPair(labels[i], codes[i]))
        }
        return options
    }

    private fun initSpinners() {
        initDurationSpinner()
        initSpeedSpinner()
        initDwellSpinner()
        initBaseMapSpinner()
    }


    /**
     * Fills the base map spinner, preselects the stored base map, then arranges for picks to
     * update baseMapValue.
     */
    private fun initBaseMapSpinner() {
        val labels = resources.getStringArray(R.array.baseMapLabels).toList()
        val values = resources.getStringArray(R.array.baseMapCodes).toList()
        val options = createOptions(labels, values)
        baseMapAdapter = WarningAdapter(context, R.layout.spinner_item_layout, options)
        baseMapAdapter!!.setDropDownViewResource(R.layout.spinner_drop_down_layout)
        mBaseMapSpinner!!.setAdapter(baseMapAdapter)

        val currentBaseMap = MapSettingsKeys.loadBaseMap(context.applicationContext, mFileName)
        val itemName = MapSettingsKeys.getBaseMapName(context.applicationContext, currentBaseMap)
        // indexOf returns -1 when the name from getBaseMapName is not in baseMapCodes, and that
        // result goes straight to setSelection.
        val selectionIndex = resources.getStringArray(R.array.baseMapCodes).toList().indexOf(itemName)
        mBaseMapSpinner!!.setSelection(selectionIndex)
        // Because registration sits in a posted Runnable, the listener is attached only when the
        // queued message runs, after init and the setSelection above have finished.
        mBaseMapSpinner!!.post(object: Runnable {
            override fun run() {
                mBaseMapSpinner!!.setOnItemSelectedListener(
                    object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        Log.d(
                            TAG,
                            "Selected item position: $position, id: $id (${baseMapAdapter!!.getItem(position)})"
                        )
                        // This takes the code half of the picked pair; the !! throws if the item
                        // or its code is null.
                        val option = baseMapAdapter!!.getItem(position) as StringPair?
                        baseMapValue = MapSettingsKeys.parseBaseMap(context.applicationContext, option?.second!!)

                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                })
            }
        })
    }



    /**
     * The duration spinner follows the same pattern, but uses its own item and drop-down layouts
     * instead of the shared spinner ones.
     */
    private fun initDurationSpinner() {
        val labels = resources.getStringArray(R.array.durationLabels).toList()
        val values = resources.getStringArray(R.array.durationCodes).toList()
        val options = createOptions(labels, values)
        durationAdapter = WarningAdapter(context, R.layout.durationItemLayout, options)
        durationAdapter!!.setDropDownViewResource(R.layout.durationDropDownLayout)
        mDurationSpinner!!.setAdapter(durationAdapter)

        val duration = MapSettingsKeys.loadDuration(context.applicationContext, mFileName)
        val itemName = MapSettingsKeys.getDurationName(context.applicationContext, duration)
        // Unlike the other three spinners, the stored duration's name is looked up in
        // durationLabels rather than the codes array. getDurationName must therefore return a
        // label for the preselection to find a match.
        val selectionIndex = resources.getStringArray(R.array.durationLabels).toList().indexOf(itemName)
        mDurationSpinner!!.setSelection(selectionIndex)
        mDurationSpinner!!.post(object: Runnable {
            override fun run() {
                mDurationSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        Log.d(
                            TAG,
                            "Selected item position: $position, id: $id (${durationAdapter!!.getItem(position)})"
                        )
                        // parseDuration receives the code, not the displayed label.
                        val option = durationAdapter!!.getItem(position) as StringPair?
                        durationValue = MapSettingsKeys.parseDuration(context.applicationContext, option?.second!!)
                    }
                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                })
            }
        })
    }


    /**
     * Dwell uses the shared spinner layouts, and its stored name is matched against dwellCodes.
     */
    private fun initDwellSpinner() {
        val labels = resources.getStringArray(R.array.dwellLabels).toList()
        val values = resources.getStringArray(R.array.dwellCodes).toList()
        val options = createOptions(labels, values)
        dwellAdapter = WarningAdapter(context, R.layout.spinner_item_layout, options)
        dwellAdapter!!.setDropDownViewResource(R.layout.spinner_drop_down_layout)
        mDwellSpinner!!.setAdapter(dwellAdapter)

        val dwell = MapSettingsKeys.loadDwell(context.applicationContext, mFileName)
        val itemName = MapSettingsKeys.getDwellName(context.applicationContext, dwell)
        // A name missing from dwellCodes gives index -1 here.
        val selectionIndex = resources.getStringArray(R.array.dwellCodes).toList().indexOf(itemName)
        mDwellSpinner!!.setSelection(selectionIndex)
        mDwellSpinner!!.post(object: Runnable {
            override fun run() {
                mDwellSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        Log.d(
                            TAG,
                            "Selected item position: $position, id: $id (${dwellAdapter!!.getItem(position)})"
                        )
                        // The picked code is parsed into dwellValue, which Done reads later.
                        val option = dwellAdapter!!.getItem(position) as StringPair?
                        dwellValue = MapSettingsKeys.parseDwell(context.applicationContext, option?.second!!)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                })
            }
        })
    }

    /**
     * Speed follows the same steps as dwell, with speedLabels and speedCodes.
     */
    private fun initSpeedSpinner() {
        val labels = resources.getStringArray(R.array.speedLabels).toList()
        val values = resources.getStringArray(R.array.speedCodes).toList()
        val options = createOptions(labels, values)
        speedAdapter = WarningAdapter(context, R.layout.spinner_item_layout, options)
        speedAdapter!!.setDropDownViewResource(R.layout.spinner_drop_down_layout)
        mSpeedSpinner!!.setAdapter(speedAdapter)

        val speed = MapSettingsKeys.loadSpeed(context.applicationContext, mFileName)
        val itemName = MapSettingsKeys.getSpeedName(context.applicationContext, speed)
        // The loaded speed is only used to choose the shown item; speedValue stays unchanged until
        // the listener below fires.
        val selectionIndex = resources.getStringArray(R.array.speedCodes).toList().indexOf(itemName)
        mSpeedSpinner!!.setSelection(selectionIndex)

        // The listener is deferred with post for the same reason as the other spinners, so no
        // selection callback can arrive before this method returns.
        mSpeedSpinner!!.post(object: Runnable {
            override fun run() {
                mSpeedSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        Log.d(
                            TAG,
                            "Selected item position: $position, id: $id (${speedAdapter!!.getItem(position)})"
                        )
                        val option = speedAdapter!!.getItem(position) as StringPair?
                        speedValue = MapSettingsKeys.parseSpeed(context.applicationContext, option?.second!!)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                })
            }
        })
    }

    /**
     * This holds at most one receiver; a later call to the setter replaces it.
     */
    private var listener: RadarSettingsListener? = null

    /**
     * This can be called at any time, since the Done handler reads the field at click time rather
     * than at construction.
     */
    fun  setRadarSettingsChangedListener(listener: RadarSettingsListener){
        this.listener = listener
    }
    /**
     * The four integers arrive in the order duration, speed, dwell, base map, exactly as held in
     * the value fields when Done is clicked.
     */
    interface RadarSettingsListener{
        fun onSettingsChanged(duration: Int, speed: Int, dwell: Int, baseMap: Int)
    }

    companion object {
        /**
         * This tag is used for the debug line each spinner logs on selection.
         */
        private const val TAG = "MapSettingsView"
    }

}
