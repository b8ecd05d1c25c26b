/*
 * Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its methods, and SDK 35 has none, so every use of WallpaperManager would fail to load. Only the
 * name is needed.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
