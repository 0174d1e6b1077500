/* Stand-in for the Google Maps renderer (see GoogleMap): how an image is to be laid on the map. */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
}
