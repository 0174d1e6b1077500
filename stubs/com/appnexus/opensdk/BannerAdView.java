/* Stand-in for the AppNexus banner view (not served; an ad service is not rebuilt): an empty frame. */
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context) {
        super(context);
    }
}
