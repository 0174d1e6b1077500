/* Stand-in for a Google Play services API handle (see GoogleApiClient): the location API is the only one. */
package com.google.android.gms.common.api;

public final class Api {
}
