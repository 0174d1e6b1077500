/* Stand-in for the header-bidding ad SDK's ad-server loader (not served; an ad service is not rebuilt): its targeting hook. */
package ads.sdk.core.display.banner.dfp;

import ads.sdk.core.display.bidding.HeaderBidAd;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DfpAdLoader {
    public interface TargetingCallback {
        void configure(PublisherAdView adView, PublisherAdRequest.Builder request, HeaderBidAd bid);
    }
}
