package com.mivorio.dev623844.app666101;

public final class AdConfig {
    private AdConfig() { }

    /**
     * Where a banner sits on a screen.
     */
    public enum BannerLocation {
        CONTENT
    }
}
