/*
 * Holds the two endpoints of one straight piece of an outline.
 */
package app.alerts.geo

class Segment(val start: GeoPoint, val end: GeoPoint) {
}
