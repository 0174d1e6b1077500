/*
 * Copies a GeoPoint's easting and northing into a separate vertex type used for contours.
 */
package app.alerts.geo

class ContourPoint : GeoPoint {

    private constructor(easting: Double, northing: Double) : super(easting, northing) {
    }

    constructor(vector: GeoPoint) : this(vector.easting, vector.northing) {

    }
}
