/*
 * Pairs a contour with an editable list of its edges. The factory adds one Segment for each
 * consecutive pair of points, including the closing edge. ContourMerger later replaces the list
 * during clipping while the contour stays as built, for use in later overlap and clipping tests.
 */
package app.alerts.geo

import android.util.Pair
import au.com.garvilor.gisservice.model.Filter

class ContourSegments private constructor(){

    var segments = ArrayList<Segment>()

    var contour: Contour? = null

	class ContourSegmentsFactory internal constructor(){

        fun fromContour(contour: Contour): ContourSegments {
            val contourSegments = ContourSegments()
            contourSegments.contour = contour
            // A fresh list is used for each contour so that contours never share edges.
            contourSegments.segments = ArrayList<Segment>()
            contour.forEachSegment(object : Filter<Pair<ContourPoint, ContourPoint>> {
                override fun matches(seg: Pair<ContourPoint, ContourPoint>): Boolean {
                    contourSegments.segments.add(Segment(seg.first, seg.second))
                    return true
                }
            })
            return contourSegments
        }

	}
	
	companion object {
		val FACTORY = ContourSegmentsFactory()
	}
}
