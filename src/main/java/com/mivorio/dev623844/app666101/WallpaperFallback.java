package com.mivorio.dev623844.app666101;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper picker, for when no app takes a picture to set as the wallpaper.
 */
public final class WallpaperFallback {
    private WallpaperFallback() { }

    public static boolean isAvailable() {
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
