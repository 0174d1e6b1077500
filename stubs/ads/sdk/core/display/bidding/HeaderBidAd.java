/* Stand-in for the header-bidding ad SDK's bid (see DfpAdLoader); no bid is ever made. */
package ads.sdk.core.display.bidding;

public class HeaderBidAd {
}
