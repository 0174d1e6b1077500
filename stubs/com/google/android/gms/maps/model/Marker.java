/* Stand-in for the Google Maps renderer (see GoogleMap): a marker on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends MapElement {
    private final LatLng position;
    private final transient BitmapDescriptor icon;
    private String title, snippet;
    private boolean infoWindowShown;

    public Marker(List<Marker> onMap, MarkerOptions options) {
        super(onMap);
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        visible = options.isVisible();
        zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
