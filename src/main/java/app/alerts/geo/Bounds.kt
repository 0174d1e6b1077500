/*
 * Describes an axis-aligned rectangle by its left and top edges plus width and height. The shared
 * BoundsUtil instance FACTORY tests overlap one axis at a time, returning false as soon as the x
 * ranges are apart.
 */
package app.alerts.geo

class Bounds(private val left: Double, private val top: Double, val width: Double, val height: Double) {



    class BoundsUtil internal constructor() {

        /**
         * True when the x ranges overlap and the y ranges overlap.
         */
        fun overlaps(boundsA: Bounds, boundsB: Bounds): Boolean {
            val A = boundsA.left
            val B = boundsA.left + boundsA.width
            val C = boundsB.left
            val D = boundsB.left + boundsB.width
            if (!intervalsOverlap(A, B, C, D)) {
                return false
            }
            val E = boundsA.top
            val F = boundsA.top + boundsA.height
            val G = boundsB.top
            val H = boundsB.top + boundsB.height

            if (intervalsOverlap(E, F, G, H)) {
                return true
            }

            return false
        }

        /**
         * Returns false when both ends of the first range lie at or beyond both ends of the second
         * on the same side, so ranges that only touch do not overlap, e.g. A=0, B=2, C=2, D=4
         * gives false; endpoint order within a range does not matter.
         */
        private fun intervalsOverlap(A: Double, B: Double, C: Double, D: Double): Boolean {
            if (A >= C && A >= D && B >= C && B >= D) {
                return false
            }

            return if (A <= C && A <= D && B <= C && B <= D) {
                false
            } else true

        }

    }

    companion object {
        val FACTORY = BoundsUtil()
    }
}
