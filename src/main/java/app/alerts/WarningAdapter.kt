/*
 * Backs a spinner whose rows show the first value of each StringPair. The collapsed row and the
 * drop-down rows use separate layouts, and each pair picks between two variants depending on
 * whether the app's package name equals AppConstants.appPackage. Recycled views are reused as they
 * are and only get a new label and tag.
 */
package app.alerts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.maps.Id
import app.maps.Layout
import au.com.garvilor.gisservice.utils.AppConstants

class WarningAdapter(context: Context, resource: Int, list: List<StringPair>) : ArrayAdapter<StringPair>(context, resource, list) {

    /**
     * Set the first time a row must be inflated and reused after that.
     */
    lateinit var flater: LayoutInflater

    private fun createItemView(convertView: View?, position: Int): View {
        // The position must hold a non-null item, or the !! below throws.
        val item = getItem(position)

        var convertView = convertView

        // A recycled view already has the right layout, so inflation happens only when none is
        // given.
        if (convertView == null) {
            flater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            if (context.packageName == AppConstants.appPackage) {
                convertView = flater.inflate(Layout.appSpinnerItem, null, false)
            } else {
                convertView = flater.inflate(Layout.spinnerItem, null, false)
            }
        }

        val label = convertView!!.findViewById<View>(Id.spinnerItemText) as TextView
        label.text = item!!.first
        // Holding the pair in the tag lets code that gets the view read the whole pair back.
        convertView.tag = item

        return convertView
    }

    private fun createDropDownView(convertView: View?, position: Int): View {
        val item = getItem(position)

        var convertView = convertView

        // Same steps as createItemView, but with the drop-down layouts.
        if (convertView == null) {
            flater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            if (context.packageName == AppConstants.appPackage) {
                convertView = flater.inflate(Layout.appSpinnerDropdownItem, null, false)
            } else {
                convertView = flater.inflate(Layout.spinnerDropdownItem, null, false)
            }
        }

        val label = convertView!!.findViewById<View>(Id.spinnerItemText) as TextView
        label.text = item!!.first
        convertView.tag = item

        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return this.createDropDownView(convertView, position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return this.createItemView(convertView, position)
    }
}
