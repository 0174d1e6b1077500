/*
 * Stand-in for the Outbrain recommendations SDK (not served by the registry; an ad service is not
 * rebuilt), under the names the app's code calls. There is no recommendation service: a fetch
 * answers with an empty response, and the SDK reports itself not set up, so no widget is drawn.
 */
package com.outbrain.OBSDK;

import android.content.Context;

import com.outbrain.OBSDK.Viewability.OBTextView;
import com.outbrain.OBSDK.a.f_2;
import com.outbrain.OBSDK.a.h_2;
import com.outbrain.OBSDK.b.e_2;

import java.util.ArrayList;

public class g_2 {

    /** Fetches the recommendations of a request. */
    public static void b(e_2 request, com.outbrain.OBSDK.b.g_2 listener) {
        listener.b1(new h_2(new ArrayList<f_2>()));
    }

    /** Whether the SDK is set up. */
    public static boolean a() {
        return false;
    }

    /** The page about the recommendations. */
    public static String c(Context context) {
        return "";
    }

    /** The address a recommendation opens. */
    public static String d(f_2 recommendation) {
        return "";
    }

    /** Registers the widget's title view for a page and widget. */
    public static void g(OBTextView titleView, String permalink, String widgetId) {
    }
}
