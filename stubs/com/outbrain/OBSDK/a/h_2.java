/* Stand-in for the Outbrain SDK's recommendations response (see com.outbrain.OBSDK.g_2). */
package com.outbrain.OBSDK.a;

import java.util.ArrayList;

public class h_2 {
    private final ArrayList<f_2> recommendations;

    public h_2(ArrayList<f_2> recommendations) {
        this.recommendations = recommendations;
    }

    public ArrayList<f_2> a() {
        return recommendations;
    }
}
