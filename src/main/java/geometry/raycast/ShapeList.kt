/*
 * Collects shapes and casts one ray against all of them, keeping the hit closest to the ray
 * origin.
 */
package geometry.raycast

import app.alerts.geo.GeoPoint

class ShapeList() {
    private val shapes: ArrayList<Shape> = ArrayList()

    fun addShape(shape: Shape) {
        shapes.add(shape)
    }

    /** Returns the collision nearest to [point], or [point] itself when no shape is hit. */
    fun findNearestCollision(point: GeoPoint, directionVector: GeoPoint): GeoPoint {
        var nearestCollision: GeoPoint? = null
        // This is only a placeholder until the first hit; the null check on nearestCollision
        // decides, so 0.0 never wins on its own.
        var nearestCollisionDistance: Double = 0.0

        shapes.forEach {
            val collision: GeoPoint? = it.intersect(point, directionVector)
            if (collision != null) {
                val distance: Double = collision.subtract(point).length
                // The strict less-than keeps the earlier-added shape when two hits are equally
                // distant.
                if (nearestCollision == null || distance < nearestCollisionDistance) {
                    nearestCollision = collision
                    nearestCollisionDistance = distance
                }
            }
        }

        return nearestCollision ?: point
    }
}
