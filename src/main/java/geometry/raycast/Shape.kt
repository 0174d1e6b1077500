/*
 * Base ray target; unless a subclass overrides intersect, it reports a hit at the ray origin.
 */
package geometry.raycast

import app.alerts.geo.GeoPoint

open class Shape() {
    open fun intersect(point: GeoPoint, directionVector: GeoPoint): GeoPoint? {
        return point
    }
}
