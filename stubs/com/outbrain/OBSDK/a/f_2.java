/* Stand-in for the Outbrain SDK's recommendation (see com.outbrain.OBSDK.g_2). */
package com.outbrain.OBSDK.a;

public interface f_2 {
    String getContent();

    /** Source name. */
    String l();

    l o();

    /** Paid recommendation. */
    boolean k();

    /** Shows a disclosure icon. */
    boolean m();

    Disclosure n();

    interface Disclosure {
        /** Click address. */
        String a();

        /** Icon address. */
        String b();
    }
}
