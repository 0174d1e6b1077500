/* Stand-in for the Google Maps renderer (see GoogleMap): how a circle is to be added. */
package com.google.android.gms.maps.model;

public final class CircleOptions {
}
