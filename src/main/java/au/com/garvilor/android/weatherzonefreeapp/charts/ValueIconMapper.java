/*
 * Declares one operation that maps a float value to an int.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

public interface ValueIconMapper {
    public int mapToIcon(float value);
}
