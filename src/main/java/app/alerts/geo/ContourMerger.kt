/*
 * Accumulates contours as lists of edge segments. Whenever a contour is added, each earlier
 * contour whose bounds overlap it has its segments clipped against the new contour, and the new
 * contour's segments are clipped against each such earlier one. forEachSegment then walks the
 * remaining segments in the order the contours were added.
 */
package app.alerts.geo

import android.util.Pair
import au.com.garvilor.gisservice.model.Filter

class ContourMerger {

    private val contours = ArrayList<ContourSegments>()

    // Keeps only the parts of the target's segments that do not lie inside the clipper's contour.
    private fun clipSegments(target: ContourSegments, clipper: ContourSegments) {
        val cuts = ArrayList<Segment>()
        for (segment in target.segments){
            // Each segment is cut where it crosses the clipper's outline, and only the pieces
            // whose flag is false are kept.
            clipper.contour!!.iterateSegmentsBetween(segment.start, segment.end, object: Filter<Pair<Pair<GeoPoint, GeoPoint>, Boolean>> {
                override fun matches(obj: Pair<Pair<GeoPoint, GeoPoint>, Boolean>): Boolean {
                    val p1: GeoPoint = obj.first.first
                    val p2: GeoPoint = obj.first.second
                    val inside: Boolean = obj.second
                    if (!inside) {
                        cuts.add(Segment(p1, p2))
                    }
                    return true
                }
            })
        }

        // The target's previous segment list is replaced entirely; its contour is left unchanged.
        target.segments = cuts
    }

    fun forEachSegment(iterator: Filter<Segment>) {
        var keepGoing = true
        for(contourSegment in contours) {
            for(segment in contourSegment.segments) {
                keepGoing = iterator.matches(segment)
                // A false result from the iterator ends both loops.
                if (!keepGoing) {
                    break
                }
            }
            if(!keepGoing) {
                break
            }

        }
    }

    fun mergeContour(contourToMerge: Contour) {
        val merged = ContourSegments.FACTORY.fromContour(contourToMerge)

        for (existing in contours) {

            if (existing.contour!!.overlaps(merged.contour!!)) {
                clipSegments(existing, merged)
                // Clipping reads only the clipper's contour, never its segments, so the order of
                // these two calls does not change the result.
                clipSegments(merged, existing)
            }
        }

        contours.add(merged)
    }
}
