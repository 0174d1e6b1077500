package au.com.garvilor.gisservice.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A two-segment switch: one of two labels is selected at a time. A tap selects its segment and
 * tells the listener its index and label.
 */
class WZSwitchMultiButton(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val segments = listOf(TextView(context), TextView(context))
    private var listener: ((Int, String) -> Unit)? = null

    init {
        segments.forEachIndexed { index, segment ->
            segment.gravity = Gravity.CENTER
            segment.setPadding(0, 16, 0, 16)
            segment.setOnClickListener {
                setSelectedIndex(index)
                listener?.invoke(index, segment.text.toString())
            }
            addView(segment, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setSelectedIndex(0)
    }

    fun setLabels(first: String, second: String) {
        segments[0].text = first
        segments[1].text = second
    }

    fun setSelectedIndex(index: Int) {
        segments.forEachIndexed { i, segment ->
            segment.isSelected = i == index
            segment.setBackgroundColor(if (i == index) Color.rgb(30, 136, 229) else Color.rgb(224, 224, 224))
            segment.setTextColor(if (i == index) Color.WHITE else Color.rgb(33, 33, 33))
        }
    }

    fun setOnSelectionChangedListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }
}
