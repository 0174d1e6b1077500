/*
 * Contract for a map layer that can be enabled, given dates and an opacity, preloaded or shown on
 * a GoogleMap at a date, and cleared.
 */
package au.com.garvilor.mobilegisview;

import com.google.android.gms.maps.GoogleMap;

import java.util.Date;
import java.util.List;

public interface MapLayer2 {
    void clear();
    void setOpacity(int opacity);
    void preload(boolean enabled, GoogleMap googleMap, Date date);
    void show(boolean enabled, GoogleMap googleMap, Date date);
    void setDates(List<Date> dates);
    String getCode();
    int getLayerType();
    boolean isEnabled();
    void setEnabled(boolean enabled);


}
