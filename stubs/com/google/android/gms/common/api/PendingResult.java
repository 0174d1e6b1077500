/* Stand-in for the result of a Google Play services call (see GoogleApiClient): the stand-in's calls are done at once. */
package com.google.android.gms.common.api;

public class PendingResult<R> {
}
