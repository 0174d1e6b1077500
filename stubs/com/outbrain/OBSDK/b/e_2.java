/* Stand-in for the Outbrain SDK's request (see com.outbrain.OBSDK.g_2): a page address, widget index and widget id. */
package com.outbrain.OBSDK.b;

public class e_2 {
    public final String url;
    public final int widgetIndex;
    public final String widgetId;

    public e_2(String url, int widgetIndex, String widgetId) {
        this.url = url;
        this.widgetIndex = widgetIndex;
        this.widgetId = widgetId;
    }
}
