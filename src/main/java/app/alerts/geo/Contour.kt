/*
 * Represents a closed outline of projected points tagged with a zone number, with a bounding box
 * computed once at construction. Overlap checks first compare zones, then boxes. buffer grows an
 * outline by building offset shapes around every vertex and edge and casting rays inward.
 * iterateSegmentsBetween cuts a line at the places it crosses the outline and labels each piece
 * with a point-in-outline test. ContourFactory projects geographic points into one zone to build a
 * contour, and converts contours back.
 */
package app.alerts.geo

import android.util.Pair
import geometry.raycast.CircleShape
import geometry.raycast.SegmentShape
import geometry.raycast.ShapeList
import au.com.garvilor.gisservice.model.Filter
import au.com.garvilor.gisservice.model.ValueHolder
import java.util.Collections
import kotlin.math.cos
import kotlin.math.sin

/**
 * The points are treated as a ring, so the last point connects back to the first.
 */
class Contour private constructor(private val points: List<ContourPoint>, private val zone: Int) {
    /**
     * These four extents are filled in by expandBounds during init and are not changed afterwards.
     */
    private var minX: Double = 0.toDouble()
    private var maxX: Double = 0.toDouble()
    private var minY: Double = 0.toDouble()
    private var maxY: Double = 0.toDouble()
    /**
     * Each read builds a new Bounds, with minY used as the top edge.
     */
    private val bounds: Bounds
        get() = Bounds(minX, minY, maxX - minX, maxY - minY)

    init {
        expandBounds()
    }

    fun overlaps(anotherContour: Contour): Boolean {
        // Contours in different zones never count as overlapping, even when their coordinates
        // coincide.
        return zone == anotherContour.zone && Bounds.FACTORY.overlaps(bounds, anotherContour.bounds)
    }

    // Builds an outline around the contour at the given distance by casting rays from outside towards the centre.
    fun buffer(distance: Double, count: Int): Contour {
        // Every vertex adds a circle of radius distance, and every edge adds two parallel copies
        // offset to each side, so together the shapes trace the buffered outline.
        val shapes = ShapeList()

        forEachPoint(object : Filter<ContourPoint> {
            override fun matches(p: ContourPoint): Boolean {
                shapes.addShape(CircleShape(p, distance))
                return true
            }

        })

        forEachSegment(object : Filter<Pair<ContourPoint, ContourPoint>> {
            override fun matches(seg: Pair<ContourPoint, ContourPoint>): Boolean {
                val p1 = seg.first
                val p2 = seg.second
                // Turning the edge direction a quarter turn gives a perpendicular, and turning
                // that by a half turn gives the opposite side.
                val normal1 = p1.subtract(p2).rotate(Math.PI * 0.5)
                val normal2 = normal1.rotate(Math.PI)
                val offset1 = normal1.scale(distance)
                val col1 = p1.add(offset1)
                val col2 = p2.add(offset1)
                shapes.addShape(SegmentShape(col1, col2))
                val offset2 = normal2.scale(distance)
                val col3 = p1.add(offset2)
                val col4 = p2.add(offset2)
                shapes.addShape(SegmentShape(col3, col4))
                return true
            }
        })

        val bounds = bounds
        val largestSide = if (bounds.width > bounds.height) bounds.width else bounds.height
        // The origin is the centre of the padded bounding box.
        val origin = GeoPoint.fromEastNorth(maxX - bounds.width / 2, maxY - bounds.height / 2)
        // The longest side plus the distance exceeds the distance from the centre to any shape, so
        // every ray starts outside all of them.
        val rayLength = largestSide + distance
        val newOutline = ArrayList<ContourPoint>()
        for (i in 0 until count) {
            // Angles are evenly spaced around the circle; for example, count 4 gives 0, π/2, π and
            // 3π/2.
            val currentAngle = i / count.toDouble() * Math.PI * 2
            val direction = GeoPoint.fromEastNorth(cos(currentAngle), sin(currentAngle))
            val start = direction.scale(rayLength).add(origin)
            val end = origin
            // The ray runs from outside towards the origin, so the nearest hit is the outermost
            // shape in that direction.
            val firstHit = shapes.findNearestCollision(start, end.subtract(start))
            // A ray that hits nothing falls back to a radius equal to distance around the origin.
            val hitDistance = if (firstHit == null) distance else firstHit.subtract(origin).length
            newOutline.add(ContourPoint(direction.scale(hitDistance).add(origin)))
        }
        return Contour(newOutline, zone)
    }

    fun forEachSegment(contourSegment: Filter<Pair<ContourPoint, ContourPoint>>) {
        // Starting from the last point makes the first pair (last, first), so n points yield n
        // edges, including the closing one.
        var previous: ContourPoint = points[points.size - 1]
        for (current in points) {
            if (!contourSegment.matches(Pair(previous, current))) {
                break
            }
            previous = current

        }
    }

    fun forEachPoint(iterate: Filter<ContourPoint>) {
        for(point in points) {
            if (!iterate.matches(point)) break
        }
    }

    /**
     * Calls iterator once per piece of the line from p1 to p2 between consecutive crossings,
     * passing the piece's ends and the isOutside result for its midpoint; returning false stops
     * the walk.
     */
    fun iterateSegmentsBetween(p1: GeoPoint, p2: GeoPoint, iterator: Filter<Pair<Pair<GeoPoint, GeoPoint>, Boolean>>) {
        val crossings = ArrayList<GeoPoint>()
        crossings.add(p1)
        forEachSegment(object : Filter<Pair<ContourPoint, ContourPoint>> {
            override fun matches(obj: Pair<ContourPoint, ContourPoint>): Boolean {
                val contourPoint1 = obj.first
                val contourPoint2 = obj.second
                val crossing = GeoPoint.lineIntersection(p1, p2, contourPoint1, contourPoint2)
                if(crossing != null) {
                    crossings.add(crossing)
                }
                return true
            }
        })

        // Points farther from p2 sort first, so p1 leads. For example, with p1 at 0, p2 at 10 and
        // crossings at 3 and 7, the order is 0, 3, 7; appending p2 then gives the pieces 0–3, 3–7
        // and 7–10.
        Collections.sort(crossings, object : Comparator<GeoPoint> {
            override fun compare(v1: GeoPoint, v2: GeoPoint): Int {
                val d1 = p2.subtract(v1).length
                val d2 = p2.subtract(v2).length
                return if (d1 > d2) -1 else (if (d1 < d2) 1 else 0)
            }
        })

        crossings.add(p2)

        var previous: GeoPoint? = null
        for (point in crossings) {
            if (previous != null) {
                // The midpoint of each piece is tested, so the test point does not sit on the
                // crossing points themselves.
                if(!iterator.matches(Pair(Pair(previous, point), isOutside(point.midpoint(previous))))) {
                    break
                }
            }
            previous = point

        }
    }

    // Ray-casting test: the flag flips for every contour edge crossed by a horizontal ray from p.
    private fun isOutside(p: GeoPoint): Boolean {
        // The result is true after an odd number of crossings and false after an even number,
        // including none.
        val inside = ValueHolder(true)
        forEachSegment(object : Filter<Pair<ContourPoint, ContourPoint>> {
            override fun matches(obj: Pair<ContourPoint, ContourPoint>): Boolean {
                val contourPoint1: ContourPoint = obj.first
                val contourPoint2: ContourPoint = obj.second

                // Edges that have p itself, compared by identity, as an endpoint are skipped.
                if (contourPoint1 !== p && contourPoint2 !== p
                        && GeoPoint.isCrossingLine(p, GeoPoint.fromEastNorth(1.0, 0.0), contourPoint1, contourPoint2)) {
                    inside.value = !inside.value!!
                }
                return true
            }
        })
        return !inside.value!!
    }




    private fun expandBounds() {
        // The first point seeds all four extents, and later points only widen them.
        val isFirst = ValueHolder(true)
        forEachPoint(object : Filter<ContourPoint> {
            override fun matches(p: ContourPoint): Boolean {
                if (isFirst.value!!) {
                    isFirst.value = false
                    maxX = p.easting
                    minX = p.easting
                    maxY = p.northing
                    minY = p.northing
                } else {
                    if (p.easting > maxX) {
                        maxX = p.easting
                    }
                    if (p.easting < minX) {
                        minX = p.easting
                    }
                    if (p.northing > maxY) {
                        maxY = p.northing
                    }
                    if (p.northing < minY) {
                        minY = p.northing
                    }
                }
                return true
            }
        })

        // The padding keeps the box non-empty; for example, a single point stored twice gives a
        // width and height of 0.02.
        minX -= 0.01
        minY -= 0.01
        maxX += 0.01
        maxY += 0.01
    }
    class ContourFactory internal constructor(){

        fun fromPoints(arrayOfVectorPoints: List<GeoPoint>): Contour {

            val outline = ArrayList<ContourPoint>()

            // All points are projected into the first point's zone; an empty list uses zone 52 and
            // produces a contour with no points.
            val zone = if (arrayOfVectorPoints.size > 0) arrayOfVectorPoints[0].utmZone() else 52

            for (vectorPoint in arrayOfVectorPoints) {
                val meterPoint = vectorPoint.toUtm(zone)
                val p = ContourPoint(meterPoint)
                outline.add(p)
            }
            if (outline.size == 1) {
                // A lone point is stored twice, so the ring has one edge back to itself.
                outline.add(outline[0])
            }

            return Contour(outline, zone)
        }

        fun unprojectContour(contourInMetersCoordinateSystem: Contour): Contour {
            val outline = ArrayList<ContourPoint>()
            for (meterPoint in contourInMetersCoordinateSystem.points) {
                val latlong = meterPoint.fromUtm(contourInMetersCoordinateSystem.zone)
                val vectorPoint = ContourPoint(latlong)
                outline.add(vectorPoint)
            }
            // The result is tagged zone 0, so it only overlaps other zone-0 contours.
            return Contour(outline,0)
        }
    }

    companion object {
        /**
         * Exposed as a plain static field for Java callers.
         */
        @JvmField
        val FACTORY = ContourFactory()
    }
}
