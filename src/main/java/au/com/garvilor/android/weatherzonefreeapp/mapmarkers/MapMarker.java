/*
 * Plain mutable holder for what a map marker shows: an icon drawable, a title, a subtitle and a
 * kind. All fields start null and change only through the setters.
 */
package au.com.garvilor.android.weatherzonefreeapp.mapmarkers;

import android.graphics.drawable.Drawable;

public class MapMarker
{
    private Drawable icon;
    private String title;
    /**
     * Null until setType is called; no default kind is chosen.
     */
    private MarkerType type;
    private String subtitle;

    public enum MarkerType
    {
        TYPE_LOCAL,
        TYPE_UGC,
    }

    public String getTitle()
    {
        return title;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public MarkerType getType()
    {
        return type;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setIcon(Drawable icon)
    {
        this.icon = icon;
    }

    public void setType(MarkerType type)
    {
        this.type = type;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }
}
