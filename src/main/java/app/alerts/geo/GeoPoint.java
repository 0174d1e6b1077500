package app.alerts.geo;

/**
 * A point on the map. Contains easting and northing coordinates. Values may be in latitude and longitude.
 *
 * @param easting  x value or longitude.
 * @param northing y value or latitude.
 */
public class GeoPoint {
    private final double easting;
    private final double northing;
    /**
     * Cached at construction. Every operation returns a new instance, so the fields never change.
     */
    private final double length;

    protected GeoPoint(double easting, double northing) {
        this.easting = easting;
        this.northing = northing;
        length = Math.sqrt(easting*easting + northing*northing);
    }

    private static double dot(GeoPoint a, GeoPoint b) {
        return a.easting * b.easting + a.northing * b.northing;
    }

    /**
     * Point where segments p1-p2 and p3-p4 meet, or null for zero-length, parallel or
     * non-overlapping segments. Example: (0,0)-(2,0) and (1,-1)-(1,1) give denom 4, ua 0.5, ub
     * 0.5, so the point is (1,0).
     */
    public static GeoPoint lineIntersection(GeoPoint p1, GeoPoint p2, GeoPoint p3, GeoPoint p4) {
        double a = p1.subtract(p2).getLength();
        double b = p3.subtract(p4).getLength();
        if (a == 0 || b == 0) {
            return null;
        }

        // Check if the lines are parallel
        double denom = (p2.easting - p1.easting) * (p4.northing - p3.northing) -
                (p2.northing - p1.northing) * (p4.easting - p3.easting);
        if (denom == 0) {
            // Lines are parallel or coincident
            return null;
        }

        // Calculate the intersection parameters
        double ua = ((p3.easting - p1.easting) * (p4.northing - p3.northing) -
                (p3.northing - p1.northing) * (p4.easting - p3.easting)) / denom;
        double ub = ((p3.easting - p1.easting) * (p2.northing - p1.northing) -
                (p3.northing - p1.northing) * (p2.easting - p1.easting)) / denom;

        // Check if the intersection point is within both segments
        if (ua < -0.0 || ua > 1 || ub < -0.0 || ub > 1) {
            return null;
        }

        // Calculate the intersection point
        double x = p1.easting + ua * (p2.easting - p1.easting);
        double y = p1.northing + ua * (p2.northing - p1.northing);

        return new GeoPoint(x, y);
    }

    /**
     * Same result as lineIntersection without the zero-length check. Its two denominators are
     * equal, and when they are zero, s and t become NaN or infinite. Every range test then fails,
     * so null is returned.
     */
    public static GeoPoint segmentIntersection(GeoPoint p1, GeoPoint p2, GeoPoint p3, GeoPoint p4) {
        GeoPoint s1 = p2.subtract(p1);
        GeoPoint s2 = p4.subtract(p3);

        double s, t;
        s = (-s1.northing * (p1.easting - p3.easting) + s1.easting * (p1.northing - p3.northing)) / (-s2.easting * s1.northing + s1.easting * s2.northing);
        t = (s2.easting * (p1.northing - p3.northing) - s2.northing * (p1.easting - p3.easting)) / (-s2.easting * s1.northing + s2.northing * s1.easting);

        if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
            // Collision detected
            double x = p1.easting + (t * s1.easting);
            double y = p1.northing + (t * s1.northing);
            return new GeoPoint(x, y);
        }

        return null; // No collision
    }

    /**
     * Checks whether the segment from [p3] to [p4] meets the line through [p1] with direction [p2], and whether
     * the cross product of that segment and [p1] - [p3], scaled by the same denominator, is non-negative.
     */
    public static boolean isCrossingLine(GeoPoint p1, GeoPoint p2, GeoPoint p3, GeoPoint p4) {
        // Unit direction of the line
        GeoPoint a = p2.normalize();

        // Calculate the vector from the segment 2 start point to p1
        GeoPoint p1p3 = p1.subtract(p3);

        // Calculate the vector from the segment 2 start point to the segment 2 end point
        GeoPoint p3p2 = p4.subtract(p3);

        // Calculate the normal vector perpendicular to the line direction
        GeoPoint n = a.rotate(Math.PI/2);

        // Parameter along segment P3P4 at which it meets the line
        double t = dot(p1p3, n) / dot(p3p2, n);

        // Check if the intersection point lies within segment P3P4
        if (t >= 0 && t <= 1) {
            // Sharing the divisor with t means the sign of q also depends on which side the
            // segment approaches from.
            double q = (p3p2.easting * p1p3.northing - p1p3.easting * p3p2.northing) / dot(p3p2, n);
            if (q >= 0) {
                return true;
            }
            return false;
        }

        return false; // The intersection point does not lie within segment P3P4
    }

    /**
     * Angle in radians between the two vectors, or 0 if either has zero length.
     */
    public static double angleBetween(GeoPoint p1, GeoPoint p2) {
        if (p1.getLength() == 0 || p2.getLength() == 0) {
            return 0.0;
        }

        // The result lies in [0, pi]. The turn direction is not kept.
        return Math.acos(dot(p1, p2) / (p1.getLength() * p2.getLength()));
    }

    /**
     * Arguments are latitude first, but the point stores longitude as easting.
     */
    public static GeoPoint fromLatLon(double latitude, double longitude) {
        return new GeoPoint(longitude, latitude);
    }

    public static GeoPoint fromEastNorth(double easting, double northing) {
        return new GeoPoint(easting, northing);
    }

    public static GeoPoint zero() {
        return new GeoPoint(0, 0);
    }

    public GeoPoint add(GeoPoint other) {
        return new GeoPoint(easting + other.easting, northing + other.northing);
    }

    /**
     * Example: longitude 151 gives floor(337 / 6) = 56, and -180 gives 1. Each 6-degree band ends
     * just before its upper boundary.
     */
    public int utmZone() {
        double themin = -186.0;
        double r = 6.0;
        return (int)Math.floor((getLongitude() - themin) / r);
    }

    public double getLatitude() {
        return northing;
    }

    public double getLongitude() {
        return easting;
    }

    public double getLength() {
        return length;
    }

    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }

    public GeoPoint midpoint(GeoPoint other) {
        return new GeoPoint((easting + other.easting) / 2, (northing + other.northing) / 2);
    }

    /**
     * A zero vector stays zero rather than dividing by zero.
     */
    public GeoPoint normalize() {
        double norm = length;
        if (norm != 0.0) {
            return new GeoPoint(easting / norm, northing / norm);
        }
        return zero();
    }

    /**
     * Expects degrees and a zone from utmZone. Returns metres in easting/northing form.
     */
    public GeoPoint toUtm(int utmZone) {
        final double longitude = getLongitude();
        // Ellipsoid major axis
        final double a = 6378137;
        // Eccentricity squared of the ellipsoid
        final double e2 = 0.006694380022900787;
        // The standard UTM scale factor at the central meridian.
        final double k0 = .9996;
        final double E0 = 500000;
        // Added for every latitude, northern ones too. fromUtm subtracts the same offset, so the
        // two methods remain inverses.
        final double N0 = 10000000;

        final double latRad = getLatitude() / 180.0 * Math.PI;
        // Longitude relative to the zone's central meridian, in radians
        final double lonRad = (longitude - (utmZone * 6.0 - 183.0)) / 180.0 * Math.PI;

        final double sinLat = Math.sin(latRad);
        final double sin2Lat = Math.sin(latRad * 2);
        final double sin4Lat = Math.sin(latRad * 4);
        final double sin6Lat = Math.sin(latRad * 6);
        final double e4 = Math.pow(e2, 2);
        final double e6 = e2 * e4;

        // Meridian arc length up to the latitude
        final double meridianArc = (0.9983264049942748 - e4 * 3 / 64 - e6 * 5 / 256) * a * latRad
                + (e2 + e4 / 4 + 15 * e6 / 128) * 0.375 * -a * sin2Lat
                + (e4 + e6 * 3 / 4) * 0.05859375 * a * sin4Lat + -a * (e6 * 35 / 3072) * sin6Lat;

        // Radii of curvature in the meridian and in the prime vertical
        final double rho = 6335439.327083875 / Math.pow(1 - Math.pow(sinLat, 2) * e2, 1.5);
        final double nu = a / Math.pow(1 - e2 * Math.pow(sinLat, 2), 0.5);

        final double cos = Math.cos(latRad);
        final double cos2 = Math.pow(cos, 2);
        final double cos3 = Math.pow(cos, 3);
        final double cos4 = Math.pow(cos, 4);
        final double cos5 = Math.pow(cos, 5);
        final double cos6 = Math.pow(cos, 6);
        final double cos7 = Math.pow(cos, 7);
        final double lon2 = Math.pow(lonRad, 2);
        final double lon3 = Math.pow(lonRad, 3);
        final double lon4 = Math.pow(lonRad, 4);
        final double lon5 = Math.pow(lonRad, 5);
        final double lon6 = Math.pow(lonRad, 6);
        final double lon7 = Math.pow(lonRad, 7);
        final double lon8 = Math.pow(lonRad, 8);
        final double tan = Math.tan(latRad);
        final double tan2 = Math.pow(tan, 2);
        final double tan4 = Math.pow(tan, 4);
        final double tan6 = Math.pow(tan, 6);
        final double psi = nu / rho;
        final double psi2 = Math.pow(psi, 2);
        final double psi3 = Math.pow(psi, 3);
        final double psi4 = Math.pow(psi, 4);
        final double oneMinusSixTan2 = 1 - tan2 * 6;
        final double twoTan2Psi = tan2 * 2 * psi;
        final double nuSin = nu * sinLat;

        final double utmEasting = (lonRad * nu * cos + lon3 * nu * cos3 * (psi - tan2) / 6
                + lon5 * nu * cos5 * (psi3 * 4 * oneMinusSixTan2 + (tan2 * 8 + 1) * psi2 - twoTan2Psi + tan4) / 120
                + lon7 * nu * cos7 * (61 - 479 * tan2 + 179 * tan4 - tan6) / 5040) * k0 + E0;

        final double utmNorthing = (meridianArc + lon2 * nuSin * cos / 2
                + lon4 * nuSin * cos3 * (psi2 * 4 + psi - tan2) / 24
                + lon6 * nuSin * cos5 * (psi4 * 8 * (11 - 24 * tan2) - psi3 * 28 * oneMinusSixTan2
                + psi2 * (1 - 32 * tan2) - twoTan2Psi + tan4) / 720
                + nuSin * lon8 * cos7 * (1385 - tan2 * 3111 + tan4 * 543 - tan6) / 40320) * k0 + N0;

        return fromEastNorth(utmEasting, utmNorthing);
    }

    /**
     * Positive angles turn from easting toward northing. For example, (1,0) rotated by pi/2 gives
     * about (0,1).
     */
    public GeoPoint rotate(double angleInRadians) {
        // Calculate the sine and cosine of the angle
        double sinTheta = Math.sin(angleInRadians);
        double cosTheta = Math.cos(angleInRadians);

        // Apply the rotation matrix to the point coordinates
        double newEasting = easting * cosTheta - northing * sinTheta;
        double newNorthing = easting * sinTheta + northing * cosTheta;

        // Return a new Point with the rotated coordinates
        return new GeoPoint(newEasting, newNorthing);
    }

    public GeoPoint subtract(GeoPoint other) {
        return new GeoPoint(easting - other.easting, northing - other.northing);
    }

    /**
     * Inverse of toUtm. The zone must be the one the point was projected with, and the result is
     * in degrees.
     */
    public GeoPoint fromUtm(int zone) {
        // Ellipsoid major axis
        final double a = 6378137;
        // Eccentricity squared of the ellipsoid
        final double e2 = 0.006694380022900787;
        final double k0 = .9996;

        final double easting = getEasting();
        final double northing = getNorthing();
        final double zoneNumber = zone;

        final double e1 = 0.0016792203946287211;
        final double e1sq = Math.pow(e1, 2);
        final double e1cu = Math.pow(e1, 3);
        final double e1qu = Math.pow(e1, 4);

        // Removes the 500000 false easting added by toUtm.
        final double dx = easting - 500000;
        final double x = dx / k0;

        // Footpoint latitude
        final double mu = (northing - 10000000) / k0 * Math.PI / (6367426.702269863 * (1 - e1sq)
                * (e1sq * 9 / 4 + 1 + 225 * e1qu / 64) * Math.PI / 180 * 180);
        final double fp = mu + (0.002518830591943082 - 27 * e1cu / 32) * Math.sin(mu * 2)
                + (e1sq * 21 / 16 - 55 * e1qu / 32) * Math.sin(mu * 4)
                + e1cu * 151 * Math.sin(mu * 6) / 96 + e1qu * 1097 * Math.sin(mu * 8) / 512;

        final double sin = Math.sin(fp);
        final double sec = 1 / Math.cos(fp);
        final double rho = 6335439.327083875 / Math.pow(1 - Math.pow(sin, 2) * e2, 1.5);
        final double nu = a / Math.pow(1 - e2 * Math.pow(sin, 2), 0.5);

        final double d = x / nu;
        final double d3 = Math.pow(d, 3);
        final double d5 = Math.pow(d, 5);
        final double d7 = Math.pow(d, 7);

        final double tan = Math.tan(fp);
        final double t1 = Math.pow(tan, 2);
        final double t2 = Math.pow(tan, 4);
        final double t3 = Math.pow(tan, 6);

        final double psi = nu / rho;
        final double psi2 = Math.pow(psi, 2);
        final double psi3 = Math.pow(psi, 3);
        final double psi4 = Math.pow(psi, 4);

        final double q0 = tan / (k0 * rho);
        final double negSec = -sec;
        final double c = Math.pow(x, 2) / (rho * nu);
        final double c2 = Math.pow(c, 2);
        final double c3 = Math.pow(c, 3);

        final double latitude = (fp + -(q0 * d * dx / 2)
                + d3 * dx / 24 * q0 * (psi2 * -4 + psi * 9 * (1 - t1) + t1 * 12)
                + -q0 * (d5 * dx / 720) * (psi4 * 8 * (11 - t1 * 24) - 12 * psi3 * (21 - 71 * t1)
                + psi2 * 15 * (15 - 98 * t1 + 15 * t2) + psi * 180 * (5 * t1 - t2 * 3) + 360 * t2)
                + q0 * (dx * d7 / 40320) * (3633 * t1 + 1385 + 4095 * t2 + 1575 * t3)) / Math.PI * 180;

        // Central meridian zone * 6 - 183 degrees, matching toUtm.
        final double longitude = ((zoneNumber * 6 + -177 - 6) / 180 * Math.PI + sec * d
                + d3 / 6 * negSec * (psi + t1 * 2)
                + sec * (d5 / 120) * (psi3 * -4 * (1 - 6 * t1) + psi2 * (9 - 68 * t1) + psi * 72 * t1 + 24 * t2)
                + negSec * (d7 / 5040) * (t1 * 662 + 61 + t2 * 1320 + t3 * 720)) / Math.PI * 180;

        return fromLatLon(latitude, longitude);
    }

    /**
     * Returns a vector of the given length in this direction. Example: (3,4) scaled by 10 gives
     * (6,8). A zero vector stays zero.
     */
    public GeoPoint scale(double value) {
        GeoPoint n = normalize();
        return new GeoPoint(n.easting * value, n.northing * value);
    }

}
