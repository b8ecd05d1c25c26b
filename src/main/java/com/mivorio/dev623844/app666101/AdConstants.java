package com.mivorio.dev623844.app666101;

/**
 * When an interstitial's pending action runs (see {@link InterstitialHelperBase#show(Runnable)}).
 */
public final class AdConstants {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;

    private AdConstants() { }
}
