/*
 * Finds where a ray meets a circle. It projects the center onto the ray's line, then steps half a
 * chord either way and keeps the point nearer the ray origin.
 */
package geometry.raycast

import app.alerts.geo.GeoPoint
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin

class CircleShape(private val center: GeoPoint, private val radius: Double) : Shape() {
    override fun intersect(point: GeoPoint, directionVector: GeoPoint): GeoPoint? {
        val pointToCenter: GeoPoint = center.subtract(point)

        // Point on the line through [point] that is closest to the center
        val centerLineAngle: Double = PI/2 - GeoPoint.angleBetween(directionVector, pointToCenter)
        // sin(PI/2 − θ) is cos θ, so this is the length of the center's projection onto a
        // unit-length direction.
        val centerLineStartDistance = sin(centerLineAngle) * pointToCenter.length

        val centerLine: GeoPoint = point.add(directionVector.scale(centerLineStartDistance))
        val centerToLine: GeoPoint = centerLine.subtract(center)

        if (centerToLine.length == radius)
            return centerLine

        if (centerToLine.length < radius) {
            // cos(PI − asin(d/r))·r equals −√(r²−d²), which is minus half the chord; for example,
            // r=5 and d=3 give −4.
            val lineCenterAngle: Double = PI - asin(centerToLine.length / radius)
            val lineCenterDistance: Double = cos(lineCenterAngle) * radius

            val candidate1: GeoPoint = centerLine.add(directionVector.scale(lineCenterDistance))
            val candidate2: GeoPoint = centerLine.add(directionVector.scale(-lineCenterDistance))

            return if ((candidate1.subtract(point)).length > (candidate2.subtract(point)).length)
                candidate2
            else candidate1
        }
        // The line passes farther from the center than the radius, so it misses.
        return null
    }
}
