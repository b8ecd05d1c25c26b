package com.mivorio.dev623844.app666101;

/**
 * The launcher: the app's dashboard, without ads.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return true;
    }
}
