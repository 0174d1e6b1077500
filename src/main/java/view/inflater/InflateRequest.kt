package view.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** @param parent the parent view of the View being created, or null if unknown. */
data class InflateRequest(
  val name: String,
  val context: Context,
  val attrs: AttributeSet? = null,
  val parent: View? = null,
  val fallbackViewCreator: FallbackViewCreator
)
