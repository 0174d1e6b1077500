package au.com.garvilor.android.weatherzonefreeapp;

/**
 * Host of the full-screen local-weather panels, whose close goes through the interstitial check of
 * InterstitialAdActivity (RadarAnimatorFragment calls showInterstitialAd on it). The panels it hosts
 * come with their own screens.
 */
public class LocalWeatherFragmentContainerActivity extends InterstitialAdActivity {
}
