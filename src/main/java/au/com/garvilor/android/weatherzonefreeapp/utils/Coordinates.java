/*
 * Plain holder of a latitude and longitude as public doubles.
 */
package au.com.garvilor.android.weatherzonefreeapp.utils;

public class Coordinates {
    public double latitude;
    public double longitude;
}
