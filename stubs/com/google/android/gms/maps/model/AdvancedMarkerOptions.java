/* Stand-in for the Google Maps renderer (see GoogleMap): the options of an advanced marker, which android-maps-utils names. */
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {
}
