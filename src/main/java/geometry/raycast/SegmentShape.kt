/*
 * Straight-segment shape that hands the whole ray test to GeoPoint.segmentIntersection with both
 * endpoints.
 */
package geometry.raycast

import app.alerts.geo.GeoPoint

class SegmentShape(private val p1: GeoPoint, private val p2: GeoPoint) : Shape() {
    override fun intersect(point: GeoPoint, directionVector: GeoPoint): GeoPoint? {
        return GeoPoint.segmentIntersection(point, directionVector, this.p1, this.p2)
    }
}
