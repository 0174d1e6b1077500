/*
 * Stand-in for the banner SDK's ad-server event handler (not served; an ad service is not
 * rebuilt), under the name the app's code calls: ad unit, size and targeting hook.
 */
package d.f.a.c.c.a;

import android.content.Context;

import ads.sdk.core.display.banner.dfp.DfpAdLoader;

import com.google.android.gms.ads.AdSize;

public class a_2 {
    private final String adUnitId;
    private final AdSize adSize;
    private DfpAdLoader.TargetingCallback targeting;

    public a_2(Context context, String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    /** Sets the targeting hook. */
    public void m(DfpAdLoader.TargetingCallback targeting) {
        this.targeting = targeting;
    }
}
