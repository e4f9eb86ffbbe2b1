// Test-only shim for the host, not app code: Robolectric 4.18.1's WallpaperManager shadow names this
// Android 16 class in its methods, which the SDK 35 jar lacks, so WallpaperManager can't load
// without it. Only SDK 36 calls those methods.
package android.app.wallpaper;

public final class WallpaperDescription {
}
