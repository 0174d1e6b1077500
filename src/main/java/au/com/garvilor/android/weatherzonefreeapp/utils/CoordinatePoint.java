package au.com.garvilor.android.weatherzonefreeapp.utils;

/**
 * A point set from a latitude (y) and a longitude (x); invalid until set.
 */
public class CoordinatePoint {

    private double x;
    private double y;
    private boolean valid;

    public void set(double y, double x) {
        this.y = y;
        this.x = x;
        valid = true;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public boolean isValid() {
        return valid;
    }
}
