package app.alerts

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import app.maps.StringIds
import au.com.garvilor.gisservice.model.ColourRef
import kotlin.jvm.internal.Ref

// Drives the map layer selection UI.
class LayerPanel(
    private val context: Context,
    listener: ILayerInterface?,
    val mFileName: String
) {

    /**
     * Must be assigned before a lightning check change reaches an "LWP" or "LAYERS" panel outside
     * compact mode, because that path asserts it non-null.
     */
    internal var mLayerLightning: CheckBox? = null

    private var mListener: ILayerInterface? = listener

    var isCompactMode: Boolean = false

    /* ----------------------------------------------------------------------------------------
     * Lightning layer
     * ---------------------------------------------------------------------------------------- */
    // For the "LWP" and "LAYERS" panels outside compact mode, the lightning layer is switched
    // off again and the listener is told about it.
    private class LayerLightningToggleListener(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) :
            CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView
        private val panel = layerPanel

        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            // The label style follows only the new checked state; the button argument is not used.
            if (checked) {
                (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            } else {
                (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
            }

            // Matching ignores case, so "lwp" or "Layers" also take this path. Any other file name
            // only gets the style change above.
            if (panel.mFileName.equals("LWP", ignoreCase = true) ||
                panel.mFileName.equals("LAYERS", ignoreCase = true)) {
                // isCompactMode starts false, so the switch-off applies until a caller turns
                // compact mode on.
                if (!panel.isCompactMode) {
                    // Throws if mLayerLightning was never assigned. The block also puts the label
                    // back to the title style, undoing the body style chosen above for a checked
                    // button.
                    panel.mLayerLightning!!.run {
                        // Setting isChecked notifies the button's change listeners when the state
                        // actually changes. If this listener is attached to mLayerLightning, the
                        // method runs again with checked = false before the rest of this block.
                        isChecked = false
                        (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
                        // A null listener only skips the notification; the check box is still
                        // cleared.
                        panel.mListener?.onVisibilityChanged(true)
                    }
                }
            }
        }
    }

    // --- Utility text-style switcher listeners (A–Q) ---

    private class TextStyleToggleListenerA(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            // label.element is read on each change, so a label assigned to the Ref after this
            // listener was built is still the one styled. It must be an AppCompatTextView or the
            // cast throws. Listeners B to Q behave the same way.
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    // Orders by colour value, highest first.
    class ColorValueComparator<T> : Comparator<T> {
        /**
         * The arguments are swapped to get descending order: colour values 3, 7, 5 sort as 7, 5,
         * 3. Both items must be ColourRef or the cast throws ClassCastException. Under
         * compareValues a null value ranks below any other, so such entries sort last here.
         */
        override fun compare(first: T, second: T): Int = compareValues((second as ColourRef).colorGetter, (first as ColourRef).colorGetter)
    }
    private class TextStyleToggleListenerB(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerC(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerD(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerE(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerF(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerG(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerH(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerI(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerJ(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerK(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerL(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerM(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerN(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerO(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerP(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
    private class TextStyleToggleListenerQ(fileTextView: Ref.ObjectRef<*>, layerPanel: LayerPanel) : CompoundButton.OnCheckedChangeListener {
        private val label = fileTextView; private val panel = layerPanel
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelBody)
            else (label.element as AppCompatTextView).setTextAppearance(panel.context, StringIds.labelTitle)
        }
    }
}
