/* Stand-in for the status of a Google Play services call (see GoogleApiClient). */
package com.google.android.gms.common.api;

public class Status {
}
