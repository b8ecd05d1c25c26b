package com.mivorio.dev623844.app666101;

/**
 * The largest bitmap the hardware canvas can draw, recorded by {@link MaxTextureSizeLinearLayout};
 * 0 while unknown.
 */
public final class TextureLimits {
    public static int maxBitmapWidth;
    public static int maxBitmapHeight;

    private TextureLimits() { }
}
