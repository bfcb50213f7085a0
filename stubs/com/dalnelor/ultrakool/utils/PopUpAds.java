package com.dalnelor.ultrakool.utils;

import android.app.Activity;

/**
 * Stand-in for the ad calls: the ad network is not part of this build, so no ad is loaded or shown
 * and the layouts' adView stays an empty placeholder.
 */
public class PopUpAds {

    public static void ShowBannerAd(Activity activity, int adViewId) {
    }

    public static void ShowInterstitialAds(Activity activity) {
    }

    public static void ShowRewardVideo(Activity activity) {
    }
}
