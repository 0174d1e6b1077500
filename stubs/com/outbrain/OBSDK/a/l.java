/* Stand-in for the Outbrain SDK's thumbnail (see com.outbrain.OBSDK.g_2). */
package com.outbrain.OBSDK.a;

public interface l {
    /** Image address. */
    String a();
}
