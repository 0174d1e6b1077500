/* Stand-in for the Outbrain SDK's recommendations listener (see com.outbrain.OBSDK.g_2). */
package com.outbrain.OBSDK.b;

import com.outbrain.OBSDK.a.h_2;

public interface g_2 {
    void b1(h_2 response);

    void W(Exception e);
}
