package android.app.wallpaper;

/**
 * Stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and the SDK 35 android-all jar does not hold it, so WallpaperManager (the wallpaper
 * the home screen sizes and sets) fails to load under Robolectric without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
