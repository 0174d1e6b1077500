package view.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Creates a view for the given tag [name] when nothing else does.
 * The [parent] argument can be null.
 */
interface FallbackViewCreator {
  /**
   * May return null when no view can be created for [name].
   */
  fun onCreateView(
    parent: View?,
    name: String,
    context: Context,
    attrs: AttributeSet?
  ): View?
}
