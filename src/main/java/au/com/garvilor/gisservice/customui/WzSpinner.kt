package au.com.garvilor.gisservice.customui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Same as a normal spinner but will detect when an already selected item is selected (normally it won't trigger the
 * onItemSelectedListener for a selection that already exists)
 */
class WzSpinner(context: Context, attrs: AttributeSet) : AppCompatSpinner(context, attrs) {

    override fun setSelection(position: Int, animate: Boolean) {
        // Compare before calling super, because afterwards selectedItemPosition already equals
        // position and every call would look like a repeat.
        val sameSelected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected,
            // so do it manually now
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    /**
     * Same check as the two-argument overload, so a repeat selection fires the listener through
     * either entry point.
     */
    override fun setSelection(position: Int) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position)
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected,
            // so do it manually now
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
