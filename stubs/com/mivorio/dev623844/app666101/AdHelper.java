/*
 * Stand-in for the ad service, which is not part of this app: there is no ad network here, so
 * nothing is loaded or shown, and every call returns at once.
 */
package com.mivorio.dev623844.app666101;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() { }

    public static void setupAds(Activity activity, LinearLayout adLayout) { }

    public static void afterCreate() { }

    public static void loadBanner(Activity activity, LinearLayout adLayout) { }

    public static void setupBanner(Activity activity, LinearLayout adLayout, AdConfig.BannerLocation location) { }

    public static void onInterstitialDone() { }
}
