/*
 * Stand-in for the Google Maps renderer (see GoogleMap): the common part of what is put on the map. It is in its
 * map's list from creation until removed. Its links to the map and to images are transient, as app objects holding it
 * are saved with Gson.
 */
package com.google.android.gms.maps.model;

import java.util.List;

abstract class MapElement {
    private final transient List<? super MapElement> onMap;
    private transient Object tag;
    boolean visible = true;
    float zIndex;

    @SuppressWarnings("unchecked")
    MapElement(List<?> onMap) {
        this.onMap = (List<? super MapElement>) onMap;
        this.onMap.add(this);
    }

    public void remove() {
        onMap.remove(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
